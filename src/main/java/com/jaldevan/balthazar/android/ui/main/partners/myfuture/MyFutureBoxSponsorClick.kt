/*
 * Sponsor click handler that sends the tapped sponsor's sponsorInfo to the view model; a null
 * sponsor sends null.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

internal class MyFutureBoxSponsorClick(
    private val viewModel: MyFutureViewModel,
) : Function1<MyFutureSponsor?, Unit> {
    override fun invoke(sponsor: MyFutureSponsor?) {
        viewModel.onSponsorClicked(sponsor?.sponsorInfo)
    }

}
