/*
 * Fetches a task's AI-generated posts, categories and exercises concurrently, then picks the
 * chapter category to return. All three requests start before any is awaited. A GenericError from
 * any of them is returned, tagged with the task id, checked in the order posts, categories,
 * exercises. Otherwise the task's stored content moves to the AI chapters synchro source, and
 * after a pause the categories are searched.
 */
package com.jaldevan.balthazar.android.ai.service

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

private suspend fun CoroutineScope.fetchNewAIContentForTaskContent(
    aiService: AIService,
    libraryBookId: String,
    taskId: String,
    generatedChapterCategoryId: String,
): NetworkResult<Category> {
    val postsRequest = async { aiService.fetchAIPostsForTask(libraryBookId, taskId, generatedChapterCategoryId) }
    val categoryRequest = async { aiService.fetchAICategoriesForTask(libraryBookId, taskId) }
    val exercisesRequest = async { aiService.fetchAIExercisesForTask(libraryBookId, taskId) }

    // All three are awaited before any error check, so a failed posts request still waits for the
    // other two.
    val fetchedPostsResult = postsRequest.await()
    val fetchedCategoriesResult = categoryRequest.await()
    val fetchedExercisesResult = exercisesRequest.await()

    // Only GenericError stops here; any other non-Success result falls through.
    if (fetchedPostsResult is NetworkResult.GenericError) return fetchedPostsResult.copy(sourceIdentifier = taskId)
    if (fetchedCategoriesResult is NetworkResult.GenericError) return fetchedCategoriesResult.copy(sourceIdentifier = taskId)
    if (fetchedExercisesResult is NetworkResult.GenericError) return fetchedExercisesResult.copy(sourceIdentifier = taskId)

    //move the task's stored content to the AI chapters synchro source
    aiService.dbContentStorage.swapSourceForContent(aiService.getAIContentTaskSynchroSource(taskId), SynchroSource.AI_CHAPTERS.value ?: "")
    delay(2000) //wait 2 sec before reading the chapter
    // A non-Success categories result yields null and ends in ERROR_CHAPTER_NOT_FOUND.
    val categories = (fetchedCategoriesResult as? NetworkResult.Success)?.value
    categories?.firstOrNull { it.id == generatedChapterCategoryId }?.let {
        return NetworkResult.Success(it) //Return first category with the chapter id OR with chapter type
    }
    (categories?.firstOrNull { it.contentType == ContentType.CHAPTER })?.let {
        return NetworkResult.Success(it)
    }

    return NetworkResult.GenericError(
        error = Error("ERROR_CHAPTER_NOT_FOUND", ""),
        sourceIdentifier = taskId
    )
}
