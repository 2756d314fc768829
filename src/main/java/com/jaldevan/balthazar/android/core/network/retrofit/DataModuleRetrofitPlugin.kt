package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import retrofit2.Retrofit

interface DataModuleRetrofitPlugin {

    /**
     * Gives the plugin the shared Retrofit instance and the inspector list, which the network
     * manager keeps filling as inspectors are added.
     */
    fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?)
}
