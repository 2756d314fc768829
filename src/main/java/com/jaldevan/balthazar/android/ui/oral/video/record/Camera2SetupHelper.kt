package com.jaldevan.balthazar.android.ui.oral.video.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.os.Build
import android.util.Size
import android.view.Surface
import android.view.TextureView
import java.io.File
import java.util.Collections

/**
 * Camera2 and MediaRecorder set-up used by [Camera2RecordingFragment]: permissions, camera and
 * size choice, preview transform, recorder configuration and the recorded video files.
 */
object Camera2SetupHelper {

    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    private const val VIDEO_DIR = "oral_videos"
    private const val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private const val SENSOR_ORIENTATION_INVERSE_DEGREES = 270
    private val DEFAULT_ORIENTATIONS = mapOf(Surface.ROTATION_0 to 90, Surface.ROTATION_90 to 0, Surface.ROTATION_180 to 270, Surface.ROTATION_270 to 180)
    private val INVERSE_ORIENTATIONS = mapOf(Surface.ROTATION_0 to 270, Surface.ROTATION_90 to 180, Surface.ROTATION_180 to 90, Surface.ROTATION_270 to 0)

    /** MediaRecorder.pause and resume exist from API 24. */
    fun isPauseAndResumeVideoFeatureAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun getFrontFacingCameraId(cameraManager: CameraManager): String? =
        cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        }

    /** A 4:3 size no wider than 1080 px, else the last size offered. */
    fun chooseVideoSize(choices: Array<Size>): Size =
        choices.firstOrNull { it.width == it.height * 4 / 3 && it.width <= 1080 } ?: choices[choices.size - 1]

    /** The smallest size with the aspect ratio of [aspectRatio] that is at least [width] x [height], else the first size. */
    fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = choices.filter { it.height == it.width * h / w && it.width >= width && it.height >= height }
        return if (bigEnough.isNotEmpty()) Collections.min(bigEnough) { a, b -> (a.width.toLong() * a.height).compareTo(b.width.toLong() * b.height) } else choices[0]
    }

    /** Rotates and scales the preview so it fills [textureView] upright for the display rotation. */
    fun configureTransform(activity: Activity?, textureView: TextureView, viewWidth: Int, viewHeight: Int, previewSize: Size?) {
        activity ?: return
        previewSize ?: return
        @Suppress("DEPRECATION")
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(viewHeight.toFloat() / previewSize.height, viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    private fun getVideoDir(context: Context): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, VIDEO_DIR).also { it.mkdirs() }

    fun getVideoFilePath(context: Context): String =
        File(getVideoDir(context), "${System.currentTimeMillis()}.mp4").absolutePath

    /** Only the last saved video is kept (its path is stored as the last oral video): the others are deleted. */
    fun cleanDirAfterVideoSaved(context: Context, savedVideoPath: String?) {
        getVideoDir(context).listFiles()?.filter { it.absolutePath != savedVideoPath }?.forEach { it.delete() }
    }

    /** Configures [mediaRecorder] for a front camera MPEG-4 recording with sound into [nextVideoAbsolutePath], then prepares it. */
    fun setUpMediaRecorder(activity: Activity, mediaRecorder: MediaRecorder?, sensorOrientation: Int, nextVideoAbsolutePath: String?, videoSize: Size) {
        mediaRecorder ?: return
        @Suppress("DEPRECATION")
        val rotation = activity.windowManager.defaultDisplay.rotation
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setOutputFile(nextVideoAbsolutePath)
        mediaRecorder.setVideoEncodingBitRate(10_000_000)
        mediaRecorder.setVideoFrameRate(30)
        mediaRecorder.setVideoSize(videoSize.width, videoSize.height)
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        when (sensorOrientation) {
            SENSOR_ORIENTATION_DEFAULT_DEGREES -> DEFAULT_ORIENTATIONS[rotation]?.let { mediaRecorder.setOrientationHint(it) }
            SENSOR_ORIENTATION_INVERSE_DEGREES -> INVERSE_ORIENTATIONS[rotation]?.let { mediaRecorder.setOrientationHint(it) }
        }
        mediaRecorder.prepare()
    }
}
