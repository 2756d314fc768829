/*
 * Gathers stateless helpers that answer questions about a library book's content tree through an
 * ILibraryBookContentDatasource: which quizzes and questions to show, whether a chapter uses
 * stars, where a category's book id or sponsor data comes from, and whether tests and medias are
 * complete. The helpers read the datasource and progression services and build fresh lists; the
 * one write to content is the customerInfo set on the returned sponsor category. loadQuizContent
 * yields the quiz list that shuffleQuestions and filterQuestionsForRetryIncorrect can then
 * reshape, both by reading the category's question progressions.
 */
package com.jaldevan.balthazar.android.content.service

import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import java.io.File
import java.util.LinkedList
import java.util.Queue

object ContentUtils {

  /** The id of the category's first quiz of the given type (any type when null), or null. */
  fun getFirstQuizId(contentDatasource: ILibraryBookContentDatasource, category: Category, secondaryQuizType: ContentType?): String? =
    contentDatasource.getCategoryQuizzesChildren(category, secondaryQuizType).firstOrNull()?.id

  /**
   * A chapter is in a stars path when its quizzes come in several rounds (one progression per
   * quiz type with content): each finished round earns a star and opens the next one.
   */
  fun isChapterWithStars(contentProgressionList: List<com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression>): Boolean =
    contentProgressionList.count { it.numberOfContentTotal > 0 } > 1

  /**
   * A null category is never a stars chapter; otherwise the per-type progressions are read with no
   * member id and counted by the list overload.
   */
  fun isChapterWithStars(chapterCategory: Category?,
                         quizProgressionsService: com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService): Boolean =
    chapterCategory != null &&
      isChapterWithStars(quizProgressionsService.getCategoryContentProgressionByQuizType(chapterCategory, forMemberId = null))

  /**
   * Resolves the id through the datasource first, so an id that finds no category gives false.
   */
  fun isChapterWithStars(chapterCategoryId: String?, contentDatasource: ILibraryBookContentDatasource,
                         quizProgressionsService: com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService): Boolean =
    isChapterWithStars(contentDatasource.getCategoryById(chapterCategoryId), quizProgressionsService)

  /**
   * The quiz contents of a results screen: the one quiz given with its questions, or else the
   * category's quizzes of that type with theirs.
   */
  /** The first quiz among the given quiz contents (a complete quiz's own quiz), or null. */
  fun extractFirstQuiz(quizContents: List<QuizContent>): Quiz? =
    quizContents.firstNotNullOfOrNull { (it as? com.jaldevan.balthazar.android.content.model.CompleteQuiz)?.quiz ?: it as? Quiz }

  fun loadQuizContent(
    libraryBookContentDatasource: ILibraryBookContentDatasource,
    category: Category?,
    forQuizOnly: Quiz?,
    forQuizType: ContentType?
  ): List<QuizContent> {
    val quizContents = mutableListOf<QuizContent>()
    // A single quiz wins over the category: when forQuizOnly is set, category and forQuizType are
    // ignored, and a quiz whose complete form is not found gives an empty list.
    if (forQuizOnly != null) {
      libraryBookContentDatasource.getCompleteQuizWithQuestions(forQuizOnly)?.let(quizContents::add)
    } else {
      quizContents.addAll(libraryBookContentDatasource.getCategoryCompleteQuizzesChildren(category, forQuizType))
    }
    return quizContents
  }

  fun getCategoryLibraryBookId(category: Category?): String? {
    // Uses the category's own fromLibraryBookId unless it is null, empty or "adaptive"; then falls
    // back to appId, and a null category gives null.
    return if ("adaptive" !=
      category?.fromLibraryBookId &&
      category?.fromLibraryBookId?.isNotEmpty() == true
    ) {
      category.fromLibraryBookId
    } else {
      category?.appId
    }
  }

  fun findDimensionTestParentCategoryForExercise(
    contentDatasource: ILibraryBookContentDatasource,
    exerciseId: String,
    categoryResults: Category?
  ): Category? {
    // Null when the exercise is not found; otherwise the first parent of type DIMENSION_TEST, in
    // the order the datasource lists parents.
    return contentDatasource.getExercise(exerciseId, false)?.let {
      contentDatasource.getParentCategories(it)
        .find { category -> ContentType.DIMENSION_TEST == category.contentType }
    }
  }

  fun hasAvatarMediasDownloaded(
    contentDatasource: ILibraryBookContentDatasource,
    appConfigurations: AppConfigurations?
  ): Boolean {
    // The count stops at two, so only two found avatar medias are needed, not all of them; a null
    // config or id list gives false.
    var downloadedMediasCount = 0
    if (appConfigurations?.avatardIds != null) {
      for (mediaId in appConfigurations.avatardIds) {
        if (null != contentDatasource.getMedia(mediaId)) {
          downloadedMediasCount++
        }
        if (downloadedMediasCount >= 2) break
      }
    }
    return downloadedMediasCount >= 2
  }

