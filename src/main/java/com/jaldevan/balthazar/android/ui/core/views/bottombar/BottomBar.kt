/*
 * A horizontal bar of tabs: setTabs inflates one item view per non-null BottomBarTab, and both
 * taps and selectTabAtPosition go through handleClick, which moves the highlight, hides the badge
 * and reports to the OnTabClickListener. The selection is held only in each tab view's tag, active
 * or inactive, so getSelectedTabIndex, the colour setters and handleClick find the current tab by
 * searching for that tag rather than keeping an index. selectTab and unselectTab read the colour
 * fields at call time, so a colour change reaches existing tabs only through the setters.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

/**
 * Tag values that mark a tab view as highlighted or not; lookups by findViewWithTag return only
 * the first view carrying the active tag.
 */
private val TAG_BOTTOM_BAR_VIEW_ACTIVE = "BOTTOM_BAR_VIEW_ACTIVE"
private val TAG_BOTTOM_BAR_VIEW_INACTIVE = "TAG_BOTTOM_BAR_VIEW_INACTIVE"

class BottomBar : LinearLayout {

    /**
     * Colours read by selectTab and unselectTab each time they style a tab; initView seeds them
     * from the theme and a colour resource.
     */
    private var activeColor: Int = 0
    private var inactiveColor: Int = 0
    private var onTabClickListener: OnTabClickListener? = null

