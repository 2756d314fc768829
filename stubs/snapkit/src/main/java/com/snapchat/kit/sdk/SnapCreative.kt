// Stand-in for the creative-sharing kit's entry point (its SDK is not served here): the API and the
// media factory that the app's sharing code calls. Nothing is sent to another app.
package com.snapchat.kit.sdk

import android.content.Context
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory

object SnapCreative {

    @JvmStatic
    fun getApi(context: Context): SnapCreativeKitApi = SnapCreativeKitApi(context.applicationContext)

    @JvmStatic
    fun getMediaFactory(context: Context): SnapMediaFactory = SnapMediaFactory()
}
