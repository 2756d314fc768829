package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class ExerciseActivity : BaseComposeActivity(), ColorableContext, IContentScreen, ForegroundLifecycleCallback.Listener {

    companion object {

        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        const val RESULT_END_OF_EXERCISE_CONTENT = "RESULT_END_OF_EXERCISE_CONTENT"
        const val RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER = "RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER"

        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra(EXTRA_EXERCISE, params)

            // Optional extras are added only when present, leaving the keys absent rather than
            // holding null.
            if (params.parentCategory != null) {
                intent.putExtra(EXTRA_CATEGORY, params.parentCategory)
            }
            if (params.sponsorInfoColorCode != null) {
                intent.putExtra(EXTRA_CUSTOM_COLOR_CODE, params.sponsorInfoColorCode)
            }

            return intent
        }
    }

    /**
     * Lazy, so the library content service is looked up only when the color is first read.
     */
    override val customColorCode : String by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    private val viewModel : ExerciseViewModel by viewModels { CourseAndQuizViewModelsFactory(applicationContext) }
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // Any result other than OK, including the user backing out, closes the exercise
            // because signup is required to continue.
            doFinishActivity()
        }
    }
    private var signupFormDisplayed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val color = AppThemeManager.getQuizBackgroundColorForContext(this)
        window?.statusBarColor = color
        // Replaces all system UI flags with light status bar only, giving dark icons over the quiz
        // background color.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //dark icon color

        setContentWithoutToolbar(viewModel) {
            ExerciseScreen(
                viewModel,
                intent?.getParcelableExtra(EXTRA_EXERCISE),
                customColorCode,
                onGoBack = { doFinishActivity() },
            )
        }

        // Registered here and removed in onDestroy, so the view model hears foreground and
        // background changes for the whole activity lifetime.
        ForegroundLifecycleCallback.get(application).addListener(this)

        // Checked after the content is set, so the signup form opens over an already built
        // exercise screen.
        if (viewModel.checkMustSignupBeforeContinuingExercise()) {
            showSignupMandatoryPage()
        }

    }

    override fun doFinishActivity() {
        // The result is set only when the view model returns an end-of-exercise configuration;
        // otherwise the activity finishes with the default result.
        viewModel.getEndOfExerciseConfiguration()?.let {
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT, it.first)
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, it.second)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        super.onDestroy()
    }

    override fun isCoachingTrackable() = viewModel.isCoachingTrackable()

    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }

    private fun showSignupMandatoryPage() {
        if (!signupFormDisplayed) {
            val destination = NavigableDestination.ExternalAppForm
            val intent = AppNavigation.getStartingIntentForDestination(this, destination)
            if (intent != null) {
                // SINGLE_TOP keeps a second copy of the form from stacking if it is already on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                signupActivityResultLauncher.launch(intent)
            }
            // Set even when no intent could be built, so the signup page is attempted at most once
            // per activity instance.
            signupFormDisplayed = true
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }


}
