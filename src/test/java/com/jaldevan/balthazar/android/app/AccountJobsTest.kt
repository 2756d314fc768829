/*
 * Tests the account flows through the started Application's services against StubServer: sign-up,
 * log-in with a wrong and then the right password, log-out clearing stored favorites, and walking
 * the profiling steps until none is left. Other tests work without the server. One reads an API
 * error body through ApiErrorMapper. The rest drive the profiling form's view model and views with
 * fields built by profilingTextField, some of them shown only for a given answer to the field
 * named trigger.
 */
package com.jaldevan.balthazar.android.app

import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.ConditionOperator
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormViewModel
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The account jobs through the services that the started Application registers, against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * These getters resolve the service on each use instead of keeping one, so each read goes
     * through ServiceProvider at that moment.
     */
    private val loginService get() = ServiceProvider.getCoreService<ILoginService>(FeatureCore.USER_LOGIN)
    private val profilingService get() = ServiceProvider.getCoreService<IProfilingService>(FeatureCore.USER_PROFILING)
    private val userSession get() = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)

    @Before
    fun resetServer() {
        // Reset before each test, so every sign-up starts from the server's initial state.
        StubServer.ensureStarted().reset()
    }

    private fun signUp(email: String, password: String): NetworkResult<User?> = runBlocking {
        // The student sign-up form is fetched first; registration then takes a value for each of
        // its fields.
        val form = (loginService.getSignupForm(MemberAccessType.STUDENT) as NetworkResult.Success).value!!
        val typed = mapOf("firstname" to "Ada", "lastname" to "Lovelace", "identifier" to email, "password" to password)
        // Fields are matched by name; a field whose name is not among the four typed ones gets a
        // null value.
        loginService.registerNewUser(form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) } })
    }

    @Test
    fun signUpLogsTheNewMemberIn() {
        val result = signUp("ada@example.org", "secret1")

        val user = (result as NetworkResult.Success).value!!
        assertEquals("ada@example.org", user.email)
        assertTrue(userSession.isLoggedIn)
        // A new member has not yet submitted the profiling.
        assertFalse(user.isProfilingSubmitted)
    }

    @Test
    fun logInRefusesAWrongPasswordAndAcceptsTheRightOne() = runBlocking {
        signUp("grace@example.org", "secret2")
        // Logged out first, so the log-ins below start without a session.
        loginService.logout(false, false)

        val refused = loginService.login("grace@example.org", "wrong-password")
        assertTrue(refused is NetworkResult.GenericError)
        // A refused log-in leaves no session open.
        assertFalse(userSession.isLoggedIn)

        val accepted = loginService.login("grace@example.org", "secret2")
        assertEquals("grace@example.org", (accepted as NetworkResult.Success).value?.email)
        assertTrue(userSession.isLoggedIn)
    }

    /** A sign-up refused for a taken e-mail, in the error body that the server documents, reads as its error and summary. */
    @Test
    fun aRefusalWithAnEmailFieldErrorReadsAsItsErrorAndSummary() {
        val body = """{"error":"Bad Request","summary":"Email already taken","errorFields":{"email":{"message":"Email already taken"}}}"""
        val error = ApiErrorMapper().map(Moshi.Builder().build().adapter(ApiError::class.java).fromJson(body))
        // The mapped result equals an Error built from the body's error and summary fields.
        assertEquals(Error("Bad Request", "Email already taken"), error)
    }

    @Test
    fun logOutClearsTheSessionAndTheModulesStorage() = runBlocking {
        signUp("alan@example.org", "secret3")
        val favorites = ServiceProvider.getCoreService<IFavoriteService>(FeatureCore.FAVORITES)
        // One favorite is added for the signed-up member and checked to be stored before logging
        // out.
        favorites.addFavorite(Favorite("chapter-1", null, Favorite.CONTENT_TYPE_CHAPTER))
        assertEquals(1, favorites.getFavoriteList().size)

        loginService.logout(false, false)

        assertFalse(userSession.isLoggedIn)
        // The log-out empties the favorites storage, not just the session.
        assertTrue(favorites.getFavoriteList().isEmpty())
    }

    @Test
    fun submittingTheProfilingFormMarksProfilingSubmitted() = runBlocking {
        signUp("mary@example.org", "secret4")
        assertFalse(userSession.isProfilingSubmitted())

        // All-null arguments ask for the first step; each later call sends the step's profiling
        // id, step id, index and filled values.
        var step = (profilingService.getProfilingNextStep(null, null, null, null, false, null, null) as NetworkResult.Success).value
        var steps = 0
        // The loop ends when a step comes back without a step id; the counter stops it after 10
        // rounds if the steps never end.
        while (step.stepId != null && steps++ < 10) {
            // A field with options gets its first option as a single-select value; any other field
            // gets a fixed text.
            val values: Map<FormField, FormFieldValue<*>?> = step.fields.associateWith { field ->
                field.options?.firstOrNull()?.let { FormFieldValueSingleSelect(it.value, null) } ?: FormFieldValueString("Mary")
            }
            step = (profilingService.getProfilingNextStep(step.profilingId, step.stepId, step.stepIndex, null, false, null, values)
                    as NetworkResult.Success).value
        }

        // Going through every step marks the session's profiling as submitted.
        assertTrue(userSession.isProfilingSubmitted())
    }

    /** A text field of a profiling step, shown only when [shownWhen] answers "trigger", if given. */
    private fun profilingTextField(name: String, shownWhen: String? = null) = FormField(
        type = FormFieldType.TEXT, label = name, name = name, required = false, requiredErrorMessage = null,
        multiple = false, options = null,
        displayCondition = shownWhen?.let { FormDisplayCondition(ConditionOperator.OR, criteriaName = "trigger", conditionValues = listOf(it)) },
        validationList = null, template = null, autocomplete = false, randomOrder = false, labelLinks = null,
        stringValue = null, memberValue = null, iconTemplate = null, nbDisplayMax = 0, autocompleteMinCharacters = 0,
        placeholder = null, hasSubfields = false, emptyValueName = null, emptyValue = null, config = null, visibleIf = null)

    @Test
    fun aProfilingFieldShownByAnAnswerTakesItsPlaceInTheStep() {
        val model = ProfilingFormViewModel()
        val trigger = profilingTextField("trigger")
        // The field named before shows only for the answer x, and the field named after only for
        // the answer z; trigger has no condition and is always shown.
        model.setFormFieldList(listOf(profilingTextField("before", "x"), trigger, profilingTextField("after", "z")), emptyMap())

        model.onFieldValueChanged(trigger, FormFieldValueString("x"))

        // With x answered, before is shown and keeps its place ahead of trigger, while after stays
        // hidden.
        assertEquals(listOf("before", "trigger"), model.formFieldListForDisplay.value!!.map { it.name })
    }

    @Test
    fun aProfilingFieldShownAgainByAnAnswerLeavesTheStepValid() {
        val model = ProfilingFormViewModel()
        val trigger = profilingTextField("trigger")
        // The field named extra shows only when trigger is answered x.
        model.setFormFieldList(listOf(trigger, profilingTextField("extra", "x")), emptyMap())

        model.onFieldValueChanged(trigger, FormFieldValueString("x"))
        model.onFieldValueChanged(trigger, FormFieldValueString("y"))
        // The answer y hides extra, and the answer x shows it again.
        model.onFieldValueChanged(trigger, FormFieldValueString("x"))

        assertEquals(listOf("trigger", "extra"), model.formFieldListForDisplay.value!!.map { it.name })
        // No field is required, so the form stays valid once extra is back.
        assertTrue(model.isFormValidState.value)
    }

    /** The view-based profiling form builds a step's text and phone fields, required or not, and reads their values back. */
    @Test
    fun aViewBasedProfilingStepBuildsItsTextAndPhoneFields() {
        // The form's field views are built with a themed context, here the app theme.
        val form = BalthazarFormView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), com.jaldevan.jaldevan.R.style.AppTheme))

        // The field named name is required and already holds a member value; the field named phone
        // is the same text field turned into a phone type.
        form.setLockedStepFormFieldList(listOf(profilingTextField("name").copy(required = true, memberValue = FormFieldValueString("Mary")),
            profilingTextField("phone").copy(type = FormFieldType.PHONE)))

        // One child view per field.
        assertEquals(2, form.childCount)
        // Values are read back by field name, which gives the preset member value.
        assertEquals("Mary", form.getValues()["name"]?.value)
    }

    /** The profiling form's phone field, set to an empty value after a number was shown, shows and gives none. */
    @Test
    fun aPhoneFieldSetToAnEmptyValueShowsNoNumber() {
        val field = BalthazarFormFieldPhoneType(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), com.jaldevan.jaldevan.R.style.AppTheme))
        // Idles the main looper and checks the condition up to 300 times, 10 ms apart, stopping at
        // the first true; it gives false after about 3 seconds.
        val settled = { done: () -> Boolean -> (1..300).any { shadowOf(Looper.getMainLooper()).idle(); done() || run { Thread.sleep(10); false } } }
        field.setValue(FormFieldValueString("+33612345678"))
        assertTrue(settled { field.isPhoneNumberSet })

        // An empty value, set after a number has been shown.
        field.setValue(FormFieldValueString(""))

        assertTrue(settled { !field.isPhoneNumberSet })
        // The field then gives back an empty text rather than its earlier number.
        assertEquals("", field.getValue()?.value)
    }
}
