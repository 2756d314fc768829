/*
 * Callbacks list items use to report a tapped box, or a tapped sponsor with its position and view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.view.View

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox

interface MyFutureItemPresenter {

    fun onMyFutureBoxClicked(box: MyFutureBox)
    fun onSponsorClicked(item: MyFutureSponsor, position: Int, viewClicked: View)

}
