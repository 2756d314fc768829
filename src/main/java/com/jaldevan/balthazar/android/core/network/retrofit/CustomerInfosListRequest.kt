/*
 * Fetches customer infos for an optional library book id through the content web service's
 * getCustomerInfos call.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoResponse
import retrofit2.Response

internal suspend fun RetrofitManager.requestCustomerInfosList(libraryBookId: String?): Response<ApiCustomerInfoResponse> =
    contentApiWebService.getCustomerInfos(libraryBookId)
