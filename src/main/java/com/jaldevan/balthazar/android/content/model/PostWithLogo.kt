/*
 * Pairs a post with its logo media; either may be null.
 */
package com.jaldevan.balthazar.android.content.model

data class PostWithLogo(
        val post: Post?,
        val logo: MediaWithFile?
)
