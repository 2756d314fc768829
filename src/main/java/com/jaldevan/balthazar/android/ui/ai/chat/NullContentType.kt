/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

val NullContentType = { _: Any? -> null }
