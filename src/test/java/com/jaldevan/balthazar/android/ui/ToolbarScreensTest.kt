package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingStatsDetailsActivity
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingStatsAndResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentActivity
import com.jaldevan.balthazar.android.ui.main.feed.FeedActivity
import com.jaldevan.balthazar.android.ui.search.SearchActivity
import com.jaldevan.balthazar.android.ui.settings.UserPreferencesActivity
import com.jaldevan.jaldevan.R
import java.net.HttpURLConnection
import java.net.URL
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

/**
 * The jobs that MainActivity's toolbar and its home tab open, for a student member: search, the
 * in-app feed, the account menu, the gaming room, the coaching results; each tapped as a user does,
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolbarScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    private companion object {
        const val EMAIL = "toolbar-member@example.org"
    }

    @Test
    fun searchFromTheHomeTabOpensAResult() {
        val main = screens.openTabsAs(EMAIL)
        screens.click(R.string.searchScreen_searchBar_placeholder)
        val search = screens.follow(main)
        assertTrue(search is SearchActivity)
        compose.onNode(hasSetTextAction()).performTextInput("fractions")
        // The index of the server replacement answers with the chapter that holds the word.
        assertTrue(screens.await { shown("Fractions") })
        screens.look(search, "search-results")
        screens.click("Fractions")
        val chapter = screens.follow(search)
        assertTrue(chapter is CategoryContentActivity)
        assertTrue(screens.await { shown("Quiz: Fractions") })
        screens.look(chapter, "search-result-opened")
    }

    @Test
    fun bellOpensTheFeedAndItsItemsAreReadOnTheServer() {
        val feed = openFeed()
        assertTrue(screens.await { shown("Welcome!") && shown("A quiz on triangles is ready.") })
        screens.look(feed, "feed")
        // The items shown are marked read on the server (feed/readIds).
        assertTrue(screens.await(10_000) { serverFeed().all { it.second } })
        assertEquals(listOf("feed-welcome" to true, "feed-quiz" to true), serverFeed())
    }

    @Test
    fun feedItemActionOpensItsContent() {
        val feed = openFeed()
        assertTrue(screens.await { shown("Open") })
        screens.click("Open")
        // The action's link leads through the main screen to the chapter.
        val opened = screens.follow(feed)
        assertTrue(opened is CategoryContentActivity)
        assertTrue(screens.await { shown("Quiz: Fractions") })
        screens.look(opened, "feed-action-opened")
    }

    @Test
    fun avatarOpensMyAccountAndSettingsChangeAPreferenceOnTheServer() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        assertTrue(screens.await { shown(EMAIL) })
        screens.look(account, "my-account")
        screens.click(R.string.settings_title)
        val preferences = screens.follow(account)
        assertTrue(preferences is UserPreferencesActivity)
        assertTrue(screens.await { shown("Newsletter") })
        screens.look(preferences, "preferences")
        assertEquals(false, serverPreference("newsletter"))
        compose.onNode(isToggleable() and hasAnySibling(hasText("Newsletter")), useUnmergedTree = true).performClick()
        assertTrue(screens.await { serverPreference("newsletter") == true })
    }

    @Test
    fun settingsFromMyAccountShowTheSettingsTitle() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        screens.click(R.string.settings_title)
        val preferences = screens.follow(account)
        assertTrue(preferences is UserPreferencesActivity)
        assertTrue(screens.await { shown("Newsletter") })
        // The top-level preferences carry no box title of their own: the toolbar keeps the settings title.
        assertTrue(screens.viewTexts(preferences.window.decorView).contains(application.getString(R.string.settings_title)))
    }

    @Test
    fun myAccountDeletesTheAccountOnTheServer() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL)) as FragmentActivity
        compose.onNodeWithText(application.getString(R.string.menuScreen_deleteaccount_title)).performScrollTo().performClick()
        screens.idle()
        assertTrue(screens.await { account.supportFragmentManager.findFragmentByTag("dialog-delete") != null })
        val dialog = account.supportFragmentManager.findFragmentByTag("dialog-delete") as DialogFragment
        // The word the dialog asks to type.
        val keyword = dialog.requireArguments().getString("EXTRA_EXPECTED_VALUE_FOR_VALIDATION")!!
        dialog.requireDialog().findViewById<EditText>(R.id.form_field_text_edittext)!!.setText(keyword)
        dialog.requireDialog().findViewById<View>(R.id.btn_validate)!!.performClick()
        assertTrue(screens.await { shown("Account $EMAIL deleted") })
        screens.look(account, "account-deleted")
        assertEquals(400, loginAnswer(EMAIL))
    }

    @Test
    fun streakOpensTheGamingRoom() {
        val main = screens.openTabsAs(EMAIL)
        tapToolbar(leftmost = false)
        val room = screens.follow(main)
        assertTrue(room is GamingRoomActivity)
        // The level and the bonuses that the server's /gaming gives (the level follows the XP of the app
        // events sent so far, so only its label is read).
        assertTrue(screens.await { shown(application.getString(R.string.gaming_level, ""), substring = true) })
        assertTrue(shown("x2") && shown("x1"))
        screens.look(room, "gaming-room")
    }

    @Test
    fun revisionTabAverageGradeOpensTheResults() {
        val main = openRevisionTab()
        screens.click(R.string.statsScreen_averageGrade)
        val results = screens.follow(main)
        assertTrue(results is CoachingStatsAndResultsActivity)
        // A new member has finished no quiz yet.
        assertTrue(screens.await { shown(application.getString(R.string.resultsScreen_quiz_noResults_description_text)) })
        screens.look(results, "coaching-results")
    }

    @Test
    fun revisionTabStudyTimeOpensTheStatsDetails() {
        val main = openRevisionTab()
        screens.click(R.string.common_unit_time_min_short)
        val details = screens.follow(main)
        assertTrue(details is CoachingStatsDetailsActivity)
        // The study time of each library book of the member: its main book.
        assertTrue(screens.await { screens.viewTexts(details.window.decorView).contains("Maths") })
        screens.look(details, "coaching-stats-details")
    }

    @Test
    fun coachingGoalSavesTheObjectiveShownWhenAReloadFindsNone() {
        MemberSession.signUp("Member", EMAIL)
        val stats = ServiceProvider.getCoreService<ICoachingStatsService>(FeatureCore.COACHING_STATS)
        var objectives = listOf(CoachingObjective("high", "high", "1h30 / semaine", 90))
        var loads = 0
        val goal = CoachingGoalViewModel(ServiceProvider.getCoreService(FeatureCore.ANALYTICS), ServiceProvider.getCoreService(FeatureCore.USER_PROFILING),
            object : ICoachingStatsService by stats { override fun getAvailableCoachingObjectives() = objectives.also { loads++ } })
        goal.loadData()
        assertTrue(screens.await { goal.dataState.value is DataState.Completed })
        // The goal sheet resumed: its reload finds no objectives, and the sheet keeps its buttons.
        objectives = emptyList()
        goal.loadData()
        assertTrue(screens.await { loads == 2 })
        screens.await(500) { false }
        // The first button, checked, validated.
        goal.saveSelection(0)
        assertTrue(screens.await { goal.postDataState.value is DataState.Completed })
        assertEquals(DataState.Completed(NetworkResult.Success(true)), goal.postDataState.value)
    }

    @Test
    fun homeTabShowsItsContent() {
        val main = screens.openTabsAs(EMAIL)
        assertTrue(screens.await { shown(application.getString(R.string.home_dailyQuiz_button_default)) })
        // The home disciplines of the main book, under their section's title.
        assertTrue(screens.await { shown("Maths of the week") && shown("Numbers") && shown("Geometry") })
        screens.look(main, "main-home")
    }

    /** The feed screen, from the toolbar's bell (its image is described by the feed's title). */
    private fun openFeed(): Activity {
        val main = screens.openTabsAs(EMAIL)
        compose.onAllNodesWithContentDescription(application.getString(R.string.feed_title)).onFirst().performClick()
        screens.idle()
        val feed = screens.follow(main)
        assertTrue(feed is FeedActivity)
        return feed
    }

    /** The main screen on its "Révisions" tab, tapped in the bottom bar, with its coaching indicators. */
    private fun openRevisionTab(): MainActivity {
        val main = screens.openTabsAs(EMAIL)
        screens.selectTab(main, "Révisions")
        assertTrue(screens.await { shown(application.getString(R.string.statsScreen_averageGrade)) })
        screens.look(main, "main-revisions")
        return main
    }

    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /** Taps a clickable node of the toolbar row (top of the window): the leftmost (avatar) or the one left of the bell (streak). */
    private fun tapToolbar(leftmost: Boolean) {
        val top = application.resources.displayMetrics.density * 90
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInWindow.bottom < top }
        val sorted = nodes.sortedBy { it.boundsInWindow.left }
        val target: SemanticsNode = if (leftmost) sorted.first() else sorted[sorted.size - 2]
        compose.onNode(SemanticsMatcher("toolbar node") { it.id == target.id && it.boundsInWindow == target.boundsInWindow }).performClick()
        screens.idle()
    }

    /** The feed as the server replacement keeps it for the member: id and read mark. */
    private fun serverFeed(): List<Pair<String, Boolean>> {
        val body = StubServer.ensureStarted().memberGet(MemberSession.session.loggedUser!!.token!!, "feed")
        val items = if (body.trimStart().startsWith("[")) JSONArray(body) else JSONObject(body).getJSONArray("feeds")
        return (0 until items.length()).map { items.getJSONObject(it) }.map { it.getString("id") to it.optBoolean("read") }
    }

    /** A preference value of the member as the server replacement serves it in /profile (a list of named fields). */
    private fun serverPreference(name: String): Any? {
        val fields = JSONArray(StubServer.ensureStarted().memberGet(MemberSession.session.loggedUser!!.token!!, "profile"))
        val preferences = (0 until fields.length()).map { fields.getJSONObject(it) }.single { it.getString("name") == "memberPreferences" }
        return preferences.getJSONObject("value").opt(name)
    }

    /** The status with which the server replacement answers a log-in of [email]. */
    private fun loginAnswer(email: String): Int {
        val connection = URL(StubServer.ensureStarted().baseUrl + "auth/local").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(JSONObject(mapOf("identifier" to email, "password" to MemberSession.PASSWORD)).toString().toByteArray()) }
        return connection.responseCode
    }
}
