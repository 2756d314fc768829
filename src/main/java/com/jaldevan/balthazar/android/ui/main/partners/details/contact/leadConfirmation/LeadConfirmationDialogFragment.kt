package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

/**
 * Dialog that shows the logged user's details for confirmation before a lead is sent; the host
 * learns the outcome through the listener set with setListener.
 */
class LeadConfirmationDialogFragment : BaseMvvmDialogFragment() {

    interface ContactConfirmationDialogFragmentListener {
        fun onDialogDismissed()
        fun onDialogValidated()
        fun onUpdateBtnClicked()
    }

    /**
     * Only the instance field holds the listener, so it is lost when the fragment is recreated and
     * the host must set it again.
     */
    private var listener: ContactConfirmationDialogFragmentListener? = null

    companion object {
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val FROM_SCHOOLBASKET = "FROM_SCHOOLBASKET"

        /**
         * Source and school basket flag travel in the arguments bundle so they survive fragment
         * recreation.
         */
        fun newInstance(source: String?, fromSchoolBasket: Boolean = false): LeadConfirmationDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_SOURCE, source)
            args.putBoolean(FROM_SCHOOLBASKET, fromSchoolBasket)
            val fragment = LeadConfirmationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree lifecycle is destroyed rather than when
            // the view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the Compose Surface define the visible shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Arguments are null for instances not built through newInstance, which counts as false
        // here.
        val fromSchoolBasket = arguments?.getBoolean(FROM_SCHOOLBASKET) == true
        // A dim of zero leaves the screen behind undimmed when opened from the school basket.
        if (fromSchoolBasket) dialog?.window?.setDimAmount(0.0f)
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {
                DialogLeadConfirmation(
                    source = arguments?.getString(EXTRA_SOURCE),
                    fromSchoolBasket = fromSchoolBasket,
                    onBtnClicked = { closeDialogAfterValidation() },
                    onUpdateBtnClicked = { listener?.onUpdateBtnClicked() },
                    onCloseDialogClick = { dismissDialog() }
                )
            }
        }
    }

    /**
     * The listener is told before dismissing, so it runs while the fragment is still attached.
     */
    private fun dismissDialog() {
        listener?.onDialogDismissed()
        // Allowing state loss keeps a click after state saving from throwing.
        dismissAllowingStateLoss()
    }

    private fun closeDialogAfterValidation() {
        listener?.onDialogValidated()
        dismissAllowingStateLoss()
    }

    fun setListener(listener: ContactConfirmationDialogFragmentListener?) {
        this.listener = listener
    }

}
