package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.github.barteksc.pdfviewer.PDFView
import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.jaldevan.R
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import stubserver.StubServer

/**
 * The started program's screens, driven as a user does: the launcher's activity and those each
 * screen starts (through the manifest), taps on Compose nodes and views, against the server
 * replacement. A rule: each test starts with the server reset and nobody logged in, and ends with
 * its screens destroyed and no exception left on a background thread.
 * With [looperTimePasses], the waits as time passes ([awaitAsTimePasses]) move the main looper's clock too.
 */
class AppScreens(private val looperTimePasses: Boolean = false) : TestRule {

    /** An empty compose rule: MainActivity's toolbar bell animates for ever, which only this rule lets settle. */
    val compose = createEmptyComposeRule()

    val application: Application get() = ApplicationProvider.getApplicationContext()

    val controllers = mutableListOf<ActivityController<out Activity>>()

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(compose).around(object : ExternalResource() {
            override fun before() {
                StubServer.ensureStarted().reset()
                // A member of an earlier test in this sandbox may still be logged in.
                MemberSession.logOut()
                Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
                // Each test opens the app anew: the school basket that the app offers once a session is offered again.
                SchoolBasketCounterManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)?.let { manager ->
                    manager.javaClass.getDeclaredField("isAlreadyDisplayInSession").apply { isAccessible = true }.setBoolean(manager, false)
                }
            }

            override fun after() {
                controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
                assertEquals(emptyList<Throwable>(), uncaught.filterNot { hostOnly(it) })
                uncaught.clear()
            }
        }).apply(base, description)

    /** A member who has signed up and ended profiling, logged in, opens the app: its main screen. */
    fun openMainAs(email: String): MainActivity {
        MemberSession.signUp("Member", email)
        return start() as MainActivity
    }

    /** The main screen of a member who has signed up and ended profiling, once [awaitTabs]. */
    fun openTabsAs(email: String): MainActivity = awaitTabs(openMainAs(email))

    /**
     * [main] once its first synchronisation has built the tabs; the screens that it opens by itself
     * then (the school basket, the paywall) are left unopened, as a user closes them.
     */
    fun awaitTabs(main: MainActivity): MainActivity {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        check(await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 }) { "No tabs on the main screen; it shows ${nodeTexts()}" }
        await(2000) { false }
        generateSequence { shadowOf(application).nextStartedActivity }.forEach { println("Opened by the main screen: ${it.component?.className}") }
        return main
    }

    /** The main screen's Orientation tab for [email], once the school basket that it opens once a session is left. */
    fun openOrientationTab(email: String): MainActivity {
        val main = openTabsAs(email)
        selectTab(main, "Orientation")
        follow(main, 5000).let { if (it !== main) close(it) }
        return main
    }

    /** The account screen, from the avatar at the left of [main]'s toolbar once [awaitTabs]. */
    fun openMyAccount(main: MainActivity): Activity {
        awaitTabs(main)
        tapToolbarAvatar()
        return follow(main).also { check(it is MyAccountActivity) { "The toolbar's avatar opened ${it.javaClass.name}" } }
    }

    /** The manifest's launcher activity, followed through the activities it starts. */
    fun start(): Activity {
        val first = launchAndFollow(checkNotNull(application.packageManager.getLaunchIntentForPackage(application.packageName)))
        // An app opened before in this process: the update screen migrates its data, then moves on.
        return if (first is AppUpdateActivity) follow(first) else first
    }

    /** The activity the screen [from] starts within [timeoutMs] (its answer may come from the server), or [from]. */
    fun follow(from: Activity, timeoutMs: Long = 20_000): Activity {
        var started: Intent? = null
        await(timeoutMs) { started = shadowOf(application).nextStartedActivity; started != null }
        return started?.let { launchAndFollow(it) } ?: from
    }

    /**
     * The results that [quiz] ends on. Once a session an unpaid member's results open the paywall a second later: where it
     * already stands over them (a slow machine), the member closes it.
     */
    fun followToResults(quiz: Activity): Activity = follow(quiz).let { if (it is NomadPlusPurchaseActivity) { close(it); controllers.last().get() } else it }

    /**
     * The request that [from] makes for a result of [activityClass], once that is the newest activity started for a result
     * (Robolectric hands the newest first; the one that started [from] may be newer until the app gets there).
     */
    fun startedForResult(from: Activity, activityClass: Class<out Activity>): ShadowActivity.IntentForResult {
        assertTrue(await { shadowOf(from).peekNextStartedActivityForResult()?.intent?.component?.className == activityClass.name })
        return shadowOf(from).nextStartedActivityForResult
    }

    /** Launches the activity that the manifest resolves for [first] and the ones it starts in turn. */
    @Suppress("UNCHECKED_CAST")
    fun launchAndFollow(first: Intent): Activity {
        var intent: Intent? = first
        var activity: Activity? = null
        while (intent != null) {
            // As on a device: an activity that the manifest doesn't declare can't be started.
            val target = checkNotNull(application.packageManager.resolveActivity(intent, 0)) { "No activity declared for $intent" }
            val activityClass = Class.forName(target.activityInfo.name) as Class<Activity>
            val controller = Robolectric.buildActivity(activityClass, intent).setup()
            controllers.add(controller)
            activity = controller.get()
            idle()
            // Screens that finished themselves leave, as the system would take them away.
            controllers.filter { it.get().isFinishing }.forEach { runCatching { it.pause().stop().destroy() }; controllers.remove(it) }
            // The system's permission prompt that a screen opens is no activity of the app's: the screen stays.
            intent = shadowOf(application).nextStartedActivity?.takeUnless { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        }
        return checkNotNull(activity)
    }

    fun await(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            // A background thread that died stops the screen for good: say why at once.
            uncaught.firstOrNull { !hostOnly(it) }?.let { throw AssertionError("uncaught on a background thread", it) }
            Thread.sleep(20)
        }
        return false
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /** Taps the first node that shows the string [textId]. */
    fun click(textId: Int) = click(application.getString(textId))

    fun click(text: String) {
        compose.onAllNodesWithText(text).onFirst().performClick()
        idle()
    }

    /** Draws the screen of [activity] to target/screens/[name].png, for a person to look at. */
    fun snapshot(activity: Activity, name: String): File = snapshotWindow(name, activity.window.decorView)

    /** Draws a window's root [view] (by default the window shown last: a dialog or a sheet over its screen) to target/screens/[name].png. */
    fun snapshotWindow(name: String, view: View = windowRoots().last()): File {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The root views of every window shown (activities, dialogs, sheets), oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /** Taps the bottom tab of [main] that carries [title]. */
    fun selectTab(main: Activity, title: String) {
        val titles = tabTitles(main)
        check(titles.contains(title)) { "No tab $title in $titles" }
        main.requireViewById<BottomBar>(R.id.mainscreen_bottombar).getChildAt(titles.indexOf(title)).performClick()
        idle()
    }

    /** The titles of [main]'s bottom tabs, in their order. */
    fun tabTitles(main: Activity): List<String> {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        return (0 until tabs.childCount).map { tabs.getChildAt(it).requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title).text.toString() }
    }

    /** Whether a Compose node on the screens shows [text] (a part of its text). */
    fun hasNode(text: String) = compose.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty()

    /** The controller that runs [activity]. */
    fun controller(activity: Activity) = controllers.first { it.get() === activity }

    /** The user leaves [activity] (back): it finishes and the system takes it away. */
    fun close(activity: Activity) {
        activity.finish()
        controllers.firstOrNull { it.get() === activity }?.let { it.pause().stop().destroy(); controllers.remove(it) }
        idle()
    }

    /**
     * Taps the toolbar's avatar, its leftmost clickable node (top of the window): the account screen.
     * A node scrolled out of sight (a long Révisions tab's buttons) is clipped to no size at the window's corner.
     */
    fun tapToolbarAvatar() {
        val top = application.resources.displayMetrics.density * 90
        val avatar = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInWindow.width > 0f && it.boundsInWindow.bottom < top }
            .minBy { it.boundsInWindow.left }
        compose.onNode(SemanticsMatcher("toolbar avatar") { it.id == avatar.id && it.boundsInWindow == avatar.boundsInWindow }).performClick()
        idle()
    }

    /**
     * Waits as a user does while time passes: the Compose clock moves on (and the main looper's, with
     * [looperTime]: the screens' delays and text animations run on them), until [condition] holds.
     */
    fun awaitAsTimePasses(timeoutMs: Long = 30_000, looperTime: Boolean = looperTimePasses, condition: () -> Boolean): Boolean = await(timeoutMs) {
        compose.mainClock.advanceTimeBy(50)
        if (looperTime) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /** Waits as time passes for a Compose node that shows [text] (a part of it, any case), or fails with what the screens show. */
    fun expectText(text: String, timeoutMs: Long = 30_000, looperTime: Boolean = looperTimePasses) {
        val shown = awaitAsTimePasses(timeoutMs, looperTime) {
            compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
        }
        if (!shown) throw AssertionError("No \"$text\" on the screens, which show ${nodeTexts()}")
    }

    /** Taps the first (or, with [last], the newest screen's) node that shows [text] (any case), once shown, scrolled to within its list. */
    fun clickText(text: String, substring: Boolean = false, last: Boolean = false) {
        expectText(text)
        // A node below a list's end has its size, clipped to none in the window: the swipe below brings it.
        awaitLaidOut(hasText(text, substring, ignoreCase = true), last, timeoutMs = 3_000) { it.size.width > 0 && it.size.height > 0 }
        val all = compose.onAllNodes(hasText(text, substring, ignoreCase = true))
        val node = if (last) all.onLast() else all.onFirst()
        runCatching { node.performScrollTo() }
        swipeIntoSight(hasText(text, substring, ignoreCase = true))
        node.performClick()
        idle()
    }

    /** Scrolls the lists on the screens until a node shows [text] (any case). */
    fun scrollTo(text: String) {
        val matcher = hasText(text, ignoreCase = true)
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
                runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher) }
            }
        }
        idle()
    }

    /** Taps the first node showing [text] (any case), scrolled to first when a list holds it further down. */
    fun scrollToAndTap(text: String) {
        val matcher = hasText(text, ignoreCase = true)
        await(5000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        scrollTo(text)
        swipeIntoSight(matcher)
        compose.onAllNodes(matcher).onFirst().performClick()
        idle()
    }

    /**
     * Lets frames pass until the first (or last) node that [matcher] finds is [laidOut]: a node just added (by a
     * background thread's answer, or in a new dialog window) is laid out at a next frame, which a slow machine reaches later.
     */
    private fun awaitLaidOut(matcher: SemanticsMatcher, last: Boolean, timeoutMs: Long, laidOut: (SemanticsNode) -> Boolean) = await(timeoutMs) {
        val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
        (if (last) nodes.lastOrNull() else nodes.firstOrNull())?.let(laidOut) == true ||
            run { compose.mainClock.advanceTimeBy(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); false }
    }

    /**
     * Swipes the tallest list on the screens up until the first node that [matcher] finds has a size:
     * a node of a lazy list below the screen's end is clipped to none, where a tap reaches nothing.
     */
    private fun swipeIntoSight(matcher: SemanticsMatcher) {
        repeat(10) {
            val bounds = compose.onAllNodes(matcher).fetchSemanticsNodes().firstOrNull()?.boundsInWindow ?: return
            if (bounds.width > 0f && bounds.height > 0f) return
            val lists = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            val tallest = lists.fetchSemanticsNodes().withIndex().maxByOrNull { it.value.boundsInWindow.height }?.index ?: return
            lists[tallest].performTouchInput { swipeUp() }
            idle()
        }
    }

    /** Taps the view showing [text] on the screen of [activity] (its row, or the first clickable view holding it). */
    fun tapView(activity: Activity, text: String) {
        var shown: TextView? = null
        check(awaitAsTimePasses { shown = views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it.isShown }; shown != null }) {
            "No \"$text\" on ${viewTexts(activity.window.decorView)}"
        }
        var view: View = shown!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    /** A member's main screen after the first synchronisation, on the "Révisions" tab with its disciplines. */
    fun openRevisions(email: String): MainActivity {
        val main = openTabsAs(email)
        // As on a device, a link that no activity answers opens nothing (the app catches the refusal).
        shadowOf(application).checkActivities(true)
        selectTab(main, "Révisions")
        check(await { hasNode("Numbers") }) { dump(main) }
        return main
    }

    /**
     * The student taps a right (or wrong) choice on the quiz page shown: its script sends the answer
     * as a link; then reads the explanation for a few seconds (the exercise saves the time spent).
     */
    fun answer(quiz: Activity, right: Boolean) {
        val web = checkNotNull(shownWebView(quiz)) { dump(quiz) }
        val choice = Regex("""<div class="choice" data-index="(\d+)" data-correct="$right">""").find(webPage(web))!!
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "jaldevan://question/didValidateAnswer?isCorrect=$right&indexes=${choice.groupValues[1]}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idle()
    }

    /** The page of the quiz item on screen (the pager keeps its neighbours, out of sight). */
    fun quizPage(activity: Activity): String? = shownWebView(activity)?.let { webPage(it) }

    private fun shownWebView(activity: Activity): WebView? =
        (activity as FragmentActivity).supportFragmentManager.fragments.filter { it.isResumed }
            .flatMap { fragment -> fragment.view?.let { views(it) } ?: emptyList() }
            .filterIsInstance<WebView>().firstOrNull { webPage(it).isNotEmpty() }

    /** The page that [web] has loaded, empty if none. */
    fun webPage(web: WebView): String = shadowOf(web).lastLoadDataWithBaseURL?.data ?: ""

    /** Taps the newest screen's node that matches (the screens behind it keep their nodes). */
    fun tapLast(matcher: SemanticsMatcher) {
        awaitLaidOut(matcher, last = true, timeoutMs = 10_000) { it.boundsInWindow.width > 0f && it.boundsInWindow.height > 0f }
        compose.onAllNodes(matcher).onLast().performClick()
        idle()
    }

    /** Every text that the Compose screens show now, for the failure messages. */
    fun nodeTexts(): List<String> = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false).map { it.config[SemanticsProperties.Text].joinToString { t -> t.text } }

    /** [view] and every view below it. */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The pages of the document that [activity]'s PDF view has opened, once its loader is gone. */
    fun pdfPages(activity: Activity): Int? =
        views(activity.window.decorView).filterIsInstance<PDFView>().firstOrNull { it.isShown }
            ?.takeIf { (it.parent as View).findViewById<View>(com.jaldevan.balthazar.android.R.id.progress_bar)?.visibility == View.GONE }?.pageCount

    /** The texts of the text views in [view]. */
    fun viewTexts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** The first code view in [view]. */
    fun codeView(view: View): MultiDigitsCodeView? = views(view).filterIsInstance<MultiDigitsCodeView>().firstOrNull()

    /** The code that a code view in [view] shows, digit by digit. */
    fun shownCode(view: View): String? = codeView(view)?.let { viewTexts(it).joinToString("") }

    /** The texts of the screens and views of [activity], for a failed assertion's message. */
    fun dump(activity: Activity): String = buildString {
        appendLine("Screen ${activity.javaClass.name}")
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("|")
            val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("|")
            if (text != null || description != null) appendLine("  node '$text' '$description' ${node.boundsInRoot}")
        }
        views(activity.window.decorView).forEach { v ->
            val id = runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")
            when {
                v is WebView -> appendLine("  web page shown=${v.isShown} ${shadowOf(v).lastLoadDataWithBaseURL?.data?.substringAfter("<body>")?.take(400)}")
                v is TextView && v.isShown -> appendLine("  text $id '${v.text}'")
                v.id != View.NO_ID && v.isShown -> appendLine("  view ${v.javaClass.simpleName} $id ${v.width}x${v.height}")
            }
        }
    }

    /** Draws [activity]'s screen once it is idle, to target/screens/[name].png, and says where. */
    fun look(activity: Activity, name: String) {
        idle()
        println("Screen $name: ${activity.javaClass.name} -> ${snapshot(activity, name)}")
    }

    /** What the server replacement holds at [path] for the logged member. */
    fun memberGet(path: String): String = StubServer.ensureStarted().memberGet(MemberSession.session.loggedUser!!.token!!, path)

    /** A field of the profile of the member [email] as the server replacement serves it. */
    fun profileField(email: String, name: String): Any? {
        val fields = JSONArray(StubServer.ensureStarted().memberGet(MemberSession.issuedToken(email), "profile"))
        return (0 until fields.length()).map { fields.getJSONObject(it) }.firstOrNull { it.getString("name") == name }?.opt("value")
    }

    /**
     * Waits for the answer to the progressions that the app has posted (trial counts, exercises):
     * one left in flight is answered after the next test's reset of the server, and its refused
     * token ends the next member's session.
     */
    fun progressionsAnswered() {
        val progressions = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        await { progressions.lastSentProgressions.isEmpty() }
    }

    private companion object {
        val uncaught = CopyOnWriteArrayList<Throwable>()

        /**
         * What a JVM host can't give two SDKs: AppsFlyer loads part of itself as dex code, and the
         * service that Firebase Sessions binds answers no messenger. And the JVM runs the tests with
         * assertions on, which Android doesn't: a media file that goes between the app's cleanup's check
         * and its delete leaves a failed delete there; here the Kotlin library's assert throws.
         */
        fun hostOnly(t: Throwable) =
            t.stackTrace.any { it.className.startsWith("com.appsflyer.") || it.className.startsWith("com.google.firebase.sessions.") } ||
                t is AssertionError && t.stackTrace.firstOrNull()?.className?.startsWith("kotlin.io.FileTreeWalk") == true
    }
}
