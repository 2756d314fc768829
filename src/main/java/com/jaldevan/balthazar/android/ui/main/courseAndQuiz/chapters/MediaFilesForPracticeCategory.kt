/*
 * For a practice category, this returns the media of each child post that is a practice PDF and
 * has media, using only each post's first media entry and dropping posts whose lookup returns
 * null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem

private fun mediaFilesForPracticeCategory(presenter: ChapterContentPresenter, practiceItem: PracticeUIItem): List<MediaWithFile> {
    val posts = presenter.contentDatasource.getCategoryPostChildren(practiceItem.practiceCategory).filter { it.isPracticePDFPost() && it.mediaList.isNotEmpty() }
    return posts.map { presenter.contentDatasource.getMediaWithFile(it.mediaList.firstOrNull()?.id) }.filterNotNull()
}
