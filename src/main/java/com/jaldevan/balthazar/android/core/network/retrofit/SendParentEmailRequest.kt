/*
 * Builds the map body for the parent email request and sends it through the user session web
 * service, returning the raw Retrofit response to the caller.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.core.network.webservices.UserSessionApiWebService
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2InverseMapper
import retrofit2.Response

internal class SendParentEmailRequest(private val parentEmail: String?,
                                      private val forTemplateSolo: Boolean,
                                      private val withData: Any?,
                                      private val sourceLocation: String?,
                                      private val manager: RetrofitManager) {

    suspend fun send(): Response<Unit> {
        // A null email or sourceLocation is sent as an empty string; the template is "solo" or
        // "family" depending on forTemplateSolo.
        val bodyMap = mutableMapOf<String, Any>("email" to (parentEmail ?: ""),
                "template" to (if (forTemplateSolo) "solo" else "family"),
                "sourceLocation" to (sourceLocation ?: ""))
        if (withData != null) {
            // Any non-null value other than a ProgressionV2 goes under "data" unchanged.
            when (withData) {
                is ProgressionV2 -> {
                    // A ProgressionV2 is converted to its API form and nested as {"progression":
                    // ...} under "data".
                    val mapper = ApiProgressionV2InverseMapper()
                    val apiProgression = mapper.map(withData)
                    // When the mapper returns null, no "data" key is added.
                    if (apiProgression != null) {
                        val progressionMap = mapOf("progression" to apiProgression)
                        bodyMap["data"] = progressionMap
                    }
                }
                else -> bodyMap["data"] = withData
            }
        }
        val service: UserSessionApiWebService = manager.userSessionApiWebService
        return service.sendParentEmail(bodyMap)
    }
}
