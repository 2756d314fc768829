package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import com.jaldevan.balthazar.android.ui.main.foryou.planning.detail.PlanningDetailActivity
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionActivity
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersBasketActivity
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersFavoritesActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentFragment
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2BoxActivity
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.SponsorStoryBasketActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisFragment
import com.jaldevan.jaldevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The For you tab's planning, and the orientation jobs of the home screen and of the schools, tapped from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class, HostPdfProcessorShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForYouScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun anAssessmentAddedToThePlanning() {
        val main = openForYouTab()
        tap(application.getString(R.string.forYou_assessments_list_empty_button))
        val selection = screens.follow(main)
        assertEquals(PlanningSelectionActivity::class.java, selection.javaClass)
        // The discipline, then one of its chapters.
        tap("Numbers")
        assertTrue(screens.await { screens.hasNode("Fractions") })
        // The chapter's check box, on the row of its label.
        val label = compose.onAllNodes(hasText("Fractions")).fetchSemanticsNodes().last().boundsInWindow
        val box = compose.onAllNodes(isToggleable()).fetchSemanticsNodes().first { it.boundsInWindow.center.y in label.top..label.bottom }
        compose.onNode(SemanticsMatcher("Fractions' box") { it.id == box.id }).performClick()
        screens.idle()
        tap(application.getString(R.string.common_validate))
        // The date: a day of next month (the picker offers today, at the next hour).
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.forYou_assessments_add_datePicker)) })
        compose.onAllNodes(hasContentDescription("next month", substring = true, ignoreCase = true)).onFirst().performClick()
        screens.idle()
        val day = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15)
            .format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US))
        assertTrue(screens.await { compose.onAllNodes(hasText(day, substring = true)).fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodes(hasText(day, substring = true) and hasClickAction()).onFirst().performClick()
        screens.idle()
        screens.snapshot(selection, "foryou-planning-date")
        tap(application.getString(R.string.common_validate))
        // Without notifications on, a step asks for them: later.
        if (screens.await(5000) { screens.hasNode(application.getString(R.string.forYou_assessments_add_notification_cancel)) }) {
            tap(application.getString(R.string.forYou_assessments_add_notification_cancel))
        }
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.forYou_assessments_add_confirmation_addButton)) })
        screens.snapshot(selection, "foryou-planning-success")
        assertTrue(screens.await { assessments().contains("\"uuid\"") })
        tap(application.getString(R.string.common_back))
        screens.close(selection)
        // The tab lists it; its review button opens the assessment's page.
        screens.controllers.first { it.get() === main }.pause().resume()
        tap(application.getString(R.string.forYou_assessments_reviewButton))
        val detail = screens.follow(main)
        assertEquals(PlanningDetailActivity::class.java, detail.javaClass)
        assertTrue(screens.await { screens.hasNode("Fractions") })
        screens.snapshot(detail, "foryou-planning-detail")
    }

    /** West of UTC (New York), the day picked for an assessment is the day that the server keeps. */
    @Test
    fun anAssessmentPlannedWestOfUtcKeepsItsDay() = inZone("America/New_York") {
        openPlanningDateStep()
        compose.onAllNodes(hasContentDescription("next month", substring = true, ignoreCase = true)).onFirst().performClick()
        screens.idle()
        val day = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15)
        val label = day.format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US))
        assertTrue(screens.await { compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodes(hasText(label, substring = true) and hasClickAction()).onFirst().performClick()
        screens.idle()
        tap(application.getString(R.string.common_validate))
        if (screens.await(5000) { screens.hasNode(application.getString(R.string.forYou_assessments_add_notification_cancel)) }) {
            tap(application.getString(R.string.forYou_assessments_add_notification_cancel))
        }
        assertTrue(screens.await { assessments().contains("\"uuid\"") })
        val sent = Regex("\"date\"\\s*:\\s*\"([^\"]+)\"").find(assessments())!!.groupValues[1]
        assertEquals(day, java.time.OffsetDateTime.parse(sent).atZoneSameInstant(java.time.ZoneId.of("America/New_York")).toLocalDate())
    }

    /** In UTC, today is offered by the assessment's date picker. */
    @Test
    fun todayOfferedForAnAssessmentInUtc() = inZone("UTC") {
        openPlanningDateStep()
        val today = java.time.LocalDate.now()
            .format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US))
        assertTrue(screens.await { compose.onAllNodes(hasText(today, substring = true) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() })
        assertTrue(compose.onAllNodes(hasText(today, substring = true) and hasClickAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun aStoryFromTheHomeScreen() {
        val main = screens.openTabsAs("member@example.org")
        // The home tab's stories card (it reads the stored stories each time the screen shows).
        val home = screens.controllers.first { it.get() === main }
        assertTrue(screens.await(10_000) { screens.hasNode("Campus") } || run { home.pause().resume(); screens.await { screens.hasNode("Campus") } })
        screens.snapshot(main, "foryou-home-stories")
        // Its badge counts the story's one picture not seen yet.
        val unseen = hasText("Campus") and hasText("1") and hasClickAction()
        assertTrue(compose.onAllNodes(unseen).fetchSemanticsNodes().isNotEmpty())
        tap("Campus")
        val basket = screens.follow(main)
        assertEquals(SponsorStoryBasketActivity::class.java, basket.javaClass)
        // The story plays its picture to the end, then the screen closes by itself.
        assertTrue(screens.await { basket.isFinishing })
        screens.close(basket)
        home.pause().resume()
        assertTrue(screens.await { screens.hasNode("Campus") && compose.onAllNodes(unseen).fetchSemanticsNodes().isEmpty() })
    }

    @Test
    fun aBoxOfTheOrientationTab() {
        val box = openGuidesBox()
        // The box's schools, both of them (a box of one school opens that school's page instead).
        assertTrue(screens.await { screens.hasNode("City School of Engineering") && screens.hasNode("Riverside School of Design") })
        screens.snapshot(box, "foryou-myfuture-box")
    }

    @Test
    fun aSchoolsContentPage() {
        val box = openGuidesBox()
        tap("Riverside School of Design")
        val page = screens.follow(box)
        assertEquals(SponsorInfoActivity::class.java, page.javaClass)
        tap("Design week")
        val content = screens.follow(page)
        assertEquals(SponsorInfoContentActivity::class.java, content.javaClass)
        assertTrue(screens.await { screens.hasNode("Design week") })
        screens.snapshot(content, "foryou-sponsor-content")
    }

    /** A video started on a school's content page: the page's link (its title holds a percent sign) is taken in. */
    @Test
    fun aVideoStartedOnASchoolsContentPage() {
        val box = openGuidesBox()
        tap("Riverside School of Design")
        val page = screens.follow(box)
        tap("Design week")
        val content = screens.follow(page)
        assertTrue(screens.await { screens.views(content.window.decorView).any { it is WebView } })
        val web = screens.views(content.window.decorView).filterIsInstance<WebView>().first()
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
            "jaldevan://sponsorinfo/videoStarted?videourl=https%3A%2F%2Fvideos.example.org%2Fdesign-week.mp4&videoid=design-week&videoTitle=Design%20week%3A%20100%25%20studio"))
    }

    /** A school's section that is a PDF only opens the PDF viewer on the downloaded file, with its page. */
    @Test
    fun aSchoolsPdfContent() {
        val box = openGuidesBox()
        tap("Riverside School of Design")
        val page = screens.follow(box)
        tap("Studio guide")
        val pdf = screens.follow(page)
        assertEquals(PDFViewerActivity::class.java, pdf.javaClass)
        assertTrue(screens.await { screens.pdfPages(pdf) == 1 })
        screens.snapshot(pdf, "foryou-sponsor-pdf")
    }

    /** A school's section with a job test: its exercise answered, then the school's closing words over the section. */
    @Test
    fun aSchoolsJobTestExercise() {
        val box = openGuidesBox()
        tap("Riverside School of Design")
        val page = screens.follow(box)
        tap("Which designer are you?")
        val content = screens.follow(page)
        assertEquals(SponsorInfoContentActivity::class.java, content.javaClass)
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.sponsorInfos_content_exercise_button_title)) })
        screens.snapshot(content, "foryou-sponsor-job-test-section")
        tap(application.getString(R.string.sponsorInfos_content_exercise_button_title))
        val request = screens.startedForResult(content, ExerciseActivity::class.java)
        val quiz = screens.follow(content)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What do you sketch first?") == true })
        screens.snapshot(quiz, "foryou-sponsor-job-test")
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        assertTrue(screens.await { quiz.isFinishing })
        shadowOf(content).receiveResult(request.intent, shadowOf(quiz).resultCode, shadowOf(quiz).resultIntent)
        val fragments = (content as FragmentActivity).supportFragmentManager
        assertTrue(screens.await {
            fragments.fragments.filterIsInstance<SimpleHTMLDialogFragment>().singleOrNull()?.view
                ?.let { v -> screens.views(v).filterIsInstance<WebView>().any { screens.webPage(it).contains("sketch the idea first too") } } == true
        })
    }

    /** A school's job test that the member has done: its results are shown once on the section when the screen is turned. */
    @Test
    fun aSchoolsJobTestResultsShownOnceWhenTheScreenIsTurned() {
        val turned = screens.controller(openDoneJobTest()).recreate().get()
        assertTrue(screens.await(5000) { jobTestResults(turned).singleOrNull()?.view?.isAttachedToWindow == true })
    }

    @Test
    fun aCareerLikedFromTheBasketAndListedInTheFavourites() {
        val main = screens.openOrientationTab("member@example.org")
        // The schools' careers banner opens the career basket.
        tap(application.getString(R.string.careerBasketScreen_title))
        val basket = screens.follow(main)
        assertEquals(CareersBasketActivity::class.java, basket.javaClass)
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.careerBasketScreen_like_button)) })
        screens.snapshot(basket, "foryou-careers-basket")
        tap(application.getString(R.string.careerBasketScreen_like_button))
        // The basket's result names the career liked; the like is kept on the server.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.careerBasketEndScreen_withLikes_title)) })
        screens.snapshot(basket, "foryou-careers-liked")
        assertTrue(screens.await { progressions().contains("career-1") })
        // The career's page: its school's section.
        tap("Civil engineer")
        val content = screens.follow(basket)
        assertEquals(SponsorInfoContentActivity::class.java, content.javaClass)
        assertTrue(screens.await { screens.hasNode("Presentation") })
        screens.snapshot(content, "foryou-career-content")
        // Back on the tab, its careers button lists the career liked.
        screens.close(content)
        screens.close(basket)
        screens.controllers.first { it.get() === main }.pause().resume()
        tap(application.getString(R.string.myfuture_careersLiked_button_text))
        val favourites = screens.follow(main)
        assertEquals(CareersFavoritesActivity::class.java, favourites.javaClass)
        assertTrue(screens.await { screens.hasNode("Civil engineer") })
        screens.snapshot(favourites, "foryou-careers-favourites")
    }

    /** A career liked in the basket, then the device turned: the basket's result stays shown. */
    @Test
    fun aCareerBasketResultKeptWhenTheScreenIsTurned() {
        val main = screens.openOrientationTab("member@example.org")
        tap(application.getString(R.string.careerBasketScreen_title))
        val basket = screens.follow(main)
        assertEquals(CareersBasketActivity::class.java, basket.javaClass)
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.careerBasketScreen_like_button)) })
        tap(application.getString(R.string.careerBasketScreen_like_button))
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.careerBasketEndScreen_withLikes_title)) })
        // The screen is made again, its view model kept.
        val turned = screens.controller(basket).recreate().get()
        // The swipe session does not start again: no career to like comes back.
        assertFalse(screens.await(5000) { screens.hasNode(application.getString(R.string.careerBasketScreen_like_button)) })
        assertTrue(screens.hasNode(application.getString(R.string.careerBasketEndScreen_withLikes_title)))
        screens.snapshot(turned, "foryou-careers-liked-turned")
    }

    /** A course made a favourite (Révisions tab, discipline, chapter, the course's toolbar action), listed in the For you tab's favourites. */
    @Test
    fun aFavouriteCourseListedInTheForYouTab() {
        val main = screens.openTabsAs("member@example.org")
        screens.selectTab(main, "Révisions")
        assertTrue(screens.await { screens.hasNode("Numbers") })
        screens.tapLast(hasText("Numbers", substring = true))
        val discipline = screens.follow(main)
        assertTrue(screens.await { screens.hasNode("Fractions") })
        screens.tapLast(hasText("Fractions", substring = true))
        val chapter = screens.follow(discipline)
        assertTrue(screens.await { screens.hasNode("Quiz: Fractions") })
        screens.tapLast(hasText("Fractions", substring = true) and !hasText("Quiz", substring = true))
        val course = screens.follow(chapter)
        assertEquals(CourseActivity::class.java, course.javaClass)
        assertTrue(screens.await { course.findViewById<View>(com.jaldevan.balthazar.android.R.id.common_add_favorite) != null })
        course.requireViewById<View>(com.jaldevan.balthazar.android.R.id.common_add_favorite).performClick()
        screens.idle()
        assertTrue(screens.await { screens.memberGet("favorites").contains("maths-fractions") })
        listOf(course, chapter, discipline).forEach { screens.close(it) }
        screens.selectTab(main, "For you tab")
        tap(application.getString(R.string.forYou_tab_myFavorites_title))
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.forYou_favorite_title)) && screens.hasNode("Fractions") })
        screens.snapshot(main, "foryou-favourites")
    }

    // region helpers

    /** The orientation tab's guides: the box of engineering and design schools, tapped. */
    private fun openGuidesBox(): Activity {
        val main = screens.openOrientationTab("member@example.org")
        tap("Engineering and design")
        val box = screens.follow(main)
        assertEquals(MyFutureV2BoxActivity::class.java, box.javaClass)
        return box
    }

    /**
     * The section of a school's job test that the member has done (its finished progression on the server, as another
     * device saved it, before the app opens), once it shows the test's results.
     */
    private fun openDoneJobTest(): Activity {
        MemberSession.signUp("Member", "member@example.org")
        StubServer.ensureStarted().memberCall(MemberSession.session.loggedUser!!.token!!, "POST", "multi-progressionsv2",
            """[{"contentId": "sponsor-2-job-quiz", "type": "exercise", "active": true, "userUpdatedAt": "2026-01-05T10:00:00.000Z", "data": {"status": "done", "points": 1, "maxPoints": 1}}]""")
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Orientation")
        screens.follow(main, 5000).let { if (it !== main) screens.close(it) }
        tap("Engineering and design")
        val box = screens.follow(main)
        tap("Riverside School of Design")
        val page = screens.follow(box)
        tap("Which designer are you?")
        val content = screens.follow(page)
        assertEquals(SponsorInfoContentActivity::class.java, content.javaClass)
        assertTrue(screens.await { jobTestResults(content).isNotEmpty() })
        return content
    }

    /** The results that the section of [content] shows for its job test. */
    private fun jobTestResults(content: Activity) = (content as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SponsorInfoContentFragment>().single().childFragmentManager.fragments.filterIsInstance<ResultsAnalysisFragment>()

    /** The planning's first steps from the For you tab (the discipline Numbers, its chapter Fractions), up to the date step. */
    private fun openPlanningDateStep(): Activity {
        val main = openForYouTab()
        tap(application.getString(R.string.forYou_assessments_list_empty_button))
        val selection = screens.follow(main)
        assertEquals(PlanningSelectionActivity::class.java, selection.javaClass)
        tap("Numbers")
        assertTrue(screens.await { screens.hasNode("Fractions") })
        val label = compose.onAllNodes(hasText("Fractions")).fetchSemanticsNodes().last().boundsInWindow
        val box = compose.onAllNodes(isToggleable()).fetchSemanticsNodes().first { it.boundsInWindow.center.y in label.top..label.bottom }
        compose.onNode(SemanticsMatcher("Fractions' box") { it.id == box.id }).performClick()
        screens.idle()
        tap(application.getString(R.string.common_validate))
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.forYou_assessments_add_datePicker)) })
        return selection
    }

    /** Runs [block] with the device's time zone (java's and Joda's defaults) set to [id], then puts them back. */
    private fun inZone(id: String, block: () -> Unit) {
        val javaZone = java.util.TimeZone.getDefault()
        val jodaZone = org.joda.time.DateTimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id))
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID(id))
        try {
            block()
        } finally {
            java.util.TimeZone.setDefault(javaZone)
            org.joda.time.DateTimeZone.setDefault(jodaZone)
        }
    }

    /** The main screen's For you tab, after the first synchronisation. */
    private fun openForYouTab(): MainActivity {
        val main = screens.openTabsAs("member@example.org")
        screens.selectTab(main, "For you tab")
        return main
    }

    /** Taps the newest screen's node showing [text] (the screens behind it keep their nodes). */
    private fun tap(text: String) {
        val matcher = hasText(text, ignoreCase = true) and hasClickAction()
        screens.await(5000) { compose.onAllNodes(hasText(text, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }
        // Further down a list: scrolled to first.
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
                runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher) }
            }
        }
        compose.onAllNodes(matcher).onLast().performClick()
        screens.idle()
    }

    private fun progressions() = StubServer.ensureStarted().memberGet(MemberSession.issuedToken("member@example.org"), "progressionsv2")

    private fun assessments() = StubServer.ensureStarted().memberGet(MemberSession.issuedToken("member@example.org"), "assessments")

    // endregion
}
