// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.dsl.attributes

/** Takes attributes as +"name"; this stand-in keeps none. */
class DSLAttributesSet {
    operator fun String.unaryPlus() {
    }
}
