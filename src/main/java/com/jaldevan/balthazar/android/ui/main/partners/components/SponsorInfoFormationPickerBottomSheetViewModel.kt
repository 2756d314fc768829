/*
 * Backs a bottom sheet in which the user picks a campus for a sponsor formation. load builds a map
 * from each formation to the campuses that offer it, plus the (campus, formation) pairs that are
 * disabled because the campus already has a lead. The UI reads formations and campuses through the
 * getters and asks isCampusDisabled for each row. load must run first, because until then the map
 * is empty and nothing is disabled.
 */
package com.jaldevan.balthazar.android.ui.main.partners.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

import kotlinx.coroutines.launch

class SponsorInfoFormationPickerBottomSheetViewModel : BaseViewModel() {
    private var leadEngagedCampuses = listOf<SponsorCampus>()

    var isLoading: MutableState<Boolean> = mutableStateOf(true)

    // first = campus, second= formation
    private var disabledItems = listOf<Pair<SponsorCampus, SponsorFormation>>()
    private var dataMap = mapOf<SponsorFormation, List<SponsorCampus>>()

    var selectedCampus: MutableState<SponsorCampus?> = mutableStateOf(null)

    fun load(
        campusList: List<SponsorCampus>,
        campusWithLead: List<SponsorCampus>,
        sponsorLeadEngagmentType: SponsorLeadEngagmentType?
    ) {
        isLoading.value = true
        // With SCHOOL_BASKET no campus counts as already engaged, so nothing is disabled.
        val campusLead = if (sponsorLeadEngagmentType == SponsorLeadEngagmentType.SCHOOL_BASKET)
            emptyList<SponsorCampus>()
        else campusWithLead

        // Generate data, disabled and leadEngaged separately
        val disabledItems = campusLead
            .flatMap { campus ->
                campus.sponsorFormations.orEmpty().map {
                    campus to it
                }
            }

        // groupBy keeps keys in the order they are first seen. A campus listed under {A, B}
        // appears in both A's list and B's list.
        val dataMap = campusList
            .flatMap { campus -> campus.sponsorFormations.orEmpty().map { it to campus } }
            .groupBy({ it.first }, { it.second })


        // Assign generated data
        this.dataMap = dataMap
        this.disabledItems = disabledItems
        this.leadEngagedCampuses = campusLead

        // Signal that we are not loading
        viewModelScope.launch {
            // isLoading turns false inside a coroutine, while the data fields and the selection
            // are set synchronously within this call.
            isLoading.value = false
        }

        // Just to make sure we reset selectedCampus
        resetSelectedCampus()
    }

    fun onCampusClick(item: SponsorCampus) {
        // Toggle item on click if already selected
        selectedCampus.value = if (selectedCampus.value == item)
            // Clicking the selected campus again clears the selection; clicking another campus
            // replaces it.
            null
        else item
    }

    fun resetSelectedCampus() {
        selectedCampus.value = null
    }

    fun isCampusDisabled(selectedFormation: SponsorFormation?, campus: SponsorCampus): Boolean {
        return selectedFormation?.let {
            // With a formation, pairs are compared by id, so campus 1 is disabled for formation 7
            // only if campus 1 was a lead campus offering 7. Without a formation, the whole lead
            // campus list is checked with equals.
            disabledItems.any { it.second?.id == selectedFormation.id && it.first.id == campus.id }
        } ?: leadEngagedCampuses.contains(campus)
    }


    fun getCampusesByFormation(formation: SponsorFormation?): List<SponsorCampus> {
        // A null or unknown formation finds no key and gives an empty list; getCampusCount gives 0
        // in the same case.
        return dataMap[formation].orEmpty()
    }

    fun getCampusCount(formation: SponsorFormation?): Int {
        return dataMap[formation]?.size ?: 0
    }


    val formations: List<SponsorFormation>
        get() = dataMap.keys.toList()

}
