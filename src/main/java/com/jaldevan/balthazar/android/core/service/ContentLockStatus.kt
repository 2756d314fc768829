/*
 * Lists the lock states a content can be in; toAppEventValue reduces the five states to three
 * event strings.
 */
package com.jaldevan.balthazar.android.core.service

enum class ContentLockStatus {
    UNLOCKED_ALWAYS_FREE,
    UNLOCKED_BY_SUBSCRIPTION,
    UNLOCKED_NO_FIRST_TRY_YET,
    UNLOCKED_IS_FIRST_TRY,
    LOCKED;

    companion object {
        fun toAppEventValue(value: ContentLockStatus): String {
            // Because this when is exhaustive, a new state will not compile until it is mapped
            // here.
            return when (value) {
                UNLOCKED_ALWAYS_FREE, UNLOCKED_BY_SUBSCRIPTION -> "unlocked"
                UNLOCKED_NO_FIRST_TRY_YET, UNLOCKED_IS_FIRST_TRY -> "freePreviewUnlocked"
                LOCKED -> "locked"
            }
        }
    }
}
