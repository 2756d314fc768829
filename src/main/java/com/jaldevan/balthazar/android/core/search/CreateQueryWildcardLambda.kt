/*
 * Adds the "*" wildcard to an attributes set, which asks for all facets instead of listing them.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.search.dsl.attributes.DSLAttributesSet
import kotlin.jvm.internal.Lambda

internal object CreateQueryWildcardLambda : Lambda<Unit>(1), Function1<DSLAttributesSet, Unit> {

    override fun invoke(facets: DSLAttributesSet) {
        with(facets) { +"*" }
    }
}
