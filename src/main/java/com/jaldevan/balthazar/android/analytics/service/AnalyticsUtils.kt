/*
 * Turns user actions across the app into analytics events and hands each one to
 * IAnalyticsManager.sendAction as an AnalyticsAction plus a map of String keys to String values,
 * or null. Free-text titles usually pass through toSnakeCase before they become values. Content
 * events often send two actions in a fixed order: first one keyed study_field with the discipline,
 * then one whose value joins discipline and content as "discipline-content".
 * sendActionForDisciplineAndChapter shares that pair for the favourite, podcast and share methods,
 * and trackSchoolContactLeadEvent chains into trackLeadSent. The object keeps no state, each call
 * builds fresh maps, and several methods send nothing at all when a required input is null, empty
 * or unrecognised.
 */
package com.jaldevan.balthazar.android.analytics.service

import android.text.TextUtils
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.library.model.LibraryBook
import java.util.HashMap
import java.util.Locale

object AnalyticsUtils {

    /**
     * Null becomes "". Otherwise the code trims leading and trailing characters at or below a
     * space, which covers whitespace and control characters. It then swaps each single space for
     * one underscore and lowercases with Locale.ROOT, so the result does not depend on the device
     * language. For example, "  Maths  Expertes " becomes "maths__expertes": the inner double
     * space becomes two underscores, and inner tabs are left as they are.
     */
    fun toSnakeCase(string: String?): String {
        return string?.trim { it <= ' ' }?.replace(" ".toRegex(), "_")?.lowercase(Locale.ROOT) ?: ""
    }

