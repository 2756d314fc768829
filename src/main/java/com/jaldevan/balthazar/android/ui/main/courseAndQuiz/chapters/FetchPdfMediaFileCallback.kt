/*
 * Adapts the presenter's PDF media fetch into a function that takes a ContentCallback, so
 * DeferredPdfMediaFileTask can pass it to presenter.awaitCallback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.services.ContentCallback

internal class FetchPdfMediaFileCallback(private val presenter: ChapterContentPresenter,
 private val mediaFile: MediaWithFile) : (ContentCallback<MediaWithFile>) -> Unit {

    override fun invoke(callback: ContentCallback<MediaWithFile>) {
        presenter.doFetchPDFMediaFile(mediaFile, callback)
    }

}
