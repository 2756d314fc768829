package com.jaldevan.balthazar.android.core.model.sponsors

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A domain of study under which the older partner screens group the sponsors (a tag of the
 * horizontal domain list).
 */
@Parcelize
data class Domain(val id: String?, val displayName: String?) : Parcelable
