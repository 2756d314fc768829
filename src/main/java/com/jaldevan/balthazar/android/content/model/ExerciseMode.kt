/*
 * Maps the API's exercise-mode strings to enum constants, falling back to NORMAL so callers always
 * get a non-null mode.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class ExerciseMode(val apiValue: String) {

    NORMAL("normal"),
    EXAM("exam"),
    DIMENSIONS_TEST("dimensionTest"),
    TIME_ATTACK("timeAttack"),
    SURVEY("survey"),
    SPONSORINFO("sponsorinfo"),
    ADVENTURE("adventure"),
    RANDOM("_random"),
    CHALLENGE("_challenge"),
    BATTLE("_battle");

    companion object {

        /**
         * "timeAttack" yields TIME_ATTACK; empty input or an unknown string such as "timeattack"
         * yields NORMAL, as does "normal" itself.
         */
        fun fromApiValue(apiValue: String?): ExerciseMode {
            if (TextUtils.isEmpty(apiValue)) {
                return NORMAL
            }

            for (type in values()) {
                if (apiValue == type.apiValue) return type
            }

            return NORMAL
        }
    }
}
