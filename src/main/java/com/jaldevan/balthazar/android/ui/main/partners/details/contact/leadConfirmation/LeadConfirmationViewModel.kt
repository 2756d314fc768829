/*
 * Builds the contact details for the lead confirmation dialog from the logged user's session and
 * profile items and publishes them through dataState. loadData must run before
 * onEditInformationButtonClicked, because it stores the source that the edit navigation carries;
 * otherwise source is null. Each button handler sends an analytics event, and the page view is
 * sent once per ViewModel instance at creation.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import timber.log.Timber

class LeadConfirmationViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val userSessionManager: UserSessionManager,
    private val familyService: IFamilyService?
) : BaseViewModel() {

    init {
        analyticsManager.sendPage(AnalyticsPage.PARTNER_CONTACT_CONFIRMATION)
    }

    /**
     * Written only by loadData, from a coroutine launched in viewModelScope. It has no value until
     * the first load that finds a logged user.
     */
    private var _dataState = MutableLiveData<UserInformationUIState>()
    val dataState: MutableLiveData<UserInformationUIState>
        get() {
            return _dataState
        }

    private var source: String? = null

    /**
     * With no logged user nothing is posted, and any previous state stays. Profile items are
     * matched by exact name: the first match wins, and a missing item gives a null title and
     * value.
     */
    fun loadData(source: String?) {
        this.source = source
        viewModelScope.launch {
            userSessionManager.loggedUser?.let { user ->
                val phone = user.userProfile?.profileItemList?.firstOrNull { it.name == "phone" }
                val zip = user.userProfile?.profileItemList?.firstOrNull { it.name == "zip" }
                val gender = user.userProfile?.profileItemList?.firstOrNull { it.name == "gender" }
                // Parsing with no region succeeds only for numbers in international form. For
                // example, "+33612345678" becomes "+33 6 12 34 56 78", while "0612345678" throws
                // and the raw string is kept. A missing phone also ends in the catch and yields
                // null.
                val formattedPhone = inBackground {
                    val phoneStr = phone?.value as? String
                    val phoneNumberUtil = PhoneNumberUtil.getInstance()
                    try {
                        val phoneNumber = phoneNumberUtil.parse(phoneStr, null)
                        phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                    } catch (exception: Exception) {
                        Timber.w("loadData() could not format phone number")
                        phoneStr
                    }
                }
                // Only a Boolean true counts. A missing field or any other value marks the email
                // as undeliverable.
                val emailIsDeliverable = UserProfileUtils.getValueForField(user, "emailDeliverable") == true
                _dataState.value = UserInformationUIState(
                    user.firstname,
                    user.lastname,
                    user.birthdate,
                    user.email,
                    Pair(phone?.title, formattedPhone),
                    Pair(gender?.title, gender?.value as? String),
                    Pair(zip?.title, zip?.value as? String),
                    getAvatarMediaId(),
                    emailIsDeliverable
                )
            }
        }
    }

    fun onEditInformationButtonClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationEditClickedEvent(analyticsManager)
        // The current email is passed to the edit screen only when it is undeliverable; otherwise
        // null is sent.
        val email = if (_dataState.value?.isEmailDeliverable == true) {
            null
        } else {
            _dataState.value?.email
        }
        postNavigationDestination(NavigableDestination.EditUserDataForLeadConfirmation(source, email))
    }

    fun onValidateButtonClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationClosedEvent(analyticsManager)
    }

    /**
     * Prefers the avatar of the logged family member. It falls back to the session's user avatar
     * when there is no member id, no family service, no such member, or no avatar on that member.
     */
    private fun getAvatarMediaId(): String? {
        return if (userSessionManager.loggedMemberId != null) {
            familyService?.getFamilyMemberById(userSessionManager.loggedMemberId!!, false)?.avatarMediaId
                ?: userSessionManager.userAvatarId
        } else {
            userSessionManager.userAvatarId
        }
    }
}
