// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
package com.algolia.search.dsl.attributes

import com.algolia.search.model.Attribute

/** Collects attributes: +"name". */
class DSLAttributesSet {
    internal val attributes = linkedSetOf<Attribute>()

    operator fun String.unaryPlus() {
        attributes += Attribute(this)
    }
}
