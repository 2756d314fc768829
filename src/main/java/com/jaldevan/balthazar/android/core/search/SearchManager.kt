/*
 * Runs keyword searches against every index of an Algolia application and turns the hits into
 * SearchResultItem groups, together with the facet filters to show and their display order.
 * initClient must succeed first: it builds the client, loads the index list and resets all filter
 * state. The first search after each init seeds currentFacetFilters from an unfiltered query and
 * preselects the main library book's short title. From then on, apply/add/removeFilterSearch edit
 * that shared filter state, and both the query builder and the result shaping read it. Segmented
 * content of the main book that has no local copy in the content datasource is pruned from the
 * results.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.dsl.facets
import com.algolia.search.dsl.filters
import com.algolia.search.dsl.query
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.search.AroundRadius
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Point
import com.algolia.search.model.search.Query
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.search.model.SearchResultAlgolia
import com.jaldevan.balthazar.android.search.model.SearchResultContent
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.search.network.SearchResultAlgoliaDto
import com.jaldevan.balthazar.android.user.model.AlgoliaGeoloc
import com.squareup.moshi.Moshi
import timber.log.Timber
import java.util.Locale

class SearchManager(
    private val libraryService: LibraryService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val appConfigurationService: IAppConfigurationService
) {

    companion object {
        private const val APP_ID = "YOUR_ALGOLIA_APP_ID"
    }

    /**
     * Null until initClient builds it; setUpIndexes and every search go through the indexes list
     * filled from it.
     */
    private var algoliaClient: ClientSearch? = null
    private val indexes = mutableListOf<Index>()
    /**
     * Set to true only after the client and the index list were both built without an exception;
     * search and refreshFacetsWithTemporaryFilters refuse to query while it is false.
     */
    private var isInitialized: Boolean = false
    private var searchKeyword: String? = null
    /**
     * Reset by each successful initClient, so the first search after an init seeds the facet
     * filters and the default short-title filter once again.
     */
    var defaultInitialFilterSet: Boolean = false
        private set
    private var currentAlgoliaGeoloc: AlgoliaGeoloc? = null

    /**
     * Exposes the live list, and FacetFilter objects inside it are edited in place by
     * addFilterSearch and removeFilterSearch.
     */
    val filterSearch: List<FacetFilter>
        get() = currentFacetFilters
    private var currentFacetFilters: List<FacetFilter> = emptyList<FacetFilter>()
    /**
     * Keys shaped as "fieldName_value" that remember the order in which filter values were
     * selected; rebuilt by updateOrderedFilteredFilters.
     */
    private var orderedFilteredValues: MutableList<String> = mutableListOf()

    /**
     * Clears filters and selection order before rebuilding, so the filter state from an earlier
     * session is gone even if the rebuild throws.
     */
    suspend fun initClient(algoliaGeoloc: AlgoliaGeoloc?) {
        isInitialized = false
        currentFacetFilters = emptyList<FacetFilter>()
        orderedFilteredValues = mutableListOf()
        currentAlgoliaGeoloc = algoliaGeoloc
        try {
            algoliaClient = ClientSearch(
                applicationID = ApplicationID(APP_ID),
                apiKey = APIKey(appConfigurationService.getAppConfiguration()?.searchContentConfig?.searchKey ?: "")
            )
            // The index list is loaded from the server on each init, so every index of the
            // application is searched, not a fixed one.
            setUpIndexes()
            isInitialized = true
            defaultInitialFilterSet = false
        } catch (e: Exception) {
            // On failure isInitialized stays false, and the next search call retries the init.
            Timber.e("Could not perform init Algolia client :  ${e.localizedMessage}")
        }
    }

    private suspend fun setUpIndexes() {
        // Cleared first so a repeated init never searches the same index twice.
        indexes.clear()
        algoliaClient?.listIndices()?.items?.forEach { item ->
            algoliaClient?.initIndex(item.indexName)?.let { indexes.add(it) }
        }
    }

    /**
     * Replaces the whole filter list, then keeps the earlier selection order for the keys that are
     * still selected.
     */
    fun applyFilterSearch(facetFilters: List<FacetFilter>) {
        currentFacetFilters = facetFilters
        updateOrderedFilteredFilters()
    }

    /**
     * Only changes a FacetFilter that already exists for that field; if none exists, the value is
     * dropped silently. The value list is changed in place, and duplicates are skipped.
     */
    fun addFilterSearch(filterFieldNameFilter: FieldNameFilter, value: String) {
        currentFacetFilters.firstOrNull { it.getFieldNameFilter() == filterFieldNameFilter }?.let {
            if (!it.getFilteredValues().contains(value)) {
                it.getFilteredValues().add(value)
            }
        }
        updateOrderedFilteredFilters()
    }

    /**
     * Removing a value that is not selected leaves the list unchanged; the order is still
     * recomputed.
     */
    fun removeFilterSearch(filterFieldNameFilter: FieldNameFilter, value: String) {
        currentFacetFilters.firstOrNull { it.getFieldNameFilter() == filterFieldNameFilter }?.let {
            it.getFilteredValues().remove(value)
        }
        updateOrderedFilteredFilters()
    }

    suspend fun search(content: String): NetworkResult<SearchResult> {
        try {
            searchKeyword = content
            // When the client is missing, this call only starts the init and reports an error
            // without searching; the caller has to search again to get results.
            if (!isInitialized) {
                initClient(currentAlgoliaGeoloc)
                return NetworkResult.GenericError(null, null)
            }
            // Runs once per init. Facets come from a query with no filters, and then the main
            // book's short title is selected, so the first result list is limited to that book.
            if (!defaultInitialFilterSet) {
                defaultInitialFilterSet = true
                doSearchInitialForFacets()
                libraryService.getMainContentLibraryBookShortTitle()?.let { libraryBookShortTitle ->
                    addFilterSearch(FieldNameFilter.CATEGORY_SHORT_TITLE, libraryBookShortTitle)
                }
            }
            // Every search from here is filtered, so currentFacetFilters is kept and only
            // refreshed copies of it are returned.
            val searchResult = doSearch(true)
            return NetworkResult.Success(data = searchResult)
        } catch (e: Exception) {
            Timber.e("Could not perform Algolia search :  ${e.localizedMessage}")
        }
        return NetworkResult.GenericError(null, null)
    }

    /**
     * Previews facet counts for a filter choice the user has not applied yet; currentFacetFilters
     * and the selection order stay untouched.
     */
    suspend fun refreshFacetsWithTemporaryFilters(facetFilters: List<FacetFilter>): NetworkResult<List<FacetFilter>> {
        try {
            if (!isInitialized) {
                return NetworkResult.GenericError(null, null)
            }
            val refreshedFacets = doRefreshFacets(facetFilters)
            return NetworkResult.Success(data = refreshedFacets)
        } catch (e: Exception) {
            Timber.e("Could not perform Algolia search :  ${e.localizedMessage}")
        }
        return NetworkResult.GenericError(null, null)
    }

    private suspend fun doSearchInitialForFacets() {
        var facets: Map<Attribute, List<Facet>>? = null
        val query = createQueryFromFacetFilter(false, currentFacetFilters)
        // Indexes are searched one after another, and each successful response overwrites facets,
        // so the last index that answered decides the filter list; a failing index is only logged.
        indexes.forEach { index ->
            try {
                val response = index.search(query = query)
                facets = response.facets
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        // If every index failed, facets is still null when it is passed to
        // getFacetFiltersFromAlgolia.
        currentFacetFilters = FacetFilter.getFacetFiltersFromAlgolia(facets)
    }

    private suspend fun doSearch(isFilteredSearch: Boolean): SearchResult {
        // A null or empty keyword returns an empty result without any network call.
        if (!searchKeyword.isNullOrEmpty()) {
            val searchResultItems = mutableListOf<SearchResultItem>()
            var facets: Map<Attribute, List<Facet>>? = null
            val query = createQueryFromFacetFilter(isFilteredSearch, currentFacetFilters)
            val mainLibraryBookId = libraryService.getMainContentLibraryBookId()
            val mainLibraryBookShortTitle = libraryService.getMainContentLibraryBookShortTitle()
            val downloadedUserContentLibraryBookIds = libraryService.getDownloadedUserContents()
                .mapNotNull { it.getLibraryBookId() }
            // Each index is handled on its own inside try, so an error in one index drops only
            // that index's items and not the items already collected.
            indexes.forEach { index ->
                try {
                    val response = index.search(query = query)
                    // Only the first value of the short-title filter counts; for grouping, the
                    // main book's short title stands in when that filter is empty.
                    val currentFilterMetaShortTitle = getCurrentFilterMetaShortTitleValue()
                    val filterMetaShortTitleValue = currentFilterMetaShortTitle ?: mainLibraryBookShortTitle
                    val moshi = Moshi.Builder().build()
                    val adapter = moshi.adapter(SearchResultAlgoliaDto::class.java)
                    // A hit whose JSON Moshi decodes to null becomes a default DTO instead of
                    // being dropped.
                    val searchResultAlgolias = response.hits.map { hit ->
                        adapter.fromJson(hit.json.toString()) ?: SearchResultAlgoliaDto()
                    }.map { SearchResultAlgolia(it) }
                    // Drops app infos from other books when a short title is selected; results
                    // with no app info left are removed on the next line.
                    searchResultAlgolias.forEach { result ->
                        result.appInfos.removeIf { appInfo -> !isAppInfoMatchesCurrentFilterMetaShortTitle(appInfo.shortTitle, currentFilterMetaShortTitle) }
                    }
                    var searchResultAlgoliaList = searchResultAlgolias.filter { searchResultAlgolia -> searchResultAlgolia.appInfos.isNotEmpty() }
                    // True when no short title is selected or the selected one is the main book's,
                    // the only cases where local availability is checked.
                    val isMainLibraryBookFilter = currentFilterMetaShortTitle.isNullOrBlank() || mainLibraryBookShortTitle == currentFilterMetaShortTitle
                    var missingSegmentedParentIds = emptyList<String>()
                    var missingPostIds = emptyList<String>()
                    if (isMainLibraryBookFilter) {
                        // Drop segmented content of the main library book whose parent or post isn't available locally
                        val segmentedParentIds = searchResultAlgoliaList
                            .flatMap { it.appInfos }
                            .filter { it.lbId == mainLibraryBookId && it.parentIsSegmented == true }
                            .mapNotNull { it.segmentedParentId }
                            .distinct()
                        val localSegmentedParentIds = contentDatasource.getCategoriesById(segmentedParentIds, mainLibraryBookId)
                            .mapNotNull { it.id }
                        // Parents the index reports but the local datasource lacks; for example,
                        // with ids [p1, p2] and only p1 local, p2 is missing.
                        missingSegmentedParentIds = segmentedParentIds - localSegmentedParentIds
                        val segmentedPostIds = searchResultAlgoliaList
                            .filter { it.isSegmented && it.isPost && it.appInfos.any { appInfo -> appInfo.lbId == mainLibraryBookId } }
                            .mapNotNull { it.contentId }
                            .distinct()
                        val localPostIds = contentDatasource.getPosts(segmentedPostIds, mainLibraryBookId)
                            .mapNotNull { it.id }
                        missingPostIds = segmentedPostIds - localPostIds
                        // Removes whole segmented posts of the main book that have no local copy;
                        // other results keep only the app infos pruned below.
                        searchResultAlgoliaList = searchResultAlgoliaList.filter { searchResultAlgolia ->
                            searchResultAlgolia.appInfos.isNotEmpty() &&
                                !(searchResultAlgolia.isSegmented && searchResultAlgolia.isPost &&
                                    searchResultAlgolia.appInfos.any { appInfo -> mainLibraryBookId == appInfo.lbId } &&
                                    searchResultAlgolia.contentId in missingPostIds)
                        }
                        searchResultAlgoliaList.forEach { searchResultAlgolia ->
                            searchResultAlgolia.appInfos.removeIf { appInfo ->
                                appInfo.lbId == mainLibraryBookId && appInfo.segmentedParentId in missingSegmentedParentIds
                            }
                        }
                    }
                    // Each app info yields one entry keyed by (parent title or "", the result's
                    // discipline title), so a result listed under two parents lands in two groups.
                    val searchResultGroupByParent = searchResultAlgoliaList.filter { it.appInfos.isNotEmpty() }.flatMap { searchResultAlgolia ->
                        searchResultAlgolia.appInfos.map { appInfo ->
                            Pair(Pair(if (appInfo.parentTitle.isNullOrEmpty()) "" else appInfo.parentTitle, searchResultAlgolia.disciplineTitle), searchResultAlgolia)
                        }
                    }.groupBy({ it.first }, { it.second })
                    searchResultGroupByParent.forEach { (groupPaire, searchResultAlgoliaSublist) ->
                        val searchResultContents = mutableSetOf<SearchResultContent>()
                        val searchResultParent = mutableListOf<SearchResultParent>()
                        searchResultAlgoliaSublist.forEach { searchResultAlgolia ->
                            val parents = searchResultAlgolia.appInfos.filter { appInfo -> appInfo.parentTitle.orEmpty() == groupPaire.first }
                            if (parents.isNotEmpty()) {
                                // Prefers the parent from the filtered or main book, and otherwise
                                // takes the first one; for example, with a filter of "X" and
                                // parents titled "Y" and "X", "X" is picked.
                                val parent = parents.find { appInfo -> appInfo.shortTitle == filterMetaShortTitleValue } ?: parents.firstOrNull()
                                // The set drops a content that was added twice and is equal by
                                // equals, as happens when one result has two app infos with the
                                // same parent title.
                                searchResultContents.add(
                                    SearchResultContent(
                                        contentId = searchResultAlgolia.contentId,
                                        contentTitle = searchResultAlgolia.contentType,
                                        contentType = searchResultAlgolia.contentTypeTitle,
                                        contentMediaType = searchResultAlgolia.parentLockState,
                                        childrenType = searchResultAlgolia.childrenType,
                                        disciplineTitle = searchResultAlgolia.disciplineTitle,
                                        parentAppInfo = if (parent != null) SearchResultParent(parent) else null,
                                        contentTitleToDisplay = searchResultAlgolia.type
                                    )
                                )
                                searchResultParent.addAll(parents.map { SearchResultParent(it) })
                            }
                        }
                        if (searchResultContents.isNotEmpty()) {
                            val searchResultContent = searchResultContents.first()
                            // One parent per library book id; the first one seen is kept.
                            val searchResultParentList = searchResultParent.distinctBy { it.lbId }
                            // Choice order: the first content's own valid parent if it belongs to
                            // the main book while the main book is filtered; otherwise a parent
                            // from a downloaded book that has the selected short title; otherwise
                            // any parent from a downloaded book. It is null when none fits.
                            val contentValidParent = if (isMainLibraryBookFilter && mainLibraryBookId == searchResultContent.contentValidParent?.lbId) {
                                searchResultContent.contentValidParent
                            } else if (!currentFilterMetaShortTitle.isNullOrBlank()) {
                                searchResultParentList.firstOrNull { it.lbId in downloadedUserContentLibraryBookIds && it.shortTitle == currentFilterMetaShortTitle }
                            } else {
                                searchResultParentList.firstOrNull { it.lbId in downloadedUserContentLibraryBookIds }
                            }
                            searchResultItems.add(
                                SearchResultItem(
                                    parentTitle = groupPaire.first,
                                    searchResultContent = searchResultContents.toList(),
                                    searchResultParent = searchResultParentList,
                                    contentValidParent = contentValidParent,
                                    algoliaFacetValue = getAlgoliaFacetValue(searchResultContents.firstOrNull()?.disciplineTitle)
                                )
                            )
                        }
                    }
                    // As in the facet seeding, the last index that answered supplies the facets.
                    facets = response.facets
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            if (!isFilteredSearch) {
                currentFacetFilters = FacetFilter.getFacetFiltersFromAlgolia(facets)
            }
            // Filtered searches refresh clones instead of the objects in currentFacetFilters.
            val sortedFacets = reorderFacetFiltersValuesForDisplay(if (!isFilteredSearch) currentFacetFilters else FacetFilter.refreshFacetFilters(facets, currentFacetFilters.map { it.clone() }))
            // Runs before toMapOrderedFilteredValues, which reads the rebuilt order.
            updateOrderedFilteredFilters()
            val sortMap = toMapOrderedFilteredValues(sortedFacets)
            return SearchResult(searchResultItems, sortedFacets, sortMap)
        }
        return SearchResult(emptyList(), emptyList(), emptyList())
    }

    private fun createQueryFromFacetFilter(
        isFilteredSearch: Boolean,
        facetFilters: List<FacetFilter>
    ): Query {
        // Callers must set searchKeyword first, since the query text is read from it.
        return query(searchKeyword) {
            // Defaults to 100 hits per index when the configuration gives no value.
            hitsPerPage = appConfigurationService
                .getAppConfiguration()
                ?.searchContentConfig
                ?.hitsPerPage ?: 100

            facets {
            }

            // Each facet filter with selected values becomes one OR group of its values, and
            // Algolia ANDs the groups; for example, short titles A and B plus one discipline D
            // give (A or B) and D.
            filters {
                if (isFilteredSearch) {
                    facetFilters.forEach { facetFilter ->
                        val values = facetFilter.getFilteredValues()
                        if (values.isNotEmpty()) {
                            orFacet {
                                values.forEach { value ->
                                    facet(Attribute(facetFilter.getFieldNameFilter().fieldName), value)
                                }
                            }
                        }
                    }
                }
            }

            // Selecting any short title turns off geo ranking; otherwise the location given to
            // initClient is used.
            val geoloc = if (facetFilters.filter { FieldNameFilter.CATEGORY_SHORT_TITLE == it.getFieldNameFilter() }.flatMap { it.getFilteredValues() }
                .isNotEmpty())
                null
            else
                currentAlgoliaGeoloc

            aroundLatLng = geoloc?.let { Point(latitude = it.lat.toFloat(), longitude = it.lng.toFloat()) }
            // Ranks by distance to the point without cutting hits off by radius.
            aroundRadius = AroundRadius.All
        }
    }

    private suspend fun doRefreshFacets(facetFilters: List<FacetFilter>): List<FacetFilter> {
        var facets: Map<Attribute, List<Facet>>? = null
        // Without a keyword no index is queried, and the filters are refreshed with null facets.
        if (!searchKeyword.isNullOrEmpty()) {
            val query = createQueryFromFacetFilter(true, facetFilters)
            indexes.forEach { index ->
                try {
                    val response = index.search(query = query)
                    facets = response.facets
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return FacetFilter.refreshFacetFilters(facets, facetFilters.map { it.clone() })
    }

    /**
     * Finds the first configured facet value, across all configured facets, whose title equals the
     * discipline label.
     */
    private fun getAlgoliaFacetValue(disciplineLabel: String?): AlgoliaFacetValue {
        val facetValue = appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets
            ?.flatMap { it.values ?: listOf() }
            ?.firstOrNull { it.title == disciplineLabel }
        return if (facetValue != null) {
            // A white colour, matched without regard to case (for example "#ffffff"), is removed
            // so the value has no colour code.
            facetValue.copy(
                displayColorCode = if (facetValue.displayColorCode?.uppercase(Locale.ROOT) != "#FFFFFF") facetValue.displayColorCode else null
            )
        } else {
            // Without a configured match, only the label is kept and the other fields are null.
            AlgoliaFacetValue(disciplineLabel, null, null, null, null)
        }
    }

    // Forcer la mise en premier du bookshelf courant dans les filtres UI
    private fun reorderFacetFiltersValuesForDisplay(facetFilters: List<FacetFilter>): List<FacetFilter> {
        // Changes the given filters in place and returns the same list; the matching title ignores
        // case.
        facetFilters.forEach { facetFilter ->
            if (FieldNameFilter.CATEGORY_SHORT_TITLE == facetFilter.getFieldNameFilter()) {
                libraryService.getMainContentLibraryBook()?.shortTitle?.let { mainShortTitle ->
                    facetFilter.getAllValues().firstOrNull { it.getTitle().equals(mainShortTitle, true) }?.setForceDisplayFirstPosition(true)
                }
            }
        }
        return facetFilters
    }

    // Refresh UI FilterValues
    private fun updateOrderedFilteredFilters() {
        // Builds a "fieldName_value" key for each selected value across all filters.
        val filteredValues = currentFacetFilters.flatMap { filter ->
            filter.getFilteredValues().map { getFiltredFilterValue(filter.getFieldNameFilter(), it) }
        }
        // Keeps keys that are still selected in their previous order, then appends newly selected
        // keys.
        val refreshySortedValues = (orderedFilteredValues.filter { filteredValues.contains(it) }).toMutableList()
        refreshySortedValues.addAll(filteredValues.filterNot { refreshySortedValues.contains(it) })
        val sortedList = mutableListOf<String>()
        // Groups keys by the text before their first underscore, in the order each prefix first
        // appears. For example, [a_1, b_2, a_3] becomes [a_1, a_3, b_2]; indexOf always finds the
        // underscore that getFiltredFilterValue inserts.
        refreshySortedValues.map { filteredValue -> filteredValue.substring(0, filteredValue.indexOf("_")) }.distinct().forEach { prefix ->
            sortedList.addAll(refreshySortedValues.filter { it.startsWith(prefix) })
        }
        orderedFilteredValues = sortedList
    }

    private fun getFiltredFilterValue(filterFieldNameFilter: FieldNameFilter, value: String): String {
        return filterFieldNameFilter.fieldName + "_" + value
    }

    /**
     * Maps each selected key to its position in orderedFilteredValues.
     */
    private fun toMapOrderedFilteredValues(facetFilters: List<FacetFilter>): List<Pair<FacetFilter, String>> {
        val valueIndexMap = mutableMapOf<String, Int>()
        orderedFilteredValues.forEachIndexed { index, value ->
            valueIndexMap[value] = index
        }
        val mapOrdered = facetFilters
            .flatMap { filterSearch ->
                filterSearch.getFilteredValues().map { filteredValue ->
                    Pair(filterSearch, filteredValue)
                }
            }
            .sortedBy { facetFilterSearchPair ->
                valueIndexMap[getFiltredFilterValue(facetFilterSearchPair.first.getFieldNameFilter(), facetFilterSearchPair.second)]
            }
        return mapOrdered
    }

    /**
     * Returns the selected (filter, value) pairs of the live filters in selection order.
     */
    fun getCurrentOrderedFacetFilters(): List<Pair<FacetFilter, String>> {
        return toMapOrderedFilteredValues(currentFacetFilters)
    }

    fun getCurrentFilterMetaShortTitleValue(): String? {
        // Reads only the first short-title filter, and only its first selected value.
        val facetFilterSearch = filterSearch.firstOrNull { FieldNameFilter.CATEGORY_SHORT_TITLE == it.getFieldNameFilter() }
        return facetFilterSearch?.getFilteredValues()?.firstOrNull()
    }

    fun isAppInfoMatchesCurrentFilterMetaShortTitle(appInfoShortTitle: String?, currentFilterMetaShortTitleValue: String?): Boolean {
        // A null or blank filter matches every app info; otherwise the match is exact and
        // case-sensitive.
        return currentFilterMetaShortTitleValue.isNullOrBlank() || currentFilterMetaShortTitleValue == appInfoShortTitle
    }

}
