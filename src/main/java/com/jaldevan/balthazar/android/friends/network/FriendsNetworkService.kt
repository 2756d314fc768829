/*
 * Registers this service with the app's network manager when it is built, then sends Friends API
 * requests through a Retrofit service created in initWithRetrofit. initWithRetrofit must run
 * before any request method, because api is lateinit and reading it earlier throws. Each request
 * method builds its parameters and calls the API inside wrapRetrofitCall, which also receives the
 * stored header inspectors. getFriendsData instead uses the response-time wrapper and returns its
 * CallResponse. Methods that return lists drop null entries and return an empty list when the
 * wrapped call yields null.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriend
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendSuggestion
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendsDataResponse
import retrofit2.Retrofit
import timber.log.Timber

/**
 * This class uses Retrofit framework to call the Friends API.
 */
class FriendsNetworkService(mainAppNetworkManager: NetworkManager) : IFriendsNetworkService {

  private lateinit var retrofit: Retrofit
  private lateinit var api: FriendsApiWebService
  private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

  init {
    // Passes this instance to the manager as a data module plugin; no request can succeed until
    // initWithRetrofit has set up api.
    mainAppNetworkManager.addDataModulePlugin(this)
  }

  override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
    Timber.i("Init FriendsNetworkService with Retrofit")
    this.retrofit = retrofit
    // A second call replaces both the Retrofit instance and the api proxy.
    this.api = retrofit.create(FriendsApiWebService::class.java)
    this.headersInspectorsList = headersInspectorsList
  }

  override suspend fun getFriendsData(): CallResponse<ApiFriendsDataResponse?> {
    // This is the only call that does not receive headersInspectorsList.
    return wrapRetrofitCallWithResponseTime {
      api.getFriendsData()
    }
  }

  override suspend fun getFriendById(friendId: String): ApiFriend? {
    return wrapRetrofitCall(headersInspectorsList) {
      api.getFriendById(friendId)
    }
  }

  override suspend fun addFriend(friendId: String, forceAddFriend: Boolean) {
    wrapRetrofitCall(headersInspectorsList) {
      // With forceAddFriend true, the body is {"forceAddFriend": true}; with false, an empty map
      // is sent rather than a false flag.
      val propertiesMap = if (forceAddFriend) mapOf("forceAddFriend" to true) else emptyMap()
      api.addFriend(friendId, propertiesMap)
    }
  }

  override suspend fun removeFriend(friendId: String?) {
    wrapRetrofitCall(headersInspectorsList) {
      // A null id is sent as an empty string.
      api.removeFriend(friendId ?: "")
    }
  }

  override suspend fun searchFriends(query: String): List<ApiFriendSuggestion> {
    return wrapRetrofitCall(headersInspectorsList) {
      val params = mapOf(
          "search" to query
      )
      api.searchFriends(params)
    }?.filterNotNull() ?: emptyList()
  }

  override suspend fun getFriendsSuggestions(contactInfosList: List<ContactInfo>): List<ApiFriendSuggestion> {
    return wrapRetrofitCall(headersInspectorsList) {
      // With no contacts, an empty map is sent instead of {"contactInfos": []}.
      if (contactInfosList.isEmpty()) {
        api.getFriendsSuggestions(emptyMap())
      } else {
        val contactInfos = contactInfosList.map {
          // Null names become empty strings, and emails and phones are passed through unchanged.
          // For example, a contact with firstname null and lastname "Doe" gives "firstname" as ""
          // and "lastname" as "Doe".
          mapOf(
              "firstname" to (it.firstname ?: ""),
              "lastname" to (it.lastname ?: ""),
              "emails" to it.emails,
              "phones" to it.phones
          )
        }
        val params = mapOf(
            "contactInfos" to contactInfos
        )
        api.getFriendsSuggestions(params)
      }
    }?.filterNotNull() ?: emptyList()
  }
}
