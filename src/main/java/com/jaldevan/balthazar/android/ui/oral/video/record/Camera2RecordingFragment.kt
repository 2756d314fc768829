/*
 * Previews a camera through Camera2 into a TextureView and records video to a file with
 * MediaRecorder. It also shows a three-second countdown, a running timer and start/pause, stop,
 * reset and close controls. onResume starts a background HandlerThread and opens the camera,
 * either at once or when the surface texture becomes available. The CameraDevice.StateCallback
 * then starts a preview-only capture session, and recording replaces it with a session that feeds
 * both the preview and the recorder surface. cameraOpenCloseLock, a one-permit semaphore, orders
 * opening against closing, and onPause stops any recording, closes the camera and then stops the
 * thread. A saved video goes to the presenter and then to the review activity. If the camera
 * cannot be used, an error dialog offers the system video capture intent instead, whose result is
 * copied into a new file and follows the same saved path.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.databinding.FragmentCamera2RecordingBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnBackPressedListener
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.jaldevan.balthazar.android.ui.oral.video.subject.OralSubjectSelectionDialogFragment
import com.jaldevan.jaldevan.R as SharedR

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Back presses take the same route as the close button, so a recording in progress asks for
 * confirmation before the page is left.
 */
class Camera2RecordingFragment : MvpFragment<VideoRecordingMvp.IPresenter>(), OnBackPressedListener,
    VideoRecordingMvp.IView, ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {

        /**
         * logDebug prints nothing while this is false.
         */
        const val DEBUG = false
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying
         * any other code are handed to the superclass.
         */
        const val REQUEST_VIDEO_PERMISSIONS_CODE = 1

        /**
         * Creates new instance of fragment
         */
        fun newInstance(parentCategory: Category?): Camera2RecordingFragment {
            // The category may be null; it is read back from "EXTRA_CATEGORY" in onVideoSaved and
            // passed on to the review activity.
            val args = Bundle().also {
                it.putParcelable("EXTRA_CATEGORY", parentCategory)
            }
            val fragment = Camera2RecordingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentCamera2RecordingBinding? = null
    /**
     * binding throws once onDestroyView has cleared _binding. Callbacks that can arrive after
     * that, such as camera, countdown and timer callbacks, use _binding?. instead.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated, which runs before onResume, where it is first read.
     */
    private lateinit var textureView: TextureView
    /**
     * Assigned in openCamera before the device is opened. startRecordingVideo needs a non-null
     * cameraDevice first, so initMediaRecorder never reads it uninitialized.
     */
    private lateinit var videoSize: Size
    /**
     * Stays null until openCamera picks a size. startPreview and startRecordingVideo dereference
     * it with !!, and they only run once a device has opened.
     */
    private var previewSize: Size? = null
    /**
     * Created in onResume and cleared in onPause. Capture session callbacks and repeating requests
     * run on this thread, which is why UI updates from them go through runOnUiThread.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Created fresh in each openCamera and released in closeCamera. Between recordings it is
     * reset, not recreated, so initMediaRecorder configures the same instance again.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Becomes true on the UI thread only once the recording session is configured. During the
     * countdown and session setup it is still false.
     */
    private var isRecordingVideo: Boolean = false
    /**
     * Counted by timerRunnable in 1000 ms steps while not paused and only shown on screen;
     * stopTimer sets it back to 0.
     */
    private var videoDurationInMs: Int = 0
    /**
     * Rebuilt by both startPreview and startRecordingVideo; updatePreview builds its repeating
     * request from whichever was assigned last.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Picked lazily by initMediaRecorder and cleared after each stop, so every recording gets a
     * new path from Camera2SetupHelper.getVideoFilePath.
     */
    private var nextVideoAbsolutePath: String? = null
    /**
     * Read from the camera characteristics in openCamera and passed to the recorder setup so the
     * output orientation matches the sensor.
     */
    private var sensorOrientation = 0

    // animations
    private var blinkAnimation: Animation? = null
    private var countdownTimer: CountDownTimer? = null
    /**
     * Set while a countdown is running, so further start taps are ignored until the delayed start
     * clears it.
     */
    private var countdownPending = false

    /**
     * Class override
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentCamera2RecordingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun createPresenter(): VideoRecordingMvp.IPresenter {
        // Throws IllegalStateException if the fragment is not attached, before any service is
        // fetched.
        requireContext()
        // Each service is fetched by feature key and cast to its interface; a wrong registration
        // fails here with ClassCastException.
        return VideoRecordingPresenter(
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        )
    }

    @Suppress("UsePropertyAccessSyntax")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        logDebug("onViewCreated")

        // TextureView used to display the camera preview
        textureView = view.findViewById<TextureView>(R.id.texture_view)!!

        // Set up the user interface.
        binding.btnStart.setOnClickListener { onStartOrPauseRecordClicked() }
        // btnStart doubles as start and pause/resume; onStartOrPauseRecordClicked chooses between
        // the two by the current state.
        binding.btnStop.setOnClickListener { onStopClicked() }
        binding.btnClose.setOnClickListener { onCloseButtonClicked() }
        binding.btnReset.setOnClickListener { onResetButtonClicked() }
    }

    /**
     * The background thread must exist before the camera opens, because the capture sessions
     * created later are bound to backgroundHandler.
     */
    override fun onResume() {

        super.onResume()
        startBackgroundThread()
        logDebug("onResume")

        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start preview from here (otherwise, we wait until the surface is ready in
        // the SurfaceTextureListener).
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            // The listener opens the camera once the texture becomes available, using the
            // surface's reported size.
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    override fun onPause() {

        logDebug("onPause")
        // Passing true keeps the footage: leaving the screen mid-recording saves the file and
        // schedules the review screen rather than discarding it.
        if (isRecordingVideo) stopRecordingVideo(true)
        // The camera is closed before the thread is stopped, because session callbacks are still
        // delivered on backgroundHandler until the session and device are closed.
        closeCamera()
        stopBackgroundThread()

        super.onPause()
    }

    override fun onDestroy() {

        logDebug("onDestroy")
        super.onDestroy()
    }

    override fun onBackPressed() {
        onCloseButtonClicked()
    }

    /**
     * Startup background thread
     */
    private fun startBackgroundThread() {

        logDebug("startBackgroundThread")
        // A quit HandlerThread cannot be restarted, so each resume creates a new one.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper!!)
    }

    /**
     * Stops background thread and its [Handler].
     */
    private fun stopBackgroundThread() {

        // quitSafely lets messages that are already due finish, then join waits for the thread to
        // end. If join is interrupted, the fields keep their old values.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
            logDebug("stopBackgroundThread")
        } catch (e: InterruptedException) {
            Timber.e("Error stopping background thread")
        }
    }

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a
     * [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        // The surface's own width and height are used as the view size when the preview size is
        // chosen.
        override fun onSurfaceTextureAvailable(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // Recomputes the transform from the current view size and previewSize, which is still
            // null if the camera has not opened yet.
            Camera2SetupHelper.configureTransform(
                activity,
                textureView,
                textureView.width,
                textureView.height,
                previewSize
            )
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    }

    /**
     * Opens the front facing camera, or the first available one if there is none.
     */
    private fun openCamera(width: Int, height: Int) {

        logDebug("openCamera")
        // Without every permission the camera is not opened and only the request is made.
        // onRequestPermissionsResult does not call openCamera itself.
        if (!hasPermissionsGranted(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            logDebug("openCamera : no permissions")
            requestVideoPermissions()
            return
        }
        // Quietly does nothing when detached or when the activity is finishing.
        val activity = activity ?: return
        if (activity.isFinishing) return

        val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Tracks whether this call still owns the permit. It is cleared once
        // cameraManager.openCamera has been called, because the StateCallback then releases the
        // permit.
        var lockHeld = false
        try {
            // The lock is released by the StateCallback (onOpened, onDisconnected or onError), or
            // below if the camera is never asked to open, so a 2.5 s wait means a previous open or
            // close still holds it; on a
            // timeout the camera is not opened and the error dialog is shown instead.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                onErrorNotSupported("Time out waiting to lock camera opening.")
                return
            }
            lockHeld = true
            // An empty camera list makes cameraIdList[0] throw, which the generic catch turns into
            // the error dialog.
            var cameraId = Camera2SetupHelper.getFrontFacingCameraId(cameraManager)
            if (cameraId == null) {
                // Couldn't find front camera, use default camera
                cameraId = cameraManager.cameraIdList[0]
            }

            // Choose the sizes for camera preview and video recording
            val characteristics = cameraManager.getCameraCharacteristics(cameraId!!)
            // A missing stream configuration map is reported through the generic catch with this
            // exception's message.
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: throw IllegalStateException("Cannot get available preview/video sizes")
            // A missing orientation value makes !! throw NullPointerException, which maps to the
            // not-supported label below.
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            // This first choice from MediaRecorder's sizes is only passed as the last argument of
            // the next call, whose result replaces videoSize.
            videoSize = Camera2SetupHelper.chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))

            // Restrict video size to the optimal size for 640x480
            videoSize = Camera2SetupHelper.chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                640, 480, videoSize
            )

            // Calculate camera preview size
            previewSize = Camera2SetupHelper.chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                width, height, videoSize
            )
            // Applies the display transform using the size that was just used to choose
            // previewSize.
            Camera2SetupHelper.configureTransform(activity as Activity, textureView, width, height, previewSize)
            // A new recorder per open; closeCamera releases it together with the device.
            mediaRecorder = MediaRecorder()
            // With a null handler the StateCallback runs on the calling thread's looper, the main
            // thread here.
            cameraManager.openCamera(cameraId, stateCallback, null)
            lockHeld = false
        } catch (e: CameraAccessException) {
            // CameraAccessException must be caught before the generic Exception, or it would show
            // the raw exception message instead of the access label.
            onErrorNotSupported(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: NullPointerException) {
            // Mainly reached through the !! dereferences above.
            onErrorNotSupported(getLabel(SharedR.string.camera2_error_not_supported))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        } finally {
            // Frees the permit only when this call still owns it, that is, when it failed or
            // returned before asking the camera to open.
            if (lockHeld) cameraOpenCloseLock.release()
        }
    }

    /**
     * Displays error dialog to user about camera / video recording working
     */
    private fun onErrorNotSupported(logMessage: String?) {

        // logMessage goes only to the log. The dialog text below is the same whatever the cause.
        if (logMessage != null) {
            Timber.e("onErrorNotSupported$logMessage")
        }
        try {

            // The access-error text and the Android instructions are joined with a newline into a
            // single message.
            var message = getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text)

            message += "\n" + getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_android_instructions_text)

            val fragment = BigDialogFragment.newInstance(
                getLabel(SharedR.string.common_errorView_title_text),
                message,
                getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_open_camera_button),
                getLabel(SharedR.string.common_alert_closeButton_text),
                SharedR.layout.dialog_simple
            )
            // The positive button falls back to the system video capture app; the negative button
            // leaves the page.
            fragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    recordByIntent()
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    closePage()
                }

            })

            // Any exception while building or showing the dialog is only logged, leaving the
            // screen as it is.
            fragment.show(childFragmentManager, "dialog_warning")
        } catch (e: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }

    /**
     * Closes the current [CameraDevice].
     */
    private fun closeCamera() {

        try {
            logDebug("closing camera")
            // Blocks until a pending open has reached a StateCallback, so the device and recorder
            // are not torn down while the open is still in progress.
            cameraOpenCloseLock.acquire()
            // The capture session is closed before the device that owns it.
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            onErrorNotSupported("Interrupted while trying to lock camera closing.")
        } catch (e: Exception) {
            logDebug("closing camera : error")
            e.printStackTrace()
        } finally {
            // The permit is given back on every path out of the method, so a later openCamera can
            // acquire it.
            cameraOpenCloseLock.release()
        }
    }

    /**
     * A [Semaphore] to prevent the app from exiting before closing the camera.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * A [CameraDevice.StateCallback] is called when [CameraDevice] changes its status.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {

        // The permit is released first so that a waiting closeCamera can proceed. The device is
        // then stored before startPreview, which checks it.
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            this@Camera2RecordingFragment.cameraDevice = cameraDevice
            logDebug("state - onCameraOpened")
            startPreview()
            Camera2SetupHelper.configureTransform(
                activity,
                textureView,
                textureView.width,
                textureView.height,
                previewSize
            )
        }

        // The device is closed and forgotten but no preview restarts; the next onResume opens the
        // camera again.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            cameraDevice.close()
            logDebug("state - onCameraDisconnected")
            this@Camera2RecordingFragment.cameraDevice = null
        }

        // Any device error ends the whole activity instead of showing the error dialog.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@Camera2RecordingFragment.cameraDevice = null
            logDebug("state - onCameraError")
            activity?.finish()
        }

    }

    /**
     * Start the camera preview.
     */
    private fun startPreview() {

        // Returns silently when either the device or the texture is missing; onOpened will call it
        // again once the camera is ready.
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            logDebug("startPreview")
            // A device has only one active session at a time, so any earlier session is closed
            // before a new one is created.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            // The buffer takes the chosen preview size; configureTransform scales it into the
            // view's actual size.
            texture?.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)
            // The preview session targets only the texture surface, and its callbacks run on
            // backgroundHandler.
            cameraDevice?.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {

                    // Runs for every preview session, including the one restarted after a
                    // recording stops, so the start button and subject dialog are refreshed each
                    // time.
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        onCameraReady()
                        updatePreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // The error dialog is shown only while the fragment is still attached.
                        activity?.let {
                            onErrorNotSupported("onConfigureFailed")
                        }
                    }
                },
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Update the camera preview.
     */
    private fun updatePreview() {

        // No device means nothing to repeat, for example after a disconnect.
        if (cameraDevice == null) {
            return
        }
        try {
            setUpCaptureRequestBuilder(previewRequestBuilder)
            // This thread is started and quit at once without being used; the repeating request
            // runs on backgroundHandler.
            val thread = HandlerThread("CameraPreview")
            thread.start()
            thread.quitSafely()
            // No capture callback is attached. The repeating request streams to every target of
            // the builder, which during recording includes the recorder surface.
            captureSession?.setRepeatingRequest(
                previewRequestBuilder.build(),
                null,
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Set up key parameters on [CaptureRequest.Builder] for capture session
     */
    private fun setUpCaptureRequestBuilder(builder: CaptureRequest.Builder?) {
        // A null builder is ignored.
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    /**
     * Init [MediaRecorder] and its parameters
     */
    @Throws(IOException::class)
    private fun initMediaRecorder() {

        // A detached fragment returns without configuring the recorder.
        val activity = activity ?: return

        // Find or generate file and path
        if (nextVideoAbsolutePath.isNullOrEmpty()) {
            nextVideoAbsolutePath = Camera2SetupHelper.getVideoFilePath(activity)
        }

        // Set up media recorder
        Camera2SetupHelper.setUpMediaRecorder(
            activity = activity as Activity,
            mediaRecorder = mediaRecorder,
            sensorOrientation = sensorOrientation,
            nextVideoAbsolutePath = nextVideoAbsolutePath,
            videoSize = videoSize
        )

        // Set on info listener
        mediaRecorder?.setOnInfoListener { _, what, _ ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                onVideoMaxDurationReached()
            }
        }
    }

    /**
     * Start recording video
     */
    private fun startRecordingVideo() {

        // The error dialog appears instead of recording when there is no device or texture.
        if (cameraDevice == null || !textureView.isAvailable) {
            onErrorNotSupported("CameraDevice or Texture not available")
            return
        }
        logDebug("startRecordingVideo")
        // The display timer starts before the session is configured, so the shown time runs from
        // here, not from mediaRecorder.start().
        startTimer()

        try {

            // The preview-only session is closed because a new session with both surfaces replaces
            // it.
            closePreviewSession()
            initMediaRecorder()
            val texture = textureView.surfaceTexture
            texture?.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)

            // Set up Surface for camera preview and MediaRecorder
            val previewSurface = Surface(texture)
            // The recorder's input surface is added to the same session, so each frame goes both
            // to the screen and to the file.
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = ArrayList<Surface>()
            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder.addTarget(previewSurface)
            previewRequestBuilder.addTarget(recorderSurface)

            cameraDevice?.createCaptureSession(
                surfaces,
                object : CameraCaptureSession.StateCallback() {

                    // Runs on the background thread: the repeating request starts here, then the
                    // state change and the recorder start are posted to the UI thread.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        captureSession = cameraCaptureSession
                        updatePreview()
                        val activity = activity
                        // If the activity is gone, the recorder never starts and isRecordingVideo
                        // stays false.
                        activity?.runOnUiThread {
                            isRecordingVideo = true
                            refreshRecordingButton()
                            mediaRecorder?.start()
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        if (activity != null) {
                            onErrorNotSupported(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_text))
                        }
                    }
                },
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Stop recording video
     */
    private fun stopRecordingVideo(saveVideo: Boolean) {

        // stopTimer also resets the displayed time to zero.
        stopTimer()
        logDebug("stopRecordingVideo")

        // paused is cleared so that the next tap on btnStart begins a new countdown instead of
        // resuming.
        paused = false
        isRecordingVideo = false
        refreshRecordingButton()

        try {

            // Stop recording
            mediaRecorder?.stop()
            // reset puts the recorder back to its idle state so that initMediaRecorder can
            // configure it for the next take.
            mediaRecorder?.reset()

            if (saveVideo) {
                // onVideoSaved only schedules the review screen, 100 ms later, so the cleanup and
                // preference write below still run first.
                onVideoSaved(this.nextVideoAbsolutePath.toString())

                Camera2SetupHelper.cleanDirAfterVideoSaved(context!!, this.nextVideoAbsolutePath)

                // The path is remembered in shared preferences as the last saved oral video.
                SharedPreferencesUtils.getInstance(context!!).lastOralVideoSaved = this.nextVideoAbsolutePath

            } else {

                // Delete new video path
                if (nextVideoAbsolutePath != null ) {
                    FileBackgroundUtils.deleteFile(File(nextVideoAbsolutePath!!))
                }
            }

            // Refresh config
            nextVideoAbsolutePath = null
            // Goes back to a preview-only session. After a save the page still closes once the
            // posted review start runs.
            startPreview()

        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Close the current [CameraCaptureSession].
     */
    private fun closePreviewSession() {

        captureSession?.close()
        captureSession = null
    }

    private fun hasPermissionsGranted(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // The first permission that is not granted makes the result false.
            if (ContextCompat.checkSelfPermission(activity!!, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Return [Boolean] indicating whether showing rationale dialog
     */
    private fun shouldShowRequestPermissionRationale(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // This calls the Fragment's single-permission overload, not this array overload, so
            // there is no recursion.
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    /**
     * Ask for video permissions
     */
    private fun requestVideoPermissions() {

        // When the platform says an explanation is due, a rationale dialog is shown instead of the
        // system prompt.
        if (shouldShowRequestPermissionRationale(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            try {
                CameraPermissionsConfirmationDialog().show(
                    childFragmentManager,
                    "permissions-dialog"
                )
            } catch (e: Exception) {
                Timber.e("Error requesting permissions")
            }
        } else {
            requestPermissions(
                Camera2SetupHelper.VIDEO_PERMISSIONS,
                REQUEST_VIDEO_PERMISSIONS_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_VIDEO_PERMISSIONS_CODE) {
            // All requested permissions must be granted. A result of a different length, such as
            // the empty array of a cancelled request, counts as refused.
            if (grantResults.size == Camera2SetupHelper.VIDEO_PERMISSIONS.size) {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        showErrorMessage(getLabel(SharedR.string.nomadplus_oralTraining_authorization_refused_text))
                        // The first refusal shows the message and stops; full success does nothing
                        // more here.
                        return
                    }
                }
            } else {
                showErrorMessage(getLabel(SharedR.string.nomadplus_oralTraining_authorization_refused_text))
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Only doPauseRecording flips this, and only when pause and resume are available, so on other
     * devices it stays false while recording.
     */
    var paused: Boolean = false
    /**
     * Pause video recording using native api
     */
    private fun doPauseRecording() {

        // Check paused and resume available
        if (!Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) return

        try {

            // Pause recording
            if (!paused) {
                // The recorder is paused while the timer loop keeps running; timerRunnable skips
                // counting while paused is true.
                mediaRecorder?.pause()
                paused = true

            } else {
                mediaRecorder?.resume()
                paused = false
            }

            // Refresh button states
            refreshPauseButton()

        } catch (e: Exception) {
            Timber.e("Error pausing recording")
        }
    }

    /**
     * Callback for Camera ready
     */
    private fun onCameraReady() {

        val activity = activity
        if (activity != null) {
            // Called from the session callback on the background thread, so the view changes and
            // the dialog are posted to the UI thread.
            activity.runOnUiThread {
                _binding?.btnStart?.visibility = View.VISIBLE
                displaySubjectDialog()
            }
        }
    }

    /**
     * Displays subject dialog
     */
    private fun displaySubjectDialog() {
        try {
            // The same tag is used for lookup and for show, so a restarted preview does not stack
            // a second subject dialog.
            if (childFragmentManager.findFragmentByTag(OralSubjectSelectionDialogFragment.javaClass.simpleName) == null) {
                OralSubjectSelectionDialogFragment.newInstance()
                    .show(childFragmentManager, OralSubjectSelectionDialogFragment.javaClass.simpleName)
            }
        } catch (e: Exception) {
            Timber.e("Error showing subject dialog")
        }
    }

    private fun onStartOrPauseRecordClicked() {

        // Idle, meaning neither recording nor paused, starts the countdown; otherwise the tap
        // toggles pause. During the countdown this still reaches onStartClicked, which ignores the
        // tap.
        if (!isRecordingVideo && !paused) {
            onStartClicked()
        } else {
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
                doPauseRecording()
            }
        }
    }

    /**
     * Stop button clicked
     */
    private fun onStopClicked() {

        stopRecordingVideo(true)
    }

    /**
     * Reset button clicked
     */
    private fun onResetButtonClicked() {

        // Pause
        val wasPaused = paused
        // Recording is paused while the dialog is open. wasPaused records whether it was already
        // paused, so Cancel resumes only what this method paused.
        if (!wasPaused) doPauseRecording()

        // Show dialog
        val message = getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_reset_confirm_message_text)
        val positive = getLabel(context!!, SharedR.string.common_alert_resetButton_text)
        val negative = getLabel(context!!, SharedR.string.common_alert_cancelButton_text)
        val dialog = BigDialogFragment.newInstance(
            "",
            message,
            positive,
            negative,
            SharedR.layout.dialog_simple
        )

        // Set callbacks
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {

            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // Reset discards the take and returns to preview while staying on the page.
                stopRecordingVideo(false)
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                if (!wasPaused) doPauseRecording()
            }

        })

        // Show dialog
        try {
            // The dialog is shown in the host activity's fragment manager. A host that is not a
            // FragmentActivity throws inside the try, and that is only logged.
            dialog.show((context!! as FragmentActivity).supportFragmentManager, "dialog_reset_confirm")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    /**
     * Display close confirmation dialog
     */
    private fun onCloseButtonClicked() {

        // Confirm close if still recording
        if (isRecordingVideo) {

            // The confirmation is asked for only while recording; otherwise the page closes at
            // once.
            showCloseConfirmationDialog()

        } else {

            closePage()
        }
    }

    /**
     * Display close confirmation dialog
     */
    private fun showCloseConfirmationDialog() {

        // Pause
        val wasPaused = paused
        // The same pause-and-remember pattern as reset, so No restores the previous state.
        if (!wasPaused) doPauseRecording()

        // Show dialog
        val message = getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_close_confirm_message_text)
        val positive = getLabel(context!!, SharedR.string.common_alert_yesButton_text)
        val negative = getLabel(context!!, SharedR.string.common_alert_noButton_text)
        val dialog = BigDialogFragment.newInstance(
            "",
            message,
            positive,
            negative,
            SharedR.layout.dialog_simple
        )

        // Set callbacks
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {

            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // The take is discarded before the page closes; unlike Stop, nothing goes to the
                // review screen.
                stopRecordingVideo(false)
                closePage()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                if (!wasPaused) doPauseRecording()
            }

        })

        // Show dialog
        try {
            dialog.show((context!! as FragmentActivity).supportFragmentManager, "dialog_confirm_quit")
        } catch (e: Exception) {
            Timber.e("Could not display close confirmation dialog")
        }
    }

    /**
     * Closes the Page
     */
    private fun closePage() {

        // closeCamera runs again in onPause. By then the device and recorder are null, so that
        // second call finds nothing left to close.
        logDebug("closePage()")

        // Cleanup
        closeCamera()

        // Close page
        activity?.finish()
    }

    private fun refreshTimerView() {

        // Whole seconds are formatted with ":" separators; for example 65000 ms becomes 65 seconds
        // before formatting.
        _binding?.txtTimer?.text = (
                FormatUtils.getHoursMinutesAndSecondsDurationString(
                    TimeUnit.MILLISECONDS.toSeconds(videoDurationInMs.toLong()).toInt(),
                    ":", ":"
                )
                )
    }

    /**
     * Shows error message dialog
     */
    private fun showErrorMessage(message: String) {
        // Shown in the child fragment manager under the tag "dialog".
        SimpleDialogFragment.newInstance(message).show(childFragmentManager, "dialog")
    }

    /**
     * Shows the countdown, then starts recording
     */
    private fun onStartClicked() {

        // Blocks a second countdown while one is running.
        if (countdownPending) return
        countdownPending = true

        // Enter animation
        _binding?.txtCountdown?.text = (SELF_TIMER_MS / 1000).toInt().toString()
        _binding?.txtCountdown?.visibility = View.VISIBLE
        _binding?.overlayCountdown?.visibility = View.VISIBLE
        countdownTimer?.cancel()
        countdownTimer = object : CountDownTimer(
            SELF_TIMER_MS,
            TIMER_INTERVAL_IN_MS
        ) {

            override fun onTick(millisUntilFinished: Long) {
                // Ticks arrive slightly under each second, giving the sequence 3, 2, 1: for
                // example 2990 gives 2 + 1 = 3, and 990 gives 0 + 1 = 1.
                val currentTime = (millisUntilFinished / 1000).toInt() + 1
                if (currentTime > 0) {
                    _binding?.txtCountdown?.text = currentTime.toString()

                    // Start anim
                    AnimateUtils.createPopAnimation(_binding?.txtCountdown, 1.2f, null).start()
                }
            }

            // Hides the countdown overlay when the timer ends.
            override fun onFinish() {

                // Exit animation
                _binding?.txtCountdown?.visibility = View.GONE
                _binding?.overlayCountdown?.visibility = View.INVISIBLE
            }
        }.start()

        // Start video
        Handler().postDelayed(
            {
                _binding?.txtCountdown?.visibility = View.INVISIBLE
                countdownPending = false
                // The duration is zeroed and redrawn before recording starts.
                videoDurationInMs = 0
                refreshTimerView()
                startRecordingVideo()
            },
            SELF_TIMER_MS
        )
    }

    /**
     * Blink animation
     */
    private fun blinkTimerAnimation() {

        // A new animation on each call: a 500 ms fade out, then reversed, without end, which makes
        // a one-second blink cycle.
        blinkAnimation = AlphaAnimation(1f, 0f)
        blinkAnimation?.let {
            it.duration = TIMER_INTERVAL_IN_MS / 2
            it.repeatMode = Animation.REVERSE
            it.repeatCount = Animation.INFINITE
            _binding?.imgRedRecordingIndicator?.startAnimation(it)
        }
    }

    /**
     * Displays / hides pause button
     */
    private fun refreshPauseButton() {

        // Paused shows the play icon and stops the blink; resuming restarts both.
        if (paused) {
            binding.btnStart.setImageResource(R.drawable.ic_video_play)
            blinkAnimation?.cancel()
        } else {
            binding.btnStart.setImageResource(R.drawable.ic_video_pause)
            blinkTimerAnimation()
        }
    }

    /**
     * Displays / hides recording button
     */
    private fun refreshRecordingButton() {

        // Stop and reset appear only while recording; the pause icon appears only where pausing
        // works, and the play icon otherwise.
        if (isRecordingVideo) {
            binding.btnStop.visibility = View.VISIBLE
            binding.btnReset.visibility = View.VISIBLE
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
                binding.btnStart.setImageResource(R.drawable.ic_video_pause)
            }
        } else {
            binding.btnStop.visibility = View.INVISIBLE
            binding.btnReset.visibility = View.INVISIBLE
            binding.btnStart.setImageResource(R.drawable.ic_video_play)
        }
    }

    /**
     * Call to indicate when video finished
     */
    private fun onVideoSaved(path: String) {

        // The presenter is told at once, while navigation waits 100 ms on the main thread.
        presenter?.onVideoSaved()
        logDebug("onVideoSaved to $path")

        Handler().postDelayed({
            // The review activity gets the file path and the category from the fragment arguments,
            // then this page closes and releases the camera.
            val nextIntent = VideoAutoReviewActivity.getStartingIntent(
                context!!, path,
                arguments?.getParcelable<Category>("EXTRA_CATEGORY")
            )
            startActivity(nextIntent)
            closePage()
            logDebug("onVideoSaved - finish")
        }, 100)
    }

    /**
     * Callback for when video max duration reached
     */
    private fun onVideoMaxDurationReached() {

        // Saves the take rather than discarding it.
        Timber.i("Video Maximum Duration Reached")
        stopRecordingVideo(true)
    }

    /**
     * Start timer for video duration
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Length of the pre-recording countdown, 3000 ms.
     */
    private val SELF_TIMER_MS = TimeUnit.SECONDS.toMillis(3)
    /**
     * Both the timer step and the blink cycle: 1000 ms, with the fade lasting 500 ms.
     */
    private val TIMER_INTERVAL_IN_MS = TimeUnit.SECONDS.toMillis(1)
    private fun startTimer() {

        blinkTimerAnimation()
        // The first tick comes one second after recording begins.
        handler.postDelayed(timerRunnable, TIMER_INTERVAL_IN_MS)
    }

    /**
     * Stop timer for video duration
     */
    private fun stopTimer() {

        // Removing the callback ends the self-reposting loop; without this it would keep ticking
        // after the recording stops.
        handler.removeCallbacks(timerRunnable)
        videoDurationInMs = 0
        refreshTimerView()
        blinkAnimation?.cancel()
    }

    private val timerRunnable = object : Runnable {

        override fun run() {

            try {

                // Increment timer if not paused
                if (!paused) {
                    // Each tick adds 1000 ms, but only while not paused; paused seconds are left
                    // out of the displayed duration.
                    videoDurationInMs += TIMER_INTERVAL_IN_MS.toInt()
                    refreshTimerView()
                }
            } finally {
                // Reposting in finally keeps the loop alive even if a refresh throws.
                handler.postDelayed(this, TIMER_INTERVAL_IN_MS)
            }
        }
    }

    /**
     * Launches the system capture app with request code 1, the same code that onActivityResult
     * checks.
     */
    private fun recordByIntent() {

        // Create intent and get return data
        val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        videoIntent.putExtra("android.intent.extra.screenOrientation", 0)
        // When no app can handle the intent, nothing is launched and the page stays as it is.
        if (videoIntent.resolveActivity(activity?.packageManager!!) != null) {
            startActivityForResult(videoIntent, 1)
        }
    }

    /**
     * Activity result callback from intent capture
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or unrelated results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // Get result data
            val uri = data?.data
            // A result without a URI saves nothing and leaves the page open.
            if (uri != null) {
                Timber.d("Original video saved URI : ${uri.toString()}")
                savefile(uri)
            }
        }
    }

    /**
     * Uri to file
     */
    fun savefile(sourceuri: Uri) {

        // Copy result to file
        val videoPath = Camera2SetupHelper.getVideoFilePath(context!!)
        // The copy goes to a new path from the same helper that recordings use.
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null

        try {

            // A null stream makes the first read throw, which lands in the catch below.
            val inputstr = activity?.contentResolver?.openInputStream(sourceuri)
            bis = BufferedInputStream(inputstr)
            bos = BufferedOutputStream(FileOutputStream(videoPath, false))

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            val buf = ByteArray(1024)
            var len = bis.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = bis.read(buf)
            }

            // Save copied to file path
            Timber.d("Copied video to : $videoPath")
            // Same persistence and review step as a camera recording.
            SharedPreferencesUtils.getInstance(context!!).lastOralVideoSaved = videoPath
            onVideoSaved(videoPath)

        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the partial file is deleted before the error dialog is shown.
            FileBackgroundUtils.deleteFile(File(videoPath))
            showErrorMessage(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_text))
        } finally {
            try {
                // The streams are closed whether or not the copy succeeded.
                bis?.close()
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logger
     */
    private fun logDebug(message: String) {

        // Prints only when DEBUG is true, with a fixed prefix.
        if (DEBUG) Timber.d("[Coucou1Fragment] $message")
    }
}
