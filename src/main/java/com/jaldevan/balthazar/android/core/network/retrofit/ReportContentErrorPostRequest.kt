/*
 * Sends a content error report to the member data web service as a map body.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import retrofit2.Response
import unnamed.ReportContentErrorReason

internal suspend fun RetrofitManager.reportContentErrorCall(
    data: ReportContentErrorInfo,
    reasons: List<ReportContentErrorReason>,
    userInput: String?,
): Response<Unit> {
    // A content type without an API value is sent as an empty string, reasons lacking one are
    // dropped, and libraryBookId goes as appId.
    val body = mutableMapOf<String, Any?>(
        "contentType" to (data.contentType.apiValue() ?: ""),
        "contentId" to data.contentId,
        "exerciseId" to data.exerciseId,
        "chapterId" to data.chapterId,
        "disciplineId" to data.disciplineId,
        "appId" to data.libraryBookId,
        "reasons" to reasons.mapNotNull { it.apiValue },
        "userInput" to userInput
    )
    return memberDataApiWebService.reportContentError(body)
}
