/*
 * Holds the title, body and message fields rendered into a Mustache web view template, with the
 * theme's main color as default CSS.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

data class OxfordMustachItem(
        val title: String?,
        val body: String?,
        val oxfordMessage: String?,
        override var mainColorCSS: String? = AppThemeManager.getMainColorAsHex()
): BaseMustacheData()
