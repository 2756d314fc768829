/*
 * Callable that hands the loading of essentials annals media files to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

class LoadEssentialsAnnalsMediaFiles(private val presenter: DisciplineChaptersListPresenter) {
    operator fun invoke() {
        presenter.doLoadEssentialsAnnalsMediaFiles()
    }
}
