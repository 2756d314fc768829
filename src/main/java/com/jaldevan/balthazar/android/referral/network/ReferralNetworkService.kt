/*
 * Implements the referral contract over Retrofit: the constructor registers the instance with the
 * NetworkManager as a data module plugin, and initWithRetrofit later builds the
 * ReferralApiWebService proxy that both calls use. Both calls must come after initWithRetrofit,
 * because api is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.jaldevan.balthazar.android.referral.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData
import retrofit2.Retrofit
import timber.log.Timber

internal class ReferralNetworkService(
    mainAppNetworkManager: NetworkManager
) : IReferralNetworkService {

    private lateinit var api: ReferralApiWebService
    private var retrofit: Retrofit? = null
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init ReferralNetworkService with Retrofit")

        this.retrofit = retrofit
        this.api = retrofit.create(ReferralApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getReferralInfo(): CallResponse<ApiReferralData?> {
        // The Retrofit call is passed as a lambda to wrapRetrofitCallWithResponseTime, which
        // produces the CallResponse returned here.
        return wrapRetrofitCallWithResponseTime { api.getReferralInfo() }
    }

    /**
     * A Map body with a Boolean isValid returns that value, so {"isValid": true} gives true. A Map
     * whose isValid is missing or not Boolean gives null, and any other body gives false.
     * Exceptions from the call are not caught here.
     */
    override suspend fun checkReferralCodeValidity(code: String?): Boolean? {
        val response = api.validateReferralCode(code)
        if (response is Map<*, *>) {
            val isValid = response["isValid"]
            if(isValid is Boolean) {
                return isValid
            }
            else return null
        }
        return false
    }
}
