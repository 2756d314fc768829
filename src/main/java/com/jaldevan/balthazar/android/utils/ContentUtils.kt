package com.jaldevan.balthazar.android.utils

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations
import com.jaldevan.balthazar.android.core.utils.TextUtils

import java.io.File

import timber.log.Timber

object ContentUtils {

    fun countExercices(disciplineCategory: Category?): Int {
        var numberOfExercices = 0
        // Only direct children of type QUIZ are counted, not quizzes nested in subcategories; a
        // null category or child list gives 0.
        disciplineCategory?.childList?.forEach { child -> if (ContentChildType.QUIZ == child.type) numberOfExercices++ }
        return numberOfExercices
    }

    fun isDirectQuizUnderCustomerDiscipline(parentCategory: Category?): Boolean {
        // True only for a DISCIPLINE category with a non-empty customer baseline.
        return parentCategory != null && ContentType.DISCIPLINE == parentCategory.contentType && !TextUtils.isEmpty(parentCategory.customerBaseline)
    }

    @Deprecated(message = "Use libraryContentDatasource")
    fun getDoNotForceColorizationForIconValue(category: Category?, contentDatasource: IContentDatasource): Boolean {
        // The icon id is checked for emptiness before the lookup; a null category, icon or empty
        // id returns false without querying the datasource.
        val iconId = if (category != null && category.icon != null) category.icon!!.id else null
        return if (!TextUtils.isEmpty(iconId)) {
            val mediaInfo: Media? = contentDatasource.getMediaInfo(category!!.icon!!.id)
            // A missing media entry or an unset flag both read as false.
            mediaInfo?.doNotForceColorization ?: false
        } else false
    }

    fun getDoNotForceColorizationForIconValue(category: Category?, contentDatasource: ILibraryBookContentDatasource): Boolean {
        val iconId = if (category != null && category.icon != null) category.icon!!.id else null
        return if (!TextUtils.isEmpty(iconId)) {
            val mediaInfo: Media? = contentDatasource.getMedia(category!!.icon!!.id)
            mediaInfo?.doNotForceColorization ?: false
        } else false
    }

    /**
     * We can have quiz for which we don't want to show the correct statuses:
     * - Quiz children of DIMENSION_TEST
     * - Quiz that are DIMENSION_TEST_QUIZ
     * - Quiz children of VIDEO_RECORDER
     *
     * @param parentCategory parent category containing the quiz
     * @param quiz           quiz in case we're opening a DIMENSION_TEST_QUIZ only
     * @return true if we don't want to display any Correct/Partially correct/Incorrect status, false otherwise
     */
    fun isQuizWithoutCorrectStatus(parentCategory: Category?, quiz: Quiz?): Boolean {
        // By operator precedence this is (parent is DIMENSION_TEST or VIDEO_RECORDER) or (quiz is
        // DIMENSION_TEST_QUIZ); either side alone is enough.
        return parentCategory != null && (ContentType.DIMENSION_TEST == parentCategory.contentType || ContentType.VIDEO_RECORDER == parentCategory.contentType) ||
                quiz != null && ContentType.DIMENSION_TEST_QUIZ == quiz.contentType
    }

    /**
     * Tries to find parent category of type [ContentType.DIMENSION_TEST]
     *
     * @param categoryResults   Category used to retrieve the library book id and the app id
     * @return nullable category that we were looking for
     */
    fun findDimensionTestParentCategoryForQuiz(contentDatasource: ILibraryBookContentDatasource, quizId: String, categoryResults: Category?): Category? {
        return contentDatasource.getQuiz(quizId)?.linkedParentsList?.firstNotNullOfOrNull {
            if (ContentChildType.CATEGORY == it.type) {
                // Lookup is scoped to the library book of categoryResults; with a null
                // categoryResults the book id passed is null.
                val childCategory = contentDatasource.getCategory(it.id, categoryResults?.fromLibraryBookId)
                // A parent only matches when both app ids are present and equal; a null app id on
                // either side never matches. The first matching parent in linkedParentsList order
                // wins.
                if (childCategory != null && ContentType.DIMENSION_TEST == childCategory.contentType && childCategory.appId != null && childCategory.appId == categoryResults?.appId) childCategory else null
            } else null
        }
    }

