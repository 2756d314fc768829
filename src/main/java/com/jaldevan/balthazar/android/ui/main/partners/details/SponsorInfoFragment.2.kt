package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType

// Draws the sponsor details screen: reads the view model's data state
// and shows either the special-ops screen or the school screen.
@Composable
fun SponsorInfoDetailsScreen(
    viewModel: SponsorInfoViewModel,
    onSponsorInfoColorReady: (String) -> Unit,
    defaultSponsorInfoContentSelectedIndex: Int?,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (String) -> Unit,
    fragmentManager: FragmentManager
) {
    val state by viewModel.dataState.observeAsState()
    // Nothing is drawn until the state, its sponsorInfoWithMedias and its sponsorInfo are all
    // non-null; observeAsState gives null before the first emission.
    state?.sponsorInfoWithMedias?.sponsorInfo?.let { sponsor ->
        if (sponsor.sponsorInfoType == SponsorInfoType.SPECIAL_OPS) {
            SponsorInfoOpeSpeScreen(
                viewModel,
                onSponsorInfoColorReady,
                onBackClicked,
                onShareButtonClicked
            )
        } else {
            // Every type other than SPECIAL_OPS lands here; only this screen receives the default
            // selected index and fragment manager.
            SponsorInfoSchoolScreen(
                viewModel,
                defaultSponsorInfoContentSelectedIndex,
                onSponsorInfoColorReady,
                onBackClicked,
                onShareButtonClicked,
                fragmentManager
            )
        }
    }
}
