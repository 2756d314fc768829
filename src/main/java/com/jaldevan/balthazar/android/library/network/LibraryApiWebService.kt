/*
 * Retrofit endpoint declarations: GET libraryv2 returns the box list and GET librarybooks the book
 * list, both as Api entities that are mapped elsewhere.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import retrofit2.Call
import retrofit2.http.GET

interface LibraryApiWebService {

    @GET("libraryv2")
    fun getLibrary(): Call<List<ApiLibraryBox>>?

    @GET("librarybooks")
    fun listLibraryBooks(): Call<List<ApiLibraryBook>>?
}
