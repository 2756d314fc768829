/*
 * A tab bar whose background tint and text colours come from the app theme, and whose tab labels
 * are set in the bold font as each tab is added. The background is a darker shade of the context's
 * custom colour when the context is a ColorableContext with a parsable code, and the theme's tab
 * colour otherwise. addTab and disableTab both treat the first child as the strip holding one view
 * group per tab, indexed by position.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.jaldevan.R

class FontTabLayout(context: Context, attrs: AttributeSet?)
    : TabLayout(context, attrs), ThemedView {

    init {
        val tabLayoutBackgroundColor = if(context is ColorableContext) {
            // Color.parseColor throws on a malformed code; the catch falls back to the theme
            // colour.
            try {
                val customColorCode = (this.context as ColorableContext).customColorCode
                if(customColorCode != null) {
                    AppThemeManager.getDarkerColor(Color.parseColor(customColorCode))
                } else {
                    AppThemeManager.getTabLayoutBackgroundColor()
                }
            } catch (e: Exception) {
                AppThemeManager.getTabLayoutBackgroundColor()
            }
        } else {
            AppThemeManager.getTabLayoutBackgroundColor()
        }
        backgroundTintList = ColorStateList.valueOf(tabLayoutBackgroundColor)
        // Unselected tabs are white and the selected tab uses the themed view colour.
        setTabTextColors(Color.WHITE, viewColor)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Runs after super so the tab view already exists at tab.position; only its direct
        // TextView children get the bold font.
        val mParent = getChildAt(0) as ViewGroup
        val mView = mParent.getChildAt(tab.position) as ViewGroup
        val mViewCount = mView.childCount

        for (j in 0 until mViewCount) {
            val mViewChild = mView.getChildAt(j)
            if (mViewChild is TextView) {
                mViewChild.typeface = ResourcesCompat.getFont(mViewChild.context, R.font.font_bold)
            }
        }
    }

    /**
     * Greys out the tab at position and sends clicks on its label to clickListener. The label is
     * stretched to fill its tab, so more of the tab area reaches that listener.
     */
    fun disableTab(position: Int, clickListener: OnClickListener?, textColorDisabled: Int) {
        val mParent = getChildAt(0) as ViewGroup
        val mView = mParent.getChildAt(position) as ViewGroup
        val mViewCount = mView.childCount

        // A disabled tab view no longer handles clicks itself, so tapping it does not select the
        // tab.
        mView.isEnabled = false

        for (j in 0 until mViewCount) {
            val mViewChild = mView.getChildAt(j)
            if (mViewChild is TextView) {
                mViewChild.setTextColor(textColorDisabled)
                mViewChild.setOnClickListener(clickListener)
                mViewChild.layoutParams = mViewChild.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }
}
