/*
 * Click callback that passes its captured entry to the view model as a box.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox

internal class MyFutureBoxClick(
    private val viewModel: MyFutureViewModel,
    private val item: Any,
) : Function0<Unit> {
    override fun invoke() {
        // An item that is not a MyFutureBox fails this cast with a ClassCastException.
        viewModel.onMyFutureBoxClicked((item as MyFutureBox))
    }

}
