/*
 * Hosts a PDF viewer fragment for one of two sources: sponsor info content, chosen when a
 * non-empty sponsor info id extra is present, or a post within a category. The two companion
 * factories write the intent extras that onCreate reads back, so extra keys must match on both
 * sides. The fragment is added under the tag "PDFViewerFragment", and that same tag is how back
 * presses and toolbar navigation clicks reach the fragment's own close handling.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

class PDFViewerActivity : BaseFragmentActivity(), ColorableContext, IContentScreen,
        ContentScreenViewModel {

    companion object {

        /**
         * Only this key is a constant; every other extra key is a string literal repeated in the
         * factories and in onCreate.
         */
        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"

        /**
         * The category and post are stored as parcelables and the lock status as a serializable,
         * matching how onCreate reads each one back.
         */
        fun getStartingIntentForPost(context: Context,
                                     subjectPost: Post?,
                                     parentCategory: Category?,
                                     lockStatus: ContentLockStatus): Intent {
            return Intent(context, PDFViewerActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra("EXTRA_POST", subjectPost)
                putExtra(EXTRA_CONTENT_LOCKED_STATUS, lockStatus)
            }
        }

        /**
         * Any non-empty sponsorInfoId makes onCreate take the sponsor info branch instead of the
         * post branch.
         */
        fun getStartingIntentForSponsorInfoContent(context: Context,
                                                   sponsorInfoId: String?,
                                                   mediaPDFId: String?,
                                                   sponsorinfoContentTitle: String?,
                                                   sponsorInfoColor: String?,
                                                   openedFromCareer: Boolean): Intent {
            return Intent(context, PDFViewerActivity::class.java).apply {
                putExtra("EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID", mediaPDFId)
                putExtra("EXTRA_SPONSORINFO_CONTENT_TITLE", sponsorinfoContentTitle)
                putExtra("EXTRA_SPONSORINFO_ID", sponsorInfoId)
                putExtra("EXTRA_OPENED_FROM_CAREER", openedFromCareer)
                putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
            }
        }
    }

    // ColorableContext implementation
    override val customColorCode: String? by lazy {
        // Evaluated once, on the first read of customColorCode, with the library book content
        // service looked up through the service provider.
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.jaldevan.jaldevan.R.layout.activity_single_fragment)

        // A null or empty sponsor info id both compare unequal to true, so either one sends the
        // activity to the post branch.
        if (intent.getStringExtra("EXTRA_SPONSORINFO_ID")?.isNotEmpty() == true) {
            val sponsorInfoContentTitle = intent.getStringExtra(
                "EXTRA_SPONSORINFO_CONTENT_TITLE"
            )
            val sponsorInfoContentMediaPDFId = intent.getStringExtra(
                "EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID"
            )
            val pdfViewerFragment = PDFViewerFragment.newInstanceForSponsorInfoContent(
                intent.getStringExtra("EXTRA_SPONSORINFO_ID"),
                sponsorInfoContentMediaPDFId,
                sponsorInfoContentTitle,
                intent.getBooleanExtra("EXTRA_OPENED_FROM_CAREER", false),
                intent.getStringExtra("EXTRA_CUSTOM_COLOR_CODE")
            )
            // The fragment is only added on a fresh start; after recreation the fragment manager
            // restores the fragment it already holds, and replacing it again would discard that
            // restored fragment.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                             pdfViewerFragment,
                             "PDFViewerFragment")
                    .commit()
            }

            // The toolbar is set on every creation, including recreation, with an empty title when
            // no title extra was given.
            setupToolbar(sponsorInfoContentTitle.orEmpty())
        }
        else {
            val parentCategory = intent?.getParcelableExtra<Category>(
                "EXTRA_CATEGORY"
            )
            val post = intent?.getParcelableExtra<Post>("EXTRA_POST")
            if (savedInstanceState == null) {
                // The safe cast yields null when the extra is missing or of another type, and that
                // null is passed on to the fragment.
                val contentLockStatus = intent?.getSerializableExtra(
                    EXTRA_CONTENT_LOCKED_STATUS
                ) as? ContentLockStatus
                val pdfViewerFragment = PDFViewerFragment.newInstanceForPost(parentCategory, post,
                                                                             contentLockStatus)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                             pdfViewerFragment,
                             "PDFViewerFragment")
                    .commit()
            }

            // For ESSENTIAL or ANNALS categories the toolbar shows the category title; otherwise
            // it shows the post title. With no category extra, both comparisons are false, so the
            // post title is used, or an empty string if there is no post.
            if (ContentType.ESSENTIAL == parentCategory?.contentType || ContentType.ANNALS == parentCategory?.contentType) {
                setupToolbar(parentCategory.title.orEmpty())
            }
            else
                setupToolbar(post?.title.orEmpty())

            // Only the post branch wires toolbar navigation to the fragment's close handling.
            findViewById<Toolbar>(R.id.activity_toolbar)?.setNavigationOnClickListener {
                onCloseClicked()
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Reads the category extra again rather than keeping it from onCreate; a null category is
     * passed straight to the check.
     */
    override fun isCoachingTrackable(): Boolean {
        // Coaching is not tracked for content inside a children library book
        val parentCategory = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        return !isInChildrenContentLibraryBook(parentCategory)
    }

    /**
     * super.onBackPressed is not called, so whether the screen closes depends on the fragment's
     * onCloseClicked.
     */
    override fun onBackPressed() {
        onCloseClicked()
    }

    /**
     * Does nothing if no fragment with this tag exists or it is not a PDFViewerFragment.
     */
    private fun onCloseClicked() {
        val pdfViewerFragment = supportFragmentManager.findFragmentByTag(
            "PDFViewerFragment")
        (pdfViewerFragment as? PDFViewerFragment)?.onCloseClicked()
    }
}
