// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.model

data class Attribute(val raw: String) {
    override fun toString(): String = raw
}
