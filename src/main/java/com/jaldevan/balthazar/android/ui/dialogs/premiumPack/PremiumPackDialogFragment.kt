package com.jaldevan.balthazar.android.ui.dialogs.premiumPack

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

class PremiumPackDialogFragment : BaseMvvmDialogFragment() {
    /**
     * The view is an empty ComposeView; its content is set in onStart.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window background is made transparent so only the Surface is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // Remembered against this scope so the same dismiss lambda is passed across
                // recompositions.
                val dismiss = remember(this) { { dismissAllowingStateLoss() } }
                DialogPremiumPack(dismiss = dismiss)
            }
        }
    }

    companion object {
        fun newInstance(): PremiumPackDialogFragment {
            return PremiumPackDialogFragment()
        }
    }
}
