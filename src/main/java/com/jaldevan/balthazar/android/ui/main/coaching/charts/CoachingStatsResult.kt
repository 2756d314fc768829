/*
 * Holds one chart's series and makes it Parcelable by hand. The series are periodicity, y values,
 * goal values, x dates, average and objective. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order: periodicity name, each list as a length followed by its items, then
 * average, objective minutes and label. Changing one side without the other shifts every later
 * read.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import java.util.ArrayList
import java.util.Date

/**
 * Defaults describe an empty MONTH result; createFromParcel starts from these and overwrites every
 * field.
 */
class CoachingStatsResult(
    var periodicity: EnumStatPeriodicity = EnumStatPeriodicity.MONTH,
    var yValues: MutableList<Int> = ArrayList(),
    var goalValues: MutableList<Int> = ArrayList(),
    var xValues: MutableList<Date> = ArrayList(),
    var average: Float = 0f,
    var currentObjectiveMinutesPerWeek: Int = 0,
    var currentObjectiveLabel: String = "") : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CoachingStatsResult> = object : Parcelable.Creator<CoachingStatsResult> {

            override fun createFromParcel(source: Parcel): CoachingStatsResult {
                val coachingStats = CoachingStatsResult()
                // The enum travels as its name, so renaming a constant breaks reading parcels
                // written with the old name.
                coachingStats.periodicity = EnumStatPeriodicity.valueOf(source.readString()!!)

                // Each list arrives as a count followed by that many items; for example, yValues
                // [5, 10] is read as 2, 5, 10.
                var len = source.readInt()
                val yValues = ArrayList<Int>(len)

                for (i in 0 until len) {
                    yValues.add(source.readInt())
                }
                coachingStats.yValues = yValues

                len = source.readInt()
                val goalValues = ArrayList<Int>(len)
                for (i in 0 until len) {
                    goalValues.add(source.readInt())
                }
                coachingStats.goalValues = goalValues

                len = source.readInt()
                val xValues = ArrayList<Date>(len)
                for (i in 0 until len) {
                    // Dates are written with writeSerializable, so each one is read back as a
                    // Serializable and cast to Date.
                    xValues.add(source.readSerializable() as Date)
                }
                coachingStats.xValues = xValues
                coachingStats.average = source.readFloat()
                coachingStats.currentObjectiveMinutesPerWeek = source.readInt()
                // writeToParcel always writes the non-null label field here, so the read side
                // expects a string.
                coachingStats.currentObjectiveLabel = source.readString()!!

                return coachingStats
            }

            override fun newArray(size: Int): Array<CoachingStatsResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.periodicity.name)

        dest.writeInt(yValues.size)
        this.yValues.forEach { value -> dest.writeInt(value) }

        dest.writeInt(this.goalValues.size)
        this.goalValues.forEach { value -> dest.writeInt(value) }

        dest.writeInt(this.xValues.size)
        this.xValues.forEach { value -> dest.writeSerializable(value) }

        dest.writeFloat(this.average)

        dest.writeInt(this.currentObjectiveMinutesPerWeek)
        dest.writeString(this.currentObjectiveLabel)
    }

}