    /**
     * Returns ID of the first quiz available under the given category
     *
     * @param secondaryQuizType Optional content type the given parent must have
     * @return ID of the first quiz, null if none
     */
    fun getFirstQuizId(contentDatasource: ILibraryBookContentDatasource, category: Category, secondaryQuizType: ContentType?): String? {
        return contentDatasource.getCategoryQuizzesChildren(category, secondaryQuizType).firstOrNull()?.id()
    }

    /**
     * Indicates whether the given quiz is considered as finished or not
     *
     * @param category                  Parent category containing the quiz and its progression
     * @param quiz                      Quiz to check completion
     * @return true if given quiz is considered as finished, false otherwise
     */
    fun isQuizFinished(contentProgressionManager: IContentProgressionManager, category: Category?, quiz: Quiz?): Boolean =
        if (quiz != null && category != null) {
            val questionsProgressions = contentProgressionManager.getQuestionProgressionsForQuiz(category, quiz)
            val quizQuestionsCount = quiz.questionList?.size ?: 0
            // Only QuestionProgression entries count; other progression kinds returned for the
            // quiz are ignored.
            val answeredQuestionsCount = questionsProgressions.filterIsInstance<QuestionProgression>().filter { question -> question.isAnswered() }.count()
            // A quiz with no questions is never finished, even though zero answered equals zero
            // expected. Example: 5 questions with 5 answered progressions gives true; 4 of 5 gives
            // false.
            quizQuestionsCount > 0 && answeredQuestionsCount == quizQuestionsCount
        } else false

    fun getQuestionsIncorrectIds(progressionDatasource: IContentProgressionManager, category: Category, quizzes: List<Quiz>): List<String>? {
        val incorrectQuestionsId = mutableListOf<String>()
        quizzes.forEach { quiz ->
            val questionsProgressions = if (quiz == null) progressionDatasource.getQuestionProgressionsForCategory(category) else progressionDatasource.getQuestionProgressionsForQuiz(category, quiz)
            incorrectQuestionsId.addAll(questionsProgressions?.filter { progression ->
                progression is QuestionProgression && QuestionProgressionStatus.INCORRECT == progression.status
            }?.mapNotNull { it.content?.id } ?: emptyList())
        }
        return incorrectQuestionsId
    }

    fun getQuestionsCorrectIds(contentProgressionManager: IContentProgressionManager, category: Category, questionsIds: List<String>): List<String>? {
        val questionsProgressions = contentProgressionManager.getQuestionProgressionsForCategory(category)
        return questionsProgressions.filterIsInstance<QuestionProgression>()
            .filter { qQ -> QuestionProgressionStatus.CORRECT == qQ.status && questionsIds.contains(qQ.content?.id) }
            .mapNotNull { it.content?.id }
            .toMutableList()
    }

    fun getQuestionsAnsweredIds(contentProgressionManager: IContentProgressionManager, category: Category, questionsIds: List<String>): List<String>? {
        val questionsProgressions = contentProgressionManager.getQuestionProgressionsForCategory(category)
        return questionsProgressions.filterIsInstance<QuestionProgression>()
            .filter { answeredQuestion -> answeredQuestion.isAnswered() && questionsIds.contains(answeredQuestion.content?.id) }
            .mapNotNull { it.content?.id }
            .toMutableList()
    }