  fun hasCategoryOfContentType(categories: List<Category>?, contentType: ContentType?): Boolean {
    return categories?.find { contentType == it.contentType } != null
  }

  fun getCategoryDescendantsOfType(parentCategory: Category?, type: ContentType): List<Category> {
    // The parent itself is never part of the result, even when it has the requested type.
    if (parentCategory == null) return emptyList()
    val result = mutableListOf<Category>()
    val visitedIds = mutableSetOf<String>()
    // Breadth-first traversal, each category id visited only once
    val queue: Queue<Category> = LinkedList()
    queue.offer(parentCategory)
    visitedIds.add(parentCategory.id ?: "")
    while (queue.isNotEmpty()) {
      val current = queue.poll() ?: continue
      current.childrenCategories?.forEach { child ->
        val childId = child.id ?: ""
        // add returns false for an id already seen, so a category reachable by two paths, or a
        // cycle, is queued and matched only once.
        if (visitedIds.add(childId)) {
          queue.offer(child)
          if (type == child.contentType) {
            result.add(child)
          }
        }
      }
    }
    return result
  }

  fun getIconFile(category: Category?, contentDatasource: ILibraryBookContentDatasource): File? {
    val iconMediaId = category?.icon?.id
    return if (iconMediaId != null) contentDatasource.getMediaWithFile(iconMediaId)?.mediaFile else null
  }

  fun isGlobalResultDimensionsTestFinished(
    category: Category,
    contentDatasource: ILibraryBookContentDatasource,
    exerciseProgressionsService: ExerciseProgressionsService
  ): Boolean {
    // Takes the last RESULTS category among the children; with none, the test is not finished.
    val content: Content? = contentDatasource.getCategoryChildren(category).findLast { contentType ->
      contentType is Category && ContentType.RESULTS == contentType.contentType
    }
    if (content != null) {
      val categoryPostParent = contentDatasource.getCategoryPostChildren(content as Category)
      if (categoryPostParent.isNotEmpty()) {
        var totalExercises = 0
        var totalFinished = 0
        // Only the first post under the results category supplies the exercise ids; exercises
        // whose dimension-test parent is not found add nothing to either count.
        for (exerciseId in categoryPostParent[0].exercisesWithDimensions) {
          val dimensionCategoryParent: Category? = findDimensionTestParentCategoryForExercise(contentDatasource, exerciseId, category)
          if (dimensionCategoryParent != null) {
            val progression = exerciseProgressionsService.getMemberProgressionForCategory(dimensionCategoryParent, null)
            totalFinished += progression.childrenExercicesProgressions.count { it.isFinished() }
            totalExercises += progression.childrenExercicesProgressions.size
          }
        }
        // Needs at least one exercise and all finished: 3 of 3 gives true, 2 of 3 false, and 0 of
        // 0 false.
        if (totalExercises > 0 && totalFinished == totalExercises) {
          return true
        }
      }
    }
    return false
  }