    constructor(context: Context) : this(context, null) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        minimumHeight = resources.getDimensionPixelOffset(R.dimen.bottom_bar_min_height)
        activeColor = AppThemeManager.getMainColor()
        inactiveColor = ContextCompat.getColor(context, R.color.colorBottomBarInactiveItem)
    }

    /**
     * Replaces every tab. Null entries are skipped, so positions count only the tabs actually
     * added: setTabs(a, null, b) puts b at index 1. Every new tab starts inactive, so
     * getSelectedTabIndex returns -1 until a tab is chosen.
     */
    fun setTabs(vararg bottomBarTabs: BottomBarTab?) {
        clearTabs()

        for (bottomBarTab in bottomBarTabs) {
            if (bottomBarTab == null) continue
            val icon = bottomBarTab.getIcon(context)
            val title = bottomBarTab.getTitle(context) ?: ""
            val tabView = createTabView(icon, title, bottomBarTab.iconMediaId)
            addView(tabView)
            // Taps report fromTabClicked true, unlike selectTabAtPosition, which reports false.
            tabView.setOnClickListener { v -> handleClick(v = v, fromTabClicked = true) }
            unselectTab(tabView = tabView, animate = false)
        }
    }

    /**
     * Out-of-range positions are ignored silently; otherwise this behaves like a tap, and
     * notifySelection false styles the tab without calling the listener.
     */
    fun selectTabAtPosition(positionToSelect: Int, notifySelection: Boolean = true) {
        if (positionToSelect < 0 || positionToSelect >= childCount) return

        val view = getChildAt(positionToSelect)
        handleClick(v = view, fromTabClicked = false, notifySelection = notifySelection)
    }

    fun getSelectedTabIndex(): Int {
        val activeView = findViewWithTag<View?>(TAG_BOTTOM_BAR_VIEW_ACTIVE)
        // -1 when no tab carries the active tag, as right after setTabs.
        return if (activeView != null) indexOfChild(activeView) else -1
    }

    /**
     * Only the active tab is restyled here, since inactive tabs never use this colour.
     */
    fun setActiveColor(activeColor: Int) {
        this.activeColor = activeColor
        val activeView = findViewWithTag<View?>(TAG_BOTTOM_BAR_VIEW_ACTIVE)
        if (activeView != null) {
            selectTab(tabView = activeView, animate = false)
        }
    }

    /**
     * Every tab tagged inactive is repainted with the new colour at once.
     */
    fun setInactiveColor(inactiveColor: Int) {
        this.inactiveColor = inactiveColor
        for (index in 0 until childCount) {
            val view = getChildAt(index)
            if (TAG_BOTTOM_BAR_VIEW_INACTIVE == view.tag) {
                unselectTab(tabView = view, animate = false)
            }
        }
    }

    /**
     * Takes the first tab whose title text equals tabTitle ignoring case; a null tabTitle or no
     * match leaves every badge untouched.
     */
    fun toggleBadgeForTab(tabTitle: String?, show: Boolean) {
        val view = children.firstOrNull { v ->
            tabTitle?.equals(v.findViewById<TextView?>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)?.text?.toString(), true) ?: false
        }
        if (view == null) return
        val badgeView = view.findViewById<View?>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_badge)
        badgeView?.let {
            if (show) badgeView.visibility = View.VISIBLE else it.visibility = View.GONE
        }
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        this.onTabClickListener = onTabClickListener
    }

    private fun clearTabs() {
        removeAllViews()
    }

    /**
     * Inflated with attachToRoot false because setTabs adds the view itself. A non-blank
     * iconMediaId takes precedence, and tabDrawable is then ignored.
     */
    private fun createTabView(tabDrawable: Drawable?, tabTitle: String?, iconMediaId: String?): View {
        val view = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_bottom_bar_item, this, false)
        val ivIcon = view.findViewById<MediaImageView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val tvTitle = view.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)
        if (!iconMediaId.isNullOrBlank()) {
            ivIcon!!.setMediaId(iconMediaId)
        } else {
            ivIcon!!.setImageDrawable(tabDrawable)
        }
        tvTitle!!.text = tabTitle
        ivIcon!!.visibility = View.VISIBLE
        tvTitle!!.visibility = View.VISIBLE
        return view
    }

    /**
     * Tags the view active and paints icon and title with activeColor plus the bold font; animate
     * is accepted but has no effect.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun selectTab(tabView: View, animate: Boolean) {
        tabView.tag = TAG_BOTTOM_BAR_VIEW_ACTIVE
        val ivIcon = tabView.findViewById<ImageView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val tvTitle = tabView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)
        ivIcon!!.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN)
        tvTitle!!.setTextColor(activeColor)
        tvTitle!!.typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_bold)
    }

    /**
     * Counterpart of selectTab: inactive tag, inactiveColor and the medium font, with animate
     * likewise unused.
     */
    private fun unselectTab(tabView: View, animate: Boolean) {
        tabView.tag = TAG_BOTTOM_BAR_VIEW_INACTIVE
        val ivIcon = tabView.findViewById<ImageView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val tvTitle = tabView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)
        ivIcon!!.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN)
        tvTitle!!.setTextColor(inactiveColor)
        tvTitle!!.typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_medium)
    }

    private fun handleClick(v: View, fromTabClicked: Boolean, notifySelection: Boolean = true) {
        var reselected = false

        // Tapping an inactive tab first unhighlights the current active one, if any; tapping the
        // active tab again only sets reselected.
        if (TAG_BOTTOM_BAR_VIEW_INACTIVE == v.tag) {
            val activeView = findViewWithTag<View?>(TAG_BOTTOM_BAR_VIEW_ACTIVE)
            if (activeView != null) {
                unselectTab(tabView = activeView, animate = true)
            }
        } else {
            reselected = true
        }

        // Runs in both cases, so a reselected tab is repainted with the current activeColor.
        selectTab(tabView = v, animate = true)

        // The badge is cleared on every selection, including a reselect.
        v.findViewById<View?>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_badge)?.let { badgeView ->
            if (badgeView.visibility == View.VISIBLE) {
                badgeView.visibility = View.GONE
            }
        }

        // The position is the child index looked up at call time.
        if (notifySelection) notifyTabSelection(selectedPosition = indexOfChild(v), fromTabClicked = fromTabClicked, reselected = reselected)
    }

    /**
     * With no listener set, nothing is reported.
     */
    private fun notifyTabSelection(selectedPosition: Int, fromTabClicked: Boolean, reselected: Boolean) {
        if (reselected) this.onTabClickListener?.onTabReSelected(selectedPosition, fromTabClicked)
        else this.onTabClickListener?.onTabSelected(selectedPosition, fromTabClicked)
    }
}
