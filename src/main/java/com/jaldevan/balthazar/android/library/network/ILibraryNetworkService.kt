/*
 * Contract for fetching the library's book list and box list, each result delivered through a
 * nullable NetworkCallback, with Retrofit setup received as a DataModuleRetrofitPlugin.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

interface ILibraryNetworkService : DataModuleRetrofitPlugin {

    fun getLibraryBooksList(callback: NetworkCallback<List<LibraryBook>>?)

    fun getLibrary(callback: NetworkCallback<List<LibraryBox>>?)
}
