/*
 * Decides whether the rating prompt may be shown, as one instance per process bound to the
 * application context. shouldDisplayRatingDialog needs the flavor flag, a blank previous source
 * member id, a content-finished flag set by onContentFinished, and approval from
 * DialogRuleDisplayHelper under one preference key. setDialogDisplayed clears the flag and records
 * the display, and setDontAskAgain records the opt-out.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.content.Context
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.counter.DialogRuleDisplayHelper
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.user.service.ILoginService

class AppRatingDialogManager private constructor(
    appContext: Context
) {

    companion object {
        private const val PREF_RATING_DIALOG = "com.jaldevan.balthazar.android.core.ratingDialog"
        private const val SESSION_FREQUENCY = 3
        @Volatile private var instance: AppRatingDialogManager? = null
        @JvmStatic fun getInstance(context: Context): AppRatingDialogManager {
            if (instance == null) {
                synchronized(RetrofitManager::class.java) {
                    if (instance == null) {
                        instance = AppRatingDialogManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        //flag used to determine if user finished to display a content
        private var contentWasFinished = false
    }

    private val ruleDisplayHelper = DialogRuleDisplayHelper(SharedPreferencesUtils.getInstance(appContext))

    private val userLoginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN)
    }

    init {
        contentWasFinished = false
    }

    fun onContentFinished() {
        contentWasFinished = true
    }

    fun shouldDisplayRatingDialog(): Boolean {
        if (!FlavorUtils.isRatingDialogEnabled()) return false
        // True only when the login service reports a null or blank previous source member id.
        val openModeKeepUser = userLoginService.getPreviousSourceMemberId().isNullOrBlank()
        return openModeKeepUser && contentWasFinished && ruleDisplayHelper.shouldDisplay(PREF_RATING_DIALOG, SESSION_FREQUENCY, true)
    }

    /**
     * Clearing the flag means another onContentFinished call is needed before the prompt can
     * qualify again.
     */
    fun setDialogDisplayed() {
        contentWasFinished = false
        ruleDisplayHelper.saveDisplayed(PREF_RATING_DIALOG)
    }

    fun setDontAskAgain() {
        ruleDisplayHelper.setDoNotAskAgain(PREF_RATING_DIALOG)
    }
}
