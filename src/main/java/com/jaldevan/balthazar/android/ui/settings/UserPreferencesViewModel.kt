/*
 * Loads preference boxes from UserPreferencesService for a settings screen and publishes each
 * result to dataState as a complete UserPreferencesUIState. A blank box name shows the root box,
 * and any other name shows that box's children. The root box, and boxes opened from a deeplink,
 * are shown twice: first from stored values, then again after the service refreshes values from
 * the profile. Each change writes values locally, reloads the box named by currentBoxName, and
 * then starts a sync.
 */
package com.jaldevan.balthazar.android.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceItem
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch

class UserPreferencesViewModel(
    private val userPreferencesService: UserPreferencesService
) : BaseViewModel() {

    /**
     * Every load replaces the whole value, so observers only ever receive finished states.
     */
    private var _dataState = MutableLiveData<UserPreferencesUIState>()
    val dataState: MutableLiveData<UserPreferencesUIState>
        get() = _dataState

    /**
     * Remembered so that edits reload the same screen; a null or empty name means the root box.
     */
    private var currentBoxName: String? = null

    /**
     * Only deeplinked boxes and the root box trigger the profile refresh; ordinary navigation
     * reads local data only.
     */
    fun loadData(boxName: String?, isOpenedFromDeeplink: Boolean) {
        currentBoxName = boxName

        if (!boxName.isNullOrEmpty()) {
            loadBoxData(boxName, isOpenedFromDeeplink)
        } else {
            viewModelScope.launch {
                loadDataWithRefreshProfileFirst {
                    doLoadRootBox()
                }
            }
        }
    }

    private fun doLoadRootBox() {
        viewModelScope.launch {
            val uiState = inBackground {
                val rootBox = userPreferencesService.getPreferencesRootBox()
                // A missing root box produces an empty list and a null title instead of an error.
                val children = rootBox?.safeChildren ?: listOf()
                UserPreferencesUIState(
                    items = children,
                    parentBoxTitle = rootBox?.title,
                    boxesWithMasterBooleanChecked = getBoxesWithMasterBooleanState(children)
                )
            }
            _dataState.value = uiState
        }
    }

    private fun loadBoxData(boxName: String, isOpenedFromDeeplink: Boolean) {
        if (isOpenedFromDeeplink) {
            viewModelScope.launch {
                loadDataWithRefreshProfileFirst {
                    doLoadBox(boxName)
                }
            }
        } else {
            doLoadBox(boxName)
        }
    }

    private fun UserPreferencesViewModel.doLoadBox(boxName: String) {
        viewModelScope.launch {
            val uiState = inBackground {
                // The box is read with its children loaded, as the root box is.
                val box = userPreferencesService.getPreferencesBox(boxName, preloadChildren = true)
                val items = box?.safeChildren ?: listOf()
                UserPreferencesUIState(
                    items = items,
                    parentBoxTitle = box?.title,
                    boxesWithMasterBooleanChecked = getBoxesWithMasterBooleanState(items)
                )
            }
            _dataState.value = uiState
        }
    }

    /**
     * Runs the callback up to twice: once before the refresh, and once more on GenericError or
     * Success. Any other result leaves the first load showing. The callbacks start their own
     * coroutines, so this returns before the loads finish.
     */
    private suspend fun loadDataWithRefreshProfileFirst(afterProfileRefreshed: () -> Unit) {
        //show already loaded preferences
        afterProfileRefreshed()
        val profileRefreshResult = userPreferencesService.refreshUserPreferencesValuesFromProfile()
        when (profileRefreshResult) {
            is NetworkResult.GenericError -> {
                afterProfileRefreshed()
            }
            is NetworkResult.Success<*> -> {
                afterProfileRefreshed()
            }
        }
    }

    /**
     * Returns the names of master-boolean boxes whose direct boolean children are all true. For
     * example, children A=true and B=true qualify the box, while B=false excludes it. A master box
     * with no boolean children also qualifies, because all() on an empty list is true. A null name
     * is stored as an empty string.
     */
    private fun getBoxesWithMasterBooleanState(preferenceItems: List<UserPreferenceItem>) =
        preferenceItems.filterIsInstance<UserPreferenceBox>().mapNotNull { box ->
            val isMasterBooleanBox = box.isMasterBoolean
            if (isMasterBooleanBox && box.safeChildren.filterIsInstance<UserPreference>()
                    .filter { it.isBooleanPreference() }
                    .all { it.value == true }
            ) {
                box.name ?: ""
            } else {
                null
            }
        }.toSet()

    fun onPreferencesBoxClicked(boxName: String?) {
        // A null name is ignored, so no navigation happens.
        if (boxName != null) {
            postNavigationDestination(NavigableDestination.UserPreferences(boxName = boxName))
        }
    }

    fun onPreferenceBooleanChanged(preferenceName: String, newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesService.updatePreferencesValues(mapOf(preferenceName to newValue))
            val boxName = currentBoxName
            // The reload and the sync each launch their own coroutine, so they are not ordered
            // with respect to each other.
            if (boxName.isNullOrEmpty()) doLoadRootBox() else doLoadBox(boxName)
            syncUserPreferences()
        }
    }

    fun onBoxMasterBooleanChanged(box: UserPreferenceBox, newValue: Boolean) {
        viewModelScope.launch {
            // Only direct, unlocked UserPreference children are set. For example, three children
            // with one locked give a map of two names, and nested boxes stay unchanged.
            val updatedPreferenceValues = box.children
                .filterIsInstance<UserPreference>()
                .filter { !it.isLocked }
                .associate {
                    it.name to newValue
                }
            userPreferencesService.updatePreferencesValues(updatedPreferenceValues)
            // Reloading straight from the database skips the profile refresh, so the local
            // write is shown at once instead of being overwritten by server values.
            val boxName = currentBoxName
            if (boxName.isNullOrEmpty()) doLoadRootBox() else doLoadBox(boxName)
            syncUserPreferences()
        }
    }

    private fun syncUserPreferences() {
        viewModelScope.launch {
            // The sync runs in its own coroutine, so callers do not wait for it.
            userPreferencesService.syncUserPreferencesValues(true)
        }
    }
}
