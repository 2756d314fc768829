/*
 * Builds random quizzes from a library book's content. It picks a root category by content type
 * and walks its disciplines and chapters to collect quizzes, each tagged with the category it was
 * found under. It then draws one random question per category, over and over, until a target count
 * is reached. The already-answered variants first narrow each quiz to the questions a member has
 * answered, using quiz progressions, and return nothing below a minimum answer count. Each public
 * method of the class logs any exception inside its try block and returns the questions gathered
 * so far.
 */
package com.jaldevan.balthazar.android.content.service

import android.util.Log
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.util.EnumSet
import java.util.Random
import kotlin.math.min
import timber.log.Timber

/**
 * Internal to the module; the methods below take their counts as parameters and do not read these
 * constants.
 */
internal const val RANDOM_QUIZ_QUESTIONS_COUNT = 5
internal const val RANDOM_QUIZ_MINIMAL_ANSWERS_COUNT = 10

/** The older random quiz of questions already answered, drawn from the current content store. */
fun ILibraryBookContentDatasource.getRandomQuestionsAlreadyAnswered(
    libraryBookId: String?, nbQuestionsForRandomQuiz: Int, nbMinAnswers: Int, contentType: ContentType,
    quizProgressionsService: QuizProgressionsService
): List<QuizContent> = RandomQuizGenerator(this).getRandomQuestionsAlreadyAnswered(
    libraryBookId, nbQuestionsForRandomQuiz, nbMinAnswers, contentType, quizProgressionsService)

/**
 * Same delegation as the extension above, but scoped to one discipline; each call wraps the
 * receiver datasource in a new generator.
 */
fun ILibraryBookContentDatasource.getRandomQuestionsAlreadyAnsweredForDiscipline(
    parentCategory: Category?, nbQuestions: Int, nbMinAnswers: Int, quizProgressionsService: QuizProgressionsService
): List<QuizContent> = RandomQuizGenerator(this).getRandomQuestionsAlreadyAnsweredForDiscipline(
    parentCategory, nbQuestions, nbMinAnswers, quizProgressionsService)

/**
 * Holds no state besides the datasource, so every call builds its own category map and result
 * list.
 */
class RandomQuizGenerator(private val contentManager: ILibraryBookContentDatasource) {
    // Pairs a quiz with the chapter or discipline it was reached through; addQuestionToResult
    // copies that category onto each question it adds.
    private data class QuizInCategory(val quiz: Quiz, var parentCategory: Category)

    // Draws only from questions the member has already answered, across the whole book.
    fun getRandomQuestionsAlreadyAnswered(
        libraryBookId: String?,
        nbQuestionsForRandomQuiz: Int,
        nbMinAnswers : Int,
        contentType: ContentType,
        quizProgressionsService: QuizProgressionsService
    ): List<QuizContent> {
        Timber.d("getRandomQuestionsAlreadyAnswered for $libraryBookId start")
        val result: MutableList<QuizContent> = ArrayList()
        try {
            // TRAINING and TESTING both start from the book's first TESTING category, and
            // COURSE_AND_QUIZ starts from its own first category. Any other type gets null and an
            // empty result.
            val parentCategory = when {
                (ContentType.TRAINING == contentType || ContentType.TESTING == contentType) ->
                    contentManager.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TESTING, libraryBookId)

                (ContentType.COURSE_AND_QUIZ == contentType) ->
                    contentManager.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)

                else ->
                    null
            }

            if (parentCategory == null) {
                return result
            }

            // QUIZ PROGRESSION
            val allQuizProgressions = quizProgressionsService.getAllQuizProgressionsByQuizId()
            // Keeps only the progressions with at least one answered question. The map stays keyed
            // by quiz id, which getQuizzesWithQuestionsAnswered matches against each quiz's id.
            val mapAnsweredQuizProgressionsInTheseContents = allQuizProgressions.filter{
                mapEntry -> mapEntry.value?.questionsProgressions?.values?.find{it.isAnswered()  } != null
            }

            // With no answers anywhere there is nothing to draw from, so the content is not loaded
            // at all.
            if (mapAnsweredQuizProgressionsInTheseContents.keys.isNullOrEmpty()) {
                return emptyList()
            }

