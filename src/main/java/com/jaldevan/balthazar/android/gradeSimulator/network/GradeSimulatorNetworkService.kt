/*
 * Performs the grade simulator network calls. On construction the service registers itself as a
 * plugin with the main network manager. initWithRetrofit then stores the Retrofit instance, the
 * API proxy built from it and the response-header inspectors. Each request method enqueues an
 * asynchronous call, and its result reaches the caller's NetworkCallback through a
 * RetrofitRawCallbak wrapper.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiMemberGrades
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import retrofit2.Retrofit

import timber.log.Timber

class GradeSimulatorNetworkService(mainAppNetworkManager: NetworkManager, private val userSessionManager: UserSessionManager) :
    IGradeSimulatorNetworkService {

    /**
     * Both lateinit fields are set only by initWithRetrofit, so calling either request method
     * before it runs throws UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    private lateinit var api: GradeSimulatorApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        // Registration happens in the constructor, so every instance is handed to the network
        // manager as soon as it exists.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init GradeSimulatorNetworkService with Retrofit")
        this.retrofit = retrofit
        // The API proxy is rebuilt from whichever Retrofit is passed, so a later call replaces
        // both fields together.
        this.api = retrofit.create(GradeSimulatorApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getGradeSimulatorForm(callback: NetworkCallback<ApiGradeSimulatorForm>, formId: String) {
        // Each request gets its own wrapper carrying the same retrofit, session manager and
        // inspectors. The call runs in the background and this method returns at once.
        api.getGradeSimulatorForm(formId)?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override fun postMemberGrades(memberGrades: ApiMemberGrades, callback: NetworkCallback<ApiGradeSimulatorResult>) {
        api.postMemberGradesSimulator(memberGrades)?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }
}
