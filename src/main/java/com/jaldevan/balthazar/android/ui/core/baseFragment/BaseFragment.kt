/*
 * A base fragment that handles ad redirects, sponsor screens and share requests by navigating to a
 * destination. It registers an activity-result launcher whose results are handled by
 * AppNavigation. Every navigation runs only while the fragment is added, so requests that arrive
 * after it detaches are dropped.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

abstract class BaseFragment: Fragment(), IAdRedirectView, ISharingView {

    // region Activity Result

    val startActivityForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        AppNavigation.handleActivityResult(context, result)
    }

    // endregion

    // region IAdRedirectView

    override fun launchUrlIntent(redirectUrl: String, openInExternalBrowser: Boolean) {
        // Navigating from a detached fragment has no host to work with, so the request is ignored.
        if(isAdded) {
            navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalBrowser))
        }
    }

    override fun hideAdClickedProgress() {
        // nop
    }

    override fun launchSponsorScreen(sponsorInfoId: String, content: SponsorInfoWithMedias, sourceType: SponsorLeadEngagmentType, customColorCode: String?) {
        if (sponsorInfoId != null && isAdded) {
            // sourceType is not part of the destination, and customColorCode is passed through
            // even when null.
            navigateTo(NavigableDestination.SponsorInfoPage(sponsorInfoId, content, customColorCode))
        }
    }

    // endregion

    // region ISharingView

    override fun displayShareDialog(deepLinkType: SharingType, contentId: String?, onDoneAppEvent: AppEvent?, vararg contentInfos: Any?) {

        if(isAdded) {
            // filterNotNull drops null vararg entries, so (a, null, b) becomes [a, b] and later
            // items shift position.
            navigateTo(NavigableDestination.Sharing(deepLinkType, contentId, onDoneAppEvent, contentInfos.filterNotNull()))
        }
    }

    // endregion

}
