// Stand-in for the creative-sharing kit's sticker: an image file with its size and position (0..1
// of the camera frame).
package com.snapchat.kit.sdk.creative.media

import java.io.File

class SnapSticker internal constructor(file: File) {
    var width: Int = 0
    var height: Int = 0
    var posX: Float = 0.5f
    var posY: Float = 0.5f
}
