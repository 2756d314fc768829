/*
 * Manages a user's friends: it fetches friend and suggestion data from the network, keeps friends,
 * invitation data and related medias in local storage, and reads device contacts to send as input
 * for suggestions. A single shared instance is reached through getInstance, and most features are
 * gated by the remote FRIENDS feature flag. Network calls go through safeApiCall or
 * safeApiCallMapped on the IO dispatcher. A successful friend-list fetch stores medias, invitation
 * data and, unless called from synchronization, the friends themselves. Add, remove and confirm
 * calls then re-fetch both the friends list and the feed before returning.
 */
package com.jaldevan.balthazar.android.friends.service

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.provider.ContactsContract
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.friends.database.DBFriendsManager
import com.jaldevan.balthazar.android.friends.database.IDBFriendsManager
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendSuggestion
import com.jaldevan.balthazar.android.friends.network.FriendsNetworkService
import com.jaldevan.balthazar.android.friends.network.mappers.ApiFriendMapper
import com.jaldevan.balthazar.android.friends.network.mappers.ApiFriendSuggestionMapper
import com.jaldevan.balthazar.android.friends.synchronization.FriendsSynchronizationStep
import com.jaldevan.balthazar.android.friends.synchronization.MediaFriendSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.joda.time.Days
import org.joda.time.LocalDate
import timber.log.Timber
import java.util.Date
import kotlin.io.use

/**
 * The constructor is private, so instances come only from getInstance. The dependencies passed to
 * that first call are the ones the instance keeps for its whole life.
 */
