/*
 * Builds the list of practice items under a parent category and downloads the PDFs of an item on
 * request. loadData keeps only PRACTICE subcategories and turns each one into a PracticeUIItem.
 * Container categories become unlocked items. Leaf categories are kept only if they have PDF posts
 * with media, and they get a lock status and an initial downloaded flag. Results reach observers
 * through dataState as Loading, then Completed. onDownloadPDFClicked fetches every PDF media of
 * one item at the same time, then sets that item's pdfDownloaded or posts "error" to
 * errorDownloadPDFState.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class PracticeListViewModel(
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val contentLockedManager: ContentLockedManager
) : BaseViewModel() {

    /**
     * Receives Loading when loadData starts and Completed with the built list when it finishes; no
     * other state is posted here.
     */
    private var _dataState: MutableLiveData<DataState<List<PracticeUIItem>>> = MutableLiveData()
    val dataState: MutableLiveData<DataState<List<PracticeUIItem>>>
        get() = _dataState

    private var _errorDownloadPDFState: MutableLiveData<String> = MutableLiveData()
    val errorDownloadPDFState: MutableLiveData<String>
        get() = _errorDownloadPDFState

    fun loadData(parentCategory: Category?) {
        // A null parent does nothing, and dataState keeps whatever it held before.
        parentCategory ?: return

        _dataState.value = DataState.Loading

        viewModelScope.launch {
            val data = inBackground {
                val practiceCategories = lbContentDatasource.getCategorySubcategories(parentCategory)
                    .filter { it.contentType == ContentType.PRACTICE }
                // mapNotNull drops every leaf category that yields no PDF posts, so the list may
                // be shorter than practiceCategories.
                practiceCategories.mapNotNull { category ->
                    val hasSubcategories = category.childList.any { it.type == ContentChildType.CATEGORY }
                    if (hasSubcategories) {
                        return@mapNotNull PracticeUIItem(
                            practiceCategory = category,
                            parentCategory = parentCategory,
                            containsPracticeCategories = true,
                            lockStatus = ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                            initialPdfDownloaded = false
                        )
                    } else {
                        val pdfPosts = lbContentDatasource.getCategoryPostChildren(category).filter { post ->
                            post.mediaList.isNotEmpty() && post.isPracticePDFPost()
                        }
                        val lockStatus = if (pdfPosts.firstOrNull() != null) {
                            // Only the first element of the returned pair is used.
                            contentLockedManager.getPracticePDFLockStatus(category).first
                        } else {
                            ContentLockStatus.LOCKED
                        }

                        // Every PDF post's first media file must exist on disk. For example, with
                        // 3 posts of which 2 have files, 2 != 3, so the flag is false; a LOCKED
                        // status gives false without checking files.
                        val pdfDownloaded =
                            if (lockStatus == ContentLockStatus.LOCKED) false
                            else pdfPosts.count { pdfPost ->
                                lbContentDatasource.getMediaFiles(pdfPost).firstOrNull()?.isFileExists() == true
                            } == pdfPosts.count()

                        if (pdfPosts.isNotEmpty()) {
                            return@mapNotNull PracticeUIItem(
                                practiceCategory = category,
                                parentCategory = parentCategory,
                                containsPracticeCategories = false,
                                lockStatus = lockStatus,
                                initialPdfDownloaded = pdfDownloaded
                            )
                        } else return@mapNotNull null
                    }
                }
            }
            // Set after the background block returns, back on the scope's dispatcher.
            _dataState.value = DataState.Completed(data)
        }
    }

    fun onItemClicked(practiceItem: PracticeUIItem) {
        // For a container, if exactly one child category has isContainsPosts == true, navigation
        // goes straight to that child. With children [A with posts, B without], it goes to A; zero
        // or several matches, or null children, fall back to the container itself.
        val practiceDestination = if (practiceItem.containsPracticeCategories) {
            practiceItem.practiceCategory.childrenCategories?.filter { it.isContainsPosts == true }
                ?.takeIf { it.count() == 1 }?.firstOrNull()
                ?.let { NavigableDestination.PracticeCategory(it) }
                ?: NavigableDestination.PracticeCategory(practiceItem.practiceCategory)
        } else NavigableDestination.PracticeCategory(practiceItem.practiceCategory)
        postNavigationDestination(practiceDestination)
    }

    fun onDownloadPDFClicked(practiceItem: PracticeUIItem) {
        // Cleared on every click, including clicks on items that are already downloaded.
        _errorDownloadPDFState.value = ""

        if (practiceItem.pdfDownloaded) return

        viewModelScope.launch {
            // Posts whose first media resolves to null in getMediaWithFile are dropped; each
            // remaining media gets its own async on dispatcherBackground, so the downloads run at
            // the same time.
            val fetchMediaDeferred = inBackground {
                lbContentDatasource.getCategoryPostChildren(practiceItem.practiceCategory)
                    .filter { it.isPracticePDFPost() && it.mediaList.isNotEmpty() }
                    .mapNotNull { post ->
                        val mediaWithFile = post.mediaList.firstOrNull()
                        lbContentDatasource.getMediaWithFile(mediaWithFile?.id)
                    }
            }.map { material ->
                async(dispatcherBackground) {
                    awaitCallback<MediaWithFile?> { callback ->
                        doFetchPDFMediaFile(material, callback)
                    }
                }
            }

            val fetchResults = fetchMediaDeferred.awaitAll()
            // Partial success counts: if 3 fetches return 1 non-null file, the item is marked
            // downloaded. An item with no PDF media gives an empty list, a count of 0 and "error".
            val successCount = fetchResults.filterNotNull().count()
            if (successCount > 0) {
                // This is Compose state in PracticeUIItem, so a composable that reads it sees the
                // new value.
                practiceItem.pdfDownloaded = true
            } else {
                _errorDownloadPDFState.value = "error"
            }
        }
    }

    /**
     * Forwards the fetchMediaFile result, possibly null, into the ContentCallback used by
     * awaitCallback.
     */
    private fun doFetchPDFMediaFile(mediaWithFile: MediaWithFile, callback: ContentCallback<MediaWithFile?>) {
        lbContentDatasource.fetchMediaFile(mediaWithFile) { downloadedFile ->
            callback.onContentRetrieved(downloadedFile)
        }
    }

}
