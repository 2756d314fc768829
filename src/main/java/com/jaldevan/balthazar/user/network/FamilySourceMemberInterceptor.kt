/*
 * Adds the previous source member id, read from the login service, as a header on each outgoing
 * OkHttp request; when that id is null or blank the request is forwarded unchanged.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.user.service.ILoginService
import okhttp3.Interceptor
import okhttp3.Response

class FamilySourceMemberInterceptor : Interceptor {

    companion object {
        const val FAMILY_SOURCE_MEMBER_ID =  "AdamMasterMember"
    }

    /**
     * Resolved on the first intercept call, so the login service only has to be available by the
     * time a request runs, not when the interceptor is built.
     */
    private val userLoginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Forward the previous source member id, when there is one
        val previousMemberId = userLoginService.getPreviousSourceMemberId()
        val builder = chain.request().newBuilder()
        if(!previousMemberId.isNullOrBlank()){
            builder.header(FAMILY_SOURCE_MEMBER_ID, previousMemberId)
        }

        return chain.proceed(builder.build())
    }

}
