/*
 * Common type for a form field's value of type T, which is both parcelable and serializable.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcelable
import java.io.Serializable

interface FormFieldValue<T> : Parcelable, Serializable {
    val value: T
}
