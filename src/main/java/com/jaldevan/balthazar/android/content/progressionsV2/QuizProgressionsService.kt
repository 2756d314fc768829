/*
 * Reads and writes quiz and survey progressions through a database manager, and rolls them up into
 * results per quiz, per category, per exercise type, per chapter and per discipline. Aggregation
 * walks the quizzes that the content datasource returns and counts questions, correct answers and
 * wrong answers from each stored progression. The bulk discipline methods load every quiz and
 * every progression once and pass them down as preloaded maps. The global per-discipline results
 * are cached per library book key, and the cache is cleared whenever a quiz progression is saved
 * or local progressions are reset. One instance lives in the companion object and also acts as a
 * V2 progression provider, handing storage and sync bookkeeping to the database manager.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import android.content.Context
import android.util.Log

import com.jaldevan.balthazar.android.content.database.DBQuizProgressionsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context. Implementing IProgressionsV2Provider lets the V2 progressions service
 * store, fetch and acknowledge progressions through this class.
 */
class QuizProgressionsService private constructor(
    context: Context,
    userSessionManager: UserSessionManager,
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val progressionsService: ProgressionsV2Service
) :
    IProgressionsV2Provider {

    /**
     * Every stored read and write in this class goes through this manager; the temporary
     * progression and the results cache are the only state kept outside it.
     */
    private val dbProgressionsManager = DBQuizProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsService)

    /**
     * Cache layout: library book key, then top content type (COURSE_AND_QUIZ, TESTING, EXAM), then
     * discipline id, then aggregated result. It is filled only by
     * getGlobalQuizResultsByDisciplineGroupedByTopContentType and emptied by
     * invalidateCachedContentResults.
     */
    private val mapCachedGlobalResultsByDiscipline = mutableMapOf<String, MutableMap<ContentType, MutableMap<String, CategoryWithIconContentProgression>>>()

    /**
     * In-memory progression that is never written to the database; it is set by
     * updateTemporaryQuizProgression and cleared by clearTemporaryQuizProgression.
     */
    private var temporaryQuizProgression: QuizMemberProgression? = null
    /**
     * Kept beside the temporary progression and cleared by clearTemporaryQuizRetryMode; it is
     * separate from the per-quiz retry modes persisted by saveQuizRetryMode.
     */
    var temporaryQuizRetryMode: QuizRetryMode? = null

    /**
     * Saves, then drops the whole results cache because any stored answer can change discipline
     * totals, then syncs if asked to. Passing false lets callers save now and sync later, as
     * resetQuestionsInQuiz does.
     */
    fun updateQuizProgression(quizMemberProgression: QuizMemberProgression, syncImmediately: Boolean = true) {
        dbProgressionsManager.updateQuizProgression(quizMemberProgression, null)
        invalidateCachedContentResults()
        if (syncImmediately) {
            progressionsService.syncPendingProgressions()
        }
    }

    /**
     * Never returns null. When nothing is stored for this quiz and member, it returns a new
     * progression with contentId set to quizId and questionsCount as its size. That object is not
     * persisted until updateQuizProgression is called with it.
     */
    fun getQuizProgression(quizId: String, questionsCount: Int, libraryBookId: String?, forMemberId: String?): QuizMemberProgression {
        var responsesProgression = dbProgressionsManager.getQuizProgression(quizId, forMemberId)
        if (responsesProgression == null) {
            responsesProgression = QuizMemberProgression(libraryBookId, null, null, questionsCount).apply {
                contentId = quizId
            }
        }
        return responsesProgression
    }

    /**
     * Returns only what is stored, or null when there is no stored progression.
     */
    fun getQuizProgression(quizId: String, forMemberId: String?): QuizMemberProgression? {
        return dbProgressionsManager.getQuizProgression(quizId, forMemberId)
    }

    /**
     * Reads the elapsed time, in seconds truncated to Int, from the first quiz in the category
     * that has at least one question. Returns null when the category is null, no quiz has
     * questions, that quiz has no id, or no progression is stored for it.
     */
    fun getTimeElapsed(parentCategory: Category?, forMemberId: String?): Int? {
        parentCategory?.let { category ->
            val firstQuiz = lbContentDatasource.getCategoryQuizzesChildren(category).firstOrNull { it.questionList.isNotEmpty() }
            firstQuiz?.let { quiz ->
                quiz.id?.let { quizId ->
                    return getQuizProgression(quizId, forMemberId)?.elapsedDurationInSeconds?.toInt()
                }
            }
        }
        return null
    }

    /**
     * Uses the same first-quiz choice as getTimeElapsed. Returns true only when the stored status
     * is FINISHED. Returns false when the status differs or nothing is stored, because the null
     * status just fails the comparison. Returns null when there is no category, no quiz with
     * questions, or no quiz id.
     */
    fun isExamQuizFinished(parentCategory: Category?, forMemberId: String?): Boolean? {
        parentCategory?.let { category ->
            val firstQuiz = lbContentDatasource.getCategoryQuizzesChildren(category).firstOrNull { it.questionList.isNotEmpty() }
            firstQuiz?.let { quiz ->
                quiz.id?.let { quizId ->
                    return QuizProgressionStatus.FINISHED == getQuizProgression(quizId, forMemberId)?.status
                }
            }
        }
        return null
    }

    /**
     * Concatenates the question progressions of every quiz in the category. Quizzes whose id() is
     * null, or that have no stored progression, add nothing.
     */
    fun getQuestionProgressionsForCategory(parentCategory: Category?, forMemberId: String?): List<QuestionMemberProgression> {
        val questionProgressions = mutableListOf<QuestionMemberProgression>()

        val quizIds = lbContentDatasource.getCategoryQuizzesChildren(parentCategory)
            .mapNotNull { it.id() }
            .toList()

        quizIds.forEach { quizId ->
            dbProgressionsManager.getQuizProgression(quizId, forMemberId)?.let {
                questionProgressions.addAll(it.questionsProgressions.values.toList())
            }
        }

        return questionProgressions
    }

    /**
     * With a quiz, returns only that quiz's question progressions, or an empty list when none are
     * stored; a null id is looked up as "". A null quiz falls back to the whole category.
     */
    fun getQuestionProgressionsForQuiz(parentCategory: Category?, quiz: Quiz?, forMemberId: String?): List<QuestionMemberProgression> {
        return quiz?.let {
            dbProgressionsManager.getQuizProgression(it.id ?: "", forMemberId)?.questionsProgressions?.values?.toList() ?: emptyList()
        } ?: getQuestionProgressionsForCategory(parentCategory, forMemberId)
    }

    /**
     * Changes the object in memory only, so the caller must save it. Every mode resets the status
     * to IN_PROGRESS and the time to zero. NORMAL and SHUFFLED also wipe all answers and the
     * correct count. INCORRECT_ANSWERS_ONLY removes only the incorrect entries, so correct answers
     * survive. Any other mode, or null, keeps the answers.
     */
    fun resetQuizProgressionForQuizRetryMode(quizProgression: QuizMemberProgression, quizRetryMode: QuizRetryMode?) {
        quizProgression.status = QuizProgressionStatus.IN_PROGRESS
        quizProgression.elapsedDurationInSeconds = 0

        if (QuizRetryMode.NORMAL == quizRetryMode || QuizRetryMode.SHUFFLED == quizRetryMode) {
            quizProgression.correctAnswers = 0
            quizProgression.questionsProgressions.clear()
        } else if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) {
            quizProgression.removeIncorrectQuestionProgressions()
        }
    }

    /**
     * Resets the stored progression of each quiz in the category; a null category does nothing.
     */
    fun resetQuestionsInCategory(parentCategory: Category?) {
        parentCategory?.let {
            lbContentDatasource.getCategoryQuizzesChildren(parentCategory).forEach { quiz ->
                resetQuestionsInQuiz(quiz.id)
            }
        }
    }

    /**
     * Clears the answers, the correct counter, the time and the status, then saves without an
     * immediate sync. A quiz with no stored progression is left untouched, and a null id is looked
     * up as "".
     */
    fun resetQuestionsInQuiz(quizId: String?) {
        dbProgressionsManager.getQuizProgression(quizId ?: "", null)?.let { quizProgression ->
            quizProgression.questionsProgressions.clear()
            quizProgression.correctAnswers = 0
            quizProgression.elapsedDurationInSeconds = 0L
            // on réinitialise le statut au cas où cette évaluation était terminée
            quizProgression.status = null
            updateQuizProgression(quizProgression, false)
        }
    }

    /**
     * Returns the temporary progression when one is set. Otherwise it builds a new empty one that
     * is not stored in the field, so repeated calls return distinct objects.
     */
    fun getTemporaryQuizProgression(questionsCount: Int): QuizMemberProgression {
        return temporaryQuizProgression ?: QuizMemberProgression(null, null, null, questionsCount)
    }

    /**
     * Summarises the temporary progression as a category result. Each
     * getTemporaryQuizProgression(0) call builds a fresh empty object when nothing is set, so all
     * three reads then see zeros.
     */
    fun getTemporaryQuestionProgressionsAsContentProgression(category: Category?, quizType: ContentType?): CategoryContentProgression {
        val totalQuestions: Int = getTemporaryQuizProgression(0).totalQuestions
        // Only questions whose isCorrect is non-null count as answered.
        val answeredQuestions: Int = getTemporaryQuizProgression(0).questionsProgressions.filter { it.value.isCorrect != null }.size
        val correctQuestions: Int = getTemporaryQuizProgression(0).correctAnswers ?: 0
        // Example: 10 questions in total, 6 entries with a verdict and correctAnswers of 4 give 4
        // correct, 2 incorrect and 10 total.
        val incorrectQuestions: Int = answeredQuestions - correctQuestions

        return CategoryContentProgression(
            category = category,
            numberOfContentCorrect = correctQuestions,
            numberOfContentIncorrect = incorrectQuestions,
            numberOfContentTotal = totalQuestions,
            quizType = quizType
        )
    }

    /**
     * Unlike updateQuizProgression, this does not clear the results cache, so cached discipline
     * results stay as they are.
     */
    fun updateSurveyQuizProgression(surveyQuizProgression: SurveyQuizMemberProgression, syncImmediately: Boolean = true) {
        dbProgressionsManager.updateSurveyQuizProgression(surveyQuizProgression)
        if (syncImmediately) {
            progressionsService.syncPendingProgressions()
        }
    }

    /**
     * Survey lookups take no member id.
     */
    fun getSurveyQuizProgression(quizId: String): SurveyQuizMemberProgression? {
        return dbProgressionsManager.getSurveyQuizProgression(quizId)
    }

    /**
     * Like the quiz variant, this returns a new, unsaved progression with contentId set when
     * nothing is stored.
     */
    fun getSurveyQuizProgression(quizId: String, questionsCount: Int, libraryBookId: String?): SurveyQuizMemberProgression {
        var surveyQuizProgression = dbProgressionsManager.getSurveyQuizProgression(quizId)
        if (surveyQuizProgression == null) {
            surveyQuizProgression = SurveyQuizMemberProgression(libraryBookId, null, questionsCount).apply {
                contentId = quizId
            }
        }
        return surveyQuizProgression
    }

    /**
     * Drops the cached results for every library book; the next global request recomputes them.
     */
    fun invalidateCachedContentResults() {
        mapCachedGlobalResultsByDiscipline.clear()
    }

    /**
     * Totals over all quizzes of the category, whatever their type. countExercicesFullyCorrect
     * turns on the fully-correct count, which is zero otherwise.
     */
    fun getCategoryContentProgressionForCategory(
        chapterCategory: Category?,
        forMemberId: String?,
        countExercicesFullyCorrect: Boolean = false
    ): CategoryContentProgression {
        // Because a map is passed, buildContentProgression picks quizzes by walking the category's
        // childList in order and looking each child id up in this map. Quizzes whose id() is null
        // share the key "", so only the last of them stays in the map.
        val quizzesById = lbContentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id() ?: "" }
        return buildContentProgression(chapterCategory, quizzesById, null, forMemberId, countExercicesFullyCorrect = countExercicesFullyCorrect)
    }

    /**
     * Returns one result per exercise type, in the fixed order EXERCISE, SECONDARY, THIRD, FOURTH,
     * FIFTH, and omits any type with zero questions. Bulk callers pass the preloaded maps to avoid
     * per-chapter datasource and database reads. Example: a chapter whose EXERCISE quizzes hold 8
     * questions and whose THIRD_EXERCICE quizzes hold 3 yields two results.
     */
    fun getCategoryContentProgressionByQuizType(
        chapterCategory: Category?,
        preloadedQuizzes: Map<String, Quiz>? = null,
        forMemberId: String?,
        preloadedQuizzesProgressions: Map<String, QuizMemberProgression>? = null
    ): List<CategoryContentProgression> {
        val quizzesById: Map<String, Quiz> =
            preloadedQuizzes ?: lbContentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id() ?: "" }

        val quizTypes = listOf(
            ContentType.EXERCISE,
            ContentType.SECONDARY_EXERCICE,
            ContentType.THIRD_EXERCICE,
            ContentType.FOURTH_EXERCICE,
            ContentType.FIFTH_EXERCICE
        )

        // numberOfContentTotal counts questions, not quizzes, so a type whose quizzes all have
        // empty question lists is dropped as well.
        return quizTypes.mapNotNull { quizType ->
            buildContentProgression(chapterCategory, quizzesById, quizType, forMemberId, preloadedQuizzesProgressions).let { progression ->
                if (progression.numberOfContentTotal > 0) progression else null
            }
        }
    }

    /**
     * A null type counts every quiz type. Unlike the by-type list, the result is returned even
     * when its total is zero.
     */
    fun getCategoryContentProgressionForQuizType(
        chapterCategory: Category?,
        quizContentType: ContentType?,
        forMemberId: String?
    ): CategoryContentProgression {
        val quizzesById = lbContentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id() ?: "" }
        return buildContentProgression(chapterCategory, quizzesById, quizContentType, forMemberId)
    }

    /**
     * Aggregates just this quiz through a one-entry map. A quiz whose id() is null falls back to
     * the whole category.
     */
    fun getCategoryContentProgressionForQuiz(chapterCategory: Category?, quiz: Quiz?, forMemberId: String?): CategoryContentProgression {
        return quiz?.id()?.let {
            val quizzesById = mapOf((quiz.id() ?: "") to quiz)
            buildContentProgression(chapterCategory, quizzesById, null, forMemberId)
        } ?: getCategoryContentProgressionForCategory(chapterCategory, forMemberId)
    }

    /**
     * Construit une ProgressionContenu à partir de la liste des quiz passée et de leurs progressions enregistrées + de leur type
     * @param chapterCategory Optionnel. Une catégorie références par d'autres objets de la donnée globale (souvent, un chapitre).
     * @param preloadedQuizzes Optionnel. Si passée, les quiz sont cherchés dans cette map à partir des contenus enfants de la catégorie, au lieu de la source de données.
     * @param quizType Optionnel. Limite la construction de la ProgressionContenu aux quiz du type demandé.
     */
    private fun buildContentProgression(
        chapterCategory: Category?,
        preloadedQuizzes: Map<String, Quiz>?,
        quizType: ContentType?,
        forMemberId: String?,
        preloadedQuizzesProgressions: Map<String, QuizMemberProgression>? = null,
        countExercicesFullyCorrect: Boolean = false
    ): CategoryContentProgression {
        // With a preloaded map, the quizzes are the category's children in child order, looked up
        // by id, and kept when quizType is null or the quiz matches it; a null category yields no
        // quizzes. Without a map, the datasource is asked for the category's quizzes of that type.
        val quizzes = preloadedQuizzes?.let {
            // The test quizType?.run { ... } != false holds both when quizType is null (null
            // differs from false) and when the quiz matches the type.
            chapterCategory?.childList?.mapNotNull { preloadedQuizzes[it.id] }?.filter { quizType?.run { it.isOfContentType(this) } != false }
                ?: emptyList()
        } ?: lbContentDatasource.getCategoryQuizzesChildren(chapterCategory, quizType)

        // Running sums over all selected quizzes: question count, correct answers and wrong
        // answers.
        var quizzesTotal = 0
        var quizzesResultsCorrect = 0
        var quizzesResultsIncorrect = 0

        quizzes.forEach { quiz ->
            val quizProgression = if (preloadedQuizzesProgressions != null) {
                preloadedQuizzesProgressions[quiz.id ?: ""]
            } else {
                dbProgressionsManager.getQuizProgression(quiz.id ?: "", forMemberId)
            }

            // The total counts question ids, so questions with a null id add nothing.
            val quizQuestions = quiz.questionList.mapNotNull { question -> question.id }.toList()
            // Correct answers come from the stored counter, not from counting the question
            // entries.
            val quizAnswers = quizProgression?.correctAnswers ?: 0
            var quizWrongAnswers = 0

            val questionProgression = quizProgression?.questionsProgressions
            if (quizProgression != null && questionProgression?.isNotEmpty() == true) {
                questionProgression.entries.forEach {
                    // An entry counts as wrong when it is marked incorrect, or when it holds
                    // responses but has no verdict yet. Example: entries false, null with
                    // responses [1], true, and null with no responses give 2 wrong.
                    if (it.value.isCorrect == false || (it.value.responsesIndexes.isNotEmpty() && it.value.isCorrect == null)) {
                        quizWrongAnswers++
                    }
                }
            }

            // Example: two quizzes with 5 and 3 questions, correctAnswers 4 and 1, and 1 and 2
            // wrong entries give a total of 8, 5 correct and 3 incorrect.
            quizzesTotal += quizQuestions.size
            quizzesResultsCorrect += quizAnswers
            quizzesResultsIncorrect += quizWrongAnswers
        }

        // Nombre de quiz dont toutes les questions ont été réussies
        val exercicesEntierementReussis = if (countExercicesFullyCorrect) {
            // Returns zero when the flag is off, when no quiz has questions, or when that first
            // quiz has no id. Otherwise it loads the progression of the first non-empty quiz and
            // checks every non-empty quiz against that progression's entries.
            quizzes.firstOrNull { it.questionList.isNotEmpty() }?.id?.let { firstQuizId ->
                val firstQuizProgression = if (preloadedQuizzesProgressions != null) {
                    preloadedQuizzesProgressions[firstQuizId]
                } else {
                    dbProgressionsManager.getQuizProgression(firstQuizId, forMemberId)
                }

                var exercicesEntierementReussis = 0
                quizzes.forEach { quiz ->
                    if (quiz.questionList.isNotEmpty()) {
                        val questionProgressions = firstQuizProgression?.questionsProgressions?.filter { questionProgression ->
                            quiz.questionList.mapNotNull { it.id }.contains(questionProgression.key)
                        }
                        val nbQuestionsReussies = questionProgressions?.filter { it.value.isCorrect == true }?.size ?: 0
                        // A quiz counts as fully correct when the number of matching entries with
                        // isCorrect true equals its question list size. Example: 4 questions and 4
                        // such entries add one to the count.
                        val exerciceEntierementReussi = nbQuestionsReussies == quiz.questionList.size
                        if (exerciceEntierementReussi) {
                            exercicesEntierementReussis++
                        }
                    }
                }
                exercicesEntierementReussis
            } ?: 0
        } else {
            0
        }

        // quizType is set after construction through apply; it is null for category-wide results.
        return CategoryContentProgression(
            category = chapterCategory,
            numberOfContentCorrect = quizzesResultsCorrect,
            numberOfContentIncorrect = quizzesResultsIncorrect,
            numberOfContentTotal = quizzesTotal,
            numberOfExercicesFullyCorrect = exercicesEntierementReussis
        ).apply { this@apply.quizType = quizType }
    }

    /**
     * Sums the chapter rows into one discipline row. It returns null when the question total is
     * zero, so disciplines without questions are left out of result maps. The icon is looked up
     * from the datasource only when withDisciplineIcons is true. Example: rows (8 total, 5
     * correct, 3 incorrect, 1 full) and (4, 2, 0, 0) give 12, 7, 3, 1.
     */
    private fun buildDisciplineCategoryContentProgression(
        disciplineCategory: Category,
        chaptersContentProgressionList: List<CategoryWithIconContentProgression>,
        withDisciplineIcons: Boolean,
    ): CategoryWithIconContentProgression? {
        var quizzesTotal = 0
        var quizzesResultsCorrect = 0
        var quizzesResultsIncorrect = 0
        var numberOfExercicesFullyCorrect = 0
        chaptersContentProgressionList.forEach {
            quizzesTotal += it.numberOfContentTotal
            quizzesResultsCorrect += it.numberOfContentCorrect
            quizzesResultsIncorrect += it.numberOfContentIncorrect
            numberOfExercicesFullyCorrect += it.numberOfExercicesFullyCorrect
        }

        if (quizzesTotal > 0) {
            val disciplineWithIcon = if (withDisciplineIcons) {
                lbContentDatasource.getCategoryWithIcon(disciplineCategory.id)
            } else {
                CategoryWithIcon(disciplineCategory, null)
            }

            return CategoryWithIconContentProgression(
                disciplineWithIcon,
                quizzesResultsCorrect,
                quizzesResultsIncorrect,
                quizzesTotal,
                numberOfExercicesFullyCorrect,
                chaptersContentProgressionList,
            )
        }

        return null
    }

    /**
     * Returns a flat list with one row per chapter and exercise type, plus rows for sub-chapters
     * that contain exercises. Every row is wrapped with the chapter category, including
     * sub-chapter rows. Time and finished fields are filled only for disciplines that have an exam
     * ancestor.
     */
    fun getQuizzesResultsForDiscipline(
        disciplineCategory: Category?,
        chapterCategories: List<Category>,
        forMemberId: String?,
    ): List<CategoryWithIconContentProgression> {
        // The emptiness check comes first, so the ancestor lookup is skipped when there are no
        // chapters.
        val isTimedDiscipline = chapterCategories.isNotEmpty() && lbContentDatasource.getAncestorExamCategory(disciplineCategory) != null
        return chapterCategories.flatMap { chapterCategory ->
            getChapterContentProgressionByQuizTypeWithSubChapters(chapterCategory, forMemberId).map { chapterContentProgression ->
                CategoryWithIconContentProgression(CategoryWithIcon(chapterCategory, null), chapterContentProgression).apply {
                    if (isTimedDiscipline) {
                        // -1 marks a missing time, and a null finished answer counts as not
                        // finished.
                        elapsedTime = getTimeElapsed(chapterCategory, forMemberId) ?: -1
                        isProgressionFinished = isExamQuizFinished(chapterCategory, forMemberId) == true
                    }
                }
            }
        }
    }

    /**
     * Returns the chapter's own per-type rows, followed by the rows of its SUB_CHAPTER
     * subcategories. Subcategories are queried only when the chapter has at least one child of
     * type CATEGORY.
     */
    private fun getChapterContentProgressionByQuizTypeWithSubChapters(
        chapterCategory: Category?,
        forMemberId: String?
    ): List<CategoryContentProgression> {
        val subChaptersContentProgressionByQuizType: MutableList<CategoryContentProgression> = mutableListOf()

        val chapterContentProgressionByQuizType =
            getCategoryContentProgressionByQuizType(
                chapterCategory,
                null, forMemberId,
                null
            )

        chapterCategory?.childList?.firstOrNull { ContentChildType.CATEGORY == it.type }?.let {
            lbContentDatasource.getCategorySubcategories(chapterCategory).filter { category ->
                ContentType.SUB_CHAPTER == category.contentType
            }.forEach { subChapterCategory ->
                if (subChapterCategory.isContainsExercises == true) {
                    subChaptersContentProgressionByQuizType.addAll(
                        getCategoryContentProgressionByQuizType(
                            subChapterCategory,
                            null, forMemberId,
                            null
                        )
                    )
                }
            }
        }

        // The chapter's rows always come before the sub-chapter rows in the returned list.
        return chapterContentProgressionByQuizType + subChaptersContentProgressionByQuizType
    }

    /**
     * Flattens the three top-type maps into one map keyed by discipline id. When a discipline
     * appears under several top types, the later entry wins, and insertion order is
     * COURSE_AND_QUIZ, TESTING, EXAM.
     */
    fun getGlobalQuizResultsByDiscipline(
        libraryBookId: String?,
        ignoreCachedResults: Boolean,
        forMemberId: String?
    ): MutableMap<String, CategoryWithIconContentProgression> {
        return mergeCachedResultsByDiscipline(
            getGlobalQuizResultsByDisciplineGroupedByTopContentType(
                libraryBookId,
                ignoreCachedResults,
                forMemberId
            )
        )
    }

    /**
     * Keys come from category.id, and a null id becomes "". A null input gives an empty map.
     */
    private fun mergeCachedResultsByDiscipline(globalResultsMap: MutableMap<ContentType, MutableMap<String, CategoryWithIconContentProgression>>?)
            : MutableMap<String, CategoryWithIconContentProgression> {
        return globalResultsMap?.flatMap { it.value.values }?.associate {
            (it.category?.category?.id ?: "") to it
        }?.toMutableMap() ?: mutableMapOf()
    }

    /**
     * Résultats par discipline, groupés par type de contenu racine (mis en cache pour le membre courant).
     */
    fun getGlobalQuizResultsByDisciplineGroupedByTopContentType(
        libraryBookId: String?,
        ignoreCachedResults: Boolean,
        forMemberId: String?
    ): MutableMap<ContentType, MutableMap<String, CategoryWithIconContentProgression>> {
        // The cache is used only for the current member (forMemberId null) when it is not
        // bypassed. It returns the cached map itself, so callers that change it also change the
        // cache.
        if (mapCachedGlobalResultsByDiscipline[libraryBookId]?.isNotEmpty() == true
            && !ignoreCachedResults && forMemberId == null
        ) {
            return mapCachedGlobalResultsByDiscipline[libraryBookId]!!
        }

        val mapResultsByDisciplineGroupedByTopContentType =
            mutableMapOf<ContentType, MutableMap<String, CategoryWithIconContentProgression>>()

        // All three sections are recomputed whenever the cache is not used, each one reading all
        // stored progressions again.
        mapResultsByDisciplineGroupedByTopContentType[ContentType.COURSE_AND_QUIZ] =
            getCourseAndQuizResultsByDiscipline(
                libraryBookId, forMemberId
            )
        mapResultsByDisciplineGroupedByTopContentType[ContentType.TESTING] =
            getTrainingQuizResultsByDiscipline(
                libraryBookId, ContentType.TESTING, forMemberId
            )
        mapResultsByDisciplineGroupedByTopContentType[ContentType.EXAM] =
            getTrainingQuizResultsByDiscipline(
                libraryBookId,
                ContentType.EXAM, forMemberId
            )

        // Results are stored under libraryBookId, or "" when it is null. The outer map always
        // holds the three keys, so a stored entry passes the non-empty check even when every
        // discipline map inside it is empty.
        if (!ignoreCachedResults && forMemberId == null) {
            mapCachedGlobalResultsByDiscipline[libraryBookId ?: ""] = mapResultsByDisciplineGroupedByTopContentType
        }

        return mapResultsByDisciplineGroupedByTopContentType
    }

    fun getCourseAndQuizResultsByDiscipline(
        libraryBookId: String?,
        forMemberId: String?,
        withDisciplineIcons: Boolean = false
    ): MutableMap<String, CategoryWithIconContentProgression> {
        // Logs the start and end around the whole computation.
        Log.i("QuizProgressionService", "getCourseAndQuizResultsByDiscipline for " + libraryBookId + " start")

        val mapDisciplineIdToDisciplineResults = mutableMapOf<String, CategoryWithIconContentProgression>()

        // Cours (CoursUnifiés) *******************************************************************
        val courseAndQuizzesCategory = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.COURSE_AND_QUIZ, libraryBookId
        ) ?: return mapDisciplineIdToDisciplineResults
        // Progressions are fetched before the chapter tree, so a member with no stored quiz
        // progression returns early without walking the content.
        val userResultsAllQuizzesById = dbProgressionsManager.getAllQuizProgressionsByQuizId(forMemberId)

        if (userResultsAllQuizzesById.isEmpty()) {
            return mapDisciplineIdToDisciplineResults
        }

        // Chapters are grouped per discipline under the first COURSE_AND_QUIZ category;
        // sub-chapters are included and extra chapters are not.
        val mapDisciplineIdToChaptersResults = lbContentDatasource.getAllChaptersByDiscipline(
            libraryBookId, courseAndQuizzesCategory,
            includeExtraChapters = false,
            addSubChapters = true,
            includeDisplayHomeDiscipline = false
        )
        // Loading all quizzes once and passing them down with the progressions means the
        // per-chapter aggregation never queries per quiz.
        val allQuizzes = lbContentDatasource.getAllQuizzesById(libraryBookId)

        // Disciplines rejected by includeDisciplineInResults are skipped. Each chapter adds one
        // row per exercise type that has questions, tagged with the discipline as its parent.
        mapDisciplineIdToChaptersResults.entries.forEach { (disciplineCategory: Category, disciplineCoursesCategories: List<Category>) ->
            if (disciplineCategory.includeDisciplineInResults()) {
                val chaptersContentProgressionList = mutableListOf<CategoryWithIconContentProgression>()
                disciplineCoursesCategories.forEach { chapterCategory ->
                    getCategoryContentProgressionByQuizType(
                        chapterCategory, allQuizzes, forMemberId, userResultsAllQuizzesById
                    ).forEach { contentProgression ->
                        val childProgression = CategoryWithIconContentProgression(
                            CategoryWithIcon(chapterCategory, null),
                            contentProgression,
                            disciplineCategory
                        )
                        chaptersContentProgressionList.add(childProgression)
                    }
                }
                // Disciplines with zero questions return null and are left out, and disciplines
                // whose id() is null are skipped.
                buildDisciplineCategoryContentProgression(
                    disciplineCategory,
                    chaptersContentProgressionList,
                    withDisciplineIcons = withDisciplineIcons
                )?.let { disciplineContentProgression ->
                    disciplineCategory.id()?.let {
                        mapDisciplineIdToDisciplineResults[it] = disciplineContentProgression
                    }
                }
            }
        }
        Log.i("QuizProgressionService", "getCourseAndQuizResultsByDiscipline for " + libraryBookId + " end")
        return mapDisciplineIdToDisciplineResults
    }

    /**
     * Works like the course version, but under the TRAINING category's subcategory of the
     * requested type, such as TESTING or EXAM. A discipline without chapters is aggregated
     * directly from its own quizzes; otherwise its chapter rows are rolled up. EXAM results also
     * get the elapsed time and finished flag.
     */
    fun getTrainingQuizResultsByDiscipline(
        libraryBookId: String?,
        contentType: ContentType,
        forMemberId: String?,
        withDisciplineIcons: Boolean = false,
        countExercicesFullyCorrect: Boolean = false
    ): MutableMap<String, CategoryWithIconContentProgression> {
        Log.i("QuizProgressionService", "getTrainingQuizResultsByDiscipline for " + libraryBookId + " start")
        val mapDisciplineIdToDisciplineResults = mutableMapOf<String, CategoryWithIconContentProgression>()
        val training = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TRAINING, libraryBookId)
            ?: return mapDisciplineIdToDisciplineResults
        // Only the first subcategory whose content type matches is used; if none matches, the
        // result is an empty map.
        val typeCategory = lbContentDatasource.getCategorySubcategories(training).firstOrNull { subCategory ->
            contentType == subCategory.contentType
        } ?: return mapDisciplineIdToDisciplineResults

        val userResultsAllQuizzesById = dbProgressionsManager.getAllQuizProgressionsByQuizId(forMemberId)
        if (userResultsAllQuizzesById.isEmpty()) {
            return mapDisciplineIdToDisciplineResults
        }

        val mapDisciplineIdToChaptersResults = lbContentDatasource.getAllChaptersByDiscipline(
            libraryBookId, typeCategory,
            includeExtraChapters = false,
            addSubChapters = true,
            includeDisplayHomeDiscipline = false
        )
        val allQuizzes = lbContentDatasource.getAllQuizzesById(libraryBookId)

        mapDisciplineIdToChaptersResults.entries.forEach { (disciplineCategory: Category, disciplineCoursesCategories: List<Category>) ->
            if (disciplineCategory.includeDisciplineInResults()) {
                // The chapter-less path reads quizzes from the datasource and progressions from
                // the database rather than the preloaded maps. It is the only path here that
                // passes countExercicesFullyCorrect on.
                if (disciplineCoursesCategories.isEmpty()) {
                    getCategoryContentProgressionForCategory(disciplineCategory, forMemberId, countExercicesFullyCorrect).let { disciplineProgression ->
                        if (disciplineProgression.numberOfContentTotal > 0) {
                            CategoryWithIconContentProgression(
                                category = if (withDisciplineIcons) {
                                    lbContentDatasource.getCategoryWithIcon(disciplineCategory.id)
                                } else {
                                    CategoryWithIcon(disciplineCategory, null)
                                },
                                numberOfContentCorrect = disciplineProgression.numberOfContentCorrect,
                                numberOfContentIncorrect = disciplineProgression.numberOfContentIncorrect,
                                numberOfContentTotal = disciplineProgression.numberOfContentTotal,
                                numberOfExercicesFullyCorrect = disciplineProgression.numberOfExercicesFullyCorrect
                            ).apply {
                                // For exams, the time and finished flag come from the discipline's
                                // first quiz that has questions, with -1 when no time is known.
                                if (ContentType.EXAM == contentType) {
                                    elapsedTime = getTimeElapsed(disciplineCategory, forMemberId) ?: -1
                                    isProgressionFinished = isExamQuizFinished(disciplineCategory, forMemberId) == true
                                }
                            }.let { disciplineContentProgression ->
                                mapDisciplineIdToDisciplineResults[disciplineCategory.id()!!] = disciplineContentProgression
                            }
                        }
                    }
                } else {
                    // The chapter path aggregates by exercise type with the preloaded maps, so its
                    // fully-correct counts stay at their default of zero.
                    val disciplineChildrenProgression = mutableListOf<CategoryWithIconContentProgression>()
                    disciplineCoursesCategories.forEach { chapterCategory ->
                        getCategoryContentProgressionByQuizType(
                            chapterCategory, allQuizzes, forMemberId, userResultsAllQuizzesById
                        ).forEach { contentProgression ->
                            val childProgression = CategoryWithIconContentProgression(
                                CategoryWithIcon(chapterCategory, null),
                                contentProgression,
                                disciplineCategory
                            ).apply {
                                // Each exam chapter row gets its own time and finished flag, read
                                // from that chapter's first non-empty quiz.
                                if (ContentType.EXAM == contentType) {
                                    elapsedTime = getTimeElapsed(chapterCategory, forMemberId) ?: -1
                                    isProgressionFinished = isExamQuizFinished(chapterCategory, forMemberId) == true
                                }
                            }
                            disciplineChildrenProgression.add(childProgression)
                        }
                    }

                    // As in the course version, disciplines totalling zero questions or lacking an
                    // id() are left out.
                    buildDisciplineCategoryContentProgression(
                        disciplineCategory,
                        disciplineChildrenProgression,
                        withDisciplineIcons = withDisciplineIcons
                    )?.let { disciplineRootProgression ->
                        disciplineCategory.id()?.let {
                            mapDisciplineIdToDisciplineResults[it] = disciplineRootProgression
                        }
                    }
                }
            }
        }
        Log.i("QuizProgressionService", "getTrainingQuizResultsByDiscipline for " + libraryBookId + " end")
        return mapDisciplineIdToDisciplineResults
    }

    /**
     * Keeps only finished results. A discipline with children is rebuilt from its finished
     * children alone, expressed out of 100: correct is the rounded average score and incorrect is
     * 100 minus that. Example: scores 80 and 65 average 72.5, giving 73 correct and 27 incorrect.
     * A childless discipline is kept unchanged when it is finished. A discipline whose children
     * are all unfinished is dropped.
     */
    fun filterFinishedQuizResultsByDiscipline(
        allResultsByDiscipline: MutableMap<String, CategoryWithIconContentProgression>
    ): MutableMap<String, CategoryWithIconContentProgression> {
        val finishedQuizResultsByDiscipline = mutableMapOf<String, CategoryWithIconContentProgression>()
        allResultsByDiscipline.forEach { allResultsByDisciplineItem ->
            val finishedResultsForChildren = allResultsByDisciplineItem.value
                .childrenCategoryProgressions.filter { it.isFinished() }
            if (finishedResultsForChildren.isNotEmpty()) {
                val averageScore = getAverageScorePercent(finishedResultsForChildren)
                CategoryWithIconContentProgression(
                    allResultsByDisciplineItem.value.category,
                    averageScore.roundToInt(),
                    100 - averageScore.roundToInt(),
                    100,
                    0,
                    finishedResultsForChildren,
                    allResultsByDisciplineItem.value.parentCategory,
                    false,
                    allResultsByDisciplineItem.value.elapsedTime
                ).apply {
                    // The unrounded average is kept separately, since the counts above are
                    // rounded.
                    averageScoreQuizFinished = averageScore
                    if (childrenCategoryProgressions.isNotEmpty()) {
                        finishedQuizResultsByDiscipline[allResultsByDisciplineItem.key] = this
                    }
                }
            } else if (allResultsByDisciplineItem.value.childrenCategoryProgressions.isEmpty()
                && allResultsByDisciplineItem.value.isFinished()
            ) {
                finishedQuizResultsByDiscipline[allResultsByDisciplineItem.key] = allResultsByDisciplineItem.value
                // Sets the score on the same object as the input map's entry, so the input entry
                // is changed too.
                finishedQuizResultsByDiscipline[allResultsByDisciplineItem.key]?.averageScoreQuizFinished =
                    CalculationUtils.getScore(allResultsByDisciplineItem.value).toFloat()
            }
        }
        return finishedQuizResultsByDiscipline
    }

    /**
     * Averages getScore over the children. It returns -1 for an empty list, though the caller here
     * passes only non-empty lists.
     */
    private fun getAverageScorePercent(childrenProgressions: List<CategoryWithIconContentProgression>): Float {
        if (childrenProgressions.isNotEmpty()) {
            return childrenProgressions.sumOf { CalculationUtils.getScore(it) } * 1.0f / childrenProgressions.size
        }
        return -1.0f
    }

    /**
     * Builds results for each direct CHAPTER subcategory of the given adventure category, or of
     * the library book's first ADVENTURE category, counting all quiz types. Each entry is keyed by
     * the chapter's id(), or "" when it is null. Returns an empty map when no adventure category
     * is found.
     */
    fun getAdventureResultsByChapter(
        libraryBookId: String?,
        adventureCategory: Category?,
        forMemberId: String?,
    ): MutableMap<String, CategoryWithIconContentProgression> {
        val mapChapterIdToChapterResults = mutableMapOf<String, CategoryWithIconContentProgression>()

        val adventure = adventureCategory ?: lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.ADVENTURE, libraryBookId
        ) ?: return mapChapterIdToChapterResults

        lbContentDatasource.getCategorySubcategories(adventure).filter {
            ContentType.CHAPTER == it.contentType
        }.forEach { chapterCategory ->
            val contentProgression = getCategoryContentProgressionForCategory(chapterCategory, forMemberId)
            val childProgression = CategoryWithIconContentProgression(CategoryWithIcon(chapterCategory, null), contentProgression)

            mapChapterIdToChapterResults[childProgression.category?.category?.id() ?: ""] = childProgression
        }
        return mapChapterIdToChapterResults
    }

    /**
     * Returns all stored progressions for the current member, passed as a null member id.
     */
    fun getAllQuizProgressionsByQuizId(): MutableMap<String, QuizMemberProgression> {
        return dbProgressionsManager.getAllQuizProgressionsByQuizId(null)
    }

    /**
     * Retry modes saved here are persisted per quiz through the database manager, unlike
     * temporaryQuizRetryMode.
     */
    fun saveQuizRetryMode(quizId: String?, retryModeName: QuizRetryMode?) {
        dbProgressionsManager.updateQuizRetryModeForQuiz(quizId, retryModeName, null)
    }

    fun getSavedQuizRetryMode(quizId: String?): QuizRetryMode? {
        return dbProgressionsManager.getQuizRetryMode(quizId)
    }

    fun removeQuizRetryMode(quizId: String?) {
        dbProgressionsManager.removeQuizRetryModeForQuiz(quizId, null)
    }

    /**
     * The provider hooks below all delegate to the database manager; the results cache is not
     * cleared by them.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        dbProgressionsManager.storeProgressions(allProgressionsFromBackend)
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        return dbProgressionsManager.getProgressionsToSync()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        return dbProgressionsManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
    }

    override fun deleteProgressions() {
        dbProgressionsManager.deleteProgressions()
    }

    /**
     * Wipes the stored progressions and the cache, but keeps the temporary progression and retry
     * mode.
     */
    fun resetLocalProgressions() {
        deleteProgressions()
        invalidateCachedContentResults()
    }

    fun clearTemporaryQuizProgression() {
        temporaryQuizProgression = null
    }

    fun clearTemporaryQuizRetryMode() {
        temporaryQuizRetryMode = null
    }

    fun updateTemporaryQuizProgression(newQuizProgression: QuizMemberProgression?) {
        temporaryQuizProgression = newQuizProgression
    }

    companion object {
        /**
         * Volatile, so a finished assignment made under the lock is visible to other threads.
         */
        @Volatile
        private var sInstance: QuizProgressionsService? = null

        /**
         * Synchronized, so only one instance is ever built. Later calls ignore their arguments and
         * return the first instance.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            lbContentDatasource: ILibraryBookContentDatasource,
            progressionsV2Service: ProgressionsV2Service
        ): QuizProgressionsService {
            if (sInstance == null) {
                sInstance = QuizProgressionsService(
                    context.applicationContext, userSessionManager, lbContentDatasource, progressionsV2Service
                )
            }
            // Non-null here because the branch above assigns the field whenever it is null.
            return sInstance!!
        }
    }
}
