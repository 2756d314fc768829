/*
 * Copies the error and summary values of an ApiError into an Error, in that constructor order, and
 * returns null for a null input.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError

class ApiErrorMapper : Mapper<ApiError?, Error?> {

    override fun map(model: ApiError?): Error? {
        if (model == null) {
            return null
        }
        return Error(
            model.error,
            model.summary
        )
    }
}
