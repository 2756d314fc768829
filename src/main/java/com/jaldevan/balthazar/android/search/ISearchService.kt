package com.jaldevan.balthazar.android.search

import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig
import com.jaldevan.balthazar.android.search.model.SearchFacet
import com.jaldevan.balthazar.android.search.model.SearchFacetValue

interface ISearchService {

    val appId: String
        get() = "YOUR_ALGOLIA_APP_ID"

    /**
     * Process the obtained algolia facets response :
     *
     *  Obtain the active filters, and set the filteredValue on available filters to make them selected.
     *
     *  Order the facets and values according to the Search configuration.
     */
    fun processAlgoliaResponseFacets(
        searchConfig: SearchAppConfig?,
        currentActiveFilters: Set<SearchFacet>,
        algoliaResponseFacets: Map<String, Map<String, Int>>?
    ): List<SearchFacet> {

        // return an empty list if no response
        if (algoliaResponseFacets == null) return emptyList()

        // the final ordered list of facets
        val availableFacets = mutableListOf<SearchFacet>()

        // Facets come out in configuration order. Facets missing from the configuration or from
        // the response are dropped, so a null configuration yields an empty list.
        searchConfig?.facets?.forEach { facetConfig ->

            val attributeName = facetConfig.attribute

            // continue if no attribute
            if (attributeName.isNullOrBlank()) return@forEach

            // the attribute in the algoliaResponse facet object
            val algoliaResponseAttribute = algoliaResponseFacets[attributeName] ?: return@forEach

            // convert to a list of facet value
            val facetValuesFromAlgoliaResponse = algoliaResponseAttribute.map {
                SearchFacetValue(it.key, it.value)
            }

            // the active facet filter object
            val activeFacet = currentActiveFilters.find { it.name == attributeName }

            // the list of active facet filter values
            val activeFacetValues: Set<String> =
                (activeFacet?.filteredValues ?: setOf())

            // the ordered facet values
            val orderedFacetValues: List<SearchFacetValue>

            val facetValuesConfig = facetConfig.values

            // order values if needed
            if (facetConfig.forceOrder == true &&
                facetValuesConfig != null &&
                facetValuesConfig.isNotEmpty()
            ) {
                // position of each configured title (the last occurrence wins for duplicates)
                val valuesConfigOrder = facetValuesConfig.map { it.title }
                    .withIndex()
                    .associate { (index, title) -> title to index }

                // Values whose title is in the configuration come first, in configuration order.
                // Unlisted values get Int.MAX_VALUE and keep their response order after them.
                // Example: config [B, A] and response [C, A, B] give [B, A, C].
                orderedFacetValues = facetValuesFromAlgoliaResponse.withIndex().sortedWith(
                    compareBy<IndexedValue<SearchFacetValue>> {
                        valuesConfigOrder[it.value.value] ?: Int.MAX_VALUE
                    }.thenBy { it.index }
                ).map { it.value }

            } else {
                orderedFacetValues = facetValuesFromAlgoliaResponse
            }

            // filter the active filters
            val selectedValues = orderedFacetValues.filter {
                it.value in activeFacetValues
            }

            // the other values
            val restOfFacetValues = orderedFacetValues.filter {
                it.value !in activeFacetValues
            }

            // the new ordered list of values
            val updatedFacetValues = selectedValues.plus(restOfFacetValues)

            // The facet gets both the unordered response values and the reordered list, so
            // consumers can use either.
            availableFacets += SearchFacet(
                attributeName,
                facetConfig,
                facetValuesFromAlgoliaResponse,
                activeFacetValues,
                updatedFacetValues
            )
        }

        return availableFacets
    }
}
