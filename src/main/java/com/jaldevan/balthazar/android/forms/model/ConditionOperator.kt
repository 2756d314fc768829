/*
 * Two ways of combining conditions, kept by name in a FormDisplayCondition's parcel.
 */
package com.jaldevan.balthazar.android.forms.model

enum class ConditionOperator {
    AND,
    OR
}
