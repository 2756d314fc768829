/*
 * Maps family destinations to Activity intents, a fragment, or parent banner composables. For the
 * two dialog destinations, `getStartingIntent` shows the dialog itself on the host `BaseActivity`
 * and then returns null. The remote `FAMILY` flag gates only the `Family` and
 * `FamilyMemberDetails` intents. It does not gate onboarding, the dialogs, the fragment or the
 * banners. The dialogs also need the optional family service and a non-empty invite code from it.
 * Both services are resolved lazily on first use.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyFragment
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyJoinedDialogFragment
import com.jaldevan.balthazar.android.ui.family.screens.memberDetails.FamilyMemberDetailsActivity
import com.jaldevan.balthazar.android.ui.family.screens.onboarding.FamilyOnboardingActivity
import com.jaldevan.balthazar.android.ui.family.screens.parent.FamilyChildActivatedShareResultsDialogFragment
import com.jaldevan.balthazar.android.ui.family.screens.parent.LibraryBookContentAsParentBanner
import com.jaldevan.balthazar.android.ui.family.screens.parent.QuizResultsAsParentBanner
import com.jaldevan.balthazar.android.ui.family.screens.parent.ShareToParentsBanner
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object FamilyNavigationProvider: INavigationProvider {

    /**
     * Resolved on first flag check; a missing or mistyped `USER_SESSION` service fails here, not
     * at object creation.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
    /**
     * Cast to a nullable type, so when the optional family feature is absent this stays null and
     * both dialog branches do nothing.
     */
    private val familyService: IFamilyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        // Matched branches return early; a branch whose conditions fail falls through to the
        // shared null at the end.
        when(destination) {
            is NavigableDestination.Family -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)) {
                    // A null or empty invitation code opens the plain family screen; any non-empty
                    // code opens the invitation variant.
                    if (destination.invitationCode != null && destination.invitationCode.isNotEmpty()) {
                        return FamilyActivity.getStartingIntentFromInvitation(
                            context,
                            destination.invitationCode
                        )
                    } else {
                        return FamilyActivity.getStartingIntent(context)
                    }
                }
            }
            is NavigableDestination.FamilyOnboarding -> {
                // Not gated by the `FAMILY` flag; the invitation code is passed unchanged, even
                // when it is null or empty.
                return FamilyOnboardingActivity.getStartingIntent(context, destination.invitationCode)
            }
            is NavigableDestination.FamilyMemberDetails -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)) {
                    return FamilyMemberDetailsActivity.getStartingIntent(context, memberId = destination.memberId)
                }
            }
            is NavigableDestination.FamilyJoinedDialog -> {
                // Nothing is shown unless the service exists, its invite code is non-empty, and
                // the context is a `BaseActivity`; either way this branch ends at the final null.
                val userFamilyInviteCode = familyService?.getFamilyInviteCode()
                if (userFamilyInviteCode != null && userFamilyInviteCode.isNotEmpty() && context is BaseActivity) {
                    // Only one instance of this dialog is shown at a time.
                    context.showDialogFragment(FamilyJoinedDialogFragment.newInstance(), FamilyJoinedDialogFragment::class.java.simpleName, true)
                }
            }
            is NavigableDestination.FamilyChildActivatedShareResultsDialog -> {
                val userFamilyInviteCode = familyService?.getFamilyInviteCode()
                if (userFamilyInviteCode != null && userFamilyInviteCode.isNotEmpty() && context is BaseActivity) {
                    // The tag embeds `childMemberId`, so dialogs for different children get
                    // distinct tags while repeats for the same child share one.
                    context.showDialogFragment(FamilyChildActivatedShareResultsDialogFragment.newInstance(
                        childName = destination.childMemberName,
                        childMemberId = destination.childMemberId
                    ), "family-child-activated-share-results-${destination.childMemberId}")
                }
            }
            else -> {}
        }
        // Reached for unmatched destinations, for a disabled flag, and after either dialog branch,
        // so callers get null even when a dialog was shown.
        return null
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        when(destination) {
            is NavigableDestination.Family -> {
                // Unlike the intent path, this is not gated by the `FAMILY` flag, and a null
                // invitation code is passed through.
                return FamilyFragment.newInstance(destination.invitationCode)
            }
            else -> {}
        }
        return null
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        // Banner IDs fall back to empty strings through `orEmpty()`; `ShareToParentsBanner` is
        // matched by equality, the others by type, and every other destination draws nothing.
        when(destination) {
            is NavigableDestination.QuizResultsAsParent -> {
                QuizResultsAsParentBanner(
                    libraryBookId = destination.libraryBookId.orEmpty(),
                    memberId = destination.memberId.orEmpty()
                )
            }
            is NavigableDestination.LibraryBookContentAsParent -> {
                LibraryBookContentAsParentBanner(
                    libraryBookId = destination.libraryBookId.orEmpty(),
                    memberId = destination.memberId.orEmpty()
                )
            }
            NavigableDestination.ShareToParentsBanner -> {
                ShareToParentsBanner()
            }
            else -> {}
        }
    }
}
