package com.jaldevan.balthazar.android.ui.family.screens.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.remember
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

class FamilyOnboardingActivity : BaseComposeActivity(), ColorableContext {

    override val customColorCode by lazy {
        initCustomColor(null, AppThemeManager.getAlternateColorCode())
    }

    private val viewModel by viewModels<FamilyOnboardingViewModel> {
        FamilyViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPage(intent?.getStringExtra(EXTRA_CODE))
    }

    private fun initPage(invitationCode: String?) {
        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.family_profileButton_myFamily)
        ) {
            // Keyed on the activity so the lambda is not recreated on each recomposition.
            val onBackButtonClicked: () -> Unit = remember(this@FamilyOnboardingActivity) {
                {
                    // The placeholder destination is opened after this screen is closed, so back
                    // from it does not return here.
                    finish()
                    navigateTo(NavigableDestination.FamilyCreatePlaceholder())
                }
            }
            val onRejectInvitationDone: () -> Unit = remember(this@FamilyOnboardingActivity) {
                {
                    finish()
                }
            }
            FamilyOnboardingScreen(
                viewModel = viewModel,
                invitationCode = invitationCode,
                isParent = true,
                onBackButtonClicked = onBackButtonClicked,
                onRejectInvitationDone = onRejectInvitationDone
            )
        }

        // The toolbar is set up after the content, which is expected to have created it; if no
        // toolbar exists, this step is skipped.
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            // The close icon asks for logout confirmation rather than closing the screen.
            setNavigationOnClickListener {
                viewModel.onLogoutButtonClicked()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch delivered to this running instance rebuilds the page so the new invitation
        // code is used instead of the one from the first launch.
        initPage(intent.getStringExtra(EXTRA_CODE))
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the member limit is refreshed when the user returns to the
        // screen.
        viewModel.loadData()
    }

    /**
     * Left empty so the system back action does nothing here; leaving goes through the close icon
     * or the screen's own callbacks.
     */
    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }

    companion object {
        private const val EXTRA_CODE = "EXTRA_CODE"
        fun getStartingIntent(context: Context, invitationCode: String?): Intent {
            return Intent(context, FamilyOnboardingActivity::class.java).apply {
                putExtra(EXTRA_CODE, invitationCode)
            }
        }
    }
}
