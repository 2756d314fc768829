package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.jaldevan.R

/**
 * The message an error shows the user: no connection, the server's own summary, or the generic
 * web-service error when there is neither.
 */
object ErrorUtils {

    @JvmStatic
    fun getErrorMessage(context: Context?, error: Error?): String {
        if (context == null) return error?.summary.orEmpty()
        return when {
            error?.error == Error.ERROR_NETWORK -> context.getString(R.string.common_noInternet_text)
            error == null || error.error == Error.ERROR_JSON_PARSING || error.error == Error.ERROR_UNKOWN_IOEXCEPTION
                    || error.summary.isNullOrBlank() -> context.getString(R.string.common_webserviceError_text)
            else -> error?.summary.orEmpty()
        }
    }
}