    /**
     * Loads questions which have UNANSWERED status under given category/quiz, and wraps them into list of [CompleteQuiz] containing only the filtered questions.
     *
     * @param category                     Category to search
     * @param secondaryQuizType            Accepted type for quizzes under the category, or null if all accepted
     * @param forQuizOnly                  Single quiz to check progressions on, if not null, only questions from this quiz will be returned
     * @return List of CompleteQuiz containing only UNANSWERED questions
     */
    fun getQuestionsUnansweredOnly(
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        contentProgressionManager: IContentProgressionManager,
        category: Category,
        secondaryQuizType: ContentType?,
        forQuizOnly: Quiz?
    ): List<QuizContent> {
        val quizContents = loadQuizContent(libraryBookContentDatasource, category, forQuizOnly, secondaryQuizType)
        // Keep only unanswered questions
        val unansweredQuestionsIds = contentProgressionManager.getQuestionProgressionsForCategory(category)
            .filter { questionProgression -> QuestionProgressionStatus.UNANSWERED == questionProgression.status }
            .mapNotNull { it.content?.id }
        val data = mutableListOf<QuizContent>()
        quizContents.forEach { o ->
            if (o is CompleteQuiz) {
                val quiz = o
                // Questions are kept by id membership in the category-wide UNANSWERED set, so a
                // question with no progression entry is dropped rather than kept.
                val unansweredQuestionsForQuiz = quiz.questionList.filter { question -> unansweredQuestionsIds.contains(question.id) }
                // Quizzes left with no unanswered question are omitted entirely rather than
                // returned empty.
                if (unansweredQuestionsForQuiz.isNotEmpty()) {
                    data.add(CompleteQuiz(quiz.quiz, unansweredQuestionsForQuiz))
                }
            }
        }
        return data
    }

    /**
     * Loads questions under given category/quiz and splits them into CompleteQuiz with only 1 Question each:
     * - first the questions with statuses CORRECT/INCORRECT
     * - then the other questions, shuffled
     *
     * @param forQuizType Accepted type for quiz under category, can be null
     * @param forQuizOnly - Single quiz to check progressions on, if not null, only questions from this quiz will be returned
     * @return List of single-question CompleteQuiz/Question
     */
    fun getShuffledQuestions(
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        contentProgressionManager: IContentProgressionManager,
        category: Category,
        forQuizType: ContentType?,
        forQuizOnly: Quiz?
    ): List<QuizContent> {
        // Both passes below read this one list, so the order of answered questions follows the
        // order returned by the datasource and is not shuffled.
        val quizContents = loadQuizContent(libraryBookContentDatasource, category, forQuizOnly, forQuizType)
        // Keep only CORRECT and INCORRECT questions
        val correctOrIncorrectQuestionsIds = contentProgressionManager.getQuestionProgressionsForCategory(category)
            .filter { questionProgression -> QuestionProgressionStatus.INCORRECT == questionProgression.status || QuestionProgressionStatus.CORRECT == questionProgression.status }
            .mapNotNull { it.content?.id }
        val correctOnlyQuizzes = mutableListOf<QuizContent>()
        val incorrectOnlyQuizzes = mutableListOf<QuizContent>()
        // Wrap each question into a quiz with 1 question only, answered (CORRECT or INCORRECT) questions going to the first list
        quizContents.forEach { o ->
            if (o is CompleteQuiz) {
                val quiz = o
                quiz.questionList
                    .filter { question -> correctOrIncorrectQuestionsIds.contains(question.id()) }
                    .forEach { question ->
                        correctOnlyQuizzes.add(CompleteQuiz(quiz.quiz, arrayListOf(question)))
                    }
            } else if (o is Question) {
                val text = o
                if (correctOrIncorrectQuestionsIds.contains(text.id())) {
                    correctOnlyQuizzes.add(text)
                }
            }
        }
        // Second pass over the same loaded content: every question not in the answered set goes
        // here, so each question of a CompleteQuiz lands in exactly one of the two lists.
        quizContents.forEach { o ->
            if (o is CompleteQuiz) {
                val quiz = o
                quiz.questionList
                    .filter { question -> !correctOrIncorrectQuestionsIds.contains(question.id()) }
                    .forEach { question ->
                        incorrectOnlyQuizzes.add(CompleteQuiz(quiz.quiz, arrayListOf(question)))
                    }
            } else if (o is Question) {
                val text = o
                if (!correctOrIncorrectQuestionsIds.contains(text.id())) {
                    incorrectOnlyQuizzes.add(text)
                }
            }
        }
        // Shuffle only the second list
        incorrectOnlyQuizzes.shuffle()
        // Example: quiz with questions q1 (CORRECT), q2 (UNANSWERED), q3 (INCORRECT), q4
        // (UNANSWERED) gives [q1], [q3], then q2 and q4 in random order, each wrapped in its own
        // one-question CompleteQuiz.
        val completeQuizzes = ArrayList<QuizContent>()
        completeQuizzes.addAll(correctOnlyQuizzes)
        completeQuizzes.addAll(incorrectOnlyQuizzes)
        return completeQuizzes
    }

