/*
 * What a main screen offers its collaborators: app context, replacing the menu content for a
 * nullable category, starting activities and showing the share dialog.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.content.model.Category

interface IMainView {
    fun getAppContext(): Context
    fun replaceMenuContentFragment(fragment: Fragment, menuCategory: Category?)
    fun startActivity(activityStartingIntent: Intent)
    fun displayShareApplicationDialog()
}
