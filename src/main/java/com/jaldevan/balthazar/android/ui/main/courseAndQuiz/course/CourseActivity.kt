package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.ui.feedback.ReportContentErrorView

@Composable
private fun ReportErrorComposable(
    showReportErrorBottomSheet: MutableState<Boolean>,
    getReportErrorInfo: () -> ReportContentErrorInfo
) {
    // The sheet is composed only while the flag is true, so the report info is rebuilt each time
    // it opens.
    if (showReportErrorBottomSheet.value) {
        ReportContentErrorView(
            showBottomSheet = showReportErrorBottomSheet,
            reportContentErrorInfo = getReportErrorInfo()
        ) {
            // Closing the sheet clears the shared flag, which removes the view on the next
            // recomposition.
            showReportErrorBottomSheet.value = false
        }
    }
}