class FriendsService private constructor(
  private val appContext: Context,
  private val userSessionManager: UserSessionManager,
  private val mainAppNetworkManager: NetworkManager,
  private val mediaStorageManager: IContentManager,
  val sharedPreferencesUtils: SharedPreferencesUtils,
  private val feedService: FeedService,
) : IService,  IDataProviderWithStorage, IUserDataSynchronizationStepsProvider, ISynchronizationStepsProvider {

  /**
   * Instance management (singleton)
   */
  companion object {
    @Volatile
    private var sInstance: FriendsService? = null

    // FriendsService Shared preference keys
    private const val PREF_FRIENDS_HOME_POPIN_LAST_DISPLAYED = "PREF_FRIENDS_HOME_POPIN_LAST_DISPLAYED"

    @Synchronized
    fun getInstance(
      context: Context,
      userSessionManager: UserSessionManager,
      mainAppNetworkManager: NetworkManager,
      mediaStorageManager: IContentManager,
      sharedPreferencesUtils: SharedPreferencesUtils,
      feedService: FeedService,
    ): FriendsService {
      // Only the first call constructs the service. A later call with a different context or
      // managers gets the existing instance back, and its arguments are ignored.
      return sInstance ?: FriendsService(
        context,
        userSessionManager,
        mainAppNetworkManager,
        mediaStorageManager,
        sharedPreferencesUtils,
        feedService,
      ).also { sInstance = it }
    }
  }
  
  /**
   * Used for network calls, and also for the flow in getFriendsListWithRefresh and for reading
   * phone contacts.
   */
  private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO
  /**
   * Both helpers are lazy, so neither is created until a method first touches the network or the
   * friends database.
   */
  private val networkService by lazy { FriendsNetworkService(this.mainAppNetworkManager) }
  private val dbStorageManager: IDBFriendsManager by lazy { DBFriendsManager.getInstance(appContext, userSessionManager) }

  /**
   * Feature flag management
   */
  fun isFriendsEnabled(): Boolean {
    return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FRIENDS)
  }



  // #region IUserDataSynchronizationStepsProvider
  override fun addUserDataSynchronizationStepsForFeature(
    synchroStepList: MutableList<BaseSynchronizationStep>?,
    listener: SynchronizationStepListener?,
    getDataAfterPost: Boolean,
  ) {
    // The friends step is added only when data should be fetched after the post phase. A null list
    // or a disabled flag adds nothing.
    if (isFriendsEnabled() && getDataAfterPost && synchroStepList != null) {
      synchroStepList.add(FriendsSynchronizationStep(listener, this, getDataAfterPost))
    }
  }

  override fun addMediasBackgroundSynchronizationStepsForFeature(
    synchroStepList: MutableList<BaseSynchronizationStep>?,
    listener: SynchronizationStepListener?,
  ) {
    if (isFriendsEnabled() && synchroStepList != null) {
      // The media step receives the shared network manager, the media storage and the multi-app id
      // read from preferences at the moment the step is built.
      synchroStepList.add(MediaFriendSynchronizationStep(
        listener = listener,
        mainNetworkManager = this.mainAppNetworkManager,
        dbMediaManager = this.mediaStorageManager,
        realAppId = sharedPreferencesUtils.getMultiAppId(),
        1,
      ))
    }
  }
  //#endregion

  //#region IDataProviderWithStorage
  override fun deleteStoredData() {
    // Clears the popin timestamp from the preferences held by sharedPreferencesUtils. That
    // timestamp is written through whatever SharedPreferences callers pass to
    // onFriendsHomeDialogDisplayed, so both must point to the same store for the reset to take
    // effect.
    sharedPreferencesUtils.getSharedPreferences().edit().remove(PREF_FRIENDS_HOME_POPIN_LAST_DISPLAYED).apply()
    dbStorageManager.deleteData()
  }

  /**
   * Use it when displaying friends popin in home to offer user to add a friend
   */
  fun onFriendsHomeDialogDisplayed(prefsStorage: SharedPreferences) {
    // Stores the current epoch time in milliseconds. shouldDisplayFriendsHomeDialog later compares
    // it with today's date.
    prefsStorage.edit().putLong(PREF_FRIENDS_HOME_POPIN_LAST_DISPLAYED, Date().time).apply()
  }

  /**
   * Use it when to know if we should display friends popin in home
   */
  fun shouldDisplayFriendsHomeDialog(prefsStorage: SharedPreferences): Boolean {
    var shouldDisplayFriendsHomeDialog = false
    if (isFriendsEnabled()) {
      // Defaults to 0 when the popin was never shown, and 0 counts as "never shown".
      val lastDisplayedInMillis = prefsStorage.getLong(PREF_FRIENDS_HOME_POPIN_LAST_DISPLAYED, 0)
      val lastDisplayedDate: LocalDate? = LocalDate(lastDisplayedInMillis)
      // Two conditions must hold: the popin was never shown or was last shown 15 or more calendar
      // days ago, and no friends are stored locally. For example, a popin shown 14 days ago gives
      // 14 and returns false, while one shown 15 days ago gives 15 and returns true if the local
      // count is 0.
      if ((lastDisplayedInMillis < 1 || Days.daysBetween(lastDisplayedDate, LocalDate(System.currentTimeMillis())).days >= 15)
        && getFriendsCount() < 1
      ) {
        shouldDisplayFriendsHomeDialog = true
      }
    }
    return shouldDisplayFriendsHomeDialog
  }

  fun getFriendsCount(): Int {
    // Counts only friends in the local database, so the result reflects the last stored fetch, not
    // the server.
    return dbStorageManager.getFriendsCount()
  }
  //#endregion

  //#region Friends internal methods
  suspend fun fetchFriendsList(fromSynchronizationStep: Boolean): NetworkResult<List<Friend>> {
    val apiMapper = ListMapper(ApiFriendMapper())
    // The response holds medias, an invitation config and the friends. Each is read through the
    // nullable value, so a missing part yields null and is skipped or mapped to an empty list.
    val result = safeApiCall(dispatcherNetworkCalls) { networkService.getFriendsData() }
    return when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Handle medias
        val apiMediaMapper = ListMapper(ApiMediaMapper())
        var medias = apiMediaMapper.map(result.value.value?.medias).filterNotNull()
        // Medias and invitation data are stored on every successful call, even when
        // fromSynchronizationStep is true.
        this.mediaStorageManager.storeMediaList(medias, sharedPreferencesUtils.getMultiAppId(), SynchroSource.FRIENDS.value)

        // Store invitation data
        dbStorageManager.storeFriendsInvitationData(result.value.value?.config?.invitationShareMessage, result.value.value?.config?.invitationUrl)

        // Map & store friends
        val mappedList = apiMapper.map(result.value.value?.friends).filterNotNull().distinctBy { it.id }
        // With fromSynchronizationStep set, the mapped list is returned but not written to the
        // friends table.
        if (!fromSynchronizationStep) {
          storeFriendsList(mappedList)
        }
        // Wraps the mapped list in a new Success that keeps the original responseTime.
        NetworkResult.Success(mappedList, result.responseTime)
      }

      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> {
        // Errors are passed back unchanged, and nothing is stored.
        result
      }
    }
  }

  /**
   * Nothing is added through this provider. Friends steps come only from the two methods above.
   */
  override fun addSynchronizationStepsForFeature(
    synchroStepList: MutableList<BaseSynchronizationStep>?,
    mainUserContentId: String?,
    listener: SynchronizationStepListener?,
    inBackground: Boolean,
    stepIdsToInvalidate: List<String>?,
    sharedPreferences: SharedPreferences,
    lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
  ) {
  }

  internal fun storeFriendsList(friendsList: List<Friend>?) {
    // A null list is replaced by an empty one before it reaches the database manager.
    dbStorageManager.storeFriendsList(friendsList ?: listOf())
  }

  fun getFriendsList(): List<Friend> {
    return dbStorageManager.getFriendList()
  }

  /**
   * Emits the stored list first, then the fetched list only on success. On a network error the
   * collector gets just the one local emission. flowOn moves both the database read and the fetch
   * onto the IO dispatcher.
   */
  fun getFriendsListWithRefresh(): Flow<List<Friend>> = flow {
    // emit local content if any
    emit(getFriendsList())
    // emit network content if succeeded
    val result = fetchFriendsList(false)
    if (result is NetworkResult.Success) {
      emit(result.value)
    }
  }.flowOn(dispatcherNetworkCalls)

  fun getFriendById(id: String): Friend? {
    return dbStorageManager.getFriend(id)
  }

  suspend fun addFriend(id: String): NetworkResult<Unit> {
    // The false flag distinguishes a plain add from confirmFriend, which sends true to the same
    // endpoint.
    val result = safeApiCall(dispatcherNetworkCalls) { networkService.addFriend(id, false) }
    when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Refresh friend list & feed
        fetchFriendsList(false)
        feedService.fetchFeedList(false)
      }
      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> { }
    }
    return result
  }

  suspend fun removeFriend(id: String): NetworkResult<Unit> {
    val result = safeApiCall(dispatcherNetworkCalls) { networkService.removeFriend(id) }
    when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Refresh friend list  & feed
        fetchFriendsList(false)
        feedService.fetchFeedList(false)
      }
      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> { }
    }
    return result
  }

  suspend fun fetchFriend(id: String): NetworkResult<Friend?> {
    // Returns the mapped friend without storing it locally.
    return safeApiCallMapped(ApiFriendMapper(), dispatcherNetworkCalls) { networkService.getFriendById(id) }
  }

  suspend fun confirmFriend(id: String): NetworkResult<Unit> {
    val result = safeApiCall(dispatcherNetworkCalls) { networkService.addFriend(id, true) }
    when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Refresh friend list
        fetchFriendsList(false)
        feedService.fetchFeedList(false)
      }
      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> { }
    }
    return result
  }
  //#endregion


  //#region Friends suggestions internal methods
  fun getInvitationUrl(): String? {
    return dbStorageManager.getFriendsShareInvitationUrl()
  }

  fun getInvitationShareMessage(): String? {
    return dbStorageManager.getFriendsShareMessage()
  }

  suspend fun fetchFriendsSuggestions(contactInfos: List<ContactInfo>): NetworkResult<List<FriendSuggestion>> {
    val apiMapper = ListMapper(ApiFriendSuggestionMapper())
    // Suggestions are mapped by safeApiCallMapped and never stored locally.
    val result = safeApiCallMapped(apiMapper, dispatcherNetworkCalls) { networkService.getFriendsSuggestions(contactInfos) }
    return when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Map friend suggestions
        val mappedList = result.value?.filterNotNull()?.distinctBy { it.id } ?: listOf()
        NetworkResult.Success(mappedList)
      }

      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> {
        result
      }
    }
  }

  suspend fun searchFriends(query: String): NetworkResult<List<FriendSuggestion>> {
    val apiMapper = ListMapper(ApiFriendSuggestionMapper())
    // Leading and trailing spaces are trimmed before sending, so "  ana " is searched as "ana".
    val result = safeApiCallMapped(apiMapper, dispatcherNetworkCalls) { networkService.searchFriends(query.trim()) }
    return when (result) {
      // The request was successfully executed
      is NetworkResult.Success -> {
        // Map friend suggestions
        val mappedList = result.value?.filterNotNull()?.distinctBy { it.id } ?: listOf()
        NetworkResult.Success(mappedList)
      }

      // The request failed or did not complete for any reason
      is NetworkResult.GenericError -> {
        result
      }
    }
  }

  /**
   * Expects the contacts read permission to be held already. The outer query runs outside the try
   * block, so a failure there reaches the caller. A null cursor returns an empty list.
   */
  suspend fun getContactsFromPhoneOnPermissionGranted(): List<ContactInfo> = withContext(dispatcherNetworkCalls) {
    val contacts = ArrayList<ContactInfo>()
    val cr: ContentResolver = appContext.contentResolver
    cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)?.use { cur: Cursor ->
      try {
        if (cur.count > 0) {
          while (cur.moveToNext()) {
            val id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            val selectArgs = arrayOf(id)
            val displayName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
            // HAS_PHONE_NUMBER is used as a flag. Only a value above 0 triggers the per-contact
            // phone query below, while emails are queried for every contact.
            val phoneNumberCount = cur.getInt(cur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            var emails = ArrayList<String>()
            var phoneNumbers = ArrayList<String>()
            val emailCursor = cr.query(
              ContactsContract.CommonDataKinds.Email.CONTENT_URI,
              null,
              ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
              selectArgs, null
            )
            emailCursor?.use { emaileCursor ->
              while (emaileCursor.moveToNext()) {
                // A null email value throws here. The catch below then ends extraction for all
                // remaining contacts, keeping those already added.
                val email = emaileCursor.getString(emaileCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1))!!
                emails.add(email)
              }
            }
            if (phoneNumberCount > 0) {
              val phoneCursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(id), null
              )
              phoneCursor?.use { phoneCur ->
                while (phoneCur.moveToNext()) {
                  val phoneNumValue = phoneCur.getString(phoneCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))!!
                  phoneNumbers.add(phoneNumValue)
                }
              }
            }
            // Parse name
            val splitName = displayName?.split(" ") ?: listOf()
            val firstName: String? = splitName.firstOrNull()
            var lastName: String? = null
            if (splitName.size > 1) {
              lastName = splitName.drop(1).joinToString(" ")
            }
            contacts.add(ContactInfo(firstname = firstName, lastname = lastName, emails = emails, phones = phoneNumbers))
          }
        }
      } catch (e: Exception) {
        // Only logs. The exception is swallowed, and the partial list is still returned.
        Timber.e("Could not extract contact infos from Phone")
      }
    }
    // Holds every contact read before any failure. It is empty when there are no contacts or the
    // query returned null.
    contacts
  }

  //#endregion
}
