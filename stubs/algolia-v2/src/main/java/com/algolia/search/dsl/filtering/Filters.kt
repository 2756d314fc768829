// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.dsl.filtering

import com.algolia.search.model.Attribute

/** Facet filters joined by OR: ("a":"x" OR "a":"y"). */
class DSLGroupFacet {
    internal val facets = mutableListOf<String>()

    fun facet(attribute: Attribute, value: String) {
        facets += "\"${escape(attribute.raw)}\":\"${escape(value)}\""
    }

    fun facet(attribute: String?, value: String) = facet(Attribute(attribute ?: ""), value)
}

/** Groups of filters joined by AND, written as Algolia's filters string. */
class DSLFilters {
    internal val groups = mutableListOf<String>()

    fun orFacet(block: DSLGroupFacet.() -> Unit) {
        val group = DSLGroupFacet().apply(block)
        if (group.facets.isNotEmpty()) {
            groups += group.facets.joinToString(" OR ", "(", ")")
        }
    }
}

private fun escape(value: String) = value.replace("\\", "\\\\").replace("\"", "\\\"")
