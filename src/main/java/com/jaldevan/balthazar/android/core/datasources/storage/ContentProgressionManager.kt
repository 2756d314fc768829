/*
 * Computes and records learner progress for quiz questions, chapter checks and exams. It combines
 * the book structure from the content datasource with progressions stored by the dynamic content
 * manager. Read paths load a category's quizzes, look up progressions for those quiz ids in the
 * category context, and reduce them to correct, incorrect and total question counts, per quiz
 * type, per chapter and per discipline. Write paths have the database manager build a new
 * progression, queue it for synchronization, and post the whole pending list through the network
 * manager, which removes entries the server accepted. Whole-book results per discipline are cached
 * in one field that any question progression write clears, while a separate in-memory list holds
 * temporary answers until cleared.
 */
package com.jaldevan.balthazar.android.core.datasources.storage

import android.util.Log

import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.progressions.synchronization.MultiProgressionCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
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

/**
 * The constructor is private, so instances come only from getInstance in the companion. The three
 * collaborators are held for the life of the instance, and because the companion keeps the first
 * instance, arguments passed on later getInstance calls are not used.
 */
class ContentProgressionManager private constructor(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val progressionDatabaseManager: IDynamicContentManager,
    private val networkManager: NetworkManager
) : IContentProgressionManager {

    /**
     * Result of getGlobalQuizResultsByDiscipline keyed by discipline id, where null means not yet
     * computed or invalidated. It is set only when that method runs without ignoreCachedResults.
     * It is cleared by invalidateCachedContentResults, by resetLocalProgressions and whenever a
     * QuestionProgression passes through postOrPutProgression.
     */
    private var cachedGlobalResultsByDiscipline: Map<String, CategoryWithIconContentProgression>? = null

    /**
     * Temporary question progressions, filled through [updateTemporaryQuestionProgression]
     */
    private val temporaryQuestionProgressionList = mutableListOf<Progression>()

    /**
     * Asks the database for progressions tied to any quiz of the category or to the category as
     * context, and keeps only QuestionProgression entries. A null answer from the database becomes
     * an empty list, so callers never get null.
     */
    override fun getQuestionProgressionsForCategory(parentCategory: Category?): List<QuestionProgression> {
        val quizList = contentDatasource.getCategoryQuizzesChildren(parentCategory)
        // Quizzes without an id are dropped, so only real ids reach the lookup.
        val quizzesIdList = quizList.mapNotNull { it.id() }
        return progressionDatabaseManager
            .getProgressionsForParentsOrContext(
                quizzesIdList,
                ContentChild(parentCategory)
            )?.filterIsInstance<QuestionProgression>() ?: emptyList()
    }

    /**
     * With a quiz, the lookup covers only that quiz's id and keeps progressions whose content id
     * is one of the quiz's question ids. Without a quiz, it falls back to every question
     * progression of the category.
     */
    override fun getQuestionProgressionsForQuiz(parentCategory: Category?, quiz: Quiz?): List<QuestionProgression> {
        return if (quiz != null) {
            val quizCategoryAsContentChild = ContentChild(parentCategory)
            val questionsIdList = quiz.questionList.mapNotNull { it.id }
            progressionDatabaseManager
                .getProgressionsForParentsOrContext(listOf(quiz.id()), quizCategoryAsContentChild)
                ?.filter {
                    // The id check drops progressions stored under the quiz for questions no
                    // longer in its questionList. For example, a quiz holding q1 and q2 with
                    // stored progressions for q1 and q3 returns only the q1 progression.
                    it is QuestionProgression && questionsIdList.contains(it.content?.id)
                }
                ?.filterIsInstance<QuestionProgression>() ?: emptyList()
        } else {
            getQuestionProgressionsForCategory(parentCategory)
        }
    }

    /**
     * Uses a sponsor context in place of a category. If either argument is null, it returns an
     * empty list without touching the database.
     */
    override fun getQuestionProgressionsForSponsorInfo(sponsorinfoId: String?, quiz: Quiz?): List<QuestionProgression> {
        return if (quiz != null && sponsorinfoId != null) {
            progressionDatabaseManager
                    .getProgressionsForParentsOrContext(
                            listOf(quiz.id()),
                            ContentChild(sponsorinfoId, ContentChildType.SPONSORID)
                    )?.filterIsInstance<QuestionProgression>() ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Counts correct, incorrect and total questions over every quiz of the chapter, with no quiz
     * type filter. Quizzes are keyed by id and progressions by content id, which is how
     * buildContentProgression matches question ids to progressions. Quizzes without an id share
     * one key, so only the last of them is kept.
     */
    override fun getCategoryContentProgressionForCategory(chapterCategory: Category?): CategoryContentProgression {
        val chapterQuizzes = contentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id().orEmpty() }
        val progressionList = progressionDatabaseManager
            .getProgressionsForParentsOrContext(
                    chapterQuizzes.keys.toList(),
                    ContentChild(chapterCategory)
            )
        // When several progressions share a content id, associateBy keeps the last one in the
        // list.
        val progressionMap = progressionList?.associateBy { it.content?.id.orEmpty() } ?: mapOf()
        return buildContentProgression(chapterCategory, chapterQuizzes, progressionMap)
    }

    /**
     * Counts only the given quiz, but buildContentProgression still walks the chapter's child
     * list. The quiz therefore contributes questions only when it appears as a QUIZ child of
     * chapterCategory. A null quiz or quiz id falls back to the whole chapter.
     */
    override fun getCategoryContentProgressionForQuiz(chapterCategory: Category?, quiz: Quiz?): CategoryContentProgression {
        if (quiz != null && quiz.id() != null) {
            val progressionList = progressionDatabaseManager
                    .getProgressionsForParentsOrContext(
                            listOf(quiz.id()),
                            ContentChild(chapterCategory)
                    )
            val progressionMap = progressionList
                    ?.associateBy { it.content?.id.orEmpty()} ?: mapOf()
            val chapterQuizzes = mapOf(
                quiz.id().orEmpty() to quiz
            )
            return buildContentProgression(chapterCategory, chapterQuizzes, progressionMap)
        } else {
            return getCategoryContentProgressionForCategory(chapterCategory)
        }
    }

    /**
     * Uses the same lookup as getCategoryContentProgressionForCategory, then splits the counts
     * into one result per exercise type and omits types without questions.
     */
    override fun getCategoryContentProgressionByQuizType(chapterCategory: Category?): List<CategoryContentProgression> {
        val chapterQuizzes = contentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id().orEmpty() }
        val progressionList = progressionDatabaseManager
            .getProgressionsForParentsOrContext(
                    chapterQuizzes.keys.toList(),
                    ContentChild(chapterCategory)
            )
        val progressionMap = progressionList?.associateBy { it.content?.id.orEmpty() } ?: mapOf()

        return getCategoryContentProgressionByQuizType(chapterCategory, chapterQuizzes, progressionMap)
    }

    /**
     * Returns a single result restricted to quizzes of quizContentType. A null type counts every
     * quiz of the chapter, as the untyped overload does.
     */
    override fun getCategoryContentProgressionForQuizType(chapterCategory: Category?, quizContentType: ContentType?): CategoryContentProgression {
        val chapterQuizzes = contentDatasource.getCategoryQuizzesChildren(chapterCategory).associateBy { it.id().orEmpty() }
        val progressionList = progressionDatabaseManager
                .getProgressionsForParentsOrContext(
                        chapterQuizzes.keys.toList(),
                        ContentChild(chapterCategory)
                )
        val progressionMap = progressionList?.associateBy { it.content?.id.orEmpty()} ?: mapOf()
        return buildContentProgression(chapterCategory, chapterQuizzes, progressionMap, quizContentType)
    }

    /**
     * Runs buildContentProgression once per entry of quizTypes, in list order. A result is kept
     * only when it has at least one question, so a chapter holding only EXERCISE quizzes yields a
     * one-element list and a chapter without any of these types yields an empty list. Quizzes of
     * other content types are never counted here.
     */
    private fun getCategoryContentProgressionByQuizType(
        chapterCategory: Category?,
        chapterQuizzes: Map<String, Quiz>,
        progressionsByContentId: Map<String, Progression>
    ): List<CategoryContentProgression> {
        val contentProgressions = mutableListOf<CategoryContentProgression>()
        // The order of this list sets the order of the per-type results returned to callers.
        val quizTypes = listOf(
            ContentType.EXERCISE,
            ContentType.SECONDARY_EXERCICE,
            ContentType.THIRD_EXERCICE,
            ContentType.FOURTH_EXERCICE,
            ContentType.FIFTH_EXERCICE
        )
        quizTypes.forEach {
            buildContentProgression(chapterCategory, chapterQuizzes, progressionsByContentId, it)
                .also { catProg ->
                    if (catProg.numberOfContentTotal > 0) {
                        // Each kept result carries its quizType, so callers can tell the entries
                        // apart.
                        contentProgressions.add(catProg)
                    }
                }
        }
        return contentProgressions
    }

    /**
     * The total is computed from question ids, not from progressions. Every question of a matching
     * quiz counts toward the total, while only answered QuestionProgression entries add to the
     * correct or incorrect counts.
     */
    private fun buildContentProgression(
        chapterCategory: Category?,
        preloadedQuizzes: Map<String, Quiz>,
        progressionsByContentId: Map<String, Progression>,
        quizType: ContentType? = null
    ): CategoryContentProgression {
        val totalQuestionsCount: Int
        var correctQuestionsCount = 0
        var incorrectQuestionsCount = 0

        //Retrieve all questions
        val questionsIdList = getQuestionsIdsForQuiz(preloadedQuizzes, chapterCategory, quizType)
        // Duplicate question ids, such as a question shared by two quizzes of the chapter, are
        // counted once per occurrence, both in the total and in the answered counts.
        totalQuestionsCount = questionsIdList.size
        questionsIdList.forEach { questionId ->
            val questionProgression = progressionsByContentId[questionId]?.let {
                // Unanswered progressions, and progressions of another class stored under the same
                // id, are treated as if no progression existed.
                if (it is QuestionProgression && it.isAnswered()) it else null
            }
            questionProgression?.also {
                // An answered progression with a null status counts as incorrect, and statuses
                // other than CORRECT and INCORRECT add nothing. For example, five questions with
                // two answered CORRECT, one INCORRECT and two without progression give 2 correct,
                // 1 incorrect and a total of 5.
                when (it.status) {
                    QuestionProgressionStatus.CORRECT -> correctQuestionsCount++
                    QuestionProgressionStatus.INCORRECT, null -> incorrectQuestionsCount++
                    else -> {/*Same as never started question*/}
                }
            }
        }

        // Incorrect is not derived from total minus correct, so unanswered questions stay out of
        // both counters.
        return CategoryContentProgression(
                chapterCategory,
                numberOfContentCorrect = correctQuestionsCount,
                numberOfContentIncorrect = incorrectQuestionsCount,
                numberOfContentTotal = totalQuestionsCount
        ).also {
            // The type is assigned after construction and stays null for untyped results.
            it.quizType = quizType
        }
    }

    /**
     * With preloaded quizzes, it follows the chapter's own child order and uses only QUIZ children
     * found in the map, so a listed quiz missing from the map contributes nothing. Without a map,
     * it asks the datasource for the category's quizzes of the given type and collects their
     * non-null question ids.
     */
    private fun getQuestionsIdsForQuiz(
        preloadedQuizzes: Map<String, Quiz>?,
        chapterCategory: Category?,
        quizContentType: ContentType?
    ): List<String> {
        // The list accepts nulls because the preloaded branch adds question ids unfiltered.
        val questionsIdList = arrayListOf<String?>()

        if (preloadedQuizzes != null) {
            // A null chapter adds no ids, which makes the total zero.
            chapterCategory?.let {
                it.childList?.forEach { contentChild ->
                    if (ContentChildType.QUIZ == contentChild.type) {
                        preloadedQuizzes[contentChild.id]?.also { quiz ->
                            if (quizContentType == null || quiz.isOfContentType(quizContentType)) {
                                //add to the list every questionIDs associated to this quiz child
                                quiz.questionList.forEach { question ->
                                    questionsIdList.add(question.id)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Here the content type filter is applied by the datasource instead of by
            // isOfContentType.
            contentDatasource.getCategoryQuizzesChildren(
                    chapterCategory,
                    quizContentType
            ).forEach { quiz ->
                questionsIdList.addAll(quiz.questionList.mapNotNull { it.id })
            }
        }

        // Null question ids collected by the preloaded branch are removed here, so they never
        // count toward the total.
        return questionsIdList.filterNotNull()
    }

    /**
     * Builds per-chapter, per-quiz-type results for one discipline. Chapters already present in
     * the cached global results for this discipline are reused as they are, and the rest are
     * computed from the database. When the discipline has an EXAM ancestor, exam elapsed time and
     * finished state are added. A null discipline returns an empty list.
     */
    override fun getQuizzesResultsForDiscipline(
        disciplineCategory: Category?,
        chapterCategories: List<Category>
    ): List<CategoryWithIconContentProgression> {
        val allDisciplineResults = mutableListOf<CategoryWithIconContentProgression>()

        disciplineCategory?.let {
            // Holds the ids of chapters taken from the cache, so those chapters are not computed a
            // second time.
            val chapterIdsFilled = mutableSetOf<String?>()
            // The cache is only read here, never filled. When it is null or empty, every chapter
            // is computed.
            if (!cachedGlobalResultsByDiscipline.isNullOrEmpty()) {
                Log.i("TEST", "using cached global results")
                // If the discipline has no id or no cached entry, nothing is reused and every
                // chapter is computed.
                val globalDisciplineProgress =
                        disciplineCategory.id()?.let { disciplineId -> cachedGlobalResultsByDiscipline?.get(disciplineId) }
                globalDisciplineProgress?.childrenCategoryProgressions?.let { childProgressionList ->
                    //Already computed results for chapters (for course quizzes)
                    childProgressionList.filterNotNull().forEach { chapProg ->
                        chapProg.category?.category?.id()?.let { chaId ->
                            allDisciplineResults.add(chapProg)
                            // Only cached chapter results whose category id is known are reused
                            // and recorded as filled.
                            chapterIdsFilled.add(chaId)
                        }
                    }
                }
            }

            (chapterCategories as MutableList<Category>).removeAll { chapterIdsFilled.contains(it.id()) }
            // The exam ancestor lookup is skipped when no chapters remain to compute, because the
            // && stops at the empty check.
            val hasExamCategory = chapterCategories.isNotEmpty() && contentDatasource.getAncestorCategoryOfContentType(disciplineCategory, ContentType.EXAM ) != null
            chapterCategories.forEach { chapterCategory ->
                val chaptersProgressions: List<CategoryContentProgression> =
                        getCategoryContentProgressionByQuizType(chapterCategory)
                // Each quiz type with questions yields its own entry, so one chapter can appear
                // several times in the returned list.
                chaptersProgressions.forEach { quizTypeCatProg ->
                    val disciplineiInfoProgression = CategoryWithIconContentProgression(
                            CategoryWithIcon(chapterCategory, null),
                            quizTypeCatProg.numberOfContentCorrect,
                            quizTypeCatProg.numberOfContentIncorrect,
                            quizTypeCatProg.numberOfContentTotal
                    )
                    // For exam disciplines, each entry of a chapter looks up that chapter's exam
                    // progression again.
                    if (hasExamCategory) {
                        //find ExamProgression for this chapter
                        val examProgression = getExamProgression(chapterCategory)
                        // Without a stored exam progression, the elapsed time is -1 and the
                        // progression is not marked finished, because a null status never equals
                        // FINISHED.
                        disciplineiInfoProgression.elapsedTime = examProgression?.timeElapsed ?: -1
                        disciplineiInfoProgression.isProgressionFinished = examProgression?.status == ExamProgressionStatus.FINISHED
                    }

                    allDisciplineResults.add(disciplineiInfoProgression)
                }

            }
        }

        return allDisciplineResults
    }

    /**
     * Returns a Map of CategoryContentProgression indexed by Domain category_id (not chapter id)
     * containing the Domain progression with its children chapter categories progression within.
     * If a result for a Domain category can't be calculated (no training or course quizzes
     * available in its children chapters) the corresponding Map item will be missing.
     */
    override fun getGlobalQuizResultsByDiscipline(libraryBookId: String?, ignoreCachedResults: Boolean): Map<String, CategoryWithIconContentProgression> {
        // The cache is returned only when it exists and is not bypassed. An empty cached map still
        // counts as existing here, unlike the isNullOrEmpty check in
        // getQuizzesResultsForDiscipline.
        if (cachedGlobalResultsByDiscipline != null && !ignoreCachedResults) {
            return cachedGlobalResultsByDiscipline!!
        }

        val globalResultsByDiscipline = mutableMapOf<String, CategoryWithIconContentProgression>()

        // Results are merged in this order: course and quiz, then TESTING, then EXAM. A discipline
        // id present in several sources keeps the value written last, so an EXAM result replaces a
        // course result for the same discipline.
        globalResultsByDiscipline.putAll(getCourseAndQuizResultsByDiscipline(libraryBookId))
        globalResultsByDiscipline.putAll(getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.TESTING))
        globalResultsByDiscipline.putAll(getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.EXAM))

        // A forced recomputation leaves the previous cache as it was and does not replace it.
        if (!ignoreCachedResults) {
            cachedGlobalResultsByDiscipline = globalResultsByDiscipline
        }

        return globalResultsByDiscipline
    }

    /**
     * For each discipline of the book's COURSE_AND_QUIZ category, sums per-chapter, per-quiz-type
     * question counts into one discipline result that also holds the chapter results.
     */
    override fun getCourseAndQuizResultsByDiscipline(libraryBookId: String?): Map<String, CategoryWithIconContentProgression> {
        Log.i("DBCPM", "getCourseAndQuizResultsByDiscipline for $libraryBookId start")
        val courseProgressions = mutableMapOf<String, CategoryWithIconContentProgression>()
        // Returns an empty map when the book has no COURSE_AND_QUIZ category.
        val courseCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId) ?: return courseProgressions

        // Loads every stored question progression at once, grouped by content id, instead of
        // querying once per chapter. If nothing is stored, there is nothing to count and the map
        // stays empty.
        val allQuestionProgressionsIds = progressionDatabaseManager.getAllProgressionsForContentTypeByContentId(QuestionProgression.CONTENT_TYPE)
        if (allQuestionProgressionsIds.isEmpty()) {
            return courseProgressions
        }

        /*
        * Map of existing question progressions by question id, keeping the first progression of each list.
        * */
        val firstQuestionProgressionsByQuestionId =  allQuestionProgressionsIds.mapValues { entry -> entry.value.firstOrNull() }
                .filterValues { it != null }
                .mapValues { it.value!! }

        // The chapters grouped by discipline, and every quiz of the book by id, serve as the
        // preloaded data for buildContentProgression. No further database query is made per
        // chapter.
        val allChaptersMap = contentDatasource.getAllChaptersByDiscipline(libraryBookId, courseCategory, false)
        val allQuizzesMap = contentDatasource.getAllQuizzesById(libraryBookId)
        allChaptersMap.forEach { (disciplesine, chapterCategories) ->
            //Retrieve progression for this discipline courses and quizzes, but only if the discipline must be
            //included in results
            val hasDisciplineIncludedInResults = disciplesine.includeDisciplineInResults()
            // Disciplines excluded from results are skipped entirely and get no map entry.
            if (!hasDisciplineIncludedInResults) {
                return@forEach
            }
            val chaptersProgressions = mutableListOf<CategoryWithIconContentProgression>()

            chapterCategories.forEach { chapter ->
                getCategoryContentProgressionByQuizType(chapter, allQuizzesMap, firstQuestionProgressionsByQuestionId).forEach {
                    // Each per-type chapter result becomes its own child entry, carrying the
                    // chapter as its category.
                    chaptersProgressions.add(
                        CategoryWithIconContentProgression(
                            CategoryWithIcon(chapter, null),
                            it.numberOfContentCorrect,
                            it.numberOfContentIncorrect,
                            it.numberOfContentTotal,
                            it.numberOfExercicesFullyCorrect
                        )
                    )
                }
            }

            // A discipline whose chapters total zero questions gets null back and is left out of
            // the map, which matches the missing-entry rule documented on
            // getGlobalQuizResultsByDiscipline. A discipline without an id is left out as well.
            buildDisciplineCategoryContentProgression(disciplesine, chaptersProgressions)?.let { discProgression ->
                disciplesine.id()?.let { disciplineId->
                    courseProgressions[disciplineId] = discProgression
                }
            }
        }

        Log.i("DBCPM", "getCourseAndQuizResultsByDiscipline for $libraryBookId end")
        return courseProgressions
    }

    /**
     * Sums the four counters over all chapter entries and wraps the sums, together with the
     * chapter list as children. For example, chapter totals of 10 and 0 with 4 and 0 correct give
     * a discipline with 4 correct out of 10. When every total is 0, the result is null.
     */
    private fun buildDisciplineCategoryContentProgression(disciplineCategory: Category, chaptersContentProgressionList: List<CategoryWithIconContentProgression>): CategoryWithIconContentProgression? {
        var totalNumberOfQuestions = 0
        var correctQuestionsCount = 0
        var incorrectQuestionsCount = 0
        var exercisesFullyCorrectCount = 0

        chaptersContentProgressionList.forEach { categoryWithIconContentProgression ->
            totalNumberOfQuestions += categoryWithIconContentProgression.numberOfContentTotal
            correctQuestionsCount += categoryWithIconContentProgression.numberOfContentCorrect
            incorrectQuestionsCount += categoryWithIconContentProgression.numberOfContentIncorrect
            exercisesFullyCorrectCount += categoryWithIconContentProgression.numberOfExercicesFullyCorrect
        }

        return if (totalNumberOfQuestions > 0) {
            CategoryWithIconContentProgression(
                CategoryWithIcon(disciplineCategory, null),
                correctQuestionsCount,
                incorrectQuestionsCount,
                totalNumberOfQuestions,
                exercisesFullyCorrectCount,
                chaptersContentProgressionList
            )
        } else {
            null
        }
    }

    /**
     * Handles the TRAINING tree. It finds the training subcategory whose content type is
     * contentType and builds per-discipline results from its chapters. For EXAM, each entry also
     * gets the elapsed time and finished state of the exam progression stored for its chapter, or
     * for the discipline itself when the discipline has no chapters.
     */
    override fun getTrainingQuizResultsByDiscipline(libraryBookId: String?, contentType: ContentType): Map<String, CategoryWithIconContentProgression> {
        Log.i("DBCPM", "getTrainingQuizResultsByDiscipline for $libraryBookId start")
        val trainingDisciplineProgressions = mutableMapOf<String, CategoryWithIconContentProgression>()
        var hasExamCategory = false

        //Find all chapter categories
        val trainingSuperCategories = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TRAINING, libraryBookId) ?: return  trainingDisciplineProgressions

        // Only the first subcategory of the requested type is used. Without one, the result is
        // empty.
        val quizLevelCategory = contentDatasource.getCategorySubcategories(trainingSuperCategories).firstOrNull{ contentType == it.contentType } ?: return trainingDisciplineProgressions

        val allQuizzesMap = contentDatasource.getAllQuizzesById(libraryBookId)
        val allQuestionProgressionsIds = progressionDatabaseManager.getAllProgressionsForContentTypeByContentId(QuestionProgression.CONTENT_TYPE)
        // Keeps the first stored progression per question id and drops ids whose list is empty,
        // giving a map of non-null values in the form buildContentProgression expects.
        val firstQuestionProgressionsByQuestionId =  allQuestionProgressionsIds.mapValues { entry -> entry.value.firstOrNull() }
            .filterValues { it != null }
            .mapValues { it.value!! }
        // Exam progressions are loaded only for EXAM, and below they are looked up by chapter or
        // discipline id. For other types the map stays empty and hasExamCategory stays false.
        val examProgressionIds = if (ContentType.EXAM == contentType) {
            hasExamCategory = true
            //preload all existing exam progressions
            progressionDatabaseManager.getAllProgressionsForContentTypeWithKeyValue(ExamProgression.CONTENT_TYPE, "timeElapsed")
        } else emptyMap()
        // Chapters here come from the quiz level subcategory, not from the course category.
        contentDatasource.getAllChaptersByDiscipline(libraryBookId, quizLevelCategory, false).forEach { (disciplineCategory, chapterQuizCategories) ->
            //Retrieve progressions for this discipline chapters, but only if the discipline must be
            //included in results
            val hasDisciplineIncludedInResults = disciplineCategory.includeDisciplineInResults()
            // Disciplines excluded from results get no entry.
            if (!hasDisciplineIncludedInResults) {
                return@forEach
            }
            val chaptersCatProgressions = mutableListOf<CategoryWithIconContentProgression>()

            // A discipline either has chapter quiz categories, which are handled per chapter and
            // per quiz type, or holds its quizzes directly, which is handled as one untyped
            // result.
            if (chapterQuizCategories.isNotEmpty()) {
                chapterQuizCategories.forEach { chapter ->
                        getCategoryContentProgressionByQuizType(chapter, allQuizzesMap, firstQuestionProgressionsByQuestionId).forEach { cp ->
                            val disciplineiInfoProgression =  CategoryWithIconContentProgression(
                                    CategoryWithIcon(chapter, null),
                                    cp.numberOfContentCorrect,
                                    cp.numberOfContentIncorrect,
                                    cp.numberOfContentTotal,
                                    cp.numberOfExercicesFullyCorrect,
                                    emptyList(),
                                    disciplineCategory
                            )
                            // Only the first ExamProgression in the chapter's list is used. When
                            // there is none, elapsedTime and isProgressionFinished keep whatever
                            // the constructor set.
                            if (hasExamCategory) {
                                //find ExamProgression for this chapter
                                val currentChapterExamProgressions = chapter.id()?.let { examProgressionIds.get(it) }
                                currentChapterExamProgressions?.firstOrNull { it is ExamProgression }?.let {
                                    val examProgression = it as ExamProgression
                                    disciplineiInfoProgression.elapsedTime = examProgression.timeElapsed
                                    disciplineiInfoProgression.isProgressionFinished = ExamProgressionStatus.FINISHED == examProgression.status
                                }
                            }
                            // Entries of the same chapter share the same exam values, since the
                            // lookup uses only the chapter id.
                            chaptersCatProgressions.add(disciplineiInfoProgression)
                        }
                }

                // As in the course branch, a discipline totaling zero questions or lacking an id
                // gets no entry.
                buildDisciplineCategoryContentProgression(disciplineCategory, chaptersCatProgressions)?.let { discProgression ->
                    disciplineCategory.id()?.let { disciplineId ->
                        trainingDisciplineProgressions[disciplineId] = discProgression
                    }
                }
            } else {
                  //Case for testing and exam Chapter quiz categories directly inside the discipline
                  val quizResults: CategoryContentProgression = getCategoryContentProgressionForCategory(disciplineCategory)
                  // This branch counts through getCategoryContentProgressionForCategory, which
                  // queries the database for the discipline's own quizzes instead of using the
                  // preloaded maps. A discipline without questions is left out.
                  if (quizResults.numberOfContentTotal > 0) {
                      val disciplineiInfoProgression = CategoryWithIconContentProgression(
                              CategoryWithIcon(disciplineCategory, null),
                              quizResults.numberOfContentCorrect,
                              quizResults.numberOfContentIncorrect,
                              quizResults.numberOfContentTotal,
                              quizResults.numberOfExercicesFullyCorrect
                      )
                      if (hasExamCategory) {
                          //find ExamProgression for this discipline
                          val exProgresses = disciplineCategory.id()?.let { examProgressionIds[it] }
                          // Only the first ExamProgression stored under the discipline id supplies
                          // the exam values.
                          exProgresses?.firstOrNull{ it is ExamProgression }?.let { exProg ->
                              val exPro = exProg as ExamProgression
                              disciplineiInfoProgression.elapsedTime = exPro.timeElapsed
                              disciplineiInfoProgression.isProgressionFinished = ExamProgressionStatus.FINISHED == exPro.status
                          }
                      }

                      disciplineiInfoProgression.let {
                          // The entry is keyed by the discipline id, the same key the chapter
                          // branch uses.
                          trainingDisciplineProgressions[disciplineCategory.id()!!] = it
                      }
                  }
            }

        }
        Log.i("DBCPM", "getTrainingQuizResultsByDiscipline for $libraryBookId end")
        return trainingDisciplineProgressions
    }

    /**
     * For each discipline of the course category, counts the chapters that have POST children and
     * for which the datasource reports course and quiz as available, and how many of those have a
     * CHECKED chapter check progression. For example, 3 such chapters with 2 checked give 2 out of
     * 3.
     */
    override fun getGlobalCourseChaptersCheckedByDiscipline(libraryBookId: String?): Map<String, CategoryWithIconContentProgression> {
        val globalCourseChaptersProgressions = mutableMapOf<String, CategoryWithIconContentProgression>()
        // Loads all chapter check progressions once, grouped by chapter id.
        val chapterContentCheckProgressions = progressionDatabaseManager.getAllProgressionsForContentType(ChapterCheckProgression.CONTENT_TYPE)
        contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)?.let { courseCat ->
            val allChaptersMap = contentDatasource.getAllChaptersByDiscipline(libraryBookId, courseCat, false)
            allChaptersMap.forEach { (discipline, chapters) ->
                //Retrieve progression for this discipline chapters, but only if the discipline must be
                //included in results
                val hasDisciplineIncludedInResults = discipline.includeDisciplineInResults()
                if (!hasDisciplineIncludedInResults) {
                    return@forEach
                }
                var nbrOfCheckedChapters = 0
                var courseChapterCatCount = 0
                chapters.forEach { chapterCategory ->
                    //Find if this chapter has course posts attached
                    val chapterQuizzes = chapterCategory.childList?.filter {
                        ContentChildType.POST == it.type
                    }?.mapNotNull { it.id }
                    // Only the first component of the availability pair is tested, and it must be
                    // exactly true.
                    if (!chapterQuizzes.isNullOrEmpty() && contentDatasource.areCourseAndQuizAvailable(chapterCategory).first == true ) {
                        //Chapter has course to be checked
                        courseChapterCatCount++
                        val checkProgressions = chapterCategory.id()?.let { chapterContentCheckProgressions[it] }
                        // The first ChapterCheckProgression found for the chapter alone decides
                        // whether the chapter counts as checked.
                        checkProgressions?.firstOrNull{ it is ChapterCheckProgression }?.let {
                            if (ChapterCheckProgressionStatus.CHECKED == (it as ChapterCheckProgression).status()) {
                                nbrOfCheckedChapters++
                            }
                        }
                    }
                }

                // Disciplines without any course chapter get no entry.
                if (courseChapterCatCount > 0) {
                    //add progression for this discipline courses
                    //the checked chapter count is stored as the number of correct contents
                    val progression = CategoryWithIconContentProgression(
                        CategoryWithIcon(discipline, null),
                            nbrOfCheckedChapters,
                            0,
                            courseChapterCatCount)
                    // The map key is read back from the wrapped category. A discipline without an
                    // id is therefore left out.
                    progression.category?.category?.id()
                        ?.let { categoryId -> globalCourseChaptersProgressions[categoryId] = progression }
                }
            }
        }

        return globalCourseChaptersProgressions
    }

    /**
     * Get [ChapterCheckProgression] on a Chapter [Category]
     */
    override fun getChapterCheckProgression(chapterCategory: Category?): ChapterCheckProgression? {
        if (chapterCategory == null) {
            return null
        }
        // The chapter serves as both content and context, the same pair setNewChapterCheckState
        // writes. Any other progression class yields null.
        return progressionDatabaseManager.getProgressionForContentType(
                ContentChild(chapterCategory),
                ContentChild(chapterCategory),
            ContentType.CHAPTER)
                as? ChapterCheckProgression
    }

    /**
     * A null chapter is ignored. If the database manager returns a progression, it is queued and
     * posted right away. Chapter progressions do not clear the results cache.
     */
    override fun setNewChapterCheckState(chapterCategory: Category?, newStatus: ChapterCheckProgressionStatus?) {
        if (chapterCategory == null) {
            return
        }
        val chapterAsChild = ContentChild(chapterCategory)
        progressionDatabaseManager.setNewChapterProgression(
                chapterCategory.appId,
                chapterAsChild,
                chapterAsChild,
                newStatus
                )?.let {
            postOrPutProgression(listOf(it))
        }
    }

    /**
     * Requires both a question and a category. The quiz is passed as the parent. The result is
     * null when the stored progression is not a QuestionProgression.
     */
    override fun getQuestionProgression(question: Question?, parentCategory: Category?, quiz: Quiz?): QuestionProgression? {
        if (question == null || parentCategory == null) {
            return null
        }

        return progressionDatabaseManager.getProgressionForContentAndContextOrParent(
            ContentChild(question),
            ContentChild(parentCategory),
            ContentChild(quiz)
        ) as? QuestionProgression
    }

    /**
     * Performs the same lookup as getQuestionProgression with a sponsor context in place of a
     * category.
     */
    override fun getQuestionProgressionForJobTest(question: Question?, parentSponsorInfoId: String?, quiz: Quiz?): QuestionProgression? {
        if (question == null || parentSponsorInfoId == null) {
            return null
        }

        return progressionDatabaseManager.getProgressionForContentAndContextOrParent(
                ContentChild(question),
                ContentChild(parentSponsorInfoId, ContentChildType.SPONSORID),
                ContentChild(quiz)
        ) as? QuestionProgression
    }

    /**
     * The exam category is both content and context, matching how updateExamProgression stores it.
     */
    override fun getExamProgression(examCategory: Category?): ExamProgression? {
        if (examCategory == null) {
            return null
        }

        val examCategoryAsContent = ContentChild(examCategory)

        return progressionDatabaseManager.getProgressionForContent(
            examCategoryAsContent,
            examCategoryAsContent
        ) as? ExamProgression
    }

    override fun invalidateCachedContentResults() {
        // Clearing the cache makes the next getGlobalQuizResultsByDiscipline call recompute from
        // the database.
        cachedGlobalResultsByDiscipline = null
    }

    override fun resetLocalProgressions() {
        // Deletes every stored progression, then drops the cache so totals computed before the
        // deletion are not served. The temporary question list is not touched.
        progressionDatabaseManager.deleteAllProgressions()
        invalidateCachedContentResults()
    }

    /**
     * In this category overload, the category's appId wins over contentAppId when it is set, and
     * the category becomes the context.
     */
    public override fun updateQuestionProgression(contentAppId: String?, question: Question?, categoryContext: Category?,
                                                  newStatus: QuestionProgressionStatus?,
                                                  questionAnsweredIndexes: List<Int>?, quiz: Quiz?) {
        if (question == null || categoryContext == null) {
            return
        }
        updateQuestionProgression(
        categoryContext.appId ?: contentAppId, question, ContentChild(categoryContext)
        , newStatus, questionAnsweredIndexes, quiz)
    }

    /**
     * Stores the new status and answered indexes for the question in the given context, with the
     * quiz as parent when one is given, then queues and posts the progression. Posting a question
     * progression clears the results cache. A null question or context stores nothing.
     */
    public override fun updateQuestionProgression(contentAppId: String?, question: Question?, context: ContentChild?,
                                                  newStatus: QuestionProgressionStatus?,
                                                  questionAnsweredIndexes: List<Int>?, quiz: Quiz?) {
        if (question == null || context == null) {
            return
        }

        val questionAsChild = ContentChild(question)
        val quizAsChild = quiz?.let { ContentChild(it) }


        progressionDatabaseManager.setNewQuestionProgression(
                contentAppId,
                questionAsChild,
                context,
                quizAsChild,
                newStatus,
                questionAnsweredIndexes
        )?.let {
            postOrPutProgression(listOf(it))
        }
    }

    /**
     * Nothing is stored when the category or the status is null. The category is both content and
     * context, and its appId wins over contentAppId.
     */
    override fun updateExamProgression(contentAppId: String?, parentCategory: Category?, newStatus: ExamProgressionStatus?,
                                       newTimeElapsed: Int) {
        if (parentCategory == null || newStatus == null) {
            return
        }
        val examAsChild = ContentChild(parentCategory)

        progressionDatabaseManager.setNewExamProgression(
            parentCategory.appId ?: contentAppId,
            examAsChild,
            examAsChild,
            newStatus,
            newTimeElapsed
        )?.let {
            postOrPutProgression(listOf(it))
        }
    }

    /**
     * Every progression is first added to the database's pending queue, then the whole pending
     * list is posted, including entries left from earlier calls. The success callback removes
     * accepted entries from the queue, and on error they stay queued for the next post. An empty
     * input still posts whatever is pending.
     */
    private fun postOrPutProgression(progressions: List<Progression>) {
        progressions.forEach { progression ->
            //invalidate cached results
            if (progression is QuestionProgression) {
                // Only question progressions clear the cache, because only they feed the question
                // counts in the cached results.
                invalidateCachedContentResults()
            }
            progressionDatabaseManager.addProgressionToSynchronize(progression)
        }

        // Nothing is posted when the pending list is null.
        progressionDatabaseManager.progressionToSynchronizeList?.also {
            networkManager.postProgressionV1List(it,
                object : MultiProgressionCallback {
                    override fun onProgressionBatchSuccess(progressions: List<Progression>?) {
                        progressionDatabaseManager.deleteProgressionToSynchronize(progressions)
                    }

                    override fun onAllProgressionsProcessed() {

                    }

                    override fun onProgressionBatchError(progressions: List<Progression>?, error: com.jaldevan.balthazar.android.core.model.error.Error?) {

                    }
                })
        }
    }

    /**
     * Resets to UNANSWERED every question progression under the category's quizzes of the given
     * type (null means all types) whose question still belongs to one of those quizzes. Nothing
     * happens when those quizzes hold no question ids.
     */
    override fun resetQuestions(parentCategory: Category?, quizContentType: ContentType?) {
        val parentContentChild = ContentChild(parentCategory)
        val quizzesChildren = contentDatasource.getCategoryQuizzesChildren(parentCategory, quizContentType)
        val questionIdList = quizzesChildren
                .flatMap { quiz -> quiz.questionList }
                .mapNotNull { it.id }
        if (questionIdList.isNotEmpty()) {
            val questionProgressionList = progressionDatabaseManager
                    .getProgressionsForParentsOrContext(
                            quizzesChildren.map { it.id() },
                            parentContentChild
                    )?.filterIsInstance<QuestionProgression>()
                    ?.filter {
                        it.content?.id?.let { id -> questionIdList.contains(id) } ?: false
                    }
            doResetQuestionsProgressions(questionProgressionList, QuestionProgressionStatus.UNANSWERED)
        }
    }

    /**
     * Performs the same reset for a single quiz. A null quiz or a quiz without questions does
     * nothing. The list is non-null only when the quiz is non-null, which the later quiz access
     * relies on.
     */
    override fun resetQuestionsForQuiz(parentCategory: Category?, quiz: Quiz?) {
        val parentContentChild = ContentChild(parentCategory)
        val questionIdsList = quiz?.questionList?.map { it.id }

        if (questionIdsList != null && questionIdsList.isNotEmpty()) {
            val questionProgressionList = progressionDatabaseManager
                .getProgressionsForParentsOrContext(
                    listOf(quiz!!.id()),
                    parentContentChild
                )?.filterIsInstance<QuestionProgression>()
                ?.filter {
                    questionIdsList.contains(it.content?.id)
                }

            doResetQuestionsProgressions(questionProgressionList, QuestionProgressionStatus.UNANSWERED)
        }
    }

    /**
     * Resets only the listed question ids among the progressions of the category's quizzes. An
     * empty id list does nothing.
     */
    override fun resetQuestions(parentCategory: Category?, questionIds: List<String>) {
        val parentContentChild = ContentChild(parentCategory)
        val quizChapterList = contentDatasource.getCategoryQuizzesChildren(parentCategory)
        if (questionIds.isNotEmpty()) {
            val questionProgressionList = progressionDatabaseManager
                .getProgressionsForParentsOrContext(
                    quizChapterList.map { it.id() },
                    parentContentChild
                )?.filterIsInstance<QuestionProgression>()
                ?.filter {
                    it.content?.id?.let { id -> questionIds.contains(id) } ?: false
                }
            doResetQuestionsProgressions(questionProgressionList, QuestionProgressionStatus.UNANSWERED)
        }
    }

    /**
     * Sets a null status instead of the UNANSWERED used by the other category resets, and applies
     * no question id filter.
     */
    override fun resetQuestionsInDimensionTest(parentCategory: Category?) {
        //Reset all questions for parent chapter in dimension test
        val parentContentChild = ContentChild(parentCategory)
        val quizChapterList = contentDatasource.getCategoryQuizzesChildren(parentCategory)
        val questionProgrList = progressionDatabaseManager.getProgressionsForParentsOrContext(
                quizChapterList.map { it.id() },
                parentContentChild
        )?.filterIsInstance<QuestionProgression>()
        doResetQuestionsProgressions(questionProgrList, null)
    }

    /**
     * Works like the dimension test reset, but for one quiz id within a sponsor context.
     */
    override fun resetQuestionsInJobTest(sponsorInfoId: String?, quizId: String) {
        //Reset all questions for a job test sponsor
        val parentContentChild = ContentChild(sponsorInfoId, ContentChildType.SPONSORID)
        val questionProgrList = progressionDatabaseManager.getProgressionsForParentsOrContext(
                listOf(quizId),
                parentContentChild
        )?.filterIsInstance(QuestionProgression::class.java)
        doResetQuestionsProgressions(questionProgrList, null)
    }

    /**
     * Only an existing ExamProgression for the category is reset, to NOT_STARTED with zero elapsed
     * time. The returned progression is written to the database, then queued and posted.
     */
    override fun resetExamProgression(parentCategory: Category?) {
        val parentAsContent = ContentChild(parentCategory)
        if (progressionDatabaseManager.getProgressionForContent(parentAsContent, parentAsContent) is ExamProgression) {
            progressionDatabaseManager.setNewExamProgression(parentCategory?.appId, parentAsContent, parentAsContent, ExamProgressionStatus.NOT_STARTED, 0)?.let {
                progressionDatabaseManager.updateProgression(it)
                postOrPutProgression(listOf(it))
            }
        }
    }

    /**
     * Reset question progressions
     */
    private fun doResetQuestionsProgressions(
        progressionsForContext: List<QuestionProgression>?,
        withQuestionProgressionStatus: QuestionProgressionStatus?
    ) {
        // Each reset copies appId, content, context, ids map and parent from the old progression,
        // and replaces the status and the answered indexes, which become a single -1.
        val resetProgressionList = mutableListOf<Progression>()

        progressionsForContext?.forEach {
            //create a new QuestionProgression with modified status
                val newQuestionProgression = QuestionProgression(
                        it.appId,
                        it.content,
                        it.context,
                        it.idsMap,
                        withQuestionProgressionStatus,
                        listOf(-1),
                        it.parent
                )
                resetProgressionList.add(newQuestionProgression)
                // Each copy is written to the database before the batch is queued and posted. A
                // null or empty list still triggers a post of pending items.
                progressionDatabaseManager.updateProgression(newQuestionProgression)
        }

        postOrPutProgression(resetProgressionList)
    }

    /**
     * Keeps an answer in memory only, with no appId, context or parent, and never stores or posts
     * it. Repeated calls for the same question append new entries instead of replacing old ones.
     */
    override fun updateTemporaryQuestionProgression(
            question: Question?,
            newStatus: QuestionProgressionStatus,
            questionAnsweredIndexes: List<Int>
    ) {
        if (question == null) {
            return
        }

        val tempQProgression = QuestionProgression(
                null, ContentChild(question), null, null, newStatus, questionAnsweredIndexes, null)

        temporaryQuestionProgressionList.add(tempQProgression)
    }

    override fun getTemporaryQuestionProgression(question: Question?): QuestionProgression? {
        // Returns the earliest entry for the question, so after repeated updates the first
        // recorded answer is the one returned.
        return temporaryQuestionProgressionList.firstOrNull { it.content?.id == question?.id() } as? QuestionProgression?
    }

    override fun clearTemporaryQuestionsProgression() {
        // Only the in-memory list is emptied. Stored progressions are unaffected.
        temporaryQuestionProgressionList.clear()
    }

    override fun getTemporaryQuestionProgressionList(): List<Progression> {
        // Returns the live list itself, so later updates and clear calls are visible through the
        // reference the caller holds.
        return temporaryQuestionProgressionList
    }

    override fun saveQuizRetryMode(
            quizId: String?,
            retryModeName: QuizRetryMode?,
            incorrectQuestionIdsForRetry: List<String>?
    ) {
        // Nothing is saved when the incorrect id list is null. An empty list is still passed on to
        // the database.
        incorrectQuestionIdsForRetry?.filterNotNull()?.also { failedQuestionIds ->
            progressionDatabaseManager.updateQuizRetryModeForQuiz(quizId, retryModeName, failedQuestionIds)
        }
    }

    override fun getSavedQuizRetryMode(quizId: String?): QuizRetryMode? {
        return progressionDatabaseManager.getQuizRetryMode(quizId)
    }

    override fun getIncorrectIdsForQuizRetry(quizId: String?): List<String> {
        // A null answer from the database becomes an empty list.
        return progressionDatabaseManager.getIncorrectIdsForQuizRetry(quizId)?.filterNotNull() ?: emptyList()
    }

    companion object {

        /**
         * The singleton instance of this class
         */
        private var sInstance: IContentProgressionManager? = null

        /**
         * Get the unique instance of this class
         *
         * @return The unique instance of this class
         */
        fun getInstance(contentDatasource: ILibraryBookContentDatasource, dynamicContentManager: IDynamicContentManager, networkManager: NetworkManager): IContentProgressionManager {
            // The instance is created on the first call only, and arguments passed on later calls
            // are ignored.
            if (sInstance == null) {
                sInstance = ContentProgressionManager(contentDatasource, dynamicContentManager, networkManager)
            }

            return requireNotNull(sInstance)
        }
    }
}
