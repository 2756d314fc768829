/*
 * Holds the referral screen's data and its share action. loadData first publishes the cached
 * ReferralData, read in the background, and then replaces it with the network result only when
 * that result is a success, so a failed refresh keeps the cached value.
 * onSponsorFriendButtonClicked reads whatever value is current and posts a sharing destination
 * built from it.
 */
package com.jaldevan.balthazar.android.ui.referral.screens

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import kotlinx.coroutines.launch

class ReferralPresentationViewModel(private val referralService: IReferralService,
                                    private val analyticsService: IAnalyticsManager) : BaseViewModel() {

    private var _dataState = MutableLiveData<ReferralData>()
    val dataState: MutableLiveData<ReferralData>
        get() = _dataState

    init {
        // Runs once per view model instance, so a rotation that keeps the instance does not track
        // the screen again.
        analyticsService.trackScreenViewed(AnalyticsScreen.REFERRAL)
    }

    fun loadData() {
        viewModelScope.launch {
            //Load data from cache
            _dataState.value = inBackground {
                referralService.getReferralData()
            }

            //Try refreshing data from network
            val dataResult = referralService.fetchReferralData(false)
            if(dataResult is NetworkResult.Success) {
                _dataState.value = dataResult.value
            }
        }
    }

    fun onSponsorFriendButtonClicked() {
        // Nothing happens if no data has arrived yet or if the share message is null, and in that
        // case no analytics event is sent.
        dataState.value?.let { data ->
            val shareMessage = data.referFriendsShareMessage ?: return

            analyticsService.trackButtonClickedEvent("share_referral_code", AnalyticsScreen.REFERRAL)
            val sharingType = SharingType.REFERRAL_INVITE
            // The share message is cleaned with TextUtils.cleanKaneString before it is stored on
            // the sharing type.
            sharingType.customSharingText = TextUtils.cleanKaneString(shareMessage)
            postNavigationDestination(
                NavigableDestination.Sharing(sharingType, null, null, null)
            )
        }
    }


}
