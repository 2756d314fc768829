/*
 * Pairs a post with its logo media; either may be null.
 */
package com.jaldevan.balthazar.android.core.model.content

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile

data class PostWithLogo(
        val post: Post?,
        val logo: MediaWithFile?
)
