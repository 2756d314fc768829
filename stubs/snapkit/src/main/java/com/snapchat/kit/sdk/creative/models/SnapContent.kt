// Stand-in for the creative-sharing kit's content models: a sticker, an attachment URL and a caption,
// on a photo or on the live camera.
package com.snapchat.kit.sdk.creative.models

import com.snapchat.kit.sdk.creative.media.SnapPhotoFile
import com.snapchat.kit.sdk.creative.media.SnapSticker

abstract class SnapContent {
    var snapSticker: SnapSticker? = null
    var attachmentUrl: String? = null
    var captionText: String? = null
}

class SnapPhotoContent(snapPhoto: SnapPhotoFile) : SnapContent()

class SnapLiveCameraContent : SnapContent()
