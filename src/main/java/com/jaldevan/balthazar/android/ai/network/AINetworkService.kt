/*
 * Builds the JSON bodies for the AI endpoints and sends them through the Retrofit interface,
 * passing each response through wrapRetrofitCall. The constructor registers this instance with the
 * network manager as a data module plugin. initWithRetrofit then creates the API and stores the
 * header inspectors. Every request goes through api, so initWithRetrofit must run before any of
 * them.
 */
package com.jaldevan.balthazar.android.ai.network

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiGenerateChapterResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import retrofit2.Retrofit
import timber.log.Timber

class AINetworkService(mainAppNetworkManager: NetworkManager) : IAINetworkService {

    /**
     * Set only in initWithRetrofit. Because it is lateinit, a request made before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: AIApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    private var retrofit: Retrofit? = null

    init {
        // Registration happens in the constructor, so the object exists with no api until
        // initWithRetrofit is called.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init IANetworkService with Retrofit")
        this.retrofit = retrofit
        api = retrofit.create(AIApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getAIChapterConfiguration(): Any? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.getChapterGenerationConfiguration()
        }
    }

    override suspend fun generateAIChapter(
        memberId: String?,
        mainUserContentId: String?,
        userInput: String?,
        fileUrlsInputs: List<String>?,
        disciplineId: String?
    ): ApiAiGenerateChapterResponse? {
        // mainUserContentId is always sent, with null becoming an empty string. The optional
        // fields are added only when they have content, so a userInput of "  " or an empty file
        // list is left out of the body entirely.
        val body = mutableMapOf<String, Any?>()
        body["mainUserContentId"] = mainUserContentId ?: ""
        if (!userInput.isNullOrBlank()) {
            body["userInput"] = userInput
        }
        if (!fileUrlsInputs.isNullOrEmpty()) {
            body["fileUrlsInput"] = fileUrlsInputs
        }
        if (!disciplineId.isNullOrBlank()) {
            body["disciplineId"] = disciplineId
        }
        return wrapRetrofitCall(headersInspectorsList) {
            api.generateChapter(body)
        }
    }

    override suspend fun getTaskStatus(taskId: String): ApiAiTaskStatusResponse? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.getTaskStatus(taskId)
        }
    }

    override suspend fun moderateAIFilesV2(fileUrlsInputs: List<String>?, disciplineId: String?): ApiAiModerateResponse? {
        // Unlike in generateAIChapter, the fileUrlsInput key is always present here, even when the
        // list is null or empty. disciplineId is added only if it is not blank.
        val body = mutableMapOf<String, Any?>("fileUrlsInput" to fileUrlsInputs)
        if (!disciplineId.isNullOrBlank()) {
            body["disciplineId"] = disciplineId
        }
        return wrapRetrofitCall(headersInspectorsList) {
            api.moderateInputV2(body)
        }
    }

    override suspend fun moderateAITextInputV2(textInput: String?, disciplineId: String?): ApiAiModerateResponse? {
        // Hits the same endpoint as moderateAIFilesV2 and differs only in the key, userInput
        // instead of fileUrlsInput. That key is always set.
        val body = mutableMapOf<String, Any?>("userInput" to textInput)
        if (!disciplineId.isNullOrBlank()) {
            body["disciplineId"] = disciplineId
        }
        return wrapRetrofitCall(headersInspectorsList) {
            api.moderateInputV2(body)
        }
    }

    override suspend fun deleteAIChapter(chapterId: String) {
        // The wrapped result is not returned, so callers get only Unit. No header inspectors are
        // passed to this call.
        wrapRetrofitCall {
            api.deleteAIChapter(chapterId)
        }
    }
}
