// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.model.search

import com.algolia.search.model.Attribute

/** One value of a facet and the number of hits that have it. */
data class Facet(val value: String, val count: Int)

data class Point(val latitude: Float, val longitude: Float)

sealed class AroundRadius(val raw: String) {
    /** Ranks hits by distance without leaving any out. */
    object All : AroundRadius("all")
}

/** The search parameters (sent as Algolia's params string). */
data class Query(
    var query: String? = null,
    var hitsPerPage: Int? = null,
    var facets: Set<Attribute>? = null,
    var filters: String? = null,
    var aroundLatLng: Point? = null,
    var aroundRadius: AroundRadius? = null,
)
