/*
 * Runs the program's start path under Robolectric. With StubServer up, it takes the package's
 * launch intent and launches that activity. It then keeps launching whatever activity the previous
 * one started, until Robolectric records none. Finally it reports on the last activity reached: it
 * walks that activity's decor view for visible texts, from TextViews and from Compose semantics,
 * and draws the same view into a PNG under the native graphics mode.
 */
package com.jaldevan.balthazar.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The host's part of the README start command: starts the server replacement, lets Robolectric
 * create the Application from the manifest, launches the manifest's launcher activity, follows
 * the activities it starts, then prints the texts of the activity reached and writes its screen
 * to a PNG. Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        StubServer.ensureStarted()
        val application = ApplicationProvider.getApplicationContext<Application>()
        // Null when the manifest declares no launcher activity; the loop is then skipped and
        // checkNotNull below fails the test.
        var intent: Intent? = application.packageManager.getLaunchIntentForPackage(application.packageName)
        var activity: Activity? = null
        while (intent != null) {
            activity = launch(intent)
            // Takes the next recorded started intent, or null once none is left, so each activity
            // started by the one before is launched in turn.
            intent = shadowOf(application).nextStartedActivity
        }
        val reached = checkNotNull(activity)
        println("Activity reached: ${reached.javaClass.name}")
        println("Texts:")
        texts(reached.window.decorView).forEach { println("  $it") }
        // The startapp.png system property overrides the path; the absolute form is the one that
        // gets printed.
        val png = File(System.getProperty("startapp.png", "target/start-screen.png")).absoluteFile
        writePng(reached.window.decorView, png)
        println("Screen: $png")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        // Only explicit intents work here: an intent without a component fails checkNotNull.
        val activityClass = Class.forName(checkNotNull(intent.component).className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Runs the work posted to the main thread, so starts and UI updates triggered during setup
        // are done before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun texts(view: View): List<String> {
        val found = mutableListOf<String>()
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return found
        if (view is TextView && !view.text.isNullOrBlank()) found.add(view.text.toString())
        // Compose content holds no TextViews, so its texts are read from the unmerged semantics
        // tree instead.
        if (view is ViewRootForTest) collectSemanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode, found)
        if (view is ViewGroup) (0 until view.childCount).forEach { found.addAll(texts(view.getChildAt(it))) }
        return found
    }

    private fun collectSemanticsTexts(node: SemanticsNode, found: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { found.add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { found.add(it.text) }
        node.children.forEach { collectSemanticsTexts(it, found) }
    }

    private fun writePng(view: View, file: File) {
        // At least 1 by 1, since a view not yet laid out has zero size and a zero-sized bitmap
        // cannot be created.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
