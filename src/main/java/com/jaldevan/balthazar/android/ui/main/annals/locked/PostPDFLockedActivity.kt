/*
 * Hosts PostPDFLockedFragment in a single-fragment screen with a toolbar. A caller builds the
 * Intent with getStartingIntent, which stores the category and post as extras; onCreate reads them
 * back under the same keys and passes them to the fragment with openPopinWhenAttached set to true.
 * The toolbar's up arrow closes the activity, and displayTitle lets other code set the toolbar
 * title text. No presenter is created, and the screen reports itself as connected.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

class PostPDFLockedActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ColorableContext, IContentScreen {

    /**
     * Resolved on first access from the library book content service, fetched through
     * ServiceProvider and cast to ILibraryBookContentDatasource.
     */
    override val customColorCode by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    private lateinit var binding: ActivitySingleFragmentCenteredBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentCenteredBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added only when there is no saved state; otherwise a new instance would replace the
        // restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container, PostPDFLockedFragment.newInstance(
                        annalCategory = intent.getParcelableExtra(EXTRA_CATEGORY),
                        forPostWithPDF = intent.getParcelableExtra(EXTRA_POST),
                        openPopinWhenAttached = true,
                    )
                )
                .commit()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        binding.activityToolbar.setNavigationOnClickListener {
            supportFinishAfterTransition()
        }
        // Only the right padding changes, set to the toolbar navigation icon size; left, top and
        // bottom padding keep their current values.
        binding.activityToolbarTitle.setPadding(
            binding.activityToolbarTitle.paddingLeft,
            binding.activityToolbarTitle.paddingTop,
            resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon),
            binding.activityToolbarTitle.paddingBottom
        )
    }

    fun displayTitle(toolbarTitle: String?) {
        binding.activityToolbarTitle.text = toolbarTitle
    }


    override fun createPresenter() = null

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_POST = "EXTRA_POST"

        /**
         * Either argument may be null; the extras are then stored as null and the fragment
         * receives null for them.
         */
        fun getStartingIntent(context: Context?, parentCategory: Category?, postWithPDF: Post?): Intent {
            val intent = Intent(context, PostPDFLockedActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, parentCategory)
            intent.putExtra(EXTRA_POST, postWithPDF)
            return intent
        }
    }
}
