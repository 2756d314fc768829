// Stand-in for the creative-sharing kit's media factory: wraps the PNG files that the app writes.
package com.snapchat.kit.sdk.creative.media

import java.io.File
import java.io.FileNotFoundException

class SnapMediaFactory {

    fun getSnapPhotoFromFile(file: File): SnapPhotoFile {
        if (!file.isFile) throw FileNotFoundException(file.path)
        return SnapPhotoFile(file)
    }

    fun getSnapStickerFromFile(file: File): SnapSticker {
        if (!file.isFile) throw FileNotFoundException(file.path)
        return SnapSticker(file)
    }
}

class SnapPhotoFile internal constructor(file: File)
