/*
 * Shows a category's content as swipeable pages in a ViewPager with tabs, driven by a presenter.
 * onCreate builds the toolbar and the AnnalsPagerAdapter, then starts the presenter with either
 * the Category passed in the intent or an id taken from the deep-link URI. The presenter calls
 * back through the IView methods to fill pages, set the title, toggle the share menu and show
 * errors. Page selections, share taps and close or back presses flow back to it.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityTrainingAnnalsBinding
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

class AnnalOrEssentialActivity : BaseMvpActivity<AnnalOrEssentialMvp.ITrainingAnnalsPresenter>(),
        ColorableContext,
        IContentScreen,
        AnnalOrEssentialMvp.IView,
        CurrentFragmentPagerAdapter.OnPageChangeListener,
        ViewPager.OnPageChangeListener,
        ContentScreenViewModel
{

    companion object {

        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"
        private const val IS_EXAM_EXTRA_KEY = "extra_isExam"


        /**
         * Builds the launch intent. The category goes under the key that onCreate and
         * isCoachingTrackable read back, and the lock status goes under the key that onCreate
         * reads as a Serializable for the pager adapter.
         */
        fun getStartingIntent(context: Context?, parentCategory: Category?, isExam: Boolean, lockStatus: ContentLockStatus): Intent {
            val intent =  Intent(context, AnnalOrEssentialActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra(EXTRA_CONTENT_LOCKED_STATUS,
                    lockStatus)
            return intent
        }
    }

    private lateinit var binding: ActivityTrainingAnnalsBinding

    private var pagerAdapter: AnnalsPagerAdapter? = null
    // Resolved only on first read, by passing the library content service to initCustomColor.
    override val customColorCode: String? by lazy{
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }
    // Read by onPrepareOptionsMenu to set the share item's visibility. It starts true, so the
    // share action shows until the presenter hides it.
    private var isToolbarMenuDisplayed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrainingAnnalsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        // A missing extra, or one that is not a ContentLockStatus, reaches the adapter as null
        // through the safe cast.
        pagerAdapter = AnnalsPagerAdapter(supportFragmentManager,
                applicationContext,
                intent?.getSerializableExtra(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus)
        binding.trainingAnnalsMainContentViewpager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive, so several page fragments,
        // possibly more than one PDFViewerFragment, can be attached at once.
        binding.trainingAnnalsMainContentViewpager.offscreenPageLimit = 2
        // The adapter's listener interface lands in onPageChanged, which does nothing here. Only
        // the pager's callback forwards selections to the presenter.
        pagerAdapter?.setOnPageChangeListener(this)
        binding.trainingAnnalsMainContentViewpager.addOnPageChangeListener(this)


        (intent?.getSerializableExtra(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus)

        // The presenter gets one starting call: the ready category for an in-app launch, otherwise
        // an id parsed from intent.data, and loadCategoryById accepts a null id.
        val categoryFromExtras: Category? = intent.getParcelableExtra("EXTRA_CATEGORY")
        if (categoryFromExtras != null) {
            presenter?.onCategoryReady(categoryFromExtras)
        } else {
            presenter?.loadCategoryById(IntentUtils.getCategoryIdFromDeeplinkUri(applicationContext, intent.data))
        }

    }

    // Both services come from ServiceProvider and are cast with as, so a service of another type
    // throws ClassCastException here.
    override fun createPresenter(): AnnalOrEssentialMvp.ITrainingAnnalsPresenter {
        return AnnalOrEssentialPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Share is handed to the presenter and consumed; any other item falls through to the
            // base class.
            R.id.common_share_action -> {presenter?.onShareButtonClicked(); return true}
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        // Get a support ActionBar corresponding to this toolbar
        val ab = supportActionBar

        ab?.apply {
            // Enable the Up button
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }

        // The close icon and its click listener replace the Up arrow, so toolbar navigation takes
        // the same onCloseClicked path as the back key.
        binding.activityToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        binding.activityToolbar.setNavigationOnClickListener({ onCloseClicked() })

        // The tabs take their count and titles from the pager adapter and follow its later item
        // list changes.
        binding.trainingAnnalsTablayout.setupWithViewPager(binding.trainingAnnalsMainContentViewpager)

        // Right padding of the title matches the navigation icon size
        val leftPadding = binding.activityToolbarTitle.paddingLeft
        val topPadding = binding.activityToolbarTitle.paddingTop
        val rightPadding = this.resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon)
        val bottomPadding = binding.activityToolbarTitle.paddingBottom
        binding.activityToolbarTitle.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
    }


    /* IView implementation */

    override fun setToolbarTitle(title: String?) {
        binding.activityToolbarTitle.text = title
    }

    // A null list is treated as empty. With exactly one page the tabs are hidden, and with two or
    // more they show. With none, tab visibility is left as it is and no page is reported.
    override fun fillViewPager(viewPagerItemList: List<AnnalsPagerItem>?) {
        binding.trainingAnnalsMainContentViewpager.visibility = View.VISIBLE
        pagerAdapter?.setItemList(viewPagerItemList ?: emptyList())
        viewPagerItemList?.let {
            if (viewPagerItemList.isNotEmpty()) {
                if (viewPagerItemList.size == 1) {
                    binding.trainingAnnalsTablayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.trainingAnnalsTablayout.visibility = View.GONE
                } else {
                    binding.trainingAnnalsTablayout.visibility = View.VISIBLE
                }

                // The pager does not report its initial page to onPageSelected, so page 0 is
                // announced to the presenter here after each non-empty fill.
                presenter?.onPageSelected(0)
            }
        }
    }

    override fun hideTabLayout() {
        binding.trainingAnnalsTablayout.visibility = View.GONE
    }

    override fun hideContentView() {
        binding.trainingAnnalsTablayout.visibility = View.GONE
        binding.trainingAnnalsMainContentViewpager.visibility = View.GONE
    }

    override fun displayErrorView() {
        binding.trainingAnnalsErrorview.apply {
            visibility = View.VISIBLE
            setErrorIcon(R.drawable.img_infoview)
            setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.training_annals_annalsContentScreen_noContentError_title))
            setErrorText(getLabel(com.jaldevan.jaldevan.R.string.training_annals_annalsContentScreen_noContentError_detailText))
            setErrorButtonListener(null)

        }
    }

    override fun hideErrorView() {
        binding.trainingAnnalsErrorview.visibility = View.GONE
    }


    // The flag must be set before invalidateOptionsMenu, because the menu rebuild that follows
    // reads it in onPrepareOptionsMenu.
    override fun displayToolbarMenu() {
        isToolbarMenuDisplayed = true
        invalidateOptionsMenu()
    }

    override fun hideToolbarMenu() {
        isToolbarMenuDisplayed = false
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val result = super.onPrepareOptionsMenu(menu)
        // findItem returns null when the menu has no share item, and then nothing changes.
        menu.findItem(R.id.common_share_action)?.isVisible = isToolbarMenuDisplayed
        return result
    }

    override fun finishScreen() {
        finish()
    }

    override fun onPause() {
        // Runs on every pause, including when the screen closes, and before the base pause.
        AppRatingDialogManager.getInstance(this).onContentFinished()
        super.onPause()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        presenter?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // Deep-link launches carry no category extra and count as trackable; otherwise
    // isInChildrenContentLibraryBook decides.
    override fun isCoachingTrackable(): Boolean {
        val categoryFromExtras: Category? = intent.getParcelableExtra("EXTRA_CATEGORY")
        if (categoryFromExtras != null) {
            return !isInChildrenContentLibraryBook(categoryFromExtras)
        } else {
            return true
        }
    }

    override fun onPageChanged(position: Int, currentItem: Fragment?) {

    }

    // super is not called, so the back key never finishes the screen directly; only finishScreen
    // does.
    override fun onBackPressed() {
        onCloseClicked()
    }

    private fun onCloseClicked() {
        val fragments = supportFragmentManager.fragments
        // Only the first attached PDFViewerFragment is told about the close, even when the
        // offscreen limit keeps several alive. It is told before the presenter.
        val fragment = fragments.firstOrNull { it is PDFViewerFragment } as? PDFViewerFragment
        fragment?.onCloseClicked()

        presenter?.onCloseToolbarButtonClicked()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

}
