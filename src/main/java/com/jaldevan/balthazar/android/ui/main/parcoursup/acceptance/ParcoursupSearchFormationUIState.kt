/*
 * Models the states of a formation search: a search in progress, a finished search with its
 * results, facets and a selection cap, or a failure.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.search.model.SearchFacet

sealed class ParcoursupSearchFormationUIState {

    object SearchingFormations: ParcoursupSearchFormationUIState()

    /**
     * querySearched defaults to null, so a completed result can be built without the text that was
     * searched.
     */
    data class SearchFormationsCompleted(val formations: List<ParcoursupFormation>,
                                         val facets: List<SearchFacet>,
                                         val maxSelectionLimit: Int,
                                         val querySearched: String? = null): ParcoursupSearchFormationUIState()

    data class SearchFormationsFailed(val error: Error?): ParcoursupSearchFormationUIState()

}
