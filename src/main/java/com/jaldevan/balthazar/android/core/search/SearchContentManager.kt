/*
 * Runs full-text searches against every index on the search server and turns the raw hits into
 * results grouped by parent title, together with the facet filters the user can pick from.
 * initClient must run first: it builds the client, lists the indexes and resets the filter state.
 * search uses that state on each call. The first search after init loads the facet list from an
 * unfiltered query and selects the main library book's short title. Each later search then sends
 * the current filters. The add, remove and apply methods change the selected filters in place. The
 * selection order is kept in a list of field-name_value keys, which orders the pairs handed back
 * to callers.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.client.api.SearchClient
import com.algolia.client.configuration.ClientOptions
import com.algolia.client.configuration.Host
import com.algolia.client.model.search.AroundRadiusAll
import com.algolia.client.model.search.SearchParamsObject
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.ISearchService
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.search.model.SearchResultAlgolia
import com.jaldevan.balthazar.android.search.model.SearchResultContent
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.search.network.SearchResultAlgoliaDto
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.AlgoliaGeoloc
import com.squareup.moshi.Moshi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import timber.log.Timber
import java.net.URI

/**
 * Holds mutable search state, so calls are expected to run one after another and not overlap.
 */
class SearchContentManager(
        private val libraryService: LibraryService,
        private val contentDatasource: ILibraryBookContentDatasource,
        private val appConfigurationService: IAppConfigurationService
) : ISearchService {

    /**
     * Filled by setUpIndexes, and every search sends one query to each index in this list.
     */
    private val indexes = mutableListOf<String>()

    private var algoliaClient: SearchClient? = null
    /**
     * Stays false after a failed init, so the next search attempts init again.
     */
    private var isInitialized = false
    /**
     * Kept so that search can re-run initClient with the same location. It is dropped from queries
     * whenever a category short title is selected.
     */
    private var currentAlgoliaGeoloc: AlgoliaGeoloc? = null

    /**
     * Set by search. While it is null or empty, doSearch and doRefreshFacets send no request.
     */
    private var searchKeyword : String? = null
    /**
     * Replaced by applyFilterSearch and by the unfiltered facet load. addFilterSearch and
     * removeFilterSearch change the filteredValues lists inside it.
     */
    private var currentFacetFilters = listOf<FacetFilter>()
    /**
     * Becomes true on the first search after init, so the main book filter is added only once per
     * init.
     */
    var defaultInitialFilterSet = false
        private set
    /**
     * Returns the same list object as currentFacetFilters, not a copy.
     */
    val filterSearch: List<FacetFilter>
        get() = currentFacetFilters
    /**
     * Keys built by getFiltredFilterValue, in the order the user selected them, grouped by field
     * name.
     */
    private var orderedFilteredValues = mutableListOf<String>()

    /**
     * Clears the filters and their order before building the client. On any exception the client
     * is left not initialized.
     */
    suspend fun initClient(algoliaGeoloc: AlgoliaGeoloc?) {
        isInitialized = false
        currentFacetFilters = listOf()
        orderedFilteredValues = mutableListOf()
        currentAlgoliaGeoloc = algoliaGeoloc
        try {
            val algoliaAppId = appId
            val algoliaSearchKey = appConfigurationService.getAppConfiguration()?.searchContentConfig?.searchKey ?: ""
            // The index is served by the app's own server (the environment URL setting), not by the
            // search provider's hosts named after the app id.
            val searchServerUri = URI(ServiceProvider.getCoreService<DebugModeManager>(FeatureCore.DEBUG_MODE).getAdamEnvironmentUrl())
            // URI.port is -1 when the URL has no explicit port, and that is passed on as null.
            val searchServerHost = Host(url = searchServerUri.host, protocol = searchServerUri.scheme,
                port = searchServerUri.port.takeIf { it != -1 })
            algoliaClient = SearchClient(algoliaAppId, algoliaSearchKey, ClientOptions(hosts = listOf(searchServerHost)))
            setUpIndexes()
            // Set only after the indexes are listed, so a failed listing leaves the manager not
            // initialized.
            isInitialized = true
            defaultInitialFilterSet = false
        } catch (ex: Exception) {
            Timber.e("Could not perform init Algolia client :  ${ex.localizedMessage}")
        }
    }


    /**
     * Rebuilds the list of index names from the server, and leaves it empty when there is no
     * client.
     */
    private suspend fun setUpIndexes() {
        indexes.clear()
        val client = algoliaClient ?: return
        val indicesResponse =client.listIndices()

        indicesResponse?.items?.forEach {
            indexes.add(it.name)
        }
    }

    /**
     * Replaces the whole selection, then drops or appends ordering keys to match it.
     */
    fun applyFilterSearch(facetFilters: List<FacetFilter>){
        currentFacetFilters = facetFilters
        updateOrderedFilteredFilters()
    }

    /**
     * Changes the filteredValues list of the matching filter in place. If no filter has this field
     * name, nothing is added. A value that is already present is not added a second time.
     */
    fun addFilterSearch(filterFieldNameFilter:FieldNameFilter, value: String) {
        currentFacetFilters.find { it.fieldNameFilter == filterFieldNameFilter }.apply {
            this?.filteredValues?.let {
                if (!it.contains(value)) {
                    it.add(value)
                }
            }
        }
        updateOrderedFilteredFilters()
    }

    /**
     * Does nothing when no filter has this field name or the value is not selected. The ordering
     * keys are recomputed either way.
     */
    fun removeFilterSearch(filterFieldNameFilter:FieldNameFilter, value: String) {
        currentFacetFilters.find { it.fieldNameFilter == filterFieldNameFilter }.apply {
            this?.filteredValues?.remove(value)
        }
        updateOrderedFilteredFilters()
    }


    /**
     * Keeps the keyword even when it returns an error, so a later search can use it.
     */
    suspend fun search(content: String): NetworkResult<SearchResult> {
        try {

            searchKeyword = content
            // When not initialized, this call only starts init and returns a generic error without
            // searching.
            if (!isInitialized) {
                initClient(currentAlgoliaGeoloc)
                return NetworkResult.GenericError(null, null)
            }


            // Fills currentFacetFilters from an unfiltered query, then selects the main book's
            // short title. That works only if the loaded facets contain a CATEGORY_SHORT_TITLE
            // filter.
            if (!defaultInitialFilterSet) {
                defaultInitialFilterSet = true
                doSearchInitialForFacets()

                libraryService.getMainContentLibraryBookShortTitle()?.let {
                    addFilterSearch(FieldNameFilter.CATEGORY_SHORT_TITLE, it)
                }
            }
            val results = doSearch()

            return NetworkResult.Success(results)
        } catch (ex: Exception) {
            Timber.e("Could not perform Algolia search :  ${ex.localizedMessage}")
            return NetworkResult.GenericError(null, null)
        }
    }

    /**
     * Computes facet counts for a trial selection and leaves currentFacetFilters and the ordering
     * untouched.
     */
    suspend fun refreshFacetsWithTemporaryFilters(facetFilters: List<FacetFilter>): NetworkResult<List<FacetFilter>> {
        try {

            if(!isInitialized){
                return NetworkResult.GenericError(null, null)
            }

           return NetworkResult.Success(doRefreshFacets(facetFilters))

        } catch (ex: Exception) {
            Timber.e("Could not perform Algolia search :  ${ex.localizedMessage}")
            return NetworkResult.GenericError(null, null)
        }
    }

    /**
     * Sends the query without a filter string. When several indexes answer, the facets of the last
     * one overwrite the others.
     */
    private suspend fun doSearchInitialForFacets()  {
        val query = createQueryFromFacetFilter(isFilteredSearch = false, currentFacetFilters)
        var newFacets : Map<String, Map<String, Int>>? = null
        for (indice in indexes) {
            try {
                val response = algoliaClient?.searchSingleIndex(indice,query)
                newFacets = response?.facets
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        currentFacetFilters =  FacetFilter.getFacetFiltersFromAlgolia(newFacets)



    }

    /**
     * With isFilteredSearch false, the facet list is rebuilt from the response. With true, it is
     * refreshed from clones of the current filters.
     */
    private suspend fun doSearch(isFilteredSearch : Boolean = true): SearchResult {
        if (searchKeyword.isNullOrEmpty() || algoliaClient == null) {
            return SearchResult(emptyList(), emptyList(),emptyList())
        }

        val contents = mutableListOf<SearchResultItem>()
        var newFacets : Map<String, Map<String, Int>>? = null
        val mainLibraryBookId = libraryService.getMainContentLibraryBookId()
        val mainLibraryBookShortTitle = libraryService.getMainContentLibraryBookShortTitle()
        val downloadedLibraryBookIds = libraryService.getDownloadedUserContents().mapNotNull { it.libraryBookId }
        // Only the first selected short title counts, and null means none is selected.
        val currentFilterMetaShortTitleValue = getCurrentFilterMetaShortTitleValue()
        // Short title used to pick the parent of a content, falling back to the main library book one
        val parentShortTitle = currentFilterMetaShortTitleValue ?: mainLibraryBookShortTitle
        for (indice in indexes) {
            try {
                // A failure on one index is logged, and the loop goes on to the next index.
                val query = createQueryFromFacetFilter(isFilteredSearch, currentFacetFilters)
                val response = algoliaClient!!.searchSingleIndex(indice,query)

                // Each hit's extra properties are written to a JSON string and read back with
                // Moshi into the DTO. If Moshi returns null, an empty DTO is used instead.
                var hits = response.hits.map {
                    Moshi.Builder()
                            .build()
                            .adapter(SearchResultAlgoliaDto::class.java)
                            .fromJson(Json.encodeToString(JsonObject(it.additionalProperties ?: mapOf())))
                            ?: SearchResultAlgoliaDto()
                }.map {
                    SearchResultAlgolia(it)
                }.onEach {
                    // Removes app infos that have no parent title, or whose short title differs
                    // from the selected one. Hits left with no app info are then dropped.
                    it.appInfos.removeAll {
                        it.parentTitle.isNullOrBlank() || !isAppInfoMatchesCurrentFilterMetaShortTitle(it.shortTitle, currentFilterMetaShortTitleValue)
                    }
                }.filter {
                    it.appInfos.isNotEmpty()
                }

                //Avoid segmented parent with category
                val isCategoryFiltered =  currentFilterMetaShortTitleValue.isNullOrBlank() ||  currentFilterMetaShortTitleValue ==mainLibraryBookShortTitle

                // isCategoryFiltered is true when no short title is selected, or when the main
                // book's short title is.
                if(isCategoryFiltered){
                    // Collects the segmented parent ids of the main book's app infos that carry
                    // this flag.
                    val segmentedParentIdsToCheck = hits.flatMap { it.appInfos }
                        .filter { it.lbId == mainLibraryBookId && it.parentIsSegmented == true }
                        .mapNotNull { it.segmentedParentId }
                        .distinct()

                    val segmentedCategoryIdsToRemove = contentDatasource.getCategoriesById(
                        segmentedParentIdsToCheck,
                        mainLibraryBookId)
                        .mapNotNull { it.id }
                    // Ids that the local datasource returns are subtracted. What is left are
                    // segmented parents with no local category.
                    val validSegmentedParentIds = segmentedParentIdsToCheck - segmentedCategoryIdsToRemove

                    // Drop segmented posts that are missing from the main library book content
                    val segmentedPostIdsToCheck = hits
                        .filter { it.isSegmented && it.isPost() && it.appInfos.any { appInfo -> appInfo.lbId == mainLibraryBookId } }
                        .mapNotNull { it.contentId }
                        .distinct()
                    // Posts that getPosts does not return count as missing, and their hits are
                    // removed below.
                    val existingSegmentedPostIds = contentDatasource.getPosts(segmentedPostIdsToCheck, mainLibraryBookId)
                        .mapNotNull { it.id }
                    val missingSegmentedPostIds = segmentedPostIdsToCheck - existingSegmentedPostIds
                    hits = hits.filter {
                        it.appInfos.isNotEmpty() && !(it.isSegmented && it.isPost()
                                && it.appInfos.any { appInfo -> mainLibraryBookId == appInfo.lbId }
                                && missingSegmentedPostIds.contains(it.contentId))
                    }

                    // Changes the app infos in place, removing main book entries whose segmented
                    // parent has no local category. Hits emptied by this step are skipped at the
                    // next filter.
                    hits.onEach { result ->
                        result.appInfos.removeAll {
                            it.lbId == mainLibraryBookId && it.parentIsSegmented == true  && it.segmentedParentId.isNullOrBlank().not() && validSegmentedParentIds.contains(it.segmentedParentId)
                        }
                    }
                }


                // A hit appears once for each of its app infos. Groups are keyed by parent title
                // (empty when null) and discipline title.
                hits.filter {
                    it.appInfos.isNotEmpty()
                }.flatMap { result ->
                    result.appInfos.map { appInfo ->
                        Pair(Pair(appInfo.parentTitle ?: "", result.disciplineTitle), result)
                    }
                }.groupBy({ it.first }, { it.second }).forEach {
                    val uniqueContentList = mutableSetOf<SearchResultContent>()
                    val validParentList = mutableListOf<SearchResultParent>()
                    // Only app infos whose parent title equals the group's title are used. Among
                    // those, the one matching parentShortTitle is preferred over the first.
                    it.value.forEach { e ->
                        val parents = e.appInfos.filter { ap -> ap.parentTitle.orEmpty() == it.key.first }
                        if (parents.isNotEmpty()) {
                            (parents.find { p -> p.shortTitle == parentShortTitle } ?: parents.firstOrNull())
                                    ?.let { p -> SearchResultParent(p) }.let { validParent -> uniqueContentList += SearchResultContent(
                                        contentId = e.contentId,
                                        contentType = e.contentType,
                                        contentTypeLabel = e.contentTypeTitle,
                                        contentLockedState = e.parentLockState,
                                        childrenType = e.childrenType,
                                        disciplineTitle = e.disciplineTitle,
                                        contentValidParent = validParent,
                                        type = e.type
                                    )
                                }


                            // Collects every matching parent, duplicates included, before they are
                            // reduced by lbId below.
                            validParentList += parents.map { p ->
                                SearchResultParent(p)
                            }
                        }
                    }
                    if (uniqueContentList.isNotEmpty()) {
                        val contentItem = uniqueContentList.first()
                        // Only the first lbId seen is kept. For example, parents with lbIds 5, 7,
                        // 5 become 5 and 7.
                        val distinctValidParentList = validParentList.distinctBy { parent -> parent.lbId }
                        var contentValidParent = contentItem.contentValidParent
                        // Decided from the first content only. If category filtering is on and its
                        // parent belongs to the main book, it keeps that parent. Otherwise it
                        // takes the first parent from a downloaded book, and also requires the
                        // selected short title when one is set. If none fits, the result is null.
                        if (isCategoryFiltered && contentItem.contentValidParent?.lbId == mainLibraryBookId) {
                            // parent = category, do nothing
                        } else if (currentFilterMetaShortTitleValue.isNullOrBlank().not()) {
                            // select the one that matches with libraryBookIds
                            contentValidParent = distinctValidParentList.firstOrNull{ parent -> downloadedLibraryBookIds.contains(parent.lbId)  && parent.shortTitle ==  currentFilterMetaShortTitleValue}
                        } else {
                            // select the one that matches with libraryBookIds
                            contentValidParent =  distinctValidParentList.firstOrNull{ parent -> downloadedLibraryBookIds.contains(parent.lbId)}
                        }

                        contents += SearchResultItem(
                                title = it.key.first,
                                contents = uniqueContentList.toList(),
                                parents = distinctValidParentList,
                                synchronizedParent = contentValidParent,
                                algoliaFacetValue = getAlgoliaFacetValue(contentItem.disciplineTitle)
                        )
                    }
                }
                // Set only when the index was processed without error. The last successful index
                // wins.
                newFacets = response.facets
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Only the unfiltered path replaces the stored filters. The filtered path works on clones
        // and does not change the stored filters.
        if (!isFilteredSearch) {
            currentFacetFilters =  FacetFilter.getFacetFiltersFromAlgolia(newFacets)
        }
        val resultFacetFilters = if (!isFilteredSearch) {
            currentFacetFilters
        } else {
            FacetFilter.refreshFacetFilters(newFacets, currentFacetFilters.map{it -> it.clone()})
        }

        // In the unfiltered case this flags values inside currentFacetFilters itself.
        val displayedFacetFilters = reorderFacetFiltersValuesForDisplay(resultFacetFilters)

        // Be sure to have filtered values in same order than user choice
        updateOrderedFilteredFilters()

        // The third part pairs each selected value with its filter, in the user's selection order.
        return SearchResult(contents, displayedFacetFilters,toMapOrderedFilteredValues(displayedFacetFilters))
    }

    /**
     * Reads hitsPerPage from the app configuration on every call, with a default of 100.
     */
    private fun createQueryFromFacetFilter(isFilteredSearch: Boolean, facetFilters : List<FacetFilter>): SearchParamsObject {
        val bookShortTitleFilterValues : List<String> = facetFilters
            .filter { FieldNameFilter.CATEGORY_SHORT_TITLE == it.fieldNameFilter }
            .flatMap { it.filteredValues }

        val hasBookShortTitleFilterValues = bookShortTitleFilterValues.isNotEmpty()
        // A selected book short title turns off location ranking. Otherwise the stored location is
        // sent as "lat, lng" with float precision.
        val defaultAlgoliaGeoloc = if (hasBookShortTitleFilterValues) null else currentAlgoliaGeoloc
        val hitsPerPage =  appConfigurationService.getAppConfiguration()?.searchContentConfig?.hitsPerPage ?:  100
        return SearchParamsObject(
            query = searchKeyword,
            filters = buildAlgoliaV3FacetFiltersString(isFilteredSearch, facetFilters),
            attributesToRetrieve = listOf("*"),
            aroundLatLng = defaultAlgoliaGeoloc?.let { "${it.lat.toFloat()}, ${it.lng.toFloat()}" },
            aroundRadius = AroundRadiusAll.All,
            hitsPerPage = hitsPerPage,

        )
    }


    /**
     * Builds OR inside each field and AND between fields. For example, F with A and B, and G with
     * X, gives (F:"A" OR F:"B") AND (G:"X").
     */
    private fun buildAlgoliaV3FacetFiltersString(isFilteredSearch: Boolean, facetFilters : List<FacetFilter>): String? {
        if (!isFilteredSearch) {
            return null
        }

        var result = ""
        // Filters with no selected values are skipped, so an empty selection gives null instead of
        // an empty string.
        facetFilters.filter { it.filteredValues.isNotEmpty() }.forEach {
            if (result.isNotEmpty()) {
                result += " AND "
            }
            result += "(${it.filteredValues.map { value -> "${it.fieldNameFilter.fieldName}:\"$value\"" }.joinToString(" OR ")})"
        }
        if(result.isNotEmpty()){
            Timber.d( "Filter with : $result")
        }
        return if(result.isNotEmpty()) result else null
    }

    /**
     * Uses the passed filters for the query and for the refresh, not the stored ones. Without a
     * keyword or a client, null facets are passed to refreshFacetFilters.
     */
    private suspend fun doRefreshFacets(facetFilters: List<FacetFilter>) :  List<FacetFilter>{
        var newFacets : Map<String, Map<String, Int>>? = null

        if (!searchKeyword.isNullOrEmpty() && algoliaClient != null) {
            val query = createQueryFromFacetFilter(isFilteredSearch = true, facetFilters)
            for (indice in indexes) {
                try {
                    val response = algoliaClient!!.searchSingleIndex(indice,query)
                    newFacets = response.facets
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return  FacetFilter.refreshFacetFilters(newFacets, facetFilters.map{it -> it.clone()})
    }

    /**
     * Returns the first configured facet value whose title equals the label, across all facets. If
     * none matches, it returns a value holding only the label.
     */
    private fun getAlgoliaFacetValue(disciplineLabel: String?) : AlgoliaFacetValue{
        appConfigurationService.getAppConfiguration()?.searchContentConfig?.facets?.flatMap{ it.values ?: listOf()}?.firstOrNull { it.title == disciplineLabel }?.let {
            // A white color code, in any letter case, becomes null. Other fields are copied
            // unchanged.
            return it.copy(
                title = it.title,
                mediaIcon = it.mediaIcon,
                displayColorCode = if (it.displayColorCode?.uppercase() != "#FFFFFF") it.displayColorCode else null,
                config = it.config
            )
        }

        return AlgoliaFacetValue(disciplineLabel, null, null, null, null)
    }


    /**
     * Changes the given filters in place: it flags the category value whose title matches the main
     * book's short title, ignoring case, to be shown first.
     */
    private fun reorderFacetFiltersValuesForDisplay(facetFilters: List<FacetFilter>):List<FacetFilter> {
        facetFilters.forEach {
            if(FieldNameFilter.CATEGORY_SHORT_TITLE == it.fieldNameFilter) {
                val currentShortTitle  = libraryService.getMainContentLibraryBook()?.shortTitle
                if(currentShortTitle != null) {
                    it.allValues.find { v -> v.title.equals(currentShortTitle,ignoreCase = true) }?.forceDisplayFirstPosition = true
                }
            }
        }
        return facetFilters
    }

    /**
     * Keeps existing keys in their old order, appends new ones at the end, then groups keys by
     * field name. For example, old [F_A, G_X] with new selection F:[A, B], G:[X] gives [F_A, G_X,
     * F_B], then [F_A, F_B, G_X].
     */
    private fun updateOrderedFilteredFilters(){
        val newFilteredFilters = currentFacetFilters.flatMap { facetFilter ->
            facetFilter.filteredValues.map { value ->
                getFiltredFilterValue(facetFilter.fieldNameFilter, value)
            }
        }

        // Keys whose value is no longer selected are dropped here.
        val orderedFiltredValuesWithoutRemovedValues= orderedFilteredValues.filter { newFilteredFilters.contains(it) }.toMutableList()
        val filteredFilerValueToAdd = newFilteredFilters.filterNot { orderedFiltredValuesWithoutRemovedValues.contains(it) }

        orderedFiltredValuesWithoutRemovedValues.addAll(filteredFilerValueToAdd)

        val newOrderedFilteredValue = mutableListOf<String>()
        // The field name is taken as the text before the first underscore. Fields are ordered by
        // where they first appear.
        val distinctFieldNameFilter = orderedFiltredValuesWithoutRemovedValues.map { it.substring(0, it.indexOf("_")) }.distinct()

        for (fieldName in distinctFieldNameFilter) {
            newOrderedFilteredValue.addAll(orderedFiltredValuesWithoutRemovedValues.filter { it.startsWith(fieldName) })
        }

        orderedFilteredValues = newOrderedFilteredValue
    }

    /**
     * Builds the key used in orderedFilteredValues from a field name and a value, joined by an
     * underscore.
     */
    fun getFiltredFilterValue(filterFieldNameFilter: FieldNameFilter, value : String): String {
        return filterFieldNameFilter.fieldName + "_" + value
    }

    /**
     * Sorts all selected pairs by their index in orderedFilteredValues. Pairs with no key get a
     * null index, so they sort first, and the sort is stable.
     */
    private fun toMapOrderedFilteredValues(facetFilters : List<FacetFilter>) : List<Pair<FacetFilter, String>> {
        val updatedMapOrderedFilteredValues = mutableMapOf<String, Int>()
        orderedFilteredValues.forEachIndexed { index, s -> updatedMapOrderedFilteredValues[s] = index }

        return facetFilters.flatMap { facet ->
            facet.filteredValues.map {value ->
                Pair( facet, value)
            }
        }.sortedBy {
            updatedMapOrderedFilteredValues[getFiltredFilterValue(it.first.fieldNameFilter,it.second)]
        }
    }

    /**
     * Reflects the stored selection without sending a search.
     */
    fun getCurrentOrderedFacetFilters() : List<Pair<FacetFilter, String>>{
        return toMapOrderedFilteredValues(currentFacetFilters)
    }


    /**
     * Used as the single active book filter. Later values are ignored.
     */
    fun getCurrentFilterMetaShortTitleValue(): String? {
        return filterSearch.find { it.fieldNameFilter == FieldNameFilter.CATEGORY_SHORT_TITLE }?.filteredValues?.firstOrNull()
    }

     /**
      * A blank selection matches every app info. Otherwise the app info's short title must be
      * exactly equal.
      */
     fun isAppInfoMatchesCurrentFilterMetaShortTitle(appInfoShortTitle: String?, currentFilterMetaShortTitleValue: String?) : Boolean {
         return currentFilterMetaShortTitleValue.isNullOrBlank() || currentFilterMetaShortTitleValue == appInfoShortTitle;
     }

}
