/*
 * Hosts the adaptive recommendation screen as a single fragment under a toolbar. Callers build the
 * start intent with one of two companion factories, one for a quiz and one for a chapter. onCreate
 * reads the same extra keys back and creates the matching AdaptiveFragment. Leaving through the
 * back button or the toolbar close icon marks the adaptive session to close through
 * AdaptiveSessionNavigationHelper before the normal back handling runs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

import timber.log.Timber

class AdaptiveActivity : BaseFragmentActivity(), ColorableContext, IContentScreen {

    /**
     * Computed lazily on first access, so the library content datasource is fetched from
     * ServiceProvider only when the colour is first needed.
     */
    override val customColorCode: String? by lazy {
        val libraryContentDatasource: ILibraryBookContentDatasource =
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)
        initCustomColor(libraryContentDatasource)
    }

    private lateinit var binding: ActivitySingleFragmentCenteredBinding

    companion object {

        /**
         * The extra keys written here must match the ones read in onCreate; the content type and
         * the score flag are read only on the quiz path.
         */
        fun getStartingIntentForQuiz(context: Context,
                                     parentCategory: Category?,
                                     quizContentType: ContentType?,
                                     displayScore : Boolean
        ): Intent {
            val intent = Intent(context, AdaptiveActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra("EXTRA_CONTENT_TYPE", quizContentType)
            intent.putExtra("EXTRA_DISPLAY_QUIZ_SCORE", displayScore)
            return intent
        }

        /**
         * Setting EXTRA_FOR_CHAPTER to true is what makes onCreate build the chapter fragment; the
         * origin is read back with a plain cast to AdaptiveRecommendationsOrigin.
         */
        fun getStartingIntentForChapter(context: Context,
                                        parentCategory: Category?,
                                        fromOrigin: AdaptiveRecommendationsOrigin) : Intent {
            val intent = Intent(context, AdaptiveActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra("EXTRA_FOR_CHAPTER", true)
            intent.putExtra("EXTRA_ORIGIN", fromOrigin)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentCenteredBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        // A missing flag defaults to false, so intents from the quiz factory take the quiz path.
        val forChapter = intent?.getBooleanExtra("EXTRA_FOR_CHAPTER", false) ?: false
        // Without a category, no fragment is added and the toolbar title and close icon are left
        // unset.
        if (category != null) {
            // On the quiz path, the content type uses a safe cast, so a missing or mistyped extra
            // becomes null; the score flag defaults to true when the extra is absent.
            val adaptiveFragment =
                if (forChapter)
                    AdaptiveFragment.newInstanceForChapter(category, intent?.getSerializableExtra("EXTRA_ORIGIN") as AdaptiveRecommendationsOrigin)
                else
                    AdaptiveFragment.newInstance(
                        category,
                        intent?.getSerializableExtra("EXTRA_CONTENT_TYPE") as? ContentType,
                        intent?.getBooleanExtra("EXTRA_DISPLAY_QUIZ_SCORE", true) ?: false
                    )
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, adaptiveFragment).commit()
            setupToolbar(getLabel(com.jaldevan.jaldevan.R.string.adaptive_title))
            binding.activityToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
            // The close icon goes through onBackPressed, so it also runs quitAdaptive.
            binding.activityToolbar.setNavigationOnClickListener{ onBackPressed() }
        }
    }

    override fun onBackPressed() {
        // The session is marked for closing before super.onBackPressed runs the normal back
        // handling.
        quitAdaptive()
        super.onBackPressed()
    }

    private fun quitAdaptive() {
        Timber.w("Closing Adaptive Recommendation page : must return to original Chapter page")
        AdaptiveSessionNavigationHelper.setAdaptiveSessionToClose()
    }
}
