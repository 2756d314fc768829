/*
 * Launches ImagesCropActivity with a crop input in the intent extras and turns what the activity
 * returns into a crop output, or null.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class MultiImagesCropContract: ActivityResultContract<ImagesCropActivity.ImageCropInput, ImagesCropActivity.ImageCropOutput?>() {
    /**
     * Returns null unless the result is RESULT_OK and an intent came back, so a cancelled crop
     * reads as no output.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ImagesCropActivity.ImageCropOutput? {
        return if (resultCode == RESULT_OK && intent != null) intent.getParcelableExtra(
            "EXTRA_CROP_OUPUT") else null
    }

    override fun createIntent(context: Context, input: ImagesCropActivity.ImageCropInput): Intent {
        return Intent(context, ImagesCropActivity::class.java).apply {
            putExtra("EXTRA_CROP_INPUT", input)
        }
    }
}
