/*
 * Fetches all PDF media files of a chapter's category in parallel, stores the results in the
 * presenter's map under the category id, then reports success or error to the view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DownloadPdfForCategory(private val mediaFilesForCategory : List<MediaWithFile>, private val presenter: DisciplineChaptersListPresenter,
                             private val item: ChapterListItem, private val position: Int) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // One async job per file on the background dispatcher, each turning the callback-based
        // fetch into a suspending result.
        val downloadPDFDeferredList = mediaFilesForCategory.map { pdf ->
            coroutineScope.async(presenter.dispatcherBackground) {
                presenter.awaitCallback { callback ->
                    presenter.doFetchPDFMediaFile(pdf, callback)
                }
            }
        }

        val downloadPDFResults = downloadPDFDeferredList.awaitAll()

        if (downloadPDFResults.isNotEmpty()) {
            presenter.pdfMediaFilesMap?.put(item.category.id, downloadPDFResults)
        }

        // An empty file list adds no map entry and shows the download error.
        if(downloadPDFResults.isNullOrEmpty()){
            presenter.view?.displayPDFDownloadError()
        } else {
            presenter.view?.onPDFDownloaded(position, item)
        }
    }
}
