/*
 * Attaches the measurer as the design-info provider on a node's semantics properties, so it can be
 * passed wherever a semantics lambda is expected.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

internal class PostContentDesignInfo(
    val measurer: Measurer2
): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.setDesignInfoProvider(measurer)
    }
}