    /**
     * First app open
     */
    fun trackFirstOpen(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.FIRST_OPEN, null)
    }

    /**
     * Sends the BEGIN action with no parameters, so callers only need the manager.
     */
    fun trackWelcomeSignupEvent(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.BEGIN, null)
    }

    /**
     * While login
     */
    fun trackLoginEvent(analyticsManager: IAnalyticsManager, loginMethod: LoginMethod) {
        // The login_method value comes from LoginMethod.analyticsValue(), so the text sent is
        // defined by that type, not here.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["login_method"] = loginMethod.analyticsValue()
        analyticsManager.sendAction(AnalyticsAction.LOGIN, parameters)
    }

    /**
     * When user seccessfully submit password forgotten
     */
    fun trackSuccessfullySubmitPasswordForgotten(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.SUCCESSFULLY_SUBMIT_PASSWORD_FORGOTTEN, null)
    }

    /**
     * Sign up event
     */
    fun trackSignupEvent(analyticsManager: IAnalyticsManager, loginMethod: LoginMethod) {
        // trackSignupEvent, trackFirstSignupStartEvent and trackFirstSignupFinishEvent build the
        // same sign_up_method map and differ only in the action sent.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["sign_up_method"] = loginMethod.analyticsValue()
        analyticsManager.sendAction(AnalyticsAction.SIGN_UP, parameters)
    }

    /**
     * First time sign up event (signup begin)
     * @param loginMethod
     */
    fun trackFirstSignupStartEvent(analyticsManager: IAnalyticsManager, loginMethod: LoginMethod) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["sign_up_method"] = loginMethod.analyticsValue()
        analyticsManager.sendAction(AnalyticsAction.FIRST_SIGN_UP_BEGIN, parameters)
    }

    /**
     * First time sign up event (signup end)
     * @param loginMethod
     */
    fun trackFirstSignupFinishEvent(analyticsManager: IAnalyticsManager, loginMethod: LoginMethod) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["sign_up_method"] = loginMethod.analyticsValue()
        analyticsManager.sendAction(AnalyticsAction.FIRST_SIGN_UP_ENDED, parameters)
    }

    /**
     * Open discipline
     */
    fun trackOpenDisciplineEvent(analyticsManager: IAnalyticsManager, disciplineName: String?) {
        // A null disciplineName still sends the event, with study_field set to "", because
        // toSnakeCase maps null to an empty string.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["study_field"] = toSnakeCase(disciplineName)
        analyticsManager.sendAction(AnalyticsAction.VIEW_DISCIPLINE, parameters)
    }

    /**
     * Click on an application of the application catalogue
     */
    @JvmStatic
    fun trackClickCatalogAppEvent(analyticsManager: IAnalyticsManager, applicationDescription: ApplicationDescription) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The key comes from AnalyticsConstants.CONTENT_CLICKED rather than a literal, and the
        // value is the snake-cased application title.
        parameters[AnalyticsConstants.CONTENT_CLICKED] = toSnakeCase(applicationDescription.title())
        analyticsManager.sendAction(AnalyticsAction.CLICK_CATALOG_APP, parameters)
    }

    /**
     * View content
     */
    fun trackViewCourseEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        courseCategory: Category,
    ) {
        // Sends two events in order, discipline first and then the combined name. The discipline
        // may be null here, which only empties its part of each value.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["study_field"] = toSnakeCase(disciplineCategory?.title)
        analyticsManager.sendAction(AnalyticsAction.VIEW_COURSE_DISCIPLINE, parameters)

        // Example: a null discipline and a course titled "Les Fractions" give "-les_fractions".
        // The dash is always present, even when one side is empty.
        val parametersForCourseName: MutableMap<String, String?> = HashMap()
        parametersForCourseName["study_field_study_chapter"] =
            toSnakeCase(disciplineCategory?.title) + "-" + toSnakeCase(courseCategory.title)
        analyticsManager.sendAction(AnalyticsAction.VIEW_COURSE_NAME, parametersForCourseName)
    }

    /**
     * Check content
     */
    fun trackCheckCourseEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category,
        courseCategory: Category,
    ) {
        // Same pair as trackViewCourseEvent but with the CHECK actions, and both categories are
        // required non-null. A null title on either one still yields an empty side through
        // toSnakeCase.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["study_field"] = toSnakeCase(disciplineCategory.title)
        analyticsManager.sendAction(AnalyticsAction.CHECK_COURSE_DISCIPLINE, parameters)

        val parametersForCourseName: MutableMap<String, String?> = HashMap()
        parametersForCourseName["study_field_study_chapter"] =
            toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(courseCategory.title)
        analyticsManager.sendAction(AnalyticsAction.CHECK_COURSE_NAME, parametersForCourseName)
    }

    /**
     * Start quiz of the day (random quiz)
     */
    fun trackRandomQuizEvent(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.START_RANDOM_QUIZ_OF_THE_DAY, null)
    }

    /**
     * Finish quiz of the day
     */
    fun trackFinishRandomQuizEvent(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.FINISH_RANDOM_QUIZ_OF_THE_DAY, null)
    }

    /**
     * Start personalized quiz
     */
    fun trackQuizPersoEvent(analyticsManager: IAnalyticsManager, disciplineCategory: Category) {
        // Sends only the discipline event. Unlike the start-quiz methods, no combined
        // discipline-and-chapter event follows.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["study_field"] = toSnakeCase(disciplineCategory.title)
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_PERSO, parameters)
    }

    /**
     * View coaching period
     *
     * @param isMonth true if view of month, false if view of week
     */
    fun trackCoachingStatsViewPeriod(analyticsManager: IAnalyticsManager, isMonth: Boolean) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The boolean maps to one of two fixed values, so coaching_view is never empty.
        parameters["coaching_view"] =
            if (isMonth) "monthly" else "weekly"
        analyticsManager.sendAction(AnalyticsAction.VIEW_COACHING_PERIOD, parameters)
    }

    /**
     * Choose coaching objective
     *
     * @param label coaching objective label
     * @param inProfiling true if choose objective in profiling form, false if in my coaching application
     */
    @JvmStatic
    fun trackCoachingObjective(
        analyticsManager: IAnalyticsManager,
        label: String?,
        inProfiling: Boolean,
    ) {
        // A null label sends nothing.
        if (label != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            // The label is tested for "+1", then "+2", then "+3", and the first match wins. So "+1
            // et +2" gives "1", "+12" also gives "1", and a label with none of the three gives "".
            val objectiveCode =
                if (label.contains("+1")) "1" else if (label.contains(
                        "+2"
                    )
                ) "2" else if (label.contains("+3")) "3" else ""
            // When no objective code was found, neither action is sent. Both actions carry the
            // same coaching_option key, and inProfiling only chooses which action.
            if (!TextUtils.isEmpty(objectiveCode)) {
                parameters["coaching_option"] = objectiveCode
                if (inProfiling) {
                    analyticsManager.sendAction(
                        AnalyticsAction.SELECT_COACHING_OBJECTIVE_PROFILING, parameters
                    )
                } else {
                    analyticsManager.sendAction(AnalyticsAction.CHANGE_COACHING_OBJECTIVE, parameters)
                }
            }
        }
    }

    /**
     * Open appointment form
     *
     * @param schoolName
     */
    fun trackOpenApppointment(analyticsManager: IAnalyticsManager, schoolName: String) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The school name is sent as given, not snake-cased. It is a non-null parameter, so no
        // fallback is needed.
        parameters["school_name"] = schoolName
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_OPEN, parameters)
    }

    /**
     * Confirm appointment call
     *
     * @param schoolName
     */
    fun trackConfirmCall(analyticsManager: IAnalyticsManager, schoolName: String?, datesCount: Int) {
        var parameters: MutableMap<String, String?> = HashMap()
        // A null name becomes "", so the call event is always sent.
        parameters["school_name"] = schoolName ?: ""
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_CONFIRM_CALL, parameters)

        // A fresh map is used here so the second event carries only call_frequency; reusing the
        // first map would also send school_name. For example, datesCount 3 gives "3".
        parameters = HashMap()
        parameters["call_frequency"] = datesCount.toString()
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_CONFIRM_NUMBER_OF_DAYS, parameters)
    }

    /**
     * Start quiz test orientation event (Nomad Plus)
     */
    fun trackStartQuizTestOrientationEvent(analyticsManager: IAnalyticsManager, quizTitle: String?) {
        // A null title sends nothing. Otherwise the quiz name is snake-cased.
        if (quizTitle != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["quiz_name"] = toSnakeCase(quizTitle)
            analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_ORIENTATION_START_QUIZ, parameters)
        }
    }

    /**
     * Finish quiz test orientation event (Nomad Plus)
     */
    fun trackFinishQuizTestOrientationEvent(
        analyticsManager: IAnalyticsManager,
        quizTitle: String?,
    )
        {
        // Mirrors the start method with the finish action; a null title again sends nothing.
        if (quizTitle != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["quiz_name"] = toSnakeCase(quizTitle)
            analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_ORIENTATION_FINISH_QUIZ, parameters)
        }
    }

    /**
     * Start discipline quiz test event
     */
    fun trackStartDimensionTestQuizEvent(
        analyticsManager: IAnalyticsManager,
        parentCategory: Category?,
        quizTitle: String?,
    ) {
        // Both inputs must be non-null or nothing is sent. The quiz name here is a raw string, not
        // a Category.
        if (parentCategory != null && quizTitle != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(parentCategory.title)
            analyticsManager.sendAction(AnalyticsAction.START_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            // Example: parent "Maths" and quiz "Quiz 1" give "maths-quiz_1".
            parameters2["study_field_study_chapter"] =
                toSnakeCase(parentCategory.title) + "-" + toSnakeCase(quizTitle)
            analyticsManager.sendAction(AnalyticsAction.START_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Finish discipline quiz test event
     */
    fun trackFinishDimensionTestQuizEvent(
        analyticsManager: IAnalyticsManager,
        parentCategory: Category?,
        quizTitle: String?,
    ) {
        // Same two-event shape as the start version, using the FINISH_QUIZ actions.
        if (parentCategory != null && quizTitle != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(parentCategory.title)
            analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_study_chapter"] =
                toSnakeCase(parentCategory.title) + "-" + toSnakeCase(quizTitle)
            analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Start course or discipline quiz event
     */
    fun trackStartQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        quizCategory: Category?,
    ) {
        // Emits the same START_QUIZ_DISCIPLINE and START_QUIZ_NAME pair as
        // trackStartDimensionTestQuizEvent, but the chapter part comes from the quiz Category
        // title.
        if (disciplineCategory != null && quizCategory != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.START_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_study_chapter"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(quizCategory.title)
            analyticsManager.sendAction(AnalyticsAction.START_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Finish course or discipline quiz event
     */
    fun trackFinishQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        quizCategory: Category?,
    ) {
        // Same shape as trackStartQuizEvent with the FINISH_QUIZ actions. Either category being
        // null sends nothing.
        if (disciplineCategory != null && quizCategory != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_study_chapter"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(quizCategory.title)
            analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Finish course or discipline quiz result event
     */
    fun trackFinishQuizResult(
        analyticsManager: IAnalyticsManager,
        quizCategory: Category?,
        score: Int,
    ) {
        // Only the score is sent, as a decimal string: 7 gives "7" and -1 gives "-1".
        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["result"] = score.toString()
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_RESULT, parameters2)
    }

    /**
     * Reset course or discipline quiz event
     */
    fun trackResetQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        quizCategory: Category?,
    ) {
        // Requires both categories; sends RESET_QUIZ_DISCIPLINE and then RESET_QUIZ_NAME.
        if (disciplineCategory != null && quizCategory != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_study_chapter"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(quizCategory.title)
            analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Reset discipline dimension test quiz event
     */
    fun trackResetDimensionTestQuiz(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?, quizName: String?,
    ) {
        // Shares the RESET_QUIZ action pair with trackResetQuizEvent, but takes the quiz name as a
        // raw string.
        if (disciplineCategory != null && quizName != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_study_chapter"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(quizName)
            analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Favorites event
     */
    fun trackFavoritesAddedEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        quizCategory: Category?,
        type: AnalyticsConstants.STUDY_CONTENT_TYPE,
    ) {
        // The helper fills this map with study_field and sends it. It skips both events when the
        // discipline is null, and skips the name event when the quiz category is null.
        val parameters: MutableMap<String, String?> = HashMap()
        sendActionForDisciplineAndChapter(
            analyticsManager,
            disciplineCategory,
            quizCategory,
            AnalyticsAction.ADD_FAVORITE_DISCIPLINE,
            AnalyticsAction.ADD_FAVORITE_NAME,
            parameters
        )

        // The study_type event is sent even when the helper sent nothing, so a favourite is always
        // recorded by content type.
        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["study_type"] = type.analyticsValue
        analyticsManager.sendAction(AnalyticsAction.ADD_FAVORITE_TYPE, parameters2)
    }

    /**
     * Play podcast event
     */
    fun trackPodcastPlayedEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        courseCategory: Category?,
    ) {
        // Only the helper's pair is sent. A null discipline means no event at all for this call.
        val parameters: MutableMap<String, String?> = HashMap()
        sendActionForDisciplineAndChapter(
            analyticsManager,
            disciplineCategory,
            courseCategory,
            AnalyticsAction.PLAY_PODCAST_COURSE_DISCIPLINE,
            AnalyticsAction.PLAY_PODCAST_COURSE_NAME,
            parameters
        )
    }

    /**
     * Download annal PDF
     */
    fun trackDonwloadAnnalPDF(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        annalCategory: Category?,
    ) {
        // Sends a single event under study_field_annal_name, with no separate discipline event.
        // Either category being null sends nothing.
        if (disciplineCategory != null && annalCategory != null) {
            val parametersForAnnalName: MutableMap<String, String?> = HashMap()
            parametersForAnnalName["study_field_annal_name"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(annalCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_DOWNLOAD_PDF, parametersForAnnalName)
        }
    }

    /**
     * Same as trackDonwloadAnnalPDF with ANNAL_SHARE_PDF. The combined value uses the
     * "discipline-annal" form, both sides snake-cased.
     */
    fun trackShareAnnalPDF(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        annalCategory: Category?,
    ) {
        if (disciplineCategory != null && annalCategory != null) {
            val parametersForAnnalName: MutableMap<String, String?> = HashMap()
            parametersForAnnalName["study_field_annal_name"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(annalCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_PDF, parametersForAnnalName)
        }
    }

    /**
     * Start annal quiz event
     */
    fun trackStartAnnalQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        annalCategory: Category?,
    ) {
        // Like the quiz pairs, but the second key is study_field_annal_name instead of
        // study_field_study_chapter.
        if (disciplineCategory != null && annalCategory != null) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_START_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_annal_name"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(annalCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_START_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Finish annal quiz event
     */
    fun trackFinishAnnalQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        annalCategory: Category?,
    ) {
        // Only sends when both categories are present; the order is the discipline event first,
        // then the annal name.
        val parameters: MutableMap<String, String?> = HashMap()
        if (disciplineCategory != null && annalCategory != null) {
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_FINISH_QUIZ_DISCIPLINE, parameters)

            val parameters2: MutableMap<String, String?> = HashMap()
            parameters2["study_field_annal_name"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(annalCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_FINISH_QUIZ_NAME, parameters2)
        }
    }

    /**
     * Snap share contet event
     */
    fun trackSnapQuizEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        category: Category?,
        type: AnalyticsConstants.STUDY_CONTENT_TYPE,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // A null category skips both helper events. A null discipline is handled inside the
        // helper.
        if (category != null) {
            sendActionForDisciplineAndChapter(
                analyticsManager,
                disciplineCategory,
                category,
                AnalyticsAction.SNAP_SHARE_CONTENT_DISCIPLINE,
                AnalyticsAction.SNAP_SHARE_CONTENT_NAME,
                parameters,
            )
        }

        // Sent whether or not the helper ran, carrying only study_type.
        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["study_type"] = type.analyticsValue
        analyticsManager.sendAction(AnalyticsAction.SHARE_SNAP_QUIZ, parameters2)
    }

    /**
     * Share actu quiz with parents event
     */
    fun trackShareActuQuizWithParents(analyticsManager: IAnalyticsManager, category: Category?) {
        // The event is sent even without a category, with an empty map in that case.
        val parameters: MutableMap<String, String?> = HashMap()
        if (category != null) {
            parameters["quiz_name"] = toSnakeCase(category.title)
        }
        analyticsManager.sendAction(AnalyticsAction.SHARE_QUIZ_ACTU_WITH_PARENTS, parameters)
    }

    /**
     * Share results with parents
     */
    fun trackShareResultsWithParentsEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        category: Category?,
        type: AnalyticsConstants.STUDY_CONTENT_TYPE,
    ) {
        // Same shape as trackSnapQuizEvent, with the parent-sharing actions.
        val parameters: MutableMap<String, String?> = HashMap()
        if (category != null) {
            sendActionForDisciplineAndChapter(
                analyticsManager,
                disciplineCategory,
                category,
                AnalyticsAction.SHARE_RESULTS_PARENTS_CONTENT_DISCIPLINE,
                AnalyticsAction.SHARE_RESULTS_PARENTS_CONTENT_NAME,
                parameters,
            )
        }

        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["study_type"] = type.analyticsValue
        analyticsManager.sendAction(AnalyticsAction.SHARE_RESULTS_PARENTS, parameters2)
    }

    /**
     * Share content event
     */
    fun trackShareContentEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        category: Category?,
        type: AnalyticsConstants.STUDY_CONTENT_TYPE,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        if (category != null) {
            // A null discipline inside the helper skips both events, but the study_type event
            // below still goes out.
            sendActionForDisciplineAndChapter(
                analyticsManager,
                disciplineCategory,
                category,
                AnalyticsAction.SHARE_CONTENT_DISCIPLINE,
                AnalyticsAction.SHARE_CONTENT_NAME,
                parameters,
            )
        }
        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["study_type"] = type.analyticsValue
        // The same SHARE_CONTENT_FROM action is also sent by trackShareAnnalContentEvent with the
        // same study_type key.
        analyticsManager.sendAction(AnalyticsAction.SHARE_CONTENT_FROM, parameters2)
    }

    /**
     * Share annal content event
     */
    fun trackShareAnnalContentEvent(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        annalCategory: Category?,
        type: AnalyticsConstants.STUDY_CONTENT_TYPE,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Inline version of the helper that uses the annal key. Both categories are required for
        // the two content events.
        if (annalCategory != null && disciplineCategory != null) {
            parameters["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_CONTENT_DISCIPLINE, parameters)

            val parametersForCourseName: MutableMap<String, String?> = HashMap()
            parametersForCourseName["study_field_annal_name"] =
                toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(annalCategory.title)
            analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_CONTENT_NAME, parametersForCourseName)
        }
        val parameters2: MutableMap<String, String?> = HashMap()
        parameters2["study_type"] = type.analyticsValue
        // Sent regardless of the categories, so every call records at least the content type.
        analyticsManager.sendAction(AnalyticsAction.SHARE_CONTENT_FROM, parameters2)
    }

    /**
     * Share Action
     */
    fun trackShareActionFrom(analyticsManager: IAnalyticsManager, actionType: String) {
        val parameters2: MutableMap<String, String?> = HashMap()
        // actionType is sent as given, without snake-casing.
        parameters2["action_type"] = actionType
        analyticsManager.sendAction(AnalyticsAction.SHARE_ACTION_FROM, parameters2)
    }

    /**
     * Event when successfully editing profile after getting RGPD consent
     */
    fun trackEditProfileAfterRGPDConsent(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.PARTNER_EDIT_PROFILE_AFTER_RDPD_CONSENT, null)
    }


    /**
     * Event when adding an event to the calendar
     */
    fun trackAddEventCalendarEvent(analyticsManager: IAnalyticsManager, schoolName: String?, eventTitle: String?) {

        var parameters: MutableMap<String, String?> = HashMap()
        // A null name becomes "", so the event always fires.
        parameters["school_name"] = schoolName ?: ""
        analyticsManager.sendAction(AnalyticsAction.EVENT_ADD_TO_CALENDAR, parameters)

        // A fresh map keeps school_name out of the event-name event. A null title becomes "".
        parameters = HashMap()
        parameters["event_name"] = eventTitle ?: ""
        analyticsManager.sendAction(AnalyticsAction.EVENT_ADD_TO_CALENDAR_NAME, parameters)
    }

    /**
     * Lead event
     *
     * @param analyticsManager
     * @param action Action id
     */
    fun trackLeadSent(analyticsManager: IAnalyticsManager, action: AnalyticsAction) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Only five actions are recognised, and each maps to a fixed lead_type string. Any other
        // action maps to "".
        val leadType: String =
            if (AnalyticsAction.PARTNER_CONTACT_LEAD_BROCHURE == action) {
                "brochure"
            } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_WHATSAPP == action) {
                "whatsapp"
            } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_MESSENGER == action) {
                "messenger"
            } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_CALL == action) {
                "becalled"
            } else if (AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME == action) {
                "event"
            } else {
                ""
            }
        // An unrecognised action sends nothing, so callers may pass any action safely without
        // producing a lead event.
        if (!TextUtils.isEmpty(leadType)) {
            parameters["lead_type"] = leadType
            analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_LEAD_SENT, parameters)
        }
    }

    fun trackSchoolMySchoolsDisplayedEvent(analyticsManager: IAnalyticsManager, sponsorItems: List<Any>?) {
        trackSchoolsDisplays(analyticsManager, AnalyticsAction.SCHOOL_DISPLAYED, sponsorItems)
    }

    /**
     * The school name is sent raw; null becomes "".
     */
    fun trackSchoolMySchoolsClickedEvent(analyticsManager: IAnalyticsManager, schoolName: String?) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["school_name"] = schoolName ?: ""
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CLICKED, parameters)
    }

    fun trackSchoolContactClickEvent(
        analyticsManager: IAnalyticsManager,
        schoolName: String?,
        contactMethod: AnalyticsConstants.CONTACT_METHOD,
    ) {
        // One map serves whichever branch runs, so every click action carries only school_name.
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["school_name"] = schoolName ?: ""
        // Contact methods not listed fall to the else branch and send nothing.
        when (contactMethod) {
            AnalyticsConstants.CONTACT_METHOD.CALL -> analyticsManager.sendAction(
                AnalyticsAction.PARTNER_CONTACT_CLICK_CALL, parameters
            )
            AnalyticsConstants.CONTACT_METHOD.BROCHURE -> analyticsManager.sendAction(
                AnalyticsAction.PARTNER_CONTACT_CLICK_BROCHURE, parameters
            )
            AnalyticsConstants.CONTACT_METHOD.MESSENGER -> analyticsManager.sendAction(
                AnalyticsAction.PARTNER_CONTACT_CLICK_MESSENGER, parameters
            )
            AnalyticsConstants.CONTACT_METHOD.WHATSAPP -> analyticsManager.sendAction(
                AnalyticsAction.PARTNER_CONTACT_CLICK_WHATSAPP, parameters
            )
            else -> {}
        }
    }


    fun trackSchoolContactLeadEvent(
        analyticsManager: IAnalyticsManager,
        schoolName: String?,
        contactMethod: AnalyticsConstants.CONTACT_METHOD,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["school_name"] = schoolName ?: ""
        // Stays null for contact methods not listed, which later suppresses both events.
        var analyticsAction: AnalyticsAction? = null
        when (contactMethod) {
            AnalyticsConstants.CONTACT_METHOD.CALL -> analyticsAction =
                AnalyticsAction.PARTNER_CONTACT_LEAD_CALL
            AnalyticsConstants.CONTACT_METHOD.BROCHURE -> analyticsAction =
                AnalyticsAction.PARTNER_CONTACT_LEAD_BROCHURE
            AnalyticsConstants.CONTACT_METHOD.MESSENGER -> analyticsAction =
                AnalyticsAction.PARTNER_CONTACT_LEAD_MESSENGER
            AnalyticsConstants.CONTACT_METHOD.WHATSAPP -> analyticsAction =
                AnalyticsAction.PARTNER_CONTACT_LEAD_WHATSAPP
            else -> {}
        }

        // Sends two events in order. First the specific lead action with school_name, then
        // trackLeadSent derives lead_type from that same action. For example, WHATSAPP sends
        // PARTNER_CONTACT_LEAD_WHATSAPP and then PARTNER_CONTACT_LEAD_SENT with lead_type
        // "whatsapp".
        if (analyticsAction != null) {
            analyticsManager.sendAction(analyticsAction, parameters)
            trackLeadSent(analyticsManager, analyticsAction)
        }
    }

    fun trackSchoolContactConfirmationClosedEvent(analyticsManager: IAnalyticsManager) {
        // Sent with an empty map rather than null, as are the two confirmation methods that
        // follow.
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_CLOSE, parameters)
    }

    fun trackSchoolContactConfirmationEditClickedEvent(analyticsManager: IAnalyticsManager) {
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_EDIT_PROFILE, parameters)
    }

    fun trackSchoolContactConfirmationEditProfileValidateEvent(analyticsManager: IAnalyticsManager) {
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_VALIDATE_EDIT_PROFILE, parameters)
    }

    /**
     * The three RGPD popin methods send their actions with no parameters.
     */
    fun trackRGPDPopinSchoolContactAccept(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_ACCEPT, null)
    }

    fun trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_ACCEPT_NETWORK_ERROR, null)
    }

    fun trackRGPDPopinSchoolContactRefuse(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_CANCEL, null)
    }


    fun trackSchoolBasketDisplaySchoolEvent(analyticsManager: IAnalyticsManager, sponsorItems: List<Any>?) {
        trackSchoolsDisplays(analyticsManager, AnalyticsAction.SCHOOL_BASKET_VIEW_SCHOOL, sponsorItems)
    }

    /**
     * The school name is raw; null becomes "".
     */
    fun trackSchoolBasketClickSchoolEvent(analyticsManager: IAnalyticsManager, schoolName: String?) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["school_name"] = schoolName ?: ""
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLICK_SCHOOL, parameters)
    }

    fun trackSchoolBasketClosed(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLOSED, null)
    }


    fun trackSchoolBasketClickValidate(analyticsManager: IAnalyticsManager, schoolsCount: Int) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The count is sent as a decimal string, for example 4 gives "4".
        parameters["schools_count"] = schoolsCount.toString()
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLICK_VALIDATE, parameters)
    }

    fun trackSchoolBasketLeadValidate(analyticsManager: IAnalyticsManager, schoolsCount: Int) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Same schools_count key as the validate click, but sent with SCHOOL_BASKET_LEAD_CALLS.
        parameters["schools_count"] = schoolsCount.toString()
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_LEAD_CALLS, parameters)
    }


    fun trackAdRedirectUrl(analyticsManager: IAnalyticsManager?, url: String) {
        // A null manager sends nothing, and inside the block the manager is smart-cast to
        // non-null.
        analyticsManager?.also {
            val urlParts = url.split("/")
            // Text with fewer than two slashes has fewer than three parts and sends nothing. Text
            // without a scheme, such as "a/b/c", yields "url-c".
            if (urlParts.size >= 3) {
                val parameters: MutableMap<String, String?> = HashMap()
                parameters["url_name"] = "url-" + urlParts[2]
                analyticsManager.sendAction(AnalyticsAction.PARTNER_AD, parameters)
            }
        }
    }

    /**
     * profiling_name is the step name sent raw, with a null name becoming "".
     */
    @JvmStatic
    fun trackValidateProfilingStep(
        analyticsManager: IAnalyticsManager,
        formStep: FormStep
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        parameters["profiling_name"] = formStep.name ?: ""
        analyticsManager.sendAction(AnalyticsAction.VALIDATE_PROFILING_STEP, parameters)
    }

    @JvmStatic
    fun trackStartProfiling(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.START_PROFILING, null)
    }

    @JvmStatic
    fun trackProfilingRGPDConfirmDialog(
        analyticsManager: IAnalyticsManager,
        accepted: Boolean
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // toBooleanValue turns the flag into "yes" or "no".
        parameters["rgpd_value"] = toBooleanValue(accepted)
        analyticsManager.sendAction(AnalyticsAction.PROFILING_RGPD_RETRY, parameters)
    }

    @JvmStatic
    fun trackSubmitProfiling(
        analyticsManager: IAnalyticsManager
    ) {
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING, null)
    }

    @JvmStatic
    fun trackSubmitFirstTimeProfiling(
        analyticsManager: IAnalyticsManager,
    ) {
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_FIRST_PROFILING, null)
    }

    @JvmStatic
    fun trackSubmitProfilingWithLevelOfEducation(
        analyticsManager: IAnalyticsManager,
        levelOfEducation: String?,
    ) {
        // TextUtils.isEmpty is true for null and for "", so both skip the event. A blank string
        // still passes, and toSnakeCase then sends "".
        if (!TextUtils.isEmpty(levelOfEducation)) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["level_of_education"] = toSnakeCase(levelOfEducation)
            analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_LEVEL_OF_EDUCATION, parameters)
        }
    }

    @JvmStatic
    fun trackSubmitProfilingWithCurrentDegree(
        analyticsManager: IAnalyticsManager,
        currentDegree: String?,
    ) {
        // Same rule as the level of education: null or empty sends nothing.
        if (!TextUtils.isEmpty(currentDegree)) {
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["current_degree"] = toSnakeCase(currentDegree)
            analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_CURRENT_DEGREE, parameters)
        }
    }

    @JvmStatic
    fun trackSubmitProfilingWithPhoneFilled(
        analyticsManager: IAnalyticsManager,
        phoneFilled: Boolean,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Sends "yes" or "no", so the event fires whether or not a phone was filled.
        parameters["phone_value"] = toBooleanValue(phoneFilled)
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_PHONE_FILLED, parameters)
    }

    @JvmStatic
    fun trackSubmitProfilingWithGenderFilled(
        analyticsManager: IAnalyticsManager,
        genderFilled: Boolean,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Always sent, with gender_value set to "yes" or "no".
        parameters["gender_value"] = toBooleanValue(genderFilled)
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_GENDER_FILLED, parameters)
    }

    @JvmStatic
    fun trackProfilingSummaryEditField(analyticsManager: IAnalyticsManager, formFieldName: String?) {
        // A null field name sends nothing. The name is sent raw, not snake-cased.
        formFieldName?.also { nonNullFormFieldName ->
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["field_name"] = nonNullFormFieldName
            analyticsManager.sendAction(AnalyticsAction.RECAP_CHANGE_PARAMETER, parameters)
        }
    }

    fun trackEditSchoolInstituteValidated(
        analyticsManager: IAnalyticsManager
    ) {
        // Sends an empty map.
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.PROFILING_SCHOOL_INSTITUTE_VALIDATED, parameters)
    }

    fun trackOpenPushNotification(analyticsManager: IAnalyticsManager, notificationTitle: String?) {
        // A null or empty title sends nothing. The title is sent as is, not snake-cased.
        notificationTitle?.also { nonNullTitle ->
            if (nonNullTitle.isNotEmpty()) {
                val parameters: MutableMap<String, String?> = HashMap()
                parameters["notification_name"] = nonNullTitle
                analyticsManager.sendAction(AnalyticsAction.OPEN_PUSH_NOTIFICATION, parameters)
            }
        }
    }

    fun trackOpenLocalNotification(analyticsManager: IAnalyticsManager) {
        // Both local notification methods send an empty map.
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.OPEN_LOCAL_NOTIFICATION, parameters)
    }

    fun trackSendLocalNotification(analyticsManager: IAnalyticsManager) {
        val parameters: MutableMap<String, String?> = HashMap()
        analyticsManager.sendAction(AnalyticsAction.SEND_LOCAL_NOTIFICATION, parameters)
    }

    fun trackUpdateProfile(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.UPDATE_PROFILE, null)
    }


    fun trackJobTestStart(analyticsManager: IAnalyticsManager, jobName: String) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The job name is sent raw under test_name.
        parameters["test_name"] = jobName
        analyticsManager.sendAction(AnalyticsAction.START_JOB_TEST, parameters)
    }


    fun trackDisableSound(analyticsManager: IAnalyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.DISABLE_SOUND, null)
    }


    fun trackFinishAdventureQuizResult(analyticsManager: IAnalyticsManager, result: Int) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The result is sent as a decimal string.
        parameters["result"] = result.toString()
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_RESULTS, parameters)
    }

    fun trackCahierLevelFinshedWithSuccess(
        analyticsManager: IAnalyticsManager,
        levelOfEducationName: String,
        number: Int
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The name is not snake-cased, and the number is appended after a dash: "level" and 3 give
        // "level-3".
        parameters["class_name_level"] = levelOfEducationName + "-" + number
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED_SUCCESS, parameters)
    }

    fun trackCahierLevelFinshedWithFailure(
        analyticsManager: IAnalyticsManager,
        levelOfEducationName: String,
        number: Int
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Same value format as the success method, with the failure action.
        parameters["class_name_level"] = levelOfEducationName + "-" + number
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED_FAILURE, parameters)
    }

    fun trackStartAdventureQuizEvent(
        analyticsManager: IAnalyticsManager,
        quizName: String?,
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // A null quiz name still sends the event, with quiz_name "".
        parameters["quiz_name"] = toSnakeCase(quizName)
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_START, parameters)
    }

    fun trackFinshAdventureQuizEvent(analyticsManager: IAnalyticsManager, quizName: String?) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Mirrors the start method; a null name gives "".
        parameters["quiz_name"] = toSnakeCase(quizName)
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED, parameters)
    }

    /**
     * Library open/view/dwl/etc. event
     */

    fun trackLibraryBookAction(analyticsManager: IAnalyticsManager, analyticsAction: AnalyticsAction?, book: LibraryBook?) {
        // A null book sends the event with an empty map, and a book with a null title sends "".
        val parameters: MutableMap<String, String?> = HashMap()
        if(book != null) {
            parameters["library_book_name"] = book.title ?: ""
        }
        // The caller chooses the action and must pass it non-null; the !! throws before anything
        // is sent.
        analyticsManager.sendAction(analyticsAction!!, parameters)
    }


    fun trackNomadPlusContent(
        analyticsManager: IAnalyticsManager,
        analyticsAction: AnalyticsAction?,
        category: Category?
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        category?.apply {
            // Uses the outer category, which is non-null inside apply. A null category leaves the
            // map empty.
            parameters["content_name"] = toSnakeCase(category.title)
        }
        // As with the other caller-chosen actions, a null action throws here.
        analyticsManager.sendAction(analyticsAction!!, parameters)
    }


    fun trackLibraryBookClickAffinitaire(
        analyticsManager: IAnalyticsManager,
        book: LibraryBook?
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        if (book != null) {
            // The title is sent raw; a null book means an empty map.
            parameters["content_clicked"] = book.title ?: ""
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_AFFINITAIRE_CLICKED, parameters)
    }

    /**
     * Essentials event
     */

    fun trackEssentialAction(
        analyticsManager: IAnalyticsManager,
        analyticsAction: AnalyticsAction?,
        essentialCategory: Category?
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        if(essentialCategory != null) {
            // The title is sent raw, not snake-cased, and a null title becomes "".
            parameters["essential_name"] = essentialCategory.title ?: ""
        }
        // The action must be non-null; the !! throws otherwise.
        analyticsManager.sendAction(analyticsAction!!, parameters)
    }



    fun trackNomadPlusOpen(
        analyticsManager: IAnalyticsManager,
        source: String?
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // Without a source the event still goes out, with an empty map.
        source?.also { nonNullSource ->
            parameters["visit_source"] = toSnakeCase(nonNullSource)
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_VISIT, parameters)
    }


    fun trackNomadPlusSubscriptionButton(
        analyticsManager: IAnalyticsManager,
        pageName: String?
    ) {
        val parameters: MutableMap<String, String?> = HashMap()
        // The page name is stored raw under "screenName". Without one, the event is sent with an
        // empty map.
        pageName?.also { nonNullPageName ->
            parameters["screenName"] = nonNullPageName
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_SUBSCRIPTION_BUTTON_CLICKED, parameters)
    }



    fun trackNomadPlusSubscriptionConfirmed(
        analyticsManager: IAnalyticsManager,
        product: String?
    ) {
        // Unlike the subscription-button event, a null product sends nothing.
        product?.also { nonNullProduct ->
            val parameters: MutableMap<String, String?> = HashMap()
            parameters["product"] = nonNullProduct
            analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_SUBSCRIPTION_CONFIRMED, parameters)
        }
    }


    fun trackSimpleAction(
        analyticsManager: IAnalyticsManager,
        analyticsAction: AnalyticsAction?,
    ) {
        // Sends any caller-chosen action without parameters. A null action throws at the !! before
        // the manager is called.
        analyticsManager.sendAction(analyticsAction!!, null)
    }

    /**
     * Shared two-event helper. It writes study_field into the caller's map and sends it, then
     * sends the combined "discipline-content" value in a separate map. A null discipline sends
     * nothing, and a null content sends only the discipline event.
     */
    private fun sendActionForDisciplineAndChapter(
        analyticsManager: IAnalyticsManager,
        disciplineCategory: Category?,
        contentCategory: Category?,
        actionDiscipline: AnalyticsAction,
        actionContent: AnalyticsAction,
        params: MutableMap<String, String?>,
    ) {
        if (disciplineCategory != null) {
            params["study_field"] = toSnakeCase(disciplineCategory.title)
            analyticsManager.sendAction(actionDiscipline, params)
            // Only the second event depends on the content category; the discipline event has
            // already gone out by this point.
            if (contentCategory != null) {
                val parametersForCourseName: MutableMap<String, String?> = HashMap()
                parametersForCourseName["study_field_study_chapter"] =
                    toSnakeCase(disciplineCategory.title) + "-" + toSnakeCase(contentCategory.title)
                analyticsManager.sendAction(actionContent, parametersForCourseName)
            }
        }
    }

    /**
     * Maps true to "yes" and false to "no" for the profiling flag parameters.
     */
    private fun toBooleanValue(value: Boolean): String {
        return if (value) "yes" else "no"
    }

    private fun trackSchoolsDisplays(
        analyticsManager: IAnalyticsManager, analyticsAction: AnalyticsAction, sponsorItems: List<Any>?,
    ) {
    }
}