            val allContentQuizzes = contentManager.getAllQuizzesById(libraryBookId)
            // Maps each discipline under the root to its children; extra chapters are excluded
            // here.
            val quizzesInThisLevel =  contentManager.getAllChaptersByDiscipline(libraryBookId, parentCategory, false, true, false)

            val quizzesByCategory = HashMap<Category, MutableList<QuizInCategory>>()
            // Filled as a side effect of getQuizzesWithQuestionsAnswered. Because it is a set, a
            // progression reached through several chapters is counted only once below.
            val memberQuizProgressionsInContent = mutableSetOf<QuizMemberProgression>()
            for ((category, categoryChildren) in quizzesInThisLevel) {
                if (!category.includeDisciplineInResults()) {
                    continue
                }

                val randomChildren = categoryChildren.shuffled()

                if (randomChildren.isNotEmpty()) {
                    for (entry in randomChildren) {
                        if ((ContentType.CHAPTER == entry.contentType) || (ContentType.SUB_CHAPTER == entry.contentType)) {
                            val quizInCategories = getQuizzesForCategory(allContentQuizzes, entry)

                            if (quizInCategories.isNotEmpty()) {
                                // The discipline key is created even when no quiz has answered
                                // questions. That leaves an empty list, which
                                // doGetRandomQuestionsForCategory passes over without trying a
                                // pick.
                                if (quizzesByCategory[category] == null) {
                                    quizzesByCategory[category] = mutableListOf()
                                }

                                val quizzesWithQuestionsAnswered = getQuizzesWithQuestionsAnswered(
                                    quizInCategories,
                                    mapAnsweredQuizProgressionsInTheseContents,
                                    memberQuizProgressionsInContent)
                                quizzesByCategory[category]?.addAll(quizzesWithQuestionsAnswered)
                            }
                        }
                    }
                } else if ((ContentType.TRAINING == contentType) || (ContentType.TESTING == contentType)) {
                    val quizInCategories = getQuizzesForCategory(allContentQuizzes, category)

                    if (quizInCategories.isNotEmpty()) {
                        val quizzesWithQuestionsAnswered = getQuizzesWithQuestionsAnswered(
                            quizInCategories,
                            mapAnsweredQuizProgressionsInTheseContents,
                            memberQuizProgressionsInContent)
                        quizzesByCategory.getOrPut(category) { mutableListOf() }.addAll(quizzesWithQuestionsAnswered)
                    }
                }
            }

            // Counts answered question progressions, which may include questions that no collected
            // quiz lists. For that reason the target below also takes the pickable count.
            val totalQuestionsAnsweredCount = memberQuizProgressionsInContent.sumOf {
                it.questionsProgressions.entries.count { questionProgressionEntries ->
                    questionProgressionEntries.value.isAnswered()
                }
            }

            Timber.d("getRandomQuestionsAlreadyAnswered : totalQuestionsAnsweredCount $totalQuestionsAnsweredCount")

            // Example: 7 answers with nbMinAnswers 10 return an empty list.
            if (totalQuestionsAnsweredCount < nbMinAnswers) {
                Timber.w("getRandomQuestionsAlreadyAnswered for $libraryBookId end because not enough answers yet")
                return emptyList()
            }

            // Example: 12 answers, 5 requested and 3 distinct pickable ids give a target of 3.
            // Each pass of the loop adds at most one question per discipline.
            val nbOfQuestionsToFillThisFilter = min(min(totalQuestionsAnsweredCount, nbQuestionsForRandomQuiz), countPickableQuestions(quizzesByCategory))
            while (result.size < nbOfQuestionsToFillThisFilter) {
                doGetRandomQuestionsForCategory(
                    result = result,
                    limit = nbQuestionsForRandomQuiz,
                    quizzesByCategory = quizzesByCategory)
            }

