/*
 * Loads the contacted sponsors from the business service and publishes them as LiveData state for
 * the list. A sponsor with more than one campus is split into one item per campus found on its
 * engagements. loadData sets Loading, builds the items inside inBackground, then posts Completed.
 * A click posts navigation using the item's sponsor info id.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class SponsorInfoContactedListViewModel(private val businessService: IBusinessService): BaseViewModel() {

    /**
     * Set to Loading when loadData starts, then to Completed with the sorted items once they are
     * built.
     */
    val dataState = MutableLiveData<DataState<List<SponsorContactedItem>>>()

    fun loadData() {
        dataState.value = DataState.Loading
        viewModelScope.launch {
            val contactedSponsorInfoItems = inBackground {
                // Entries without sponsor info are dropped before conversion. sortedBy is stable,
                // so the items of one sponsor keep their relative order.
                val mediasWithProgressions = businessService.getSponsorMediasWithProgressions(true)
                    .filter { it.key.sponsorInfo != null }
                    .toSponsorContactedItems()
                    .sortedBy { it.sponsorInfoWithMedias?.sponsorInfo?.id }
                mediasWithProgressions
            }
            dataState.value = DataState.Completed(contactedSponsorInfoItems)
        }
    }

    private fun Map<SponsorInfoWithMedias, List<SponsorLeadProgression>>.toSponsorContactedItems(): List<SponsorContactedItem> {
        val items = mutableListOf<SponsorContactedItem>()
        this@toSponsorContactedItems.forEach { (sponsorInfoWithMedias, progressions) ->
            val campuses = sponsorInfoWithMedias.sponsorInfo?.campusList ?: emptyList()
            // Sponsors with several campuses get one item per contacted campus
            val campusToProgressions = if (campuses.size > 1) {
                // Each engagement with a campus id pairs that id with its progression, and
                // grouping then gives campus id to progressions. For example, a progression with
                // engagements on campuses 1 and 2 lands in both groups.
                val map = progressions.map { progression ->
                    progression.engagements.mapNotNull { it.campusId }.map { it to progression }
                }.flatten()
                    .groupBy({ it.first }, { it.second })
                // A campus id not in the sponsor's campus list gives a null campus.
                map.map { entry ->
                    campuses.firstOrNull { it.id == entry.key } to entry.value
                }
            } else {
                // With one campus or none, all progressions form a single item, and the campus is
                // null if the list is empty.
                listOf(campuses.firstOrNull() to progressions)
            }
            campusToProgressions.forEach { (campus, joinedProgressions) ->
                val engagements = joinedProgressions.map { it.engagementType }
                    .filterNotNull()
                // Latest date across every engagement of the grouped progressions, not only those
                // on this campus. It is null when no engagement has a date.
                val lastEngagementDate = joinedProgressions.map { it.engagements }
                    .flatten()
                    .mapNotNull { it.date }
                    .maxOrNull()
                items.add(
                    SponsorContactedItem(
                        sponsorInfoWithMedias = sponsorInfoWithMedias,
                        campus = campus,
                        leadsTypes = engagements,
                        lastEngagementDate = lastEngagementDate
                    )
                )
            }
        }
        return items
    }

    fun onItemClicked(item: SponsorContactedItem) {
        val sponsorInfoId = item.sponsorInfoWithMedias?.sponsorInfo?.id
        // Items without a sponsor info id trigger no navigation.
        if (sponsorInfoId != null) {
            postNavigationDestination(NavigableDestination.SponsorInfoPageById(sponsorInfoId))
        }
    }

}
