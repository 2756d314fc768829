/*
 * Wraps a nullable String as a form field value, with its Parcel code generated by Parcelize.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class FormFieldValueString(override val value: String?) : FormFieldValue<String?>, Parcelable
