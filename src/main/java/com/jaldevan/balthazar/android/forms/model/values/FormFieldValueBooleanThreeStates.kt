/*
 * Wraps a nullable BooleanThreeState as a form field value, with its Parcel code generated by
 * Parcelize.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class FormFieldValueBooleanThreeStates(override val value: BooleanThreeState?) : FormFieldValue<BooleanThreeState?>, Parcelable