    /**
     * Load given quiz or quizzes matching the secondary type
     *
     * @param category                     Category to get quizzes from
     * @param forQuizOnly                  Single quiz to check progressions on, if not null, only questions from this quiz will be returned
     * @param forQuizType                  Accepted type for quiz under category, can be null
     * @return List of retrieved and successfully filtered quiz
     */
    fun loadQuizContent(
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        category: Category,
        forQuizOnly: Quiz?,
        forQuizType: ContentType?
    ): List<QuizContent> {
        val quizContents = mutableListOf<QuizContent>()
        if (forQuizOnly != null) {
            // With a single quiz given, the category and quiz type are not used; a null result
            // from the datasource yields an empty list.
            libraryBookContentDatasource.getCompleteQuizWithQuestions(forQuizOnly)?.let(quizContents::add)
        } else {
            libraryBookContentDatasource
                .getCategoryCompleteQuizzesChildren(category, forQuizType)
                .let(quizContents::addAll)
        }
        return quizContents
    }

    /**
     * Return true if this Category is a test from Tests d'orientation.
     * What we expect is condition (A) or (B) :
     * (A) "Parent discipline" of this category is Tests d'orientation
     * (B) The app id of this category is the Tests d'orientation library book id
     */
    fun isDimensionTestOrientation(libraryBookContentDatasource: ILibraryBookContentDatasource, contentDatasource: IContentDatasource, parentCategory: Category?): Boolean {
        try {
            // Condition (A) is checked first and returns early, so the app configuration is only
            // read when the parent discipline is not an orientation library.
            if (parentCategory != null && CategoryLibraryType.ORIENTATION == libraryBookContentDatasource.getParentDiscipline(parentCategory)?.libraryType) {
                return true // Condition (A)
            }
            // Otherwise compare the category's app id with the orientation library book id
            if (parentCategory == null) return false
            val appId: String = parentCategory.appId ?: return false
            // Compared case-insensitively; if the configuration, its map or the orientation entry
            // is missing, equals gets null and the result is false.
            return appId.equals(contentDatasource.getAppConfigurations()?.libraryBooksIds()?.get(CategoryLibraryType.ORIENTATION), ignoreCase = true) // Condition (B)
        } catch (e: Exception) {
            Timber.e("Could not check if it is a test from Tests d'orientation")
            return false
        }
    }

    /**
     * Indicates if there's at least 2 downloaded avatars
     * @return True if at least 2 avatars are downloaded, false otherwise
     */
    fun hasAvatarMediasDownloaded(contentDatasource: ILibraryBookContentDatasource, appConfigurations: AppConfigurations?): Boolean {
        var i = 0
        appConfigurations?.avatardIds()?.forEach{ avatarId ->
            val media: Media? = contentDatasource.getMedia(avatarId)
            if(media?.mediaGroup != null){
                i++
            }
            // Returns as soon as a second avatar with a media group is found, so remaining ids are
            // not looked up. Zero or one such avatar, or null configurations, gives false.
            if (i >= 2){
                return true
            }
        }
        return false
    }

