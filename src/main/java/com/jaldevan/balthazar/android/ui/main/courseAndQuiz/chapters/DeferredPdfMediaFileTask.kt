package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Holds the presenter and media file so the PDF fetch can be awaited as a suspending load.
 */
internal class DeferredPdfMediaFileTask(
    private val presenter: ChapterContentPresenter,
    private val mediaFile: MediaWithFile) {

    // Suspends until the PDF fetch reports back through its callback
    suspend fun load() = presenter.awaitCallback(FetchPdfMediaFileCallback(presenter, mediaFile))

}
