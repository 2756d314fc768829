/*
 * Wraps the system document picker as an activity result contract. The caller passes an array of
 * MIME types, and the picker opens with an any-type filter narrowed by that array. The constructor
 * flag decides whether the user may choose several documents. The picked URIs come back as a list.
 */
package com.jaldevan.balthazar.android.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class ActivityResultContractSelectMultipleMimeTypeContents(
    private val allowMultipleFiles: Boolean
): ActivityResultContract<Array<String>, List<Uri>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The broad wildcard type lets the EXTRA_MIME_TYPES array do the actual narrowing.
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, input)
            if (allowMultipleFiles)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        // A cancelled pick or a missing result intent gives an empty list rather than null.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyList()
        }
        val clipData = intent.clipData
        // A multi-item result is read from clipData first. Otherwise the single data URI is
        // returned, or an empty list if there is none.
        if (clipData != null) {
            return (0 until clipData.itemCount).map {
                clipData.getItemAt(it).uri
            }
        }
        return intent.data?.let { listOf(it) } ?: emptyList()
    }
}
