// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.dsl.filtering

import com.algolia.search.model.Attribute

/** Facet filters joined by OR: ("a":"x" OR "a":"y"); this stand-in keeps none. */
class DSLGroupFacet {
    fun facet(attribute: Attribute, value: String) {
    }

    fun facet(attribute: String?, value: String) = facet(Attribute(attribute ?: ""), value)
}

/** Groups of filters joined by AND; this stand-in keeps none. */
class DSLFilters {
    fun orFacet(block: DSLGroupFacet.() -> Unit) {
        DSLGroupFacet().apply(block)
    }
}
