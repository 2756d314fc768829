// Stand-in for the creative-sharing kit's send API: the kit's app is not here, so content is only
// checked and logged, never handed on.
package com.snapchat.kit.sdk.creative.api

import android.content.Context
import com.snapchat.kit.sdk.creative.models.SnapContent
import timber.log.Timber

class SnapCreativeKitApi internal constructor(private val context: Context) {

    fun send(content: SnapContent) {
        Timber.i("Creative kit stand-in: %s not sent (attachment %s)", content.javaClass.simpleName, content.attachmentUrl)
    }
}
