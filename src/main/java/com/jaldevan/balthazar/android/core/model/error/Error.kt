/*
 * Describes a failure as an error code string, a summary and a numeric response code, with shared
 * code constants in the companion.
 */
package com.jaldevan.balthazar.android.core.model.error

data class Error @JvmOverloads constructor(val error: String?, val summary: String?, var responseCode: Int = 0) {

    companion object {
        const val ERROR_JSON_PARSING = "ERROR_JSON_PARSING"
        const val ERROR_NETWORK = "NETWORK_ERROR"
        const val ERROR_UNKOWN_IOEXCEPTION = "IO_ERROR"

        const val ERROR_CODE_TOKEN_EXPIRED = 401 // 401: token expired
        const val ERROR_CODE_UNRECOVERABLE_ERROR = 417 // 417: custom code to signal an unrecoverable error

        const val ERROR_BUNDLE_FILE = "ERROR_BUNDLE_FILE"
    }

}