            Timber.d("getRandomQuestionsAlreadyAnswered for $libraryBookId end")
        } catch (e: Exception) {
            Timber.e("Error generating random quiz for libraryBook")
        }

        return result
    }

    fun getRandomQuestionsAlreadyAnsweredForDiscipline(
        parentCategory: Category?,
        nbQuestions: Int,
        nbMinAnswers : Int,
        quizProgressionsService: QuizProgressionsService
    ): List<QuizContent> {
        // This check runs before the try block, so the log line below can read the title.
        if (parentCategory == null) return listOf()

        Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline for ${parentCategory!!.title} start")
        val result: MutableList<QuizContent> = ArrayList()

        try {
            // QUIZ PROGRESSION
            val allQuizProgressions = quizProgressionsService.getAllQuizProgressionsByQuizId()
            val mapAnsweredQuizProgressionsInTheseContents = allQuizProgressions.filter{
                    mapEntry -> mapEntry.value?.questionsProgressions?.values?.find{it.isAnswered()  } != null
            }

            if (mapAnsweredQuizProgressionsInTheseContents.keys.isNullOrEmpty()) {
                return emptyList()
            }

            // Chapters of this discipline, in random order. Each chapter's quizzes come from the
            // datasource because getQuizzesForCategory is given no id map.
            val quizzesInThisLevel =  (contentManager.getChaptersForDiscipline(parentCategory, false, true) ?: emptyList()).shuffled()

            val allQuizzes = mutableListOf<QuizInCategory>()
            quizzesInThisLevel.forEach {
                allQuizzes.addAll(getQuizzesForCategory(null, it))
            }

            val memberQuizProgressionsInContent = mutableSetOf<QuizMemberProgression>()
            val allQuestionsByCategoryId = mutableMapOf<Category, List<QuizInCategory>>()
            // All quizzes sit under the one discipline key, so each pass of
            // doGetRandomQuestionsForCategory adds at most one question. Each QuizInCategory still
            // carries its own chapter as parent.
            allQuestionsByCategoryId[parentCategory] = getQuizzesWithQuestionsAnswered(allQuizzes, mapAnsweredQuizProgressionsInTheseContents, memberQuizProgressionsInContent)

            val totalQuestionsAnsweredCount = memberQuizProgressionsInContent.sumOf {
                it.questionsProgressions.entries.count { questionProgressionEntries ->
                    questionProgressionEntries.value.isAnswered()
                }
            }
            Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline : totalQuestionsAnsweredCount $totalQuestionsAnsweredCount")

            if (totalQuestionsAnsweredCount < nbMinAnswers) {
                Timber.w("getRandomQuestionsAlreadyAnsweredForDiscipline end because not enough answers yet")
                return emptyList()
            }

            // Same target rule as the book-wide variant: the smallest of answers, requested count
            // and distinct pickable ids.
            val nbOfQuestionsToFillThisFilter = min(min(totalQuestionsAnsweredCount, nbQuestions), countPickableQuestions(allQuestionsByCategoryId))
            while (result.size < nbOfQuestionsToFillThisFilter) {
                doGetRandomQuestionsForCategory(
                    result = result,
                    limit = nbQuestions,
                    quizzesByCategory = allQuestionsByCategoryId)
            }

            Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline for ${parentCategory!!.title} end")
        } catch (e: Exception) {
            Timber.e("Error generating random quiz for discipline")
        }

        return result
    }

    // Returns copies of the quizzes that have a progression, each narrowed to the questions whose
    // id matches an answered question progression, and adds every matched progression to
    // memberQuizProgressionsInContent. Quizzes without a progression are dropped. A quiz with a
    // progression but no matching question is kept with an empty list, which
    // pickOneQuestionInCategory then rejects.
    private fun getQuizzesWithQuestionsAnswered(
        quizzes: List<QuizInCategory>,
        mapMemberQuizProgressionsByQuizId: Map<String, QuizMemberProgression>,
        memberQuizProgressionsInContent: MutableSet<QuizMemberProgression>
    ): List<QuizInCategory>{
        val result = mutableListOf<QuizInCategory>()

        for (quiz in quizzes) {
            val quizId = quiz.quiz.id ?: ""

            val memberQuizProgressionsInQuiz = mapMemberQuizProgressionsByQuizId[quizId]

            if (memberQuizProgressionsInQuiz != null) {
                val answeredQuestionProgressions =
                    memberQuizProgressionsInQuiz.questionsProgressions.filter { it.value.isAnswered() }
                        .mapNotNull { it.value.id }
                val idAnsweredQuestionsList = answeredQuestionProgressions.toList()

                val filteredQuestions =
                    quiz.quiz.questionList.filter { (it.id ?: "") in idAnsweredQuestionsList }

                // The copy leaves the original quiz object from the datasource with its full
                // question list.
                val quizzesWithQuestionsRandomized = quiz.quiz.copy(questionList = filteredQuestions)
                val quizInCategoryWithQuestionsRandomized = QuizInCategory(
                    quiz = quizzesWithQuestionsRandomized,
                    parentCategory = quiz.parentCategory
                )
                result.add(quizInCategoryWithQuestionsRandomized)

                memberQuizProgressionsInContent.add(memberQuizProgressionsInQuiz)
            }
        }

        return result
    }

    // Like the answered variant but over every question, with no progression filter and no
    // minimum. includeExtraChapters is passed to the datasource and also keeps disciplines that
    // includeDisciplineInResults would skip.
    fun getRandomQuestions(
        libraryBookId: String?,
        nbQuestions: Int,
        contentType: ContentType,
        includeExtraChapters: Boolean
    ): List<QuizContent> {
        Timber.d("getRandomQuestions for $libraryBookId start")
        // A var because the single-discipline branch replaces it with the list from the other
        // method.
        var result: MutableList<QuizContent> = ArrayList()
        try {
            val parentCategory: Category? = when {
                (ContentType.TRAINING == contentType || ContentType.TESTING == contentType) ->
                    contentManager.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TESTING, libraryBookId)

                (ContentType.COURSE_AND_QUIZ == contentType) ->
                    contentManager.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)

                else ->
                    null
            }

            if (parentCategory == null) {
                return result
            }

            val allContentQuizzes = contentManager.getAllQuizzesById(libraryBookId)
            val quizzesInThisLevel =  contentManager.getAllChaptersByDiscipline(libraryBookId, parentCategory, includeExtraChapters, true, false)

            val quizzesByCategory = HashMap<Category, MutableList<QuizInCategory>>()
            for ((category, categoryChildren) in quizzesInThisLevel) {
                // Without extra chapters, disciplines excluded from results are skipped. With
                // them, every discipline is kept.
                if (!includeExtraChapters && !category.includeDisciplineInResults()) {
                    continue
                }

                val randomChildren = categoryChildren.shuffled()

                if (randomChildren.isNotEmpty()) {
                    for (entry in randomChildren) {
                        if ((ContentType.CHAPTER == entry.contentType) || (ContentType.SUB_CHAPTER == entry.contentType)) {
                            val quizInCategories = getQuizzesForCategory(allContentQuizzes, entry)

                            if (quizInCategories.isNotEmpty()) {
                                if (quizzesByCategory[category] == null) {
                                    quizzesByCategory[category] = mutableListOf()
                                }
                                quizzesByCategory[category]?.addAll(quizInCategories)
                            }
                        }
                    }
                } else if ((ContentType.TRAINING == contentType) || (ContentType.TESTING == contentType)) {
                    val quizInCategories = getQuizzesForCategory(allContentQuizzes, category)

                    if (quizInCategories.isNotEmpty()) {
                        // put replaces any list already stored for this discipline instead of
                        // appending to it.
                        quizzesByCategory.put(category, quizInCategories)
                    }
                }
            }

            // Sums list sizes, so a question listed in two quizzes counts twice. The distinct-id
            // count in the target caps what can actually be added.
            var allQuestionsCount = 0
            for ((_, quizzes) in quizzesByCategory) {
                allQuestionsCount += quizzes.sumOf {
                    it.quiz.questionList.size
                }

            }

            // Example: 40 questions, 10 requested and 35 distinct ids give a target of 10.
            val nbOfQuestionsToFillThisFilter = min(min(allQuestionsCount, nbQuestions), countPickableQuestions(quizzesByCategory))

            // With a single discipline, the per-discipline path is used instead, and it reads
            // chapters with their quizzes from the database. That call gets the same
            // includeExtraChapters, and is not used when the discipline was skipped above.
            if (quizzesInThisLevel.keys.size == 1
                && (includeExtraChapters || quizzesInThisLevel.keys.first().includeDisciplineInResults())) {
                // This branch does not use the target above; the discipline method derives its own
                // from the chapters it loads.
                result = getRandomQuestionsForDiscipline(
                    parentCategory = quizzesInThisLevel.keys.first(),
                    nbQuestions = nbQuestions,
                    includeExtraChapters = includeExtraChapters).toMutableList()
            } else {
                while (result.size < nbOfQuestionsToFillThisFilter) {
                    doGetRandomQuestionsForCategory(
                        result = result,
                        limit = nbQuestions,
                        quizzesByCategory = quizzesByCategory)
                }
            }

            Log.i("DB", "getRandomQuestions for $libraryBookId over $allQuestionsCount questions end")
        } catch (e: Exception) {
            Timber.e("Error generating random quiz for libraryBook")
        }

        return result
    }

    // Collects the quizzes of every chapter of the discipline through the datasource. It then
    // takes either all questions or a random draw, depending on whether the total fits in
    // nbQuestions.
    fun getRandomQuestionsForDiscipline(parentCategory : Category?, nbQuestions: Int, includeExtraChapters: Boolean) : List<QuizContent> {
        Log.i("DB", "getRandomQuestions for ${parentCategory?.title} start")

        val result: MutableList<QuizContent> = ArrayList()
        try {
            // Here includeExtraChapters reaches the chapter query, unlike the answered variant,
            // which always passes false.
            val quizzesInThisLevel =  (contentManager.getChaptersForDiscipline(parentCategory, includeExtraChapters, true) ?: emptyList()).shuffled()

            val allQuizzes = mutableListOf<QuizInCategory>()
            quizzesInThisLevel.forEach {
                val categoryQuizzesList = getQuizzesForCategory(null, it)
                if (!categoryQuizzesList.isNullOrEmpty()) {
                    allQuizzes.addAll(categoryQuizzesList)
                }
            }

            val totalQuestions = allQuizzes.sumOf {it.quiz.questionList.size }
            val nbOfQuestionsToFillThisFilter = min(min(totalQuestions, nbQuestions), allQuizzes.flatMap { q -> q.quiz.questionList.mapNotNull { it.id } }.toSet().size)

            // Example: 4 questions with nbQuestions 5 puts all of them in, shuffled.
            // addQuestionToResult drops duplicates and ids it cannot load, so the result can hold
            // fewer than 4.
            if (totalQuestions <= nbQuestions) {
                val questionIdToQuizPairsList = mutableListOf<Pair<String, QuizInCategory>>()

                allQuizzes.forEach { quiz ->
                    val questionsOfQuiz: List<String> = quiz.quiz.questionList.mapNotNull { it.id }

                    questionsOfQuiz.forEach {
                        questionIdToQuizPairsList.add(Pair(it, quiz))
                    }
                }

                questionIdToQuizPairsList.shuffled().forEach {
                    addQuestionToResult(questionId = it.first, quizInCategory = it.second, result = result)
                }
            }
            else {
                // Example: 8 questions with nbQuestions 5 put all quizzes under the single
                // discipline key. The loop then draws one question per pass until the target of 5,
                // or fewer distinct ids, is met.
                val allQuestionsByCategoryId = hashMapOf(Pair(parentCategory!!, allQuizzes))

                while (result.size < nbOfQuestionsToFillThisFilter) {
                    doGetRandomQuestionsForCategory(
                        result = result,
                        limit = nbQuestions,
                        quizzesByCategory = allQuestionsByCategoryId)
                }
            }


            Log.i("DB", "getRandomQuestions for ${parentCategory?.title} end")
        } catch (e: Exception) {
            Timber.e("Error generating random quiz for discipline")
        }

        return result
    }

    /**
     * Appends the generated questions: at most one random question per category,
     * visiting the categories in random order, until [limit] is reached.
     */
    private fun doGetRandomQuestionsForCategory(result: MutableList<QuizContent>, limit: Int, quizzesByCategory: Map<Category, List<QuizInCategory>?>) {
        // Key order is reshuffled on every call, so repeated passes visit the categories in
        // different orders.
        val shuffledCategories = quizzesByCategory.keys.shuffled()

        for (category in shuffledCategories) {
            // A category mapped to null is skipped without any attempt.
            val quizzesForCategory = quizzesByCategory[category] ?: continue

            val quizzesSize = quizzesForCategory.sumOf {
                it.quiz.questionList.size
            }

            // Allows as many attempts as the category has questions in total, since a pick can
            // fail on an empty quiz, a null id, an unknown question or a duplicate. A category
            // with 6 questions gets at most 6 tries before the loop moves on.
            var i = 0
            while (i < quizzesSize) {
                if (pickOneQuestionInCategory(result, quizzesForCategory)) {
                    break
                }

                i++
            }

            // Checked after each category, so a pass stops as soon as the limit is reached;
            // callers loop until their own target.
            if (result.size >= limit) {
                break
            }
        }
    }

    // Distinct non-null question ids across all lists, with null lists counted as empty; callers
    // use it as an upper bound on their target.
    private fun countPickableQuestions(quizzesByCategory: Map<Category, List<QuizInCategory>?>): Int =
        quizzesByCategory.values.flatMap { quizzes ->
            quizzes.orEmpty().flatMap { q -> q.quiz.questionList.mapNotNull { it.id } }
        }.toSet().size

    private fun pickOneQuestionInCategory(result: MutableList<QuizContent>, quizzesForCategory: List<QuizInCategory>): Boolean {
        // The single-element branch gives index 0. An empty list is never passed here, because the
        // caller only tries when its quizzes hold at least one question.
        val randomQuizNumber = if (quizzesForCategory.size > 1) Random().nextInt(quizzesForCategory.size) else quizzesForCategory.size - 1
        val quizInCategory = quizzesForCategory[randomQuizNumber]
        val questions = quizInCategory.quiz.questionList

        // Drawing an empty quiz counts as a failed attempt, so the caller can try again.
        if (questions.isNullOrEmpty()) {
            return false
        }

        val randomQuestionNumber = if (quizInCategory.quiz.questionList.size > 1) Random().nextInt(quizInCategory.quiz.questionList.size) else quizInCategory.quiz.questionList.size - 1
        // A question with no id cannot be loaded, so the attempt fails.
        val questionId = questions.map { it.id }[randomQuestionNumber] ?: return false

        return addQuestionToResult(questionId = questionId, quizInCategory = quizInCategory, result = result)
    }

    // Returns true only when it appended an entry. That return value is what stops the caller's
    // retries and moves the result toward the target.
    private fun addQuestionToResult(questionId: String, quizInCategory: QuizInCategory, result: MutableList<QuizContent>) : Boolean {
        val question = contentManager.getQuestion(questionId)

        if (question != null) {
            // The loaded question is tagged with the chapter or discipline it was reached through,
            // before either branch runs.
            question.categoryParent = quizInCategory.parentCategory
            // Questions with content are wrapped with their quiz in a CompleteQuiz holding just
            // that one question. The others are added on their own.
            if (!TextUtils.isEmpty(question.content)) {
                val completeQuiz = CompleteQuiz(quizInCategory.quiz, listOf(question))
                completeQuiz.categoryParent = quizInCategory.parentCategory

                // contains relies on equality of the entries, so if an equal entry is already
                // present the method returns false.
                if (!result.contains(completeQuiz)) {
                    result.add(completeQuiz)
                    return true
                }
            } else if (!result.contains(question)) {
                result.add(question)
                return true
            }
        }

        return false
    }

    // Returns a new mutable list that callers may append to. The list is empty when the category
    // is null or has no QUIZ children.
    private fun getQuizzesForCategory(allQuizzesByIdForWholeContent: Map<String, Quiz>?, parentCategory: Category?) : MutableList<QuizInCategory> {
        if (parentCategory == null) {
            return mutableListOf()
        }

        val quizIdsOfCategory = parentCategory.childList?.filter { it.type == ContentChildType.QUIZ }?.map { it.id } ?: return mutableListOf()
        if (quizIdsOfCategory.isEmpty()) {
            return mutableListOf()
        }

        // Without an id map, the quizzes are read from the datasource for the category itself, and
        // the QUIZ child ids serve only as the emptiness check above. Both branches drop quizzes
        // with no questions.
        val allQuizzesOfCategory = if (allQuizzesByIdForWholeContent == null) {
            val types = EnumSet.of<ContentChildType>(ContentChildType.QUIZ)
            contentManager.getCategoryQuizzesChildren(parentCategory).filter{it.questionList.isNotEmpty()}
                .map {
                QuizInCategory(it, parentCategory)
            }.toMutableList()
        }
        else {
            // With a map, quizzes follow the category's child order, and ids missing from the map
            // are skipped.
            quizIdsOfCategory.mapNotNull { quizId ->
                allQuizzesByIdForWholeContent[quizId]?.takeIf { it.questionList.isNotEmpty() }?.let {
                    QuizInCategory(it, parentCategory)
                }
            }.toMutableList()
        }

        return allQuizzesOfCategory
    }

}
