package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.ExoPlayerFragment
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * Oral video practice, from the Révisions tab as a student taps: the seed's "Oral practice" category
 * (type video_recorder) opens its intro, the recording screen asks for the camera, films (the camera
 * is Robolectric's, its recorder leaves the stand-in video file) and opens the review of the video.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class, CameraPreviewTextureViewShadow::class, StandInVideoRecorderShadow::class],
    qualifiers = "w411dp-h891dp"
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPracticeScreensTest {

    @get:Rule
    val screens = AppScreens(looperTimePasses = true)

    private val application get() = screens.application

    /** As on a new install: the preferences singleton keeps the take that a recording screen of an earlier test saved as it paused. */
    @Before
    fun noTakeSavedYet() {
        SharedPreferencesUtils.getInstance(application).lastOralVideoSaved = null
    }

    /** The device's front camera. */
    private fun addFrontCamera() {
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(640, 480)).build())
        shadowOf(application.getSystemService(CameraManager::class.java)).addCamera("1", camera)
    }

    @Test
    fun anOralPresentationRecordedThenReviewed() {
        addFrontCamera()

        val main = screens.openRevisions("orator@example.org")
        screens.tapLast(hasText("Oral practice"))
        val tuto = screens.follow(main)
        assertEquals(VideoRecordingTutoActivity::class.java, tuto.javaClass)
        assertTrue(screens.dump(tuto), screens.await { screens.hasNode("Film yourself") || screens.views(tuto.window.decorView).filterIsInstance<WebView>().any { screens.webPage(it).contains("Film yourself") } })
        screens.look(tuto, "video-practice-tuto")
        // The system's permission prompt that the recording screen opens is no activity of the app's.
        shadowOf(application).checkActivities(false)
        screens.tapView(tuto, application.getString(com.jaldevan.jaldevan.R.string.nomadplus_oralTraining_videoRecorder_button_start_text))
        val recording = screens.follow(tuto)
        assertEquals(VideoRecordingActivity::class.java, recording.javaClass)

        // The system's permission dialog: the student allows the camera and the microphone; the screen comes back.
        val request = shadowOf(recording).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
        shadowOf(application).grantPermissions(*request.requestedPermissions)
        recording.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        screens.controller(recording).pause().resume()
        shadowOf(application).checkActivities(true)

        // The camera is open: a subject is drawn, then the start button films after its countdown.
        assertTrue(screens.dump(recording), screens.awaitAsTimePasses { screens.windowRoots().last().findViewById<View>(R.id.option_1)?.isShown == true })
        screens.windowRoots().last().requireViewById<View>(R.id.option_1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screens.snapshotWindow("video-practice-subject")
        screens.windowRoots().last().requireViewById<View>(R.id.btn_validate).performClick()
        recording.requireViewById<View>(R.id.btn_start).performClick()
        assertTrue(screens.dump(recording), screens.awaitAsTimePasses { recording.requireViewById<View>(R.id.btn_stop).isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screens.look(recording, "video-practice-recording")
        recording.requireViewById<View>(R.id.btn_stop).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val review = screens.follow(recording)
        assertEquals(VideoAutoReviewActivity::class.java, review.javaClass)

        // The review plays the recorded file: the stand-in video, where the recording screen saved it.
        val player = (review as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container_video) as ExoPlayerFragment
        val video = File(player.requireArguments().getString(VideoAutoReviewActivity.EXTRA_VIDEO_FILE)!!)
        assertTrue(video.path, video.length() > 0)
        assertTrue(screens.dump(review), screens.await { review.requireViewById<View>(R.id.player_view).isShown })
        screens.look(review, "video-practice-review")
    }

    @Test
    fun startTappedTwiceDuringTheCountdownTimesTheTakeInRealSeconds() {
        addFrontCamera()

        val main = screens.openRevisions("orator@example.org")
        screens.tapLast(hasText("Oral practice"))
        val tuto = screens.follow(main)
        assertTrue(screens.dump(tuto), screens.await { screens.hasNode("Film yourself") || screens.views(tuto.window.decorView).filterIsInstance<WebView>().any { screens.webPage(it).contains("Film yourself") } })
        shadowOf(application).checkActivities(false)
        screens.tapView(tuto, application.getString(com.jaldevan.jaldevan.R.string.nomadplus_oralTraining_videoRecorder_button_start_text))
        val recording = screens.follow(tuto)
        assertEquals(VideoRecordingActivity::class.java, recording.javaClass)
        val request = shadowOf(recording).lastRequestedPermission
        shadowOf(application).grantPermissions(*request.requestedPermissions)
        recording.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        screens.controller(recording).pause().resume()
        shadowOf(application).checkActivities(true)
        assertTrue(screens.dump(recording), screens.awaitAsTimePasses { screens.windowRoots().last().findViewById<View>(R.id.option_1)?.isShown == true })
        screens.windowRoots().last().requireViewById<View>(R.id.option_1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screens.windowRoots().last().requireViewById<View>(R.id.btn_validate).performClick()

        // A second tap during the countdown: still one take, whose timer counts real seconds.
        recording.requireViewById<View>(R.id.btn_start).performClick()
        recording.requireViewById<View>(R.id.btn_start).performClick()
        assertTrue(screens.dump(recording), screens.awaitAsTimePasses { recording.requireViewById<View>(R.id.btn_stop).isShown })
        val timer = recording.requireViewById<TextView>(R.id.txt_timer)
        val seconds = { timer.text.split(":").fold(0) { total, part -> total * 60 + part.trim().toInt() } }
        val before = seconds()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(3, seconds() - before)
        screens.look(recording, "video-practice-started-twice")
    }
}
