/*
 * Frame-layout callback that does nothing, for slots that require one.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import android.widget.FrameLayout

internal object NoOpFrameLayoutListener : (FrameLayout) -> Unit {
    override fun invoke(frameLayout: FrameLayout) {}
}
