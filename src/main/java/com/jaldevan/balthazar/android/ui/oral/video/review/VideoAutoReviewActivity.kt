/*
 * Screen for reviewing a recorded video: the top container plays the video with ExoPlayerFragment,
 * and the bottom one shows the exercises of the parent category with ExerciseFragment. The video
 * path comes from the intent or, when none was passed, from the last oral video saved in shared
 * preferences. That is how getStartingIntentForLastSavedVideo works without a path. With no path
 * at all, neither fragment is added and only the toolbar shows.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityOralVideoAutoReviewBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

class VideoAutoReviewActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ColorableContext {

    companion object {
        /**
         * Shared with ExoPlayerFragment, which reads the path back from its arguments under this
         * key.
         */
        const val EXTRA_VIDEO_FILE = "EXTRA_VIDEO_FILE"

        fun getStartingIntent(context: Context, filePath: String, parentCategory: Category?): Intent {
            val intent = Intent(context, VideoAutoReviewActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra(EXTRA_VIDEO_FILE, filePath)
            return intent
        }

        fun getStartingIntentForLastSavedVideo(context: Context, videoRecorderCategory: Category): Intent {
            val intent = Intent(context, VideoAutoReviewActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", videoRecorderCategory)
            return intent
        }
    }

    /**
     * Computed once, on first access, by initCustomColor from the library content datasource
     * fetched through ServiceProvider.
     */
    override val customColorCode: String? by lazy {
        (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource).let {
            initCustomColor(it)
        }
    }

    private lateinit var binding: ActivityOralVideoAutoReviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOralVideoAutoReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val context: Context = this

        // The quiz background colour for this context becomes the status bar colour. The
        // light-status-bar flag makes the status bar icons suit a light background.
        val actionBarHeight: Int = AppThemeManager.getQuizBackgroundColorForContext(context)

        window?.statusBarColor = actionBarHeight
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar shows no title, and its up arrow acts like the back button.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        val filePath = intent?.getStringExtra(EXTRA_VIDEO_FILE)
                ?: SharedPreferencesUtils.getInstance(context).lastOralVideoSaved

        // Fragments are added only when a non-empty path was found.
        if (!TextUtils.isEmpty(filePath)) {
            if (savedInstanceState == null) {// added this savedstate test to avoid this fragment to be recreated at each recreation of the activity
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container_video, ExoPlayerFragment.newInstance(filePath)).commit()
            }

            // The exercise panel also needs a category; when that extra is missing, only the video
            // is shown.
            val parentVideoCategory = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
            parentVideoCategory?.let {
                if (savedInstanceState == null) {
                    supportFragmentManager.beginTransaction().replace(R.id.fragment_container_quiz, ExerciseFragment.newInstance(ExerciseScreenParams(parentCategory = it))).commit()
                }
            }

        }

    }

    override fun isConnectedActivity(): Boolean = true


    /**
     * Returns no presenter; the screen has no presenter logic, and the two fragments do the work.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? = null
}
