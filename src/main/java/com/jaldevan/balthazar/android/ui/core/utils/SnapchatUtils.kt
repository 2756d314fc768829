/*
 * Shares content to Snapchat through the Creative Kit SDK, but only when a client id string
 * resource is set and the Snapchat app is installed. The public sendStickerToSnapchat turns a view
 * into a PNG sticker, sizes and places it, then opens the Snapchat camera with the sticker and a
 * link attached. Each private step repeats the availability check, and every SDK failure is logged
 * and swallowed, so callers get no result and no exception.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.snapchat.kit.sdk.SnapCreative
import com.snapchat.kit.sdk.creative.media.SnapSticker
import com.snapchat.kit.sdk.creative.models.SnapLiveCameraContent
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent

import timber.log.Timber

object SnapchatUtils {

    private const val SNAPCHAT_APP_PACKAGE = "com.snapchat.android"

    /**
     * Return true if sharing feature with Snapchat is available
     */
    fun isSnapchatFeatureAvailable(context: Context): Boolean {
        // An empty client id short-circuits to false without checking whether the app is
        // installed.
        return !TextUtils.isEmpty(context.getString(R.string.snapchat_client_id)) && IntentUtils.isAppInstalled(
            SNAPCHAT_APP_PACKAGE,
            context
        )
    }

    /**
     * Share using SnapchatSDK a screenshot of a view (with optional url attachment and sticker(overlay))
     */
    private fun sendScreenshotToSnapshat(context: Context, viewToShare: View, text: String?, attachmentUrl: String?,
                                         sticker: SnapSticker?) {
        if (!isSnapchatFeatureAvailable(context)) {
            return
        }
        try {
            val snapCreativeKit = SnapCreative.getApi(context)
            val mediaFactory = SnapCreative.getMediaFactory(context)
            val filePath = SharingUtils.convertViewToPNGFile(context, viewToShare, "snapchat_screen.png")
            val photo = mediaFactory.getSnapPhotoFromFile(filePath)
            val snapPhotoContent = SnapPhotoContent(photo)
            snapPhotoContent.snapSticker = sticker
            snapPhotoContent.attachmentUrl = attachmentUrl
            snapPhotoContent.captionText = text
            snapCreativeKit.send(snapPhotoContent)
        } catch (e: Exception) {
            // Only a message is logged, without the exception, so the cause is not recorded.
            Timber.e("Could not send screen to snapchat")
        }
    }

    /**
     * Share using SnapchatSDK to camera with an optional url attachment and sticker(overlay)
     */
    private fun sendToSnapshatCamera(context: Context, text: String?, attachmentUrl: String?, sticker: SnapSticker?) {
        if (!isSnapchatFeatureAvailable(context)) {
            return
        }
        try {
            val snapCreativeKit = SnapCreative.getApi(context)
            // Camera content carries no photo, so Snapchat opens its live camera with just the
            // sticker, link and caption.
            val liveCameraContent = SnapLiveCameraContent()
            liveCameraContent.snapSticker = sticker
            liveCameraContent.attachmentUrl = attachmentUrl
            liveCameraContent.captionText = text
            snapCreativeKit.send(liveCameraContent)
        } catch (e: Exception) {
            Timber.e("Could not send to Snapchat camera")
        }
    }

    /**
     * Create a Sticker from a View
     */
    private fun createSnapshatSticker(context: Context, stickerView: View, stickerName: String): SnapSticker? {
        if (!isSnapchatFeatureAvailable(context)) {
            return null
        }
        try {
            val mediaFactory = SnapCreative.getMediaFactory(context)

            // Delete old sharing file
            SharingUtils.deleteOldSharingFile(context, stickerName)

            // Get PNG file and create sticker for Snapchat
            val filePath = SharingUtils.convertViewToPNGFile(context, stickerView,
                    stickerName + "_" + System.currentTimeMillis() + ".png")
            return mediaFactory.getSnapStickerFromFile(filePath)
        } catch (e: Exception) {
            Timber.e("Could not create Snapchat Sticker from drawable")
        }
        return null
    }

    /**
     * Share to Snapchat a sticker on Camera
     */
    fun sendStickerToSnapchat(context: Context, stickerView: View, stickerName: String, deeplink: String?) {
        // Null means Snapchat is unavailable or the sticker could not be built, and then nothing
        // is sent.
        val snapSticker = createSnapshatSticker(context, stickerView, stickerName)
        if (snapSticker != null) {
            // Size is the view's laid-out size in pixels; a view not yet measured gives zero.
            snapSticker.width = stickerView.width
            snapSticker.height = stickerView.height
            // Positions are relative to the frame on a 0 to 1 scale: centred horizontally, nearer
            // the top.
            snapSticker.posX = 0.5f
            snapSticker.posY = 0.3f
            sendToSnapshatCamera(context, null, deeplink, snapSticker)
        }
    }
}
