/*
 * Decides whether the premium pack popup may appear, fills its title and message from the main
 * library book's popup config, and sends display, button and close events to the app events
 * service. loadData must run before either button handler: it sets the category that the handlers
 * report and that the action button navigates to. A loadData call with trackDisplay false only
 * checks eligibility through the display rule. A call with trackDisplay true skips the rule, fills
 * the UI state and records the display.
 */
package com.jaldevan.balthazar.android.ui.dialogs.premiumPack

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.appEvents.service.createPackBackToSchoolPopinButtonClicked
import com.jaldevan.balthazar.android.appEvents.service.createPackBackToSchoolPopinClosed
import com.jaldevan.balthazar.android.appEvents.service.createPackBackToSchoolPopinDisplayed
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.counter.DialogRuleDisplayHelper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.user.service.UserLoginService

/**
 * One key shared by shouldDisplay, saveDisplayed and setDoNotAskAgain, so all three read and write
 * the same display record.
 */
private const val PREF_PACK_PREMIUM_POPIN = "PREF_PACK_PREMIUM_POPIN"
private const val SESSION_FREQUENCY = 2

class PremiumPackDialogViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val lbService: LibraryService,
    private val appEventsService: AppEventsService,
    private val ruleDisplayHelper: DialogRuleDisplayHelper,
    private val userLoginService: UserLoginService,
): BaseViewModel(), ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(){

    data class UIState(
        val title: String?,
        val message: String?
    )
    /**
     * Stays null until a loadData call with trackDisplay true succeeds.
     */
    var uiState: MutableState<UIState?> = mutableStateOf<UIState?>(null)
        private set
    /**
     * Read by both button handlers; null means loadData has not found a category.
     */
    private var categoryToOpen: Category? = null

    /**
     * Returns whether the popup can be shown. For example, a non-empty previous source member id
     * returns false at once, before any rule or config is read.
     */
    fun loadData(trackDisplay: Boolean): Boolean {
        if (userLoginService.getPreviousSourceMemberId()?.isNotEmpty() == true){
            return false
        }
        val shouldLoadData = trackDisplay || ruleDisplayHelper.shouldDisplay(
            PREF_PACK_PREMIUM_POPIN,
            SESSION_FREQUENCY,
            true
        )
        if (!shouldLoadData){
            return false
        }
        val config = lbService.getMainContentLibraryBook()?.premiumPackPopupConfig ?: return false
        // Assigned before the null check, so a missing category also clears any earlier value.
        categoryToOpen = lbContentService.getCategoryById(config.categoryId)
        val category = categoryToOpen ?: return false
        if (trackDisplay) {
            uiState.value = UIState(
                title = TextUtils.cleanKaneString(config.title),
                message = TextUtils.cleanKaneString(config.message)
            )
            appEventsService.trackAppEvent(
                appEventsService.createPackBackToSchoolPopinDisplayed(category)
            )
            // Only the tracking path marks the popup as displayed, so check-only calls leave the
            // display record unchanged.
            ruleDisplayHelper.saveDisplayed(PREF_PACK_PREMIUM_POPIN)
        }
        return true
    }

    fun onActionButtonClicked() {
        appEventsService.trackAppEvent(
            appEventsService.createPackBackToSchoolPopinButtonClicked(categoryToOpen)
        )
        // The do-not-ask-again flag is set even when no category is loaded, before any navigation.
        ruleDisplayHelper.setDoNotAskAgain(PREF_PACK_PREMIUM_POPIN)
        categoryToOpen?.let {
            // The destination comes back through a callback; a null destination posts nothing.
            getNavigableDestinationForCategory(it) { destination ->
                destination?.let {
                    postNavigationDestination(destination)
                }
            }
        }
    }

    /**
     * Only tracks the close; unlike the action button it does not set do-not-ask-again.
     */
    fun onCloseButtonClicked() {
        appEventsService.trackAppEvent(
            appEventsService.createPackBackToSchoolPopinClosed(categoryToOpen)
        )
    }
}
