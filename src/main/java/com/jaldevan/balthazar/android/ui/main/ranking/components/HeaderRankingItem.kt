/*
 * Header row data: icon id, title and value, plus an optional description and value suffix.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components

data class HeaderRankingItem(
    val iconId: Int,
    val title: String,
    val desc: String? = null,
    val value: Int,
    val valueSuffix: String? = null
)
