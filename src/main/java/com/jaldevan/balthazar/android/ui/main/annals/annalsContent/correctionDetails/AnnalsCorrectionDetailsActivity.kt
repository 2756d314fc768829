/*
 * Hosts one annals correction on its own screen. A caller builds the intent with
 * getStartingIntent, and onCreate reads the same extras back into the four fields. The fields must
 * be filled before setupToolbar and setupFragment run, because the toolbar title and the
 * fragment's arguments come from them. The screen has no presenter; the displayed content comes
 * from AnnalsCorrectionDetailsFragment. The custom color is fetched from the library book content
 * service on first use.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

class AnnalsCorrectionDetailsActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ColorableContext,
        IContentScreen, ContentScreenViewModel {

    companion object {
        /**
         * The three keys are private, so getStartingIntent is the only way to build an intent
         * whose extras onCreate can read back.
         */
        private const val CATEGORY_TITLE_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.categoryTitle"
        private const val POST_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.postId"
        private const val ANNALS_CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.annalsCategoryId"

        /**
         * Every argument may be null. A null correction stores a null post id, and getStringExtra
         * then returns null for it.
         */
        fun getStartingIntent(
            context: Context,
            annalsCategoryId: String?,
            correctionCategoryTitle: String?,
            correction: Post?,
            parentCategory: Category?
        ): Intent {
            return Intent(context, AnnalsCorrectionDetailsActivity::class.java)
                .putExtra(
                    ANNALS_CATEGORY_ID_EXTRA_KEY,
                    annalsCategoryId
                )
                .putExtra(
                    CATEGORY_TITLE_EXTRA_KEY,
                    correctionCategoryTitle
                )
                .putExtra(
                    POST_ID_EXTRA_KEY,
                    correction?.id()
                )
                .putExtra("EXTRA_CATEGORY", parentCategory)
        }
    }

    private var annalsCategoryId : String? = null
    private var postId : String? = null
    private var toolbarTitle : String? = null
    private var parentCategory : Category? = null

    /**
     * The value is computed once, on first access. The service lookup is cast to
     * ILibraryBookContentDatasource, so a service of another type throws ClassCastException at
     * that point.
     */
    override val customColorCode : String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    /**
     * Returning null means no presenter is attached to this screen.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_annals_correction_details)

        annalsCategoryId = intent.getStringExtra(ANNALS_CATEGORY_ID_EXTRA_KEY)
        postId = intent.getStringExtra(POST_ID_EXTRA_KEY)
        toolbarTitle = intent.getStringExtra(CATEGORY_TITLE_EXTRA_KEY)
        parentCategory = intent.getParcelableExtra("EXTRA_CATEGORY")

        setupToolbar()
        setupFragment(savedInstanceState)
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isCoachingTrackable(): Boolean {
        // This returns false only when parentCategory is non-null and
        // isInChildrenContentLibraryBook accepts it. For example, a null parentCategory gives
        // true, and so does a category the check rejects.
        return parentCategory?.takeIf { isInChildrenContentLibraryBook(it) }?.run { false } ?: true
    }

    private fun setupToolbar() {
        // The !! throws if the layout lacks this toolbar id. The same applies to the title view
        // below.
        val toolbar = findViewById<Toolbar>(R.id.training_annals_correction_details_toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The up arrow finishes the activity rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener { finish() }
        val title = toolbar.findViewById<TextView>(R.id.training_annals_correction_details_title_textview)!!
        title.text = toolbarTitle
    }

    private fun setupFragment(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the existing fragment. Adding a new one
        // only on a first launch avoids stacking a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.training_annals_correction_details_fragment_container,
                            AnnalsCorrectionDetailsFragment.newInstance(annalsCategoryId, postId, toolbarTitle, parentCategory))
                    .commit()
        }
    }

}
