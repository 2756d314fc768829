/*
 * Shows a paged story in a dialog. newInstance stores the last story page and whether to start
 * from page 1. onCreateDialog inflates the layout, reads those values and calls loadStories.
 * loadStories builds one StoryItem per page number from resources looked up by name, and
 * populatePager gives the items to a fragment pager and a circle indicator. On each page change,
 * onPageSelected makes the bottom button a "next" control, or a "close" control on the last page.
 * onCreateView returns the view built in onCreateDialog, and onDestroyView notifies an optional
 * dismiss listener.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import me.relex.circleindicator.CircleIndicator

class StoryDialogFragment : DialogFragment(), ViewPager.OnPageChangeListener {
    companion object {
        private const val PREFIX_STRING_STORY_TITLE_TEXT = "cahier_adventureScreen_story_title_text_"
        private const val PREFIX_STRING_STORY_DESCRIPTION_TEXT = "cahier_adventureScreen_story_description_text_"
        private const val PREFIX_DRAWABLE_STORY = "story_"
        private const val EXTRA_STORY_PAGE_NUMBER: String = "EXTRA_STORY_PAGE_NUMBER"
        private const val EXTRA_FULL_STORY: String = "EXTRA_FULL_STORY"

        fun newInstance(toStoryPage: Int, showFullStory: Boolean): StoryDialogFragment {
            val args = Bundle().apply {
                putInt(EXTRA_STORY_PAGE_NUMBER, toStoryPage)
                putBoolean(EXTRA_FULL_STORY, showFullStory)
            }

            return StoryDialogFragment().apply { arguments = args }
        }
    }

    /**
     * Set through setOnDismissListener and called from onDestroyView.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    var viewpager: ViewPager? = null
    var viewPagerIndicator: CircleIndicator? = null
    /**
     * Highest page number shown, which is the end of the range that loadStories builds.
     */
    private var maxStoryPage: Int = 0
    private var fullStory: Boolean = false
    private var view: ViewGroup? = null
    private var btnBottom: ImageView? = null
    private var mediaPlayerManager: MediaPlayerManager? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth)
        // The layout is kept in a field so onCreateView can return this same instance.
        view = activity?.layoutInflater?.inflate(com.jaldevan.balthazar.android.R.layout.dialog_adventure_story, null) as ViewGroup

        viewpager = view?.findViewById(com.jaldevan.balthazar.android.R.id.viewPager)
        viewPagerIndicator = view?.findViewById(com.jaldevan.balthazar.android.R.id.pager_indicator)
        // Missing arguments give 0. loadStories then builds the empty range 1..0, so the pager has
        // no pages.
        maxStoryPage = arguments?.getInt(EXTRA_STORY_PAGE_NUMBER, 0) ?: 0
        fullStory =  arguments?.getBoolean(EXTRA_FULL_STORY, false) ?: false
        btnBottom = view?.findViewById(com.jaldevan.balthazar.android.R.id.ic_close)

        builder.setCancelable(false)
        builder.setView(view)

        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The adapter is attached here, before the dialog is returned.
        loadStories(maxStoryPage)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mediaPlayerManager = MediaPlayerManager.getInstance(requireContext())
        // Returns the layout built in onCreateDialog rather than the result of the superclass.
        return view
    }

    /**
     * Without a full story it shows at most three pages ending at the last page. For example, last
     * 5 gives pages 3..5, and last 2 gives 1..2. From 16 upward it shows 16..last. With a full
     * story it shows 1..last.
     */
    private fun loadStories(lastStoryPage: Int) {
        val startPageIndex: Int = if (!fullStory) {
            if (lastStoryPage < 16) (lastStoryPage - 2).coerceAtLeast(1) else 16
        } else {
            1
        }

        val stories: MutableList<StoryItem> = ArrayList()
        // A page without its own title keeps the last title found
        var lastTitle: String? = ""
        for (i in startPageIndex..lastStoryPage) {
            val storyItem = StoryItem().apply {
                // Resource names are the prefix plus the page number, such as the title prefix
                // plus "3" for page 3. Pages before any found title get the empty starting title.
                val storyTitle = TextUtils.getStringByResourceName(context, PREFIX_STRING_STORY_TITLE_TEXT + i)
                if (!TextUtils.isEmpty(storyTitle)) {
                    lastTitle = storyTitle
                }
                title = lastTitle
                description = TextUtils.getStringByResourceName(context, PREFIX_STRING_STORY_DESCRIPTION_TEXT + i)
                // The drawable is found the same way, as "story_" plus the page number.
                resIconId = UIUtils.getDrawableByResourceName(context, PREFIX_DRAWABLE_STORY + i)
            }
            stories.add(storyItem)
        }

        populatePager(stories)
    }

    private fun populatePager(stories: List<StoryItem>) {
        // Page fragments are nested in this dialog fragment, so they go through its child fragment
        // manager.
        viewpager?.adapter = StoryItemPagerAdapter(childFragmentManager, stories)
        viewPagerIndicator?.setViewPager(viewpager)

        viewpager?.addOnPageChangeListener(this)
        // No page change has happened yet, so the button is set by hand for the first page. With
        // only one page, that makes it the close control.
        onPageSelected(0)
    }

    /**
     * Each call replaces the image and the click listener, so the button always matches the page
     * currently selected.
     */
    private fun refreshButtonBottom(isLast: Boolean) {
        if (isLast) {
            btnBottom?.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_close_dialog)
            btnBottom?.setOnClickListener {
                mediaPlayerManager?.playClickSound()
                dismissAllowingStateLoss()
            }
        } else {
            btnBottom?.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_next_dialog)
            btnBottom?.setOnClickListener {
                mediaPlayerManager?.playClickSound()
                // Moving the pager fires onPageSelected again, which sets the button up for the
                // new page.
                viewpager?.let { pager -> pager.setCurrentItem(pager.currentItem + 1, true) }
            }
        }
    }

    /**
     * Each page fragment is built from the item's fields, passed on through
     * StoryPagerFragment.newInstance.
     */
    private class StoryItemPagerAdapter(fm: FragmentManager, private val list: List<StoryItem>) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            val item = list[position]
            return StoryPagerFragment.newInstance(item.title, item.description, item.resIconId)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        /* Not implemented */
    }

    override fun onPageSelected(position: Int) {
        // The count is null when the pager or its adapter is missing, and then the button is left
        // as it is.
        val size = viewpager?.adapter?.count
        if (size != null) {
            refreshButtonBottom(position == size - 1)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        /* Not implemented */
    }

    override fun onDestroyView() {
        // Runs whenever the view is destroyed, before the superclass clears it.
        onDismissListener?.onDismiss(dialog)
        super.onDestroyView()
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }
}
