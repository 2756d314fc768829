/*
 * Builds an ordered map from name to study seconds for the details screen. loadData publishes
 * Loading and does the work inside the inBackground block. It then publishes Completed from
 * viewModelScope. The order comes from mutableMapOf keeping insertion order: library books first,
 * then other named entries that have time, then the empty "others" key last.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class CoachingDetailsPerLibraryBookViewModel(
    private val coachingStatsManager: ICoachingStatsService,
    private val libraryBookManager: LibraryService
) : BaseViewModel() {

    private var _dataState = MutableLiveData<DataState<Map<String, Long>>>()
    val dataState: MutableLiveData<DataState<Map<String, Long>>>
        get() = _dataState

    fun loadData() {
        // Set before the launch, so observers see Loading straight away.
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            val computedResult = inBackground {
                val studyTimeByLibraryBook =
                    coachingStatsManager.getTotalStudyTimeByLibraryBook()
                // Library books come first, with zero when no study time is recorded for them
                val result = mutableMapOf<String, Long>()
                // Read up front so this entry can be appended at the very end.
                val othersStudyTime = studyTimeByLibraryBook[""]
                val userContent = libraryBookManager.getUserContentToSync()
                // Only null names are dropped here, so empty names stay in the list. The list is
                // used only to exclude names in the filter below.
                val libraryBookNamesList =
                    userContent.mapNotNull { library -> library.name }
                        .toList()

                // Books with a null or empty name are skipped. A repeated name writes the same key
                // again and keeps its first position.
                userContent.forEach { libraryBook ->
                    libraryBook.name?.takeIf { nonEmptyName -> nonEmptyName.isNotEmpty() }
                        ?.let { libraryBookName ->
                            if (studyTimeByLibraryBook.containsKey(libraryBookName)) {
                                // Safe to unwrap because containsKey was checked first. Books with
                                // no recorded time get 0 so they still appear.
                                result[libraryBookName] = studyTimeByLibraryBook[libraryBookName]!!
                            } else result[libraryBookName] = 0L
                        }

                }

                // Get the study times of entries that are not library books, the empty "others" key excluded
                val trainingNotLinkedToLibraryBooks =
                    studyTimeByLibraryBook.filterNot { studyTimePerName ->
                        libraryBookNamesList.contains(studyTimePerName.key) || studyTimePerName.key.isEmpty()
                    }

                // From the filtered list get the ones that have values > 0
                val trainingNotLinkedToLibraryBooksMappedForStudyTimeMoreThanZero =
                    trainingNotLinkedToLibraryBooks.filter { trainingNotLinkedToLibBookStudyTime ->
                        (trainingNotLinkedToLibBookStudyTime.value > 0L)
                    }

                // Sort desc for added values
                result.putAll(
                    trainingNotLinkedToLibraryBooksMappedForStudyTimeMoreThanZero.toList()
                        .sortedByDescending { (_, value) -> value }.toMap()
                )

                // Add others field
                othersStudyTime?.takeIf { others -> others > 0L }
                    ?.let { othersValue -> result[""] = othersValue }

                // For example, stats {"A":30, "X":5, "Y":50, "":10} with books A and B give A=30,
                // B=0, Y=50, X=5, ""=10.
                result
            }
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            _dataState.value = DataState.Completed(computedResult)
        }
    }

}
