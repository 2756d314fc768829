/*
 * Names three stat periods: day, week and month.
 */
package com.jaldevan.balthazar.android.memberData.coaching.service

enum class EnumStatPeriodicity {
    DAY, WEEK, MONTH
}
