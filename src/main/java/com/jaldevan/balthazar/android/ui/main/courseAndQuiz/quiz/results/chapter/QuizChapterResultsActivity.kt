/*
 * Shows quiz chapter results by hosting one results fragment in a centered single-fragment layout.
 * Callers build the launch intent with getStartingIntent, which carries the parent category for
 * onCreate to hand to the fragment. Back presses go to that fragment when it is found under its
 * tag, and hideNavigationBack lets the screen turn off toolbar back navigation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import timber.log.Timber

class QuizChapterResultsActivity : BaseFragmentActivity(), ColorableContext, IContentScreen {

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        /**
         * Used both when adding the fragment and when onBackPressed looks it up, so the two must
         * stay the same.
         */
        private const val FRAGMENT_TAG = "QuizChapterResultsFragment"

        fun getStartingIntent(context: Context, parentCategory: Category?): Intent {
            val intent = Intent(context, QuizChapterResultsActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, parentCategory)
            return intent
        }

    }

    /**
     * Lazy, so the datasource lookup and initCustomColor run on first access rather than at
     * construction.
     */
    override val customColorCode by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    //region Lifecycle

    private lateinit var binding: ActivitySingleFragmentCenteredBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Set view binding
        binding = ActivitySingleFragmentCenteredBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Create Fragment and replace container
        if (savedInstanceState == null) {
            // A missing extra yields null, which newInstance receives as is.
            val category = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
            val fragment = QuizChapterResultsFragment.newInstance(category)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, FRAGMENT_TAG)
                    .commit()
        }

        setupToolbar(getLabel(this, com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_result_text))

    }

    fun hideNavigationBack() {
        try {
            binding.activityToolbar.navigationIcon = ColorDrawable(Color.TRANSPARENT)
        } catch (exception: Exception) {
            Timber.e("Could not hide Toolbar navigation icon")
        }
        // Runs even if setting the icon failed, so taps on the icon never navigate.
        binding.activityToolbar.setNavigationOnClickListener(null)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        currentFragment?.let {
            // A results fragment fully handles back and super is skipped; any other fragment under
            // the tag, or none, gets the default behaviour.
            if (currentFragment is QuizChapterResultsFragment) {
                currentFragment.onActivityBackPressed()
            } else {
                super.onBackPressed()
            }

            return
        }

        super.onBackPressed()
    }
    //endregion

}
