/*
 * Connects ILibraryNetworkService to the library REST endpoints. The constructor registers the
 * instance with the shared NetworkManager as a data-module plugin, and initWithRetrofit later
 * supplies the Retrofit instance and header inspectors and builds the LibraryApiWebService proxy.
 * Each request method pairs an API call with a ListMapper wrapped around the item mapper. It then
 * enqueues the call with a RetrofitCallbak, which hands mapped results to the caller's callback.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBookMapper
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit

class LibraryNetworkService(private val userSessionManager: UserSessionManager,
                            mainAppNetworkManager: NetworkManager) : ILibraryNetworkService {

    // Internal dependencies
    private lateinit var retrofit : Retrofit
    private lateinit var api: LibraryApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? =  null

    init{
        // Enregistrement auprès du main network service
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    /**
     * Must run before any request, because it fills the lateinit retrofit and api that both
     * request methods read; calling them earlier throws UninitializedPropertyAccessException.
     */
    override fun initWithRetrofit(retrofit : Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        this.retrofit = retrofit
        this.api = retrofit.create(LibraryApiWebService::class.java)
        // A null inspector list is kept as is and passed unchanged to every RetrofitCallbak.
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getLibraryBooksList(callback: NetworkCallback<List<LibraryBook>>?) {
        val mapper = ListMapper(ApiLibraryBookMapper())
        val call = api.listLibraryBooks()
        // If the API returns a null Call, nothing is enqueued and the callback is never invoked.
        call?.enqueue(RetrofitCallbak(retrofit, callback, mapper, headersInspectorsList))
    }

    override fun getLibrary(callback: NetworkCallback<List<LibraryBox>>?) {
        val mapper = ListMapper(ApiLibraryBoxMapper())
        val call = api.getLibrary()
        call?.enqueue(RetrofitCallbak(retrofit, callback, mapper, headersInspectorsList))
    }
}
