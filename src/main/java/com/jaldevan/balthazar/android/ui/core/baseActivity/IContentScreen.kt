/*
 * Gives activities and fragments a default discipline ID, read from the launch intent of the
 * activity itself or of the hosting activity; any other implementer gets null.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.Activity
import androidx.fragment.app.Fragment

interface IContentScreen {

    val disciplineId: String?
        get() = if(this is Activity) {
            this.intent?.getStringExtra("EXTRA_DISCIPLINE_ID")
        } else if(this is Fragment) {
            this.activity?.intent?.getStringExtra("EXTRA_DISCIPLINE_ID")
        } else {
            null
        }
}
