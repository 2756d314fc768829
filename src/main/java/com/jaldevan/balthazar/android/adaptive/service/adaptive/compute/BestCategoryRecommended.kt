/*
 * Declares the contract of exposing one recommended ApiAdaptiveNextCategory.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory

interface BestCategoryRecommended {

    val adaptiveCateogry: ApiAdaptiveNextCategory

}
