/*
 * Routes friends-feature destinations either to activity intents or to dialog fragments shown
 * directly on the calling activity. getStartingIntent returns intents for the list, add, QR code,
 * details, mutual-friends and battle-exercise destinations. The three dialog destinations instead
 * show a fragment as a side effect and then return null. Of these, the home and confirm dialogs
 * appear only when the lazily resolved friends service exists and reports friends enabled. The
 * error dialog and the activity intents skip that check. buildComposable draws nothing and
 * getFragment returns null.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.friends.FriendsActivity
import com.jaldevan.balthazar.android.ui.friends.add.FriendsAddActivity
import com.jaldevan.balthazar.android.ui.friends.code.FriendsQRCodeActivity
import com.jaldevan.balthazar.android.ui.friends.details.FriendDetailsActivity
import com.jaldevan.balthazar.android.ui.friends.dialogs.FriendInvitationConfirmDialogFragment
import com.jaldevan.balthazar.android.ui.friends.dialogs.FriendInvitationToParentErrorDialogFragment
import com.jaldevan.balthazar.android.ui.friends.dialogs.FriendsHomeDialogFragment
import com.jaldevan.balthazar.android.ui.friends.mutual.FriendMutualListActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

object FriendsNavigationProvider : INavigationProvider {

    /**
     * Resolved once on first use. It may be null, and a null service counts as friends disabled in
     * the dialog checks.
     */
    private val friendsService: FriendsService? by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.FRIENDS) as FriendsService? }

    override fun getStartingIntent(
        context: Context,
        destination: NavigableDestination
    ): Intent? {
        when (destination) {
            is NavigableDestination.FriendsHomeDialog -> {
                // Showing a dialog needs a BaseActivity context. Any other Context makes the safe
                // cast null, so the dialog is silently not shown.
                if (friendsService?.isFriendsEnabled() == true) {
                    (context as? BaseActivity)?.showDialogFragment(
                        FriendsHomeDialogFragment.newInstance(),
                        "friends-home"
                    )
                }
            }

            is NavigableDestination.FriendInvitationToParentsErrorDialog -> {
                (context as? BaseActivity)?.showDialogFragment(
                    FriendInvitationToParentErrorDialogFragment.newInstance(),
                    "friends-invite-error"
                )
            }

            is NavigableDestination.FriendInvitationConfirmDialog -> {
                // Builds the confirm dialog for the destination's friendId, under the same enabled
                // check as the home dialog.
                if (friendsService?.isFriendsEnabled() == true) {
                    (context as? BaseActivity)?.showDialogFragment(
                        FriendInvitationConfirmDialogFragment.newInstance(destination.friendId),
                        "friends-confirm"
                    )
                }
            }

            is NavigableDestination.FriendsList -> {
                return FriendsActivity.getStartingIntent(context)
            }

            is NavigableDestination.FriendsAdd -> {
                return FriendsAddActivity.getStartingIntent(context)
            }

            is NavigableDestination.FriendsQRCode -> {
                return FriendsQRCodeActivity.getStartingIntent(context)
            }

            is NavigableDestination.FriendDetails -> {
                return FriendDetailsActivity.getStartingIntent(context, destination.friendId, destination.refreshData)
            }

            is NavigableDestination.FriendMutual -> {
                return FriendMutualListActivity.getStartingIntent(context, destination.friendId)
            }

            is NavigableDestination.BattleExercise -> {
                // Battles reuse the generic exercise screen in BATTLE mode, setting only the
                // battle id; every other parameter keeps its default.
                return ExerciseActivity.getStartingIntent(context,
                    ExerciseScreenParams(
                        mode = ExerciseMode.BATTLE,
                        battleId = destination.battleId
                    ))
            }

            else -> return null
        }
        // Reached after any dialog branch, whether or not a dialog was shown, so callers get null
        // for dialog destinations.
        return null
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }
}
