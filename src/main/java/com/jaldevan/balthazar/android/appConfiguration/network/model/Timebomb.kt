/*
 * Immutable value made of nullable display fields (icon, title, description, url, version) plus an
 * optional start and end date.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.model

import java.util.Date

data class Timebomb(val cloudinaryIcon : String?,
                    val title : String?,
                    val description : String?,
                    val url : String?,
                    val version: String?,
                    val startDate:Date?,
                    val endDate:Date?)
