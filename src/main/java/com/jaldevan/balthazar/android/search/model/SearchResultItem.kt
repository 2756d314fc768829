/*
 * Holds one search hit: a title, content and parent lists, an optional synchronized parent and an
 * optional facet value.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue

data class SearchResultItem(

    var title: String,

    var contents: List<SearchResultContent>,

    var parents: List<SearchResultParent>,

    var synchronizedParent: SearchResultParent?,

    var algoliaFacetValue: AlgoliaFacetValue?,
)
