/*
 * Declares four ranking-type string constants, exposed to Java through the ApiRankingTypeKt class
 * name.
 */
@file:JvmName("ApiRankingTypeKt")

package com.jaldevan.balthazar.android.gamification.network.entities

const val RANKING_TYPE_DEFAULT = "default"
const val RANKING_TYPE_FRIENDS = "friends"
const val RANKING_TYPE_INDIVIDUAL = "individual"
const val RANKING_TYPE_REGION = "region"
