// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.dsl

import com.algolia.search.dsl.attributes.DSLAttributesSet
import com.algolia.search.dsl.filtering.DSLFilters
import com.algolia.search.model.search.Query

fun query(query: String? = null, block: Query.() -> Unit = {}): Query = Query(query = query).apply(block)

/** The facets to count (+"*" for all). */
fun Query.facets(block: DSLAttributesSet.() -> Unit) {
    facets = DSLAttributesSet().apply(block).attributes
}

fun Query.filters(block: DSLFilters.() -> Unit) {
    filters = DSLFilters().apply(block).groups.joinToString(" AND ").ifEmpty { null }
}
