/*
 * Registers the given Measurer2 as the design-info provider on a semantics receiver, so it can be
 * applied as a semantics block.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

class ConstraintDesignInfo(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        with(semanticsPropertyReceiver) {
            setDesignInfoProvider(measurer)
        }
    }
}
