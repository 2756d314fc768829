package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.res.Resources

/**
 * Picks the formal wording of a label: with formal labels on, a string "name" is read from
 * "formal_name" where the resources hold one.
 */
object I18NHelper {

    private const val FORMAL_LABEL_PREFIX = "formal_"

    private var useFormalLabels = false

    fun setUseFormalLabels(useFormalLabels: Boolean) {
        this.useFormalLabels = useFormalLabels
    }

    fun getStringLabelResourceId(resources: Resources, stringResId: Int, packageName: String): Int {
        if (!useFormalLabels) return stringResId
        val formalResId = resources.getIdentifier(FORMAL_LABEL_PREFIX + resources.getResourceEntryName(stringResId), "string", packageName)
        return if (formalResId != 0) formalResId else stringResId
    }

    fun getStringLabel(context: Context, stringResId: Int): String {
        return context.getString(getStringLabelResourceId(context.resources, stringResId, context.packageName))
    }
}
