/*
 * Declares the contract for reading, updating and resetting stored learning progress. It covers
 * chapter check states, aggregate progress per category, quiz or quiz type, exam progress with
 * elapsed time, per-question answers, quiz retry modes, and a separate temporary set of question
 * progressions. Almost every parameter is nullable, so implementations must cope with absent
 * categories, quizzes and questions. Lookups for exams, chapter checks and single questions may
 * return null. Aggregate lookups always return a value or a collection.
 */
package com.jaldevan.balthazar.android.core.datasources.storage

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus
import com.jaldevan.balthazar.android.progressions.model.ExamProgression
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus
import com.jaldevan.balthazar.android.content.model.QuizRetryMode

interface IContentProgressionManager {

    /**
     * The status may be null, and reading back can yield null, so callers must allow for a chapter
     * with no stored check state.
     */
    fun setNewChapterCheckState(chapterCategory: Category?, newStatus: ChapterCheckProgressionStatus?)
    fun getChapterCheckProgression(chapterCategory: Category?): ChapterCheckProgression?

    fun getCategoryContentProgressionForCategory(chapterCategory: Category?): CategoryContentProgression
    /**
     * Narrows the category's aggregate to one quiz, while the next method narrows it to a quiz
     * content type; both return non-null results.
     */
    fun getCategoryContentProgressionForQuiz(chapterCategory: Category?, quiz: Quiz?): CategoryContentProgression
    fun getCategoryContentProgressionForQuizType(chapterCategory: Category?, quizContentType: ContentType?): CategoryContentProgression
    /**
     * Unlike the single-value variants, returns a list of aggregates for the category, split by
     * quiz type.
     */
    fun getCategoryContentProgressionByQuizType(chapterCategory: Category?): List<CategoryContentProgression>

    /**
     * Exam progress is keyed by its category; updates carry the app id, a status and the elapsed
     * time as an Int.
     */
    fun getExamProgression(examCategory: Category?): ExamProgression?
    fun updateExamProgression(contentAppId: String?, parentCategory: Category?, newStatus: ExamProgressionStatus?, newTimeElapsed: Int)
    fun resetExamProgression(parentCategory: Category?)

    /**
     * Pairs with the ignoreCachedResults flag below, which implies that content results may be
     * served from a cache that this call discards.
     */
    fun invalidateCachedContentResults(): Unit

    /**
     * The discipline-level methods return maps keyed by String, each value bundling a category's
     * icon with its progression.
     */
    fun getCourseAndQuizResultsByDiscipline(libraryBookId: String?): Map<String, CategoryWithIconContentProgression>

    fun getTrainingQuizResultsByDiscipline(libraryBookId: String?, contentType: ContentType): Map<String, CategoryWithIconContentProgression>

    fun getGlobalCourseChaptersCheckedByDiscipline(libraryBookId: String?): Map<String, CategoryWithIconContentProgression>

    fun getGlobalQuizResultsByDiscipline(libraryBookId: String?, ignoreCachedResults: Boolean): Map<String, CategoryWithIconContentProgression>

    fun getQuizzesResultsForDiscipline(disciplineCategory: Category?, chapterCategories: List<Category>): List<CategoryWithIconContentProgression>

    /**
     * Question progress is looked up either under a parent category or, for job tests, under a
     * sponsor info id string.
     */
    fun getQuestionProgression(question: Question?, parentCategory: Category?, quiz: Quiz?): QuestionProgression?
    fun getQuestionProgressionForJobTest(question: Question?, parentSponsorInfoId: String?, quiz: Quiz?): QuestionProgression?

    fun getQuestionProgressionsForSponsorInfo(sponsorinfoId: String?, quiz: Quiz?): List<QuestionProgression>

    fun getQuestionProgressionsForQuiz(parentCategory: Category?, quiz: Quiz?): List<QuestionProgression>

    fun getQuestionProgressionsForCategory(parentCategory: Category?): List<QuestionProgression>

    /**
     * The two overloads differ only in the type of the context parameter, so passing a bare null
     * literal there makes the Kotlin call ambiguous unless it is typed.
     */
    fun updateQuestionProgression(contentAppId: String?, question: Question?, context: ContentChild?, newStatus: QuestionProgressionStatus?, questionAnsweredIndexes: List<Int>?, quiz: Quiz?)
    fun updateQuestionProgression(contentAppId: String?, question: Question?, categoryContext: Category?, newStatus: QuestionProgressionStatus?, questionAnsweredIndexes: List<Int>?, quiz: Quiz?)

    /**
     * Resets either every question of a content type or an explicit list of question ids under the
     * category.
     */
    fun resetQuestions(parentCategory: Category?,
                       quizContentType: ContentType?)
    fun resetQuestions(parentCategory: Category?,
                       questionIds: List<String>)
    fun resetQuestionsForQuiz(parentCategory: Category?,
                              quiz: Quiz?)
    fun resetQuestionsInDimensionTest(parentCategory: Category?)
    /**
     * Unlike the other methods, the quiz id here is non-null.
     */
    fun resetQuestionsInJobTest(sponsorInfoId: String?, quizId: String)
    fun resetLocalProgressions()

    /**
     * Stores the chosen retry mode together with the ids of the incorrectly answered questions to
     * replay; getIncorrectIdsForQuizRetry returns a non-null list.
     */
    fun saveQuizRetryMode(
            quizId: String?, retryModeName: QuizRetryMode?,
            incorrectQuestionIdsForRetry: List<String>?)

    fun getSavedQuizRetryMode(quizId: String?): QuizRetryMode?

    fun getIncorrectIdsForQuizRetry(quizId: String?): List<String>

    /**
     * Temporary progressions take no category or quiz, so they are keyed by the question alone;
     * the list form returns them as the base Progression type.
     */
    fun getTemporaryQuestionProgression(question: Question?): QuestionProgression?

    fun getTemporaryQuestionProgressionList(): List<Progression>

    fun clearTemporaryQuestionsProgression()

    /**
     * Unlike the persistent update, the status and answered indexes here are non-null.
     */
    fun updateTemporaryQuestionProgression(
            question: Question?,
            newStatus: QuestionProgressionStatus,
            questionAnsweredIndexes: List<Int>
    )

}
