/*
 * Wraps a nullable list of strings as a form field value, with its Parcel code generated by
 * Parcelize.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class FormFieldValueListString(override val value: List<String>?)  : FormFieldValue<List<String>?>, Parcelable