    fun hasOnlyEssentialsOrAnnals(category: Category, contentDatasource: ILibraryBookContentDatasource): Boolean {
        val contentChildren: List<Content> = contentDatasource.getCategoryChildren(category);
        // An empty child list returns false. Every child must be a Category flagged as annals or
        // essentials; a single other child makes it false.
        return contentChildren.size > 0 && contentChildren.count { it is Category && (it.isSubDisciplineAnnals() || it.isSubDisciplineEssentials()) } == contentChildren.size;
    }

    /**
     * Check if the list contains a category of the given content type.
     * @param categories the list of categories
     * @param contentType the content type to search for
     * @return boolean indicating the presence of a category of the content type
     */
    fun hasCategoryOfContentType(categories: List<Category>?, contentType: ContentType?) : Boolean {
        // A null list returns false; a null contentType matches categories whose contentType is
        // null.
        return categories?.any { contentType == it.contentType } ?: false
    }
    fun getCategoryDescendantsOfType(parentCategory: Category?, type: ContentType): List<Category> {
        val descendants = mutableListOf<Category>()

        parentCategory?.childrenCategories?.forEach { category ->
            if (type == category.contentType) {
                descendants.add(category)
            }
            // Recursion runs on every child, matching or not, so matches at any depth are
            // collected in depth-first pre-order: a parent comes before its own descendants.
            descendants.addAll(getCategoryDescendantsOfType(category, type))
        }

        return descendants
    }

    /**
     * Get the icon file of the given category, if it exists.
     * @param category the category to get the icon from
     * @param contentDatasource the content datasource to get the media file from
     * @return the icon file of the category, if it exists
     */
    fun getIconFile(category: Category?, contentDatasource: ILibraryBookContentDatasource): File? {
        return category?.icon?.id?.let { contentDatasource.getMediaWithFile(it)?.mediaFile }
    }


    /**
     * Check if all dimension tests referenced by the first post of the results category are completed
     * @param category the category containing the results category
     * @return boolean indicating if all referenced dimension tests are completed
     */
    fun isGlobalResultDimensionsTestFinished(category: Category, contentDatasource: ILibraryBookContentDatasource, contentProgressionManager: IContentProgressionManager): Boolean {
        var resultCategory =
            contentDatasource.getCategoryChildren(category).lastOrNull { it is Category && it.contentType == ContentType.RESULTS } as Category?;
        val posts = resultCategory?.let { contentDatasource.getCategoryPostChildren(it) }
        if(posts != null && posts.isNotEmpty()) {
            // Only the first post of the results category is checked; later posts are ignored.
            val post = posts.get(0);
            var cptNumberOfContentTotal = 0;
            var cptNumberOfContentCompleted = 0;
            post.quizzesWithDimensions?.forEach { quizId ->
                var quizParentCategory = findDimensionTestParentCategoryForQuiz(contentDatasource, quizId, category)
                if(quizParentCategory != null) {
                    val completedResultCategoryProgression = contentProgressionManager.getCategoryContentProgressionForCategory(quizParentCategory)

                    cptNumberOfContentTotal += completedResultCategoryProgression.numberOfContentTotal;
                    cptNumberOfContentCompleted += completedResultCategoryProgression.numberOfContentCompleted();
                }
            }

            // A total of zero (no post, no referenced quiz, or no matching dimension test parent)
            // yields false rather than counting as finished. Totals are summed across all
            // referenced tests, so one test done and another pending gives false.
            return cptNumberOfContentTotal > 0 && cptNumberOfContentCompleted == cptNumberOfContentTotal
        }

        return false;
    }

    fun containsDisciplineOrSuperDisciplines(contentDatasource: ILibraryBookContentDatasource, category: Category): Boolean {
        return contentDatasource.getCategorySubcategories(category).any {
            // True if any direct subcategory is one of these four types; deeper levels are not
            // inspected.
            ContentType.DISCIPLINE == it.contentType ||
                    ContentType.SUPER_DISCIPLINE == it.contentType ||
                    ContentType.VIDEO_RECORDER == it.contentType ||
                    ContentType.VIDEO_RECORDER_RESULT == it.contentType
        }
    }

}
