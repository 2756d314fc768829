/*
 * Runs formation searches against an Algolia index whose key, index name and page size come from
 * the app configuration. The client is built lazily: search calls initClient until a client
 * exists, stores the given filters, and hands the query to doSearch. doSearch sends a
 * disjunctive-faceting request, maps each hit to a ParcoursupFormation and builds the facet list
 * for the result. The active filters, last query and facet snapshot are instance state carried
 * between calls.
 */
package com.jaldevan.balthazar.android.parcoursup.service

import com.algolia.client.api.SearchClient
import com.algolia.client.extensions.searchDisjunctiveFaceting
import com.algolia.client.model.search.Hit
import com.algolia.client.model.search.SearchParamsObject
import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.getLong
import com.jaldevan.balthazar.android.core.utils.getString
import com.jaldevan.balthazar.android.core.utils.getStringList
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupSearchFormationResult
import com.jaldevan.balthazar.android.search.ISearchService
import com.jaldevan.balthazar.android.search.model.SearchFacet
import timber.log.Timber

class SearchParcoursupFormationService(
        private val appConfigurationService: IAppConfigurationService
) : ISearchService {

    /**
     * Snapshot of the facet list, replaced only on the first search or when the query text
     * changes.
     */
    private var allFacets: List<SearchFacet>? = null
    private var algoliaClient: SearchClient? = null
    /**
     * Replaced on every search call and emptied by clearFilters.
     */
    private var currentFilters: Set<SearchFacet> = emptySet()
    /**
     * Set only once a client exists, so a missing or blank key makes every later search retry
     * initClient.
     */
    private var isInitialized = false
    private var searchConfig: SearchAppConfig? = null
    private var searchQuery: String? = null

    suspend fun initClient() {
        try {
            val appConfig = appConfigurationService.getAppConfiguration()
            // Stored even when the key is blank, so doSearch can still read the index name and
            // page size.
            searchConfig = appConfig?.parcoursupDataConfig?.searchFormationConfig
            val searchKey = searchConfig?.searchKey
            if (!searchKey.isNullOrBlank()) {
                algoliaClient = SearchClient(
                        appId = appId,
                        apiKey = searchKey
                )
                isInitialized = true
            }
        } catch (e: Exception) {
            // Failures are only logged, leaving the client null and isInitialized false.
            Timber.e("Could not perform init Algolia client :  ${e.localizedMessage}")
        }
    }

    suspend fun search(query: String?, filters: List<SearchFacet>): NetworkResult<ParcoursupSearchFormationResult> {
        try {
            if (!isInitialized) {
                initClient()
            }
            // Building a set drops duplicate facets before they become refinements.
            currentFilters = filters.asSequence().toSet()
            val result = doSearch(query)
            return NetworkResult.Success(result)
        } catch (e: Exception) {
            Timber.e("Could not perform Algolia search :  ${e.localizedMessage}")
        }
        // Reached only when initialization or the search throws.
        return NetworkResult.GenericError(null, null)
    }

    private suspend fun doSearch(query: String?): ParcoursupSearchFormationResult {
        // A null or blank query makes no request, returns empty items and facets with the previous
        // query, and leaves searchQuery unchanged.
        if (query.isNullOrBlank()) {
            return ParcoursupSearchFormationResult(
                    items = emptyList(),
                    facets = emptyList(),
                    query = searchQuery
            )
        }

        // Refinements per facet (selected values) and the set of facets searched disjunctively
        val result = algoliaClient?.searchDisjunctiveFaceting(
                searchConfig?.indexName ?: "",
                buildSearchParams(query),
                currentFilters.asSequence().associate { it.name to it.filteredValues.toList() },
                currentFilters.asSequence().filter { it.config.singleSelection != true }.map {
                    // Only facets with singleSelection explicitly true are left out of the
                    // disjunctive set. For filters A (true) and B (null), both send refinements
                    // but only B is searched disjunctively.
                    it.name
                }.toSet()
        )

        // A null client gives a null result, so the search yields no items rather than failing.
        val hits = result?.response?.hits ?: emptyList()

        // Disjunctive facet counts are preferred whenever the response has any; otherwise the
        // plain response facets are used.
        val facets = if (result?.disjunctiveFacets.orEmpty().isNotEmpty()) {
            result?.disjunctiveFacets
        } else {
            result?.response?.facets
        }

        val searchResultFormationList = hits.asSequence().map { hit ->
            algoliaHitToParcoursFormation(hit)
        }.toList()
        Timber.d("Found $" + searchResultFormationList.size + " formations matching query = $query")

        val searchFacetList = processAlgoliaResponseFacets(
                searchConfig = searchConfig,
                currentActiveFilters = currentFilters,
                algoliaResponseFacets = facets
        )

        // For example, searching "droit", then "droit" with a filter, keeps the first facet list;
        // switching to "info" replaces it.
        if (allFacets == null || query != searchQuery) {
            allFacets = searchFacetList
        }

        // This must come after the comparison above, or a changed query would never refresh
        // allFacets.
        searchQuery = query


        return ParcoursupSearchFormationResult(
                items = searchResultFormationList,
                facets = searchFacetList,
                query = searchQuery
        )
    }

    fun clearFilters() {
        currentFilters = emptySet()
    }

    /**
     * "*" requests every attribute, and a null hitsPerPage is passed on unchanged.
     */
    private fun buildSearchParams(query: String): SearchParamsObject {
        return SearchParamsObject(
                query = query,
                attributesToRetrieve = listOf("*"),
                hitsPerPage = searchConfig?.hitsPerPage,
        )
    }

    private fun algoliaHitToParcoursFormation(hit: Hit): ParcoursupFormation {
        // Missing attributes become null fields. Degree values are joined, so ["BTS", "Bac+2"]
        // becomes "BTS, Bac+2".
        val gTaCode = hit.additionalProperties?.getLong("gTaCode")
        return ParcoursupFormation(
                id = hit.objectID,
                name = hit.additionalProperties?.getString("formation"),
                schoolName = hit.additionalProperties?.getString("schoolInstitute"),
                academy = hit.additionalProperties?.getString("academy"),
                degree = hit.additionalProperties?.getStringList("degree")?.joinToString(", "),
                subDegree = hit.additionalProperties?.getString("subDegree"),
                gTaCode = gTaCode
        )
    }
}
