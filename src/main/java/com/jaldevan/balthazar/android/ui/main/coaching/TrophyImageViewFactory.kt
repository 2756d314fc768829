/*
 * A singleton function object that builds a new TrophyImageView for each context it is invoked
 * with.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.content.Context
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView

private object TrophyImageViewFactory: (Context) -> TrophyImageView {
    override fun invoke(context: Context): TrophyImageView {
        return TrophyImageView(context)
    }
}
