/*
 * Sets the measurer as the design-info provider in a node's semantics, so anything that reads
 * those semantics can get layout information from it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

class DesignInfoSetter(
    val measurer: Measurer2
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
