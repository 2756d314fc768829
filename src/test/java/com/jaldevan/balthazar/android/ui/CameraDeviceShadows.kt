package com.jaldevan.balthazar.android.ui

import android.graphics.SurfaceTexture
import android.media.MediaRecorder
import android.view.TextureView
import java.io.File
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowTextureView
import stubserver.StubServer

/**
 * The camera preview's surface: on a device a TextureView gets its SurfaceTexture from the GPU once
 * drawn, which Robolectric never does ("TextureView is not supported"); here it has one from the start.
 */
@Implements(TextureView::class)
class CameraPreviewTextureViewShadow : ShadowTextureView() {

    private val texture by lazy { SurfaceTexture(0) }

    @Implementation
    protected fun isAvailable(): Boolean = true

    @Implementation
    protected fun getSurfaceTexture(): SurfaceTexture = texture
}

/**
 * The camera's recorder: Robolectric's recorder keeps its settings and writes nothing; this one, once
 * stopped, leaves the stand-in video where the app told it to record (the seed's video file, as the
 * server replacement serves it).
 */
@Implements(MediaRecorder::class)
class StandInVideoRecorderShadow : ShadowMediaRecorder() {

    @Implementation
    override fun stop() {
        super.stop()
        outputPath?.let { File(it).writeBytes(URL(StubServer.ensureStarted().baseUrl + "files/maths-decimals-video.mp4").readBytes()) }
    }
}
