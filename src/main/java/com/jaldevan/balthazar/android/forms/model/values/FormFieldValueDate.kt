/*
 * Wraps a nullable Date as a form field value, with its Parcel code generated by Parcelize.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

@SuppressLint("ParcelCreator")
@Parcelize
data class FormFieldValueDate(override val value: Date?) : FormFieldValue<Date?>, Parcelable
