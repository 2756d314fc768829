/*
 * Picks the logged-in user's "products" and "plans" profile items and publishes their title/value
 * pairs through LiveData for display. Nothing is published until loadData is called.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class NomadPlusSubscriptionDetailsViewModel(private val userSessionManager: UserSessionManager) : BaseViewModel() {

    val fieldToDisplayData = MutableLiveData<List<Pair<String, String>>>()

    fun loadData() {
        // If there is no user, profile or item list, an empty list is posted rather than null.
        val profileItemList = userSessionManager.getLoggedUser()?.userProfile?.profileItemList

        // Products always come before plans, and find keeps only the first item with each name.
        val fields =
            listOfNotNull(
                profileItemList?.find { it.name == "products" },
                profileItemList?.find { it.name == "plans" }
            )

        val list = mutableListOf<Pair<String, String>>()

        fields.forEach { field ->
            val title = field.title.orEmpty()
            // A value that is not a String becomes null, so the field is skipped.
            val value = field.value as? String

            // Only fields with both a title and a non-empty string value are displayed
            if (title.isEmpty() || value.isNullOrEmpty()) {
                return@forEach
            }

            list.add(Pair(title, value))
        }

        fieldToDisplayData.postValue(list)
    }
}
