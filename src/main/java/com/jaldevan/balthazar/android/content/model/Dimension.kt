/*
 * A parcelable dimension record: a string id and name, plus integer min and max bounds.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dimension(val id: String,
                     val name: String,
                     val min: Int,
                     val max: Int) : Parcelable
