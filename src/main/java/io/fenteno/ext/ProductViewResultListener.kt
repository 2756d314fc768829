package io.fenteno.ext

import androidx.annotation.Keep

import io.fenteno.models.PLYPlan

/**
 * Kept for shrinking; plan is null when no plan was selected.
 */
@Keep
interface ProductViewResultListener {

    /**
     * Indicates the result of the product paywall process
     * @param[result] The process result
     * @param[plan] The selected plan if any
     */
    fun onResult(result: PLYProductViewResult, plan: PLYPlan?)
}
