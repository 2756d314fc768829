/*
 * Shows a dialog announcing an activated gaming bonus by drawing the bonus with Compose inside an
 * AlertDialog built from an inflated layout. newInstance puts the bonus id in the arguments.
 * onStart reads the id and asks the view model to load the bonus, and the LiveData observer passes
 * each emitted bonus to displayBonus. The view references that displayBonus uses are assigned in
 * onCreateDialog, which a DialogFragment runs before onCreateView registers the observer. Taps on
 * the bonus button go back to the view model as a deeplink.
 */
package com.jaldevan.balthazar.android.ui.gaming.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.R
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory
import com.jaldevan.balthazar.android.ui.gaming.screens.room.BonusActivatedDialogContent

class GamingAutomaticBonusActivatedDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_BONUS_ID = "EXTRA_BONUS_ID"
        private const val EXTRA_BONUS_EXPIRATION_DATE = "EXTRA_BONUS_EXPIRATION_DATE"

        /**
         * Both values go into the arguments bundle, so they are still there when the system
         * recreates the fragment.
         */
        fun newInstance(
            bonusId: String,
            bonusExpirationDateString: String
        ): GamingAutomaticBonusActivatedDialogFragment {
            return GamingAutomaticBonusActivatedDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_BONUS_ID, bonusId)
                    putString(EXTRA_BONUS_EXPIRATION_DATE, bonusExpirationDateString)
                }
            }
        }
    }

    /**
     * Built by GamingViewModelsFactory and scoped to this fragment, so the same instance survives
     * configuration changes.
     */
    private val viewModel by viewModels<GamingAutomaticBonusActivatedDialogViewModel> {
        GamingViewModelsFactory()
    }

    /**
     * Assigned in onCreateDialog; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: ViewGroup
    private lateinit var composeView: ComposeView
    private lateinit var btnClose: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        subscribeObserver()

        return inflater.inflate(
            R.layout.dialog_gaming_automatic_bonus_activated_hybrid,
            container,
            false
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val rootView = activity?.layoutInflater?.inflate(
            R.layout.dialog_gaming_automatic_bonus_activated_hybrid,
            null
        ) as ViewGroup
        container = rootView.findViewById(R.id.container)!!
        composeView = rootView.findViewById(R.id.main_compose_view)!!
        btnClose = rootView.findViewById(R.id.btn_close)!!
        btnClose.isVisible = true
        // Dismissing with state loss allowed avoids an IllegalStateException when the tap comes
        // after the fragment state is saved.
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        builder.setCancelable(true)
        builder.setView(rootView)

        dialog?.setCanceledOnTouchOutside(true)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background lets only the layout's own drawing show. The bonus is
        // then reloaded on every start, and nothing loads if the id argument is missing.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Load bonus datas
        arguments?.getString(EXTRA_BONUS_ID)?.let { bonusId ->
            viewModel.loadBonus(bonusId)
        }
    }

    private fun subscribeObserver() {
        subscribeCommonObservers(viewModel)
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.dataState.observe(this) { gamingBonus ->
            displayBonus(gamingBonus)
        }
    }

    /**
     * Reveals the container and sets the Compose content for the bonus, with a callback that
     * forwards the button's deeplink to the view model.
     */
    private fun displayBonus(gamingBonus: GamingBonus) {
        container.isVisible = true
        composeView.init {
            BonusActivatedDialogContent(
                gamingBonus,
                { deeplink ->
                    viewModel.onBonusButtonDeeplinkClicked(deeplink)
                }
            )
        }
    }
}
