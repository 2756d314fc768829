/*
 * Carries out adaptive entry point actions for a host Fragment, which it holds between
 * initAdaptiveEntryPointComponent and releaseAdaptiveEntryPointComponent. Every action goes
 * through that nullable reference, so calls made before init or after release do nothing. It shows
 * the locked-content dialog, navigates to destinations or a challenge, and shows a toast when a
 * library book download fails. It also forwards synchronization dialog state to the host activity
 * when that activity is a BaseActivity.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class AdaptiveEntryPointFragmentDelegate : IAdaptiveEntryPointComponent {

    private var fragment : Fragment? = null

    /**
     * The product vendor id is looked up from LibraryService for the category, and the recommended
     * content id tells the dialog which content is locked; the dialog uses the fragment's parent
     * fragment manager.
     */
    override fun displayAdaptiveLockedPopin(category: Category, recommendedContentId: String) {
        fragment?.run {
            ContentLockedDialogFragment.display(
                parentFragmentManager,
                ContentType.ADAPTIVE,
                (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService).getProductVendorIdForCategory(category),
                recommendedContentId ?: category?.id
            )
        }
    }

    override fun navigateToDestination(destination: NavigableDestination?) {
        // A null destination returns early, so no navigation is attempted.
        fragment?.navigateTo(destination ?: return)
    }

    override fun toggleSynchronizationDialog(show: Boolean) {
        // A missing activity, or one that is not a BaseActivity, is silently ignored; the progress
        // update below follows the same rule.
        when(val activity = fragment?.activity) {
            is BaseActivity -> activity.toggleSynchronizationDialog(show)
        }
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        when(val activity = fragment?.activity) {
            is BaseActivity -> activity.displaySynchronizationDialogProgress(progressPercentage)
        }
    }

    override fun onDownloadLibraryBookFailed() {
        // requireContext is reached only while a fragment is held, and it throws if that fragment
        // is no longer attached to a context.
        fragment?.run { 
            Toast.makeText(
                requireContext(), 
                getLabel(R.string.common_webserviceError_text), 
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun openChallenge(challengeId: String) {
        fragment?.navigateTo(NavigableDestination.QuizChallenge(challengeId))
    }

    override fun initAdaptiveEntryPointComponent(fragment : Fragment) {
        this.fragment = fragment
    }

    /**
     * Clearing the reference turns every later action into a no-op until init is called again.
     */
    override fun releaseAdaptiveEntryPointComponent() {
        fragment = null
    }
}
