/*
 * Picks a custom color code for an activity from its launch intent and the content datasource,
 * then applies it to the status bar. initCustomColor walks a chain of sources and hands the chosen
 * candidate to getValidatedColorCode. That method parses the code through toColorInt, paints the
 * status bar, and returns the string only if parsing succeeded.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import timber.log.Timber

interface ColorableContext {

    val customColorCode: String?

    fun changeCustomColorCode(colorCode: String) {}

    /**
     * The search order is: the intent color extra; then the discipline category's own customer
     * color or its closest sponsored parent's color; else a parcelled category's parent color;
     * else fallbackColorCode. A receiver that is not an Activity returns the fallback untouched.
     */
    fun initCustomColor(
        datasource: ILibraryBookContentDatasource?,
        fallbackColorCode: String? = null
    ): String? {
        if(this is Activity) {
            val intent = this.intent
            val customColorCodeFromIntent = intent.getStringExtra("EXTRA_CUSTOM_COLOR_CODE")
            if(customColorCodeFromIntent != null && customColorCodeFromIntent.isNotEmpty()) {
                return getValidatedColorCode(this, customColorCodeFromIntent)
            } else {
                val disciplineIdFromIntent = this.intent.getStringExtra("EXTRA_DISCIPLINE_ID")
                if(disciplineIdFromIntent != null
                    && disciplineIdFromIntent.isNotEmpty()
                    && datasource != null) {
                    val category = datasource.getCategoryById(this.intent?.getStringExtra("EXTRA_DISCIPLINE_ID"))
                    if(category != null) {
                        val customerInfo = datasource.getCustomerInfo(category.customerInfoId)
                        if(customerInfo?.color != null && customerInfo.color.isNotEmpty()) {
                            return getValidatedColorCode(this, customerInfo.color)
                        } else {
                            // Reached when the category's own customer color is null or empty.
                            val closestParent =
                                ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, datasource)
                            if(closestParent != null) {
                                val closestCustomerInfo = datasource.getCustomerInfo(closestParent.customerInfoId)
                                // The result is returned as is, even when null, so finding a
                                // parent ends the search before the fallback is tried.
                                return getValidatedColorCode(this, closestCustomerInfo?.color)
                            }
                        }
                    }
                } else {
                    // Reached when the discipline ID extra is missing or empty, or when datasource
                    // is null; the null check below skips this branch in the latter case.
                    val categoryParcelable = intent.getParcelableExtra<Category?>("EXTRA_CATEGORY")
                    if(categoryParcelable != null && datasource != null) {
                        val closestParent =
                            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(categoryParcelable, datasource)
                        if(closestParent != null) {
                            val customerInfo = datasource.getCustomerInfo(closestParent.customerInfoId)
                            return getValidatedColorCode(this, customerInfo?.color)
                        }
                    }
                }
            }

            // The fallback is validated too, so it also recolors the status bar when it parses.
            return getValidatedColorCode(this, fallbackColorCode)
        } else {
            return fallbackColorCode
        }
    }

    fun getValidatedColorCode(activity: Activity?,
                              colorCode: String?): String? {
        // Blank codes stop here. For example, "#FF0000" parses, sets the status bar and returns
        // "#FF0000", while "#12" fails to parse and yields null.
        return colorCode?.takeIf { it.isNotBlank() }
            ?.toColorInt()
            ?.also { color ->
                activity?.window?.statusBarColor = color
            }?.let {
                colorCode
            }
    }

    fun refreshToolbarAndStatusBarColor(activity: Activity?, toolbarView: View?) {
        // Any failure while tinting is logged and swallowed, leaving the current colors in place.
        try {
            if(activity != null) {
                toolbarView?.backgroundTintList = AppThemeManager.getToolbarBackgroundColorStateListForContext(activity)
                activity.window?.statusBarColor = AppThemeManager.getToolbarBackgroundColorForContext(activity)
            }
        } catch (e: Exception) {
            Timber.e("Could not recolor app bar/status bar")
        }
    }
}

/**
 * Returns null instead of throwing when Color.parseColor rejects the text.
 */
fun String?.toColorInt(): Int? = try {
    Color.parseColor(this)
} catch (e: Exception) {
    Timber.e("Could not parse color code #")
    null
}
