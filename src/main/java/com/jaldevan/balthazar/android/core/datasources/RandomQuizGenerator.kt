/*
 * Builds a random list of quiz questions from static content, either across the disciplines under
 * the first category of a content type or within a single discipline. Both public methods gather
 * each category's quizzes into QuizInCategory pairs through getQuizzesForCategory, then count
 * distinct question ids to cap how many questions they aim for. They then repeat
 * doGetRandomQuestionsForCategory passes, each adding at most one question per category.
 * addQuestionToResult loads each drawn question by id through the content manager and skips
 * entries already in the result. Errors are logged, and whatever was gathered before the error is
 * returned.
 */
package com.jaldevan.balthazar.android.core.datasources

import android.util.Log

import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent
import com.jaldevan.balthazar.android.core.utils.TextUtils

import java.util.EnumSet
import java.util.Random

import timber.log.Timber

/**
 * All content reads go through contentManager, and every call builds its own lists, so calls share
 * no state.
 */
class RandomQuizGenerator(private val contentManager: IStaticContentManager) {

    /**
     * Returns an empty list unless contentType is TRAINING, TESTING or COURSE_AND_QUIZ and a
     * parent category exists; TRAINING reads the TESTING category tree.
     */
    fun getRandomQuestions(
        libraryBookId: String?,
        nbQuestions: Int,
        contentType: ContentType,
        includeExtraChapters: Boolean
    ): List<QuizContent> {
        Log.i("DB", "getRandomQuestions for $libraryBookId start")
        val result = arrayListOf<QuizContent>()
        try {
            val parentCategory = when (contentType) {
                ContentType.TRAINING, ContentType.TESTING ->
                    contentManager.getFirstCategoryForContentType(ContentType.TESTING)
                ContentType.COURSE_AND_QUIZ ->
                    contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ)
                else -> null
            }
            parentCategory ?: return result
            // This map is passed to getQuizzesForCategory as the preloaded source, so chapter
            // quizzes are looked up by id instead of fetched per chapter.
            val allQuizzes = contentManager.getAllQuizzes(libraryBookId)
            val allDisciplinesAndChapters = contentManager.getCategoryChaptersByDiscipline(
                parentCategory,
                includeExtraChapters
            )
            val allQuizzesByCategory = hashMapOf<Category, MutableList<QuizInCategory>>()
            for ((discipline, chapters) in allDisciplinesAndChapters) {
                // Without extra chapters, a discipline whose includeDisciplineInResults is false
                // gets no entry and is never sampled.
                if (!includeExtraChapters && !discipline.includeDisciplineInResults()) {
                    continue
                }

                // Shuffles the manager's list in place; this only changes the order in which
                // chapter quizzes are appended to the discipline's list.
                chapters.shuffle()
                if (chapters.isNotEmpty()) {
                    for (chapter in chapters) {
                        // Only CHAPTER children are read; chapters of any other content type add
                        // no quizzes.
                        if (ContentType.CHAPTER == chapter.contentType) {
                            val quizzesForCategory =
                                getQuizzesForCategory(allQuizzes, chapter)
                            if (quizzesForCategory.isNotEmpty()) {
                                // The discipline's entry is created only once a chapter has a quiz
                                // with questions, so every stored list is non-empty, which
                                // pickOneQuestionInCategory needs.
                                if (allQuizzesByCategory[discipline] == null) {
                                    allQuizzesByCategory[discipline] = arrayListOf()
                                }
                                allQuizzesByCategory[discipline]?.addAll(quizzesForCategory)
                            }
                        }

                    }
                } else if (contentType == ContentType.TRAINING || contentType == ContentType.TESTING) {
                    // A discipline with no chapters is sampled from its own quizzes, but only for
                    // TRAINING and TESTING; under COURSE_AND_QUIZ it is left out.
                    val quizzesForDiscipline = getQuizzesForCategory(allQuizzes, discipline)
                    if (quizzesForDiscipline.isNotEmpty()) {
                        allQuizzesByCategory[discipline] = quizzesForDiscipline
                    }
                }
            }

            // Counts distinct ids so a question shared by two quizzes counts once: quizzes holding
            // {a, b} and {b, c} give 3, and a request for 10 becomes a target of 3.
            val distinctQuestionIds = hashSetOf<String>()
            for ((_, quizInCategories) in allQuizzesByCategory) {
                for (quizInCategory in quizInCategories) {
                    distinctQuestionIds.addAll(quizInCategory.quiz.questionList.mapNotNull { it.id })
                }
            }
            val totalNbQuestions = distinctQuestionIds.size

            val expectedNbQuestions = nbQuestions.coerceAtMost(totalNbQuestions)
            // With a single discipline the per-discipline path is used and the full nbQuestions is
            // requested, not the capped expectedNbQuestions; that path re-reads chapters with the
            // same includeExtraChapters, and is not used when the discipline was skipped above.
            if (allDisciplinesAndChapters.keys.size == 1
                && (includeExtraChapters || allDisciplinesAndChapters.keys.first().includeDisciplineInResults())) {
                result.addAll(
                    getRandomQuestionsForDiscipline(
                        allDisciplinesAndChapters.keys.first(),
                        nbQuestions,
                        includeExtraChapters
                    )
                )
            } else {
                // Each pass adds at most one question per discipline, so 3 disciplines and a
                // target of 7 take at least 3 passes.
                while (result.size < expectedNbQuestions) {
                    doGetRandomQuestionsForCategory(
                        result,
                        nbQuestions,
                        allQuizzesByCategory
                    )
                }
            }
            Log.i(
                "DB",
                "getRandomQuestions for $libraryBookId over $totalNbQuestions questions end"
            )
        } catch (e: Exception) {
            // On any exception, the questions added so far are still returned.
            Timber.e(e, "Error generating random quiz for libraryBook")
        }

