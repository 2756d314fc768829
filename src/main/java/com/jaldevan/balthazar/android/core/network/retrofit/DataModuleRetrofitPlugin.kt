package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import retrofit2.Retrofit

interface DataModuleRetrofitPlugin {

    /**
     * Gives the plugin the shared Retrofit instance and the mutable inspector list it can add
     * header inspectors to.
     */
    fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: MutableList<IRetrofitCallbackResponseHeadersInspector>)
}
