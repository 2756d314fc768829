/*
 * Presents one sponsor job content item and works out from saved answers whether the candidate has
 * finished its quiz. loadData must run first, since it stores the sponsor info id and quiz id that
 * the click handlers and the reset read later. The quiz is looked up on the calling thread.
 * Question progressions are read on the IO dispatcher inside uiScope, and the view then shows
 * either result posts with a restart button or a start/continue button.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JobContentPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                          private val contentProgressionManager: IContentProgressionManager)
    : BaseCoroutinePresenter<JobContentMvp.IView>(), JobContentMvp.IPresenter {

    private var quizId: String? = null
    private var sponsorinfoId: String? = null

    override fun loadData(content: ApiSponsorContent) {
        sponsorinfoId = content.parentSponsorInfo
        view?.displayContent(content)
        quizId = content.quiz
        loadJobTestResults(content.quiz)
    }

    private fun loadJobTestResults(quizId: String) {
        // If the quiz is not found, nothing else is shown, not even a quiz button.
        val quiz = contentDatasource.getQuiz(quizId) ?: return
        quiz.title?.let { view?.displayQuizTitle(it) }
        val questionIdsInQuiz = quiz.questionList.map { it.id }
        uiScope?.launch {
            val questionProgressions = withContext(Dispatchers.IO) {
                contentProgressionManager.getQuestionProgressionsForSponsorInfo(sponsorinfoId, quiz)
            }
            var answeredQuestionsCount = 0
            questionProgressions.forEach {
                val quizQuestion = it.content
                // Only answered progressions whose question belongs to this quiz are counted, so
                // answers for other questions in the same sponsor info are ignored.
                if (questionIdsInQuiz.contains(quizQuestion?.id) && it.isAnswered()) {
                    answeredQuestionsCount++
                }
            }
            // For example, 3 of 3 answered counts as finished, while 2 of 3 goes to the continue
            // branch. A quiz with no questions gives 0, so it is never treated as finished.
            if (answeredQuestionsCount > 0 && answeredQuestionsCount == questionIdsInQuiz.size) {
                //Candidate has finished job quiz, display results
                if (!quiz.dimensionTestResultsPostsIds.isNullOrEmpty()) {
                    val jobQuizResultPost = ArrayList<Post>()
                    quiz.dimensionTestResultsPostsIds.forEach { resultPostId ->
                        contentDatasource.getPost(resultPostId)?.let { post ->
                            post.quizzesWithDimensionTesttParentSponsors = LinkedHashMap<String, String>().apply { sponsorinfoId?.let { put(quizId, it) } }
                            if (post.quizzesWithDimensions.isEmpty()) {
                                // toMutableList() adds to a copy, which is then set back on the
                                // post.
                                post.quizzesWithDimensions = post.quizzesWithDimensions.toMutableList().apply { add(quizId) }
                            }
                            jobQuizResultPost.add(post)
                        }
                    }
                    // If none of the result post ids resolve to a post, the view is not told to
                    // show any results.
                    if (jobQuizResultPost.isNotEmpty()) {
                        view?.displayJobQuizResultPosts(jobQuizResultPost)
                    }
                }
                view?.displayRestartTestQuizButton()
            } else {
                // The argument is true once at least one question has been answered, and false on
                // a fresh start.
                view?.displayStartOrContinueQuizButton(answeredQuestionsCount > 0)
            }
        }
    }

    override fun onStartJobTestClicked() {
        // Does nothing until loadData has set a quiz id.
        quizId?.let { view?.openJobQuizPage(it, sponsorinfoId) }
    }

    override fun onRestartedJobTestClicked() {
        uiScope?.launch {
            doReset()
        }
    }

    private fun doReset() {
        // The reset is skipped unless loadData has set both ids.
        val sponsorInfoId = sponsorinfoId ?: return
        val quizId = quizId ?: return
        contentProgressionManager.resetQuestionsInJobTest(sponsorInfoId, quizId)
        contentProgressionManager.saveQuizRetryMode(this.quizId, QuizRetryMode.NORMAL, emptyList())
    }


}
