/*
 * Declares the AI network operations on top of the Retrofit plugin contract, which is where
 * initWithRetrofit comes from. All calls are suspend functions, and all except deleteAIChapter
 * return a nullable result.
 */
package com.jaldevan.balthazar.android.ai.network

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiGenerateChapterResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin

/**
 * Extending DataModuleRetrofitPlugin lets an implementation be passed to
 * NetworkManager.addDataModulePlugin, as AINetworkService does with itself.
 */
interface IAINetworkService : DataModuleRetrofitPlugin {

    /**
     * Typed Any? because the web service declares this body as Response<Any>, which leaves its
     * shape to the caller.
     */
    suspend fun getAIChapterConfiguration(): Any?

    suspend fun generateAIChapter(
        memberId: String?,
        mainUserContentId: String?,
        userInput: String?,
        fileUrlsInputs: List<String>?,
        disciplineId: String?
    ): ApiAiGenerateChapterResponse?

    suspend fun getTaskStatus(taskId: String): ApiAiTaskStatusResponse?

    suspend fun moderateAIFilesV2(
        fileUrlsInputs: List<String>?,
        disciplineId: String?
    ): ApiAiModerateResponse?

    suspend fun moderateAITextInputV2(textInput: String?, disciplineId: String?): ApiAiModerateResponse?

    suspend fun deleteAIChapter(chapterId: String)
}
