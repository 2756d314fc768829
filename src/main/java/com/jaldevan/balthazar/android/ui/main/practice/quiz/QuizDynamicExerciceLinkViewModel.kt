/*
 * Loads one quiz with its questions and publishes it to dataState as a UI state. When no id is
 * given, it picks a random quiz of the main library book whose dynamic exercise type is "link",
 * falling back to any quiz of that book. The datasource resolves the chosen id to a quiz, then
 * expands it into a complete quiz with questions inside inBackground.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch

class QuizDynamicExerciceLinkViewModel(private val lbContentDatasource: ILibraryBookContentDatasource,
                                       private val libraryService: LibraryService) : BaseViewModel() {

    /**
     * Gets one state per loadQuiz call, with null wording and an empty list when nothing is found.
     */
    val dataState = MutableLiveData<QuizDynamicExerciceLinkUIState>()

    fun loadQuiz(quizId: String?) {
        viewModelScope.launch {
            var quizContent: String? = null
            var questionList: List<Question> = listOf()

            // Yields null when the book has no quizzes or getQuiz finds nothing for the id.
            val completeQuiz: CompleteQuiz? = inBackground {
                var currentQuizId = quizId
                if (currentQuizId.isNullOrEmpty()) {
                    // Get a random quiz having dynamic exercice type = link.
                    val libraryBookId = libraryService.getMainContentLibraryBookId()
                    val quizzes = lbContentDatasource.getAllQuizzesById(libraryBookId)
                    val quizzesStartingExercice = quizzes.values.filter {
                        ContentType.QUIZ_DYNAMIC_EXERCICE == it.contentType
                                && "link" == it.dynamicExerciceType
                    }
                    if (quizzesStartingExercice.isNotEmpty()) {
                        // random() is reached only after the emptiness check, since it throws on
                        // an empty collection.
                        currentQuizId = quizzesStartingExercice.random().id
                    }
                    // if still no quiz found, get a random quiz.
                    if (currentQuizId.isNullOrEmpty()) {
                        // Without this return, keys.random() would throw NoSuchElementException on
                        // an empty map.
                        if (quizzes.isEmpty()) return@inBackground null
                        currentQuizId = quizzes.keys.random()
                    }
                }

                val quiz = lbContentDatasource.getQuiz(currentQuizId)

                quiz?.let {
                    lbContentDatasource.getCompleteQuizWithQuestions(it)
                }
            }

            completeQuiz?.let {
                quizContent = it.quiz?.content
                // A null question list becomes an empty one, so the state always carries a list.
                questionList = it.questionList ?: emptyList()
            }

            // Setting value requires the main thread, which viewModelScope.launch uses by default.
            dataState.value =
                    QuizDynamicExerciceLinkUIState(
                            quizWording = quizContent,
                            questions = questionList
                    )

        }
    }
}
