/*
 * Hosts CareersBasketScreen without a toolbar and finishes the activity when the screen asks to
 * close. The starting intent uses single-top, so an instance already on top of the stack is reused
 * rather than stacked again.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.remember

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class CareersBasketActivity : BaseComposeActivity() {
    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CareersBasketActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(null) {
            // Keying remember on the activity keeps one onClose lambda across recompositions.
            CareersBasketScreen(onClose = remember(this) { { finish() } })
        }
    }
}
