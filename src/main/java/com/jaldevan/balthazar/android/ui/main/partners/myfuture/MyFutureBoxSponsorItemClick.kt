/*
 * Sponsor click handler bound to one entry: it reports that entry's sponsorInfo, whatever sponsor
 * argument it receives.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

internal class MyFutureBoxSponsorItemClick(
    private val viewModel: MyFutureViewModel,
    private val item: Any,
) : Function1<MyFutureSponsor?, Unit> {
    override fun invoke(sponsor: MyFutureSponsor?) {
        viewModel.onSponsorClicked((item as MyFutureSponsor).sponsorInfo)
    }

}
