/*
 * Callback that takes a chapter's origin destination, picks where to navigate and tells the
 * presenter's view, rerouting quiz destinations by progress and exam mode.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

class ChapterClickHandler(private val item: ChapterListItem, private val presenter: DisciplineChaptersListPresenter, private val position: Int) :
    (NavigableDestination?) -> Unit {
    override fun invoke(initialOriginDestination: NavigableDestination?) {
        // A null destination does nothing: no navigation and no refresh notice.
        initialOriginDestination?.let { originDestination ->
            // A chapter with a single, already finished quiz opens its results instead of the quiz
            val initialDestination = if (originDestination is NavigableDestination.Quiz) {
                // True only when exactly one quiz progression exists and it is finished; null
                // progressions or two or more go to the else branch.
                if (item.quizzesProgressions?.singleOrNull()?.isFinished() == true) {
                    if (presenter.isInExam.not()) NavigableDestination.QuizResults(originDestination.parentCategory, originDestination.quizType, membersIdForProgressions = presenter.memberIdForProgressions)
                    else NavigableDestination.QuizExamResults(originDestination.parentCategory, membersIdForProgressions = presenter.memberIdForProgressions)
                } else {
                    // An unfinished quiz in exam mode opens the exam for the same parent category;
                    // otherwise the origin is kept.
                    if (presenter.isInExam) {
                        NavigableDestination.QuizExam(originDestination.parentCategory)
                    } else originDestination
                }
            } else originDestination
            presenter.view?.navigateToDestination(initialDestination)
            if (initialDestination is NavigableDestination.ContentPDF || initialDestination is NavigableDestination.PostNeedRefreshNotAvailableYet || initialDestination is NavigableDestination.Course) {
                presenter.view?.onChapterWithPostRefreshed(position)
            }

        }
    }
}
