package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import retrofit2.Response

// Boolean flags are sent as 1 when set and left out otherwise
internal suspend fun RetrofitManager.requestPostList(
    libraryBookId: String?,
    segmented: Boolean,
    forAIChapters: Boolean,
    aiChapterTaskId: String?
): Response<List<ApiPost>> = contentApiWebService.getPosts(
    libraryBookId,
    if (segmented) 1 else null,
    if (forAIChapters) 1 else null,
    aiChapterTaskId
)
