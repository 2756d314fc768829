/*
 * A yes or no answer that can also be left as unknown.
 */
package com.jaldevan.balthazar.android.forms.model.values

enum class BooleanThreeState {
    TRUE, FALSE, UNKNOWN
}
