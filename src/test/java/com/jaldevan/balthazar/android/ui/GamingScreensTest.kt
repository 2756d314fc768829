package com.jaldevan.balthazar.android.ui

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.jaldevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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

    /** The gaming room from the main toolbar's streak. */
    private fun openGamingRoom(): Activity {
        val main = screens.openTabsAs("gamer@example.org")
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