  fun containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
    contentDatasource: ILibraryBookContentDatasource,
    category: Category
  ): Boolean {
    val subCategories = contentDatasource.getCategorySubcategories(category)
    if (subCategories.isEmpty()) return false
    // True as soon as any direct subcategory has one of these six types; video recorder types
    // count alongside the discipline ones.
    return subCategories.find {
      (ContentType.DISCIPLINE == it.contentType
        || ContentType.DISCIPLINE_SECTION == it.contentType
        || ContentType.INTERDISCIPLINE == it.contentType
        || ContentType.SUPER_DISCIPLINE == it.contentType
        || ContentType.VIDEO_RECORDER == it.contentType
        || ContentType.VIDEO_RECORDER_RESULT == it.contentType)
    } != null
  }

  fun getClosestCategoryParentWithCustomerSponsorData(
    content: Content?,
    lbContentDataSource: ILibraryBookContentDatasource
  ): Category? {
    var sponsorHolderCategory: Category? = null
    // The content itself wins when it is a category carrying a non-empty customerInfoId; otherwise
    // the nearest such ancestor is used.
    if (content is Category && content.customerInfoId?.isNotEmpty() == true) {
      sponsorHolderCategory = content
    } else {
      val parentsList = mutableListOf<Category>()
      doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(parentsList, content, lbContentDataSource)
      // The parent list is ordered closest first, so find returns the nearest sponsoring ancestor.
      sponsorHolderCategory = parentsList.find { it.customerInfoId?.isNotEmpty() == true }
    }
    return sponsorHolderCategory?.let {
      // Loads the customer info into the returned category itself, so callers see it filled; with
      // no sponsor, null is returned and nothing is loaded.
      it.customerInfo = lbContentDataSource.getCustomerInfo(it.customerInfoId)
      return@getClosestCategoryParentWithCustomerSponsorData it
    }
  }

  private fun doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(
    resultList: MutableList<Category>,
    content: Content?,
    lbContentDataSource: ILibraryBookContentDatasource
  ) {
    // Recursion climbs one discipline, section or chapter parent per call and stops when the
    // datasource returns none, appending parents from closest to farthest.
    val closestParent: Category? = lbContentDataSource.getClosestDisciplineOrDisciplineSectionOrChapterParent(content)
    if (closestParent != null) {
      resultList.add(closestParent)
      doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(resultList, closestParent, lbContentDataSource)
    }
  }

  fun isPostContainsMediasPDF(post: Post?, lbContentService: ILibraryBookContentDatasource): Boolean {
    val mediasList = post?.let { lbContentService.getMedias(it as ContentWithMedia) }

    // A null post, a null media list and an empty list all give false.
    if (mediasList?.isEmpty() != false) {
      return false
    }

    for (media in mediasList) {
      // isPDFFile is compared to true, so a null flag counts as not a PDF.
      if (media != null && (media.isPDFFile == true)) {
        return true
      }
    }
    return false
  }

  /** A quiz placed directly under a customer's discipline (one with a customer baseline). */
  fun isDirectQuizUnderCustomerDiscipline(parentCategory: Category?): Boolean =
    parentCategory != null && ContentType.DISCIPLINE == parentCategory.contentType &&
      !parentCategory.customerBaseline.isNullOrEmpty()

  /**
   * Quizzes that show no correct/incorrect status: children of a DIMENSION_TEST or VIDEO_RECORDER
   * category, and DIMENSION_TEST_QUIZ quizzes.
   */
  fun isQuizWithoutCorrectStatus(parentCategory: Category?, quiz: Quiz?): Boolean =
    (parentCategory != null && (ContentType.DIMENSION_TEST == parentCategory.contentType || ContentType.VIDEO_RECORDER == parentCategory.contentType)) ||
      (quiz != null && ContentType.DIMENSION_TEST_QUIZ == quiz.contentType)

  /** A test of the orientation tests: its parent discipline belongs to the orientation library. */
  fun isDimensionTestOrientation(
    libraryBookContentDatasource: ILibraryBookContentDatasource,
    appConfigurationService: com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService,
    parentCategory: Category?
  ): Boolean = parentCategory != null &&
    com.jaldevan.balthazar.android.content.model.CategoryLibraryType.ORIENTATION ==
    libraryBookContentDatasource.getParentDiscipline(parentCategory)?.libraryType

  /**
   * Shuffled retry: one single-question quiz per question, the already answered questions first
   * (in their order), then the others shuffled.
   */
  fun shuffleQuestions(
    quizContents: List<QuizContent>,
    quizProgressionsService: com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService,
    category: Category
  ): List<QuizContent> {
    // Progressions are read with no member id, and only their ids are kept to match questions.
    val answeredIds = quizProgressionsService.getQuestionProgressionsForCategory(category, null)
      .filter { it.isAnswered() }.map { it.id }.toSet()
    // Only CompleteQuiz entries are kept; each question becomes its own quiz sharing the parent
    // quiz and category, e.g. a quiz with q1, q2, q3 gives three single-question quizzes.
    val singles = quizContents.filterIsInstance<com.jaldevan.balthazar.android.content.model.CompleteQuiz>()
      .flatMap { quiz -> quiz.questionList.map { com.jaldevan.balthazar.android.content.model.CompleteQuiz(quiz.quiz, listOf(it), quiz.categoryParent) } }
    // partition keeps the original order, so with q2 answered the result is q2 followed by q1 and
    // q3 in random order.
    val (answered, others) = singles.partition { answeredIds.contains(it.questionList.first().id) }
    return answered + others.shuffled()
  }

  /**
   * Retry of the incorrect answers: each quiz keeps only the questions not answered correctly;
   * quizzes left empty are dropped. A quiz never finished keeps all its questions.
   */
  fun filterQuestionsForRetryIncorrect(
    quizContents: List<QuizContent>,
    quizProgressionsService: com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService,
    category: Category,
    quizStatus: com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus?
  ): List<QuizContent> {
    // With no status the list comes back unchanged, including any entry that is not a
    // CompleteQuiz.
    if (quizStatus == null) return quizContents
    // Only isCorrect equal to true counts, so questions with a false or null result are kept for
    // the retry.
    val correctIds = quizProgressionsService.getQuestionProgressionsForCategory(category, null)
      .filter { it.isCorrect == true }.map { it.id }.toSet()
    // Entries that are not CompleteQuiz are dropped here; e.g. q1 correct and q2 wrong leaves the
    // quiz with q2 alone, and a quiz with all questions correct disappears.
    return quizContents.filterIsInstance<com.jaldevan.balthazar.android.content.model.CompleteQuiz>()
      .map { it.copy(questionList = it.questionList.filterNot { question -> correctIds.contains(question.id) }) }
      .filter { it.questionList.isNotEmpty() }
  }
}
