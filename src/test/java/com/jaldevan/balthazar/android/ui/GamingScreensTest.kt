package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.graphics.BitmapFactory
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.ui.gaming.screens.defis.GamingDefisActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.GamingStreakDetailsActivity
import com.jaldevan.jaldevan.R
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.TextStyle
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** A bonus of the gaming room (the main toolbar's streak) used as a student taps it, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GamingScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose

    /** The seed's "Double XP" bonus (one left): its icon opens its details, whose button uses it on the server. */
    @Test
    fun aBonusUsedFromTheGamingRoom() {
        val room = openGamingRoom()
        // The bonus's icon (the server's placeholder picture) is the tappable node under its count badge.
        assertTrue(screens.await { icon("x1") != null })
        screens.look(room, "gaming-room-bonuses")
        tap(icon("x1")!!)
        assertTrue(screens.await { shown("Twice the XP for one hour.") && shown("Use it") })
        screens.snapshotWindow("gaming-bonus-details")
        screens.click("Use it")
        // The server's answer: the bonus, now running, in the activated bonus dialog (its label in capitals).
        assertTrue(screens.await { shown("DOUBLE XP ON") && shown("Your XP count twice for one hour.") })
        screens.snapshotWindow("gaming-bonus-activated")
        // Its close button shuts it for good: it does not come back as time passes in the room.
        screens.tapLast(hasContentDescription(screens.application.getString(R.string.common_alert_closeButton_text)))
        assertTrue(screens.awaitAsTimePasses { !shown("DOUBLE XP ON") } && !screens.awaitAsTimePasses(3_000) { shown("DOUBLE XP ON") })
        val bonus = JSONObject(screens.memberGet("gaming")).getJSONArray("bonusDetails").let { list ->
            (0 until list.length()).map { list.getJSONObject(it) }.single { it.getString("id") == "bonus-double-xp" }
        }
        assertEquals(0, bonus.getInt("count"))
        assertTrue(bonus.has("expiresAt"))
    }

    /**
     * A member who studied on the 10th of last month and the last three days: the gaming room's streak opens its details, a
     * calendar of this month with its days, the streak days drawn on the streak's colour. The details keep the history that
     * they fetched: opened again, their calendar reaches back to the first streak day's month, which the previous-month
     * button shows.
     */
    @Test
    fun theStreakDetailsShowTheStreakDaysOfEachMonth() {
        val main = screens.openTabsAs("streaker@example.org")
        val today = LocalDate.now(ZoneOffset.UTC)
        val studied = listOf(today.minusMonths(1).withDayOfMonth(10), today.minusDays(2), today.minusDays(1), today)
        // The days studied are the days of the member's progressions on the server (as another device saved them).
        val progressions = JSONArray(studied.map { JSONObject(mapOf("contentId" to "streak-$it", "type" to "exercise", "data" to JSONObject(), "userUpdatedAt" to "${it}T10:00:00.000Z")) })
        StubServer.ensureStarted().memberCall(MemberSession.session.loggedUser!!.token!!, "POST", "multi-progressionsv2", progressions.toString())
        val room = openGamingRoom(main)
        val thisMonth = YearMonth.now()
        val details = openStreakDetails(room)
        assertTrue(screens.nodeTexts().toString(), screens.await { (1..thisMonth.lengthOfMonth()).all { day(thisMonth, it) != null } })
        assertStreakDays(details, thisMonth, studied, "gaming-streak-details")
        screens.close(details)
        val again = openStreakDetails(room)
        screens.tapLast(hasContentDescription("Previous") and hasClickAction())
        val lastMonth = thisMonth.minusMonths(1)
        assertTrue(screens.nodeTexts().toString(), screens.await { (1..lastMonth.lengthOfMonth()).all { day(lastMonth, it) != null } })
        assertStreakDays(again, lastMonth, studied, "gaming-streak-details-previous-month")
    }

    /** The challenges screen (nothing of this version starts it: its own intent does) opens. */
    @Test
    fun theChallengesScreenOpens() {
        val main = screens.openTabsAs("gamer@example.org")
        assertEquals(GamingDefisActivity::class.java, screens.launchAndFollow(GamingDefisActivity.getStartingIntent(main)).javaClass)
    }

    /** The streak details from the gaming room's streak (its count and word of days). */
    private fun openStreakDetails(room: Activity): Activity {
        val dayWords = listOf(com.jaldevan.balthazar.android.ui.core.R.string.gaming_streak_day_plural, com.jaldevan.balthazar.android.ui.core.R.string.gaming_streak_day_singular)
            .map { screens.application.getString(it) }
        assertTrue(screens.await { dayWords.any { shown(it) } })
        screens.click(dayWords.first { shown(it) })
        return screens.follow(room).also { assertEquals(GamingStreakDetailsActivity::class.java, it.javaClass) }
    }

    /** The details drawn (to target/screens/[name].png) show [month]'s days, those the member [studied] on the streak's colour. */
    private fun assertStreakDays(details: Activity, month: YearMonth, studied: List<LocalDate>, name: String) {
        val streakDays = studied.filter { YearMonth.from(it) == month }.map { it.dayOfMonth }
        // The history comes from the server after the screen opens: wait until it is drawn.
        val drawnAsStreak = { BitmapFactory.decodeFile(screens.snapshot(details, name).path).let { drawn -> (1..month.lengthOfMonth()).filter { onStreakColour(drawn, day(month, it)!!) } } }
        screens.await { drawnAsStreak() == streakDays }
        assertEquals("days of $month drawn as streak days", streakDays, drawnAsStreak())
    }

    /** The month as the calendar's header writes it. */
    private fun monthLabel(month: YearMonth) = "${month.month.getDisplayName(TextStyle.FULL, Locale.getDefault()).uppercase(Locale.ROOT)} ${month.year}"

    /** Day [d] in sight in the calendar (the horizontally scrolled row) of the screen whose header shows [month]. */
    private fun day(month: YearMonth, d: Int): SemanticsNode? {
        val header = compose.onAllNodes(hasText(monthLabel(month)), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).firstOrNull() ?: return null
        val screen = header.layoutInfo.coordinates.findRootCoordinates()
        val width = screens.application.resources.displayMetrics.widthPixels
        return compose.onAllNodes(hasText("$d") and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)), useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
            .firstOrNull { it.layoutInfo.coordinates.findRootCoordinates() === screen && it.boundsInWindow.width > 0 && it.boundsInWindow.left >= 0 && it.boundsInWindow.right <= width }
    }

    /** Whether the day's number stands on the streak's colour (the screen's light purple circle or band), just left of it. */
    private fun onStreakColour(screen: android.graphics.Bitmap, day: SemanticsNode): Boolean {
        val density = screens.application.resources.displayMetrics.density
        val pixel = screen.getPixel((day.boundsInWindow.left - 3 * density).toInt(), day.boundsInWindow.center.y.toInt())
        return pixel == 0xFFD2C3E0.toInt()
    }

    /** The gaming room from the main toolbar's streak. */
    private fun openGamingRoom(main: Activity = screens.openTabsAs("gamer@example.org")): Activity {
        compose.onAllNodes(hasClickAction() and hasText("0")).onFirst().performClick()
        screens.idle()
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        return room
    }

    /** The tappable node (an icon, narrower than 100dp) under the bonus count badge [count]. */
    private fun icon(count: String): SemanticsNode? {
        val badge = compose.onAllNodes(hasText(count), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()?.boundsInWindow ?: return null
        val density = screens.application.resources.displayMetrics.density
        return compose.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
            .firstOrNull { it.boundsInWindow.contains(badge.center) && it.boundsInWindow.width > 0 && it.boundsInWindow.width < 100 * density }
    }

    private fun matching(node: SemanticsNode) = SemanticsMatcher("node ${node.id}") { it.id == node.id && it.boundsInWindow == node.boundsInWindow }

    private fun tap(node: SemanticsNode) {
        compose.onNode(matching(node), useUnmergedTree = true).performClick()
        screens.idle()
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
}
