/*
 * Checks how processAlgoliaResponseFacets turns a facet count response into SearchFacets, using a
 * SearchAppConfig and the facets already selected. Only configured facets that appear in the
 * response come out. A forced order puts the configured values first, and selected values go ahead
 * of them. An unforced order keeps the response order. A null configuration or a null response
 * gives an empty list.
 */
package com.jaldevan.balthazar.android.search

import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacet
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue
import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig
import com.jaldevan.balthazar.android.search.model.SearchFacet
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchFacetsTest {

    /**
     * An empty object body works only because ISearchService supplies the tested method as a
     * default implementation.
     */
    private val service = object : ISearchService {}

    private fun value(title: String) = AlgoliaFacetValue(title, null, null, null, null)

    private fun facet(attribute: String, forceOrder: Boolean?, values: List<String>?) =
        AlgoliaFacet(attribute, attribute, forceOrder, null, null, values?.map { value(it) })

    @Test
    fun valuesFollowTheConfigurationWithSelectedValuesFirst() {
        val config = SearchAppConfig("key", "index", 20, listOf(facet("level", true, listOf("B", "A")), facet("missing", null, null)))
        // "other" is absent from the configuration and "missing" is absent from the response, so
        // neither may produce a facet.
        val response = mapOf("level" to linkedMapOf("C" to 3, "A" to 5, "B" to 1), "other" to mapOf("x" to 1))

        val facets = service.processAlgoliaResponseFacets(config, emptySet(), response)
        // only configured facets found in the response; configured values first, then the rest in response order
        assertEquals(listOf("level"), facets.map { it.name })
        assertEquals(listOf("B", "A", "C"), facets[0].reorderedValuesForDisplay.map { it.value })

        // Marking "C" as filtered and passing it back moves it ahead of the configured "B", "A",
        // and the selection is kept on the result.
        val selected = facets[0].copy(filteredValues = setOf("C"))
        val again = service.processAlgoliaResponseFacets(config, setOf<SearchFacet>(selected), response)
        assertEquals(listOf("C", "B", "A"), again[0].reorderedValuesForDisplay.map { it.value })
        assertEquals(setOf("C"), again[0].filteredValues)
    }

    @Test
    fun unforcedOrderKeepsTheResponseOrderAndNoResponseGivesNoFacet() {
        val config = SearchAppConfig("key", "index", 20, listOf(facet("level", null, listOf("B", "A"))))
        val facets = service.processAlgoliaResponseFacets(config, emptySet(), mapOf("level" to linkedMapOf("C" to 3, "A" to 5, "B" to 1)))
        // Without forceOrder the response's order C, A, B stands, and each count comes from the
        // response.
        assertEquals(listOf("C", "A", "B"), facets[0].reorderedValuesForDisplay.map { it.value })
        assertEquals(5, facets[0].values.first { it.value == "A" }.count)

        assertEquals(emptyList<SearchFacet>(), service.processAlgoliaResponseFacets(config, emptySet(), null))
        assertEquals(emptyList<SearchFacet>(), service.processAlgoliaResponseFacets(null, emptySet(), mapOf("level" to mapOf("A" to 1))))
    }
}