        return result
    }

    /**
     * If parentCategory is null, the non-null assertion in the sampling branch throws and the
     * catch returns an empty list.
     */
    fun getRandomQuestionsForDiscipline(
        parentCategory: Category?,
        nbQuestions: Int,
        includeExtraChapters: Boolean
    ): List<QuizContent> {
        Log.i("DB", "getRandomQuestions for ${parentCategory?.title} start")
        val result = arrayListOf<QuizContent>()
        try {
            val chaptersForDiscipline = contentManager.getCategoryChaptersForDiscipline(
                parentCategory,
                includeExtraChapters
            )
            val shuffledCategories = chaptersForDiscipline.shuffled()
            val allQuizzesByCategory = arrayListOf<QuizInCategory>()
            for (category in shuffledCategories) {
                // Passing no preloaded map makes getQuizzesForCategory fetch each chapter's
                // quizzes through the content manager.
                val quizzesForCategory = getQuizzesForCategory(null, category)
                if (quizzesForCategory.isNotEmpty()) {
                    allQuizzesByCategory.addAll(quizzesForCategory)
                }
            }

            val distinctQuestionIds = hashSetOf<String>()
            for (quizInCategory in allQuizzesByCategory) {
                distinctQuestionIds.addAll(quizInCategory.quiz.questionList.mapNotNull { it.id })
            }
            val totalNbQuestions = distinctQuestionIds.size

            val expectedNbQuestions = nbQuestions.coerceAtMost(totalNbQuestions)
            if (totalNbQuestions < expectedNbQuestions) {
                val allQuestionsWithCategory = arrayListOf<Pair<String, QuizInCategory>>()
                for (quizInCategory in allQuizzesByCategory) {
                    val questionsIds =
                        quizInCategory.quiz.questionList.mapNotNull { it.id }
                    questionsIds.forEach {
                        allQuestionsWithCategory.add(
                            Pair(
                                it,
                                quizInCategory
                            )
                        )
                    }
                }
                val shuffledAllQuestionsWithCategory = allQuestionsWithCategory.shuffled()
                for (questionWithCategory in shuffledAllQuestionsWithCategory) {
                    addQuestionToResult(
                        questionWithCategory.first,
                        questionWithCategory.second,
                        result
                    )
                }
            } else {
                val allCategories = hashMapOf<Category, List<QuizInCategory>>()
                // All chapter quizzes are pooled under the one discipline key, so each sampling
                // pass adds at most one question.
                allCategories[parentCategory!!] = allQuizzesByCategory

                while (result.size < expectedNbQuestions) {
                    doGetRandomQuestionsForCategory(
                        result,
                        nbQuestions,
                        allCategories
                    )
                }
            }
            Log.i(
                "DB",
                "getRandomQuestions for ${parentCategory?.title} end"
            )
        } catch (e: Exception) {
            Timber.e(e, "Error generating random quiz for discipline")
        }

        return result
    }

    /**
     * One sampling pass: each category in turn gets the chance to contribute one new question to
     * result.
     */
    private fun doGetRandomQuestionsForCategory(
        result: MutableList<QuizContent>,
        nbQuestionsTotal: Int,
        allQuizzesByCategory: Map<Category, List<QuizInCategory>>
    ) {
        // The shuffle decides which categories contribute first when the pass stops partway.
        val categories = allQuizzesByCategory.keys.shuffled()
        for (category in categories) {
            val quizInCategories = allQuizzesByCategory[category] ?: continue
            // The attempt budget is the number of question entries: quizzes of 4 and 6 questions
            // allow 10 random draws. Draws can repeat, so a category may add nothing in a pass
            // even while it still has unused questions.
            var totalQuestionsInCategory = 0
            for (quizInCategory in quizInCategories) {
                totalQuestionsInCategory += quizInCategory.quiz.questionList.size
            }
            // Retry until one question of this category is added
            for (i in 0 until totalQuestionsInCategory) {
                if (pickOneQuestionInCategory(result, quizInCategories)) {
                    break
                }
            }
            // This check uses nbQuestionsTotal, the count the caller asked for; the caller's while
            // loop checks against its own capped target.
            if (result.size >= nbQuestionsTotal) {
                break
            }
        }
    }

    /**
     * Returns true only when one draw added a new entry to result.
     */
    private fun pickOneQuestionInCategory(
        result: MutableList<QuizContent>,
        quizzesForCategory: List<QuizInCategory>
    ): Boolean {
        // With a single quiz, index 0 is used without drawing; an empty list would give -1 and
        // throw, so callers pass only non-empty lists.
        val indexOfQuiz =
            if (quizzesForCategory.size > 1) Random().nextInt(
                quizzesForCategory.size
            ) else quizzesForCategory.size - 1
        val quizInCategory = quizzesForCategory[indexOfQuiz]
        if (!quizInCategory.quiz.questionList.isNullOrEmpty()) {
            val indexOfQuestion = if (quizInCategory.quiz.questionList.size > 1) Random().nextInt(
                quizInCategory.quiz.questionList.size
            ) else quizInCategory.quiz.questionList.size - 1
            // A question whose id is null makes this draw return false, which counts as a failed
            // attempt in the caller's retry loop.
            val questionId =
                quizInCategory.quiz.questionList.map { child -> child.id }[indexOfQuestion]
            return questionId?.let {
                addQuestionToResult(
                    questionId,
                    quizInCategory,
                    result
                )
            } ?: false
        }
        return false
    }

    /**
     * Returns true if the question was added, false if an equal entry was already present.
     */
    private fun addQuestionToResult(
        questionId: String,
        quizInCategory: QuizInCategory,
        result: MutableList<QuizContent>
    ): Boolean {
        // The question is loaded for every draw and tagged with the category of the quiz it was
        // drawn from.
        val question = contentManager.getQuestion(questionId)
        question.categoryParent = quizInCategory.parentCategory
        // A question with content is wrapped in a CompleteQuiz that holds the source quiz and only
        // this question; otherwise the question is added alone. Duplicates are found by equality
        // with entries already in result.
        if (!TextUtils.isEmpty(question.content)) {
            val managedQuiz = CompleteQuiz(
                quizInCategory.quiz,
                listOf(question).filterNotNull()
            )
            managedQuiz.setParentCategory(quizInCategory.parentCategory)
            if (!result.contains(managedQuiz)) {
                result.add(managedQuiz)
                return true
            }
        } else {
            if (!result.contains(question)) {
                result.add(question)
                return true
            }
        }
        return false
    }


    /**
     * Returns a new empty list when the category is null or has no QUIZ children; otherwise it
     * returns a mutable list that callers may store or extend.
     */
    private fun getQuizzesForCategory(
        preloadedQuizzes: Map<String, Quiz>?,
        category: Category?
    ): MutableList<QuizInCategory> {
        val quizIds = category?.childList?.filter { ContentChildType.QUIZ == it.type }?.map { it.id }
        if (quizIds.isNullOrEmpty()) return arrayListOf()

        // TODO: retrieve quizzes in one request?
        var result = if (preloadedQuizzes == null) {
            // Without a preloaded map, the category's QUIZ children are fetched, and only Quiz
            // instances with non-empty question lists are kept.
            contentManager.getCategoryChildren(
                category,
                EnumSet.of(ContentChildType.QUIZ)
            ).filterIsInstance<Quiz>().filter { quiz -> !quiz.questionList.isNullOrEmpty() }
                .map { quiz -> QuizInCategory(quiz, category!!) }.toMutableList()
        } else quizIds.mapNotNull {
            // With a preloaded map, ids missing from the map are dropped, quizzes whose question
            // list is empty are skipped, and the order follows the category's childList.
            preloadedQuizzes[it]?.takeIf { quiz -> quiz.questionList?.isEmpty() != true }
                ?.let { quiz ->
                    QuizInCategory(
                        quiz,
                        category!!
                    )
                }
        }.toMutableList()

        return result
    }

    /**
     * As a data class, two pairs are equal when both the quiz and the category are equal.
     */
    private data class QuizInCategory(val quiz: Quiz, var parentCategory: Category)
}
