/*
 * Shows one chapter's content screen. getStartingIntent puts a Category into the launching intent,
 * and onCreate reads it back for two uses: building a ChapterContentFragment in the single
 * fragment container, and setting the toolbar title. The activity creates no presenter of its own.
 * The toolbar's navigation icon closes it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

class ChapterContentActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ColorableContext, IContentScreen {

    private lateinit var binding: ActivitySingleFragmentBinding

    /**
     * Evaluated on first access, not when the activity is constructed, from the core service for
     * the library book content feature. The result is then kept for the activity's lifetime.
     */
    override val customColorCode by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // Only a fresh launch adds the fragment; after recreation the fragment manager restores
        // the existing one, and replacing again would reset its state. The toolbar title is set
        // on every creation, since it is not restored on recreation.
        if (savedInstanceState == null && intent?.hasExtra(EXTRA_CATEGORY) == true) {
            var chapterCategory: Category? = intent?.getParcelableExtra(EXTRA_CATEGORY)
            // The category may be null here, and the fragment is still created and added with that
            // null value.
            var fragment = ChapterContentFragment.newInstance(chapterCategory)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit()

            // A null title leaves the title text view empty.
            setupToolbarTitle(chapterCategory?.title)
        } else if (intent?.hasExtra(EXTRA_CATEGORY) == true) {
            setupToolbarTitle(intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.title)
        }
    }

    /**
     * Uses the layout's toolbar as the action bar but hides its built-in title. The title is shown
     * in a separate text view filled by setupToolbarTitle.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The up icon finishes this activity with supportFinishAfterTransition rather than
        // navigating to a parent screen. That call plays a return transition if the activity was
        // started with one.
        binding.activityToolbar.setNavigationOnClickListener {
            supportFinishAfterTransition()
        }
    }

    /**
     * Needs binding to be set, so calling it before onCreate inflates the layout fails on the
     * uninitialised lateinit.
     */
    fun setupToolbarTitle(title: String?) {
        binding.activityToolbarTitle.text = title
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Returns null, so this activity has no presenter of its own.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    companion object {
        /**
         * The same key writes the extra in getStartingIntent and reads it in onCreate, so both
         * must keep using it.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context, chapterCategory: Category): Intent {
            var intent = Intent(context, ChapterContentActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, chapterCategory)
            return intent
        }
    }
}
