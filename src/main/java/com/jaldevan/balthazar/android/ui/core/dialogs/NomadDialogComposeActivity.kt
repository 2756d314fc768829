/*
 * Shows a one-button alert as a standalone activity, with the title, message, button label and
 * optional deeplink passed as intent extras. Callers build the launch intent with
 * getStartingIntent. onCreate then sets up a titleless window, inflates the binding layout and
 * gives its compose view a NomadDialog built from those extras. Confirming follows the deeplink
 * when one is present and then closes the activity, while the close icon or a touch outside only
 * closes it.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.databinding.ActivityDialogComposeBinding

class NomadDialogComposeActivity : BaseActivity() {

    companion object {

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_BUTTON_LABEL = "EXTRA_BUTTON_LABEL"
        private const val EXTRA_BUTTON_DEEPLINK = "EXTRA_BUTTON_DEEPLINK"

        /**
         * Null arguments are still stored as extras, and getStringExtra later reads them back as
         * null. A missing label therefore falls back to the default OK text.
         */
        fun getStartingIntent(
            context: Context,
            title: String?,
            message: String?,
            buttonLabel: String? = null,
            buttonDeeplink: String? = null
        ) = Intent(context, NomadDialogComposeActivity::class.java).apply {
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_MESSAGE, message)
            putExtra(EXTRA_BUTTON_LABEL, buttonLabel)
            putExtra(EXTRA_BUTTON_DEEPLINK, buttonDeeplink)
        }
    }

    override fun isConnectedActivity(): Boolean = false

    private lateinit var binding: ActivityDialogComposeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is requested before setContentView, because window features cannot be changed once
        // content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityDialogComposeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tapping outside the dialog content finishes the activity, with the same result as the
        // close icon.
        setFinishOnTouchOutside(true)

        binding.mainComposeView.init {
            Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                val title = intent.getStringExtra(EXTRA_TITLE)
                val message = intent.getStringExtra(EXTRA_MESSAGE)
                // Example: getStartingIntent(context, "T", "M") leaves the label null, so the
                // button shows the common OK string resource.
                val buttonLabel =
                    intent?.getStringExtra(EXTRA_BUTTON_LABEL) ?: stringResource(R.string.common_alert_OkButton_text)
                val buttonDeeplink = intent?.getStringExtra(EXTRA_BUTTON_DEEPLINK)
                NomadDialog(
                    null,
                    title,
                    message,
                    0,
                    buttonLabel,
                    null,
                    onConfirmButtonClicked = {
                        if (!buttonDeeplink.isNullOrBlank()) {
                            navigateTo(NavigableDestination.Deeplink(buttonDeeplink))
                        }
                        finish()
                    },
                    onCancelButtonClicked = {},
                    onCloseIconClicked = { finish() },
                )
            }
        }
    }
}
