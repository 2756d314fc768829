// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.model.response

import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.search.Facet
import kotlinx.serialization.json.JsonObject

class ResponseSearch(
    val hits: List<Hit>,
    val facets: Map<Attribute, List<Facet>>,
) {
    class Hit(val json: JsonObject)
}

class ResponseListIndices(val items: List<Item>) {
    class Item(val indexName: IndexName)
}
