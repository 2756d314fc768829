/*
 * Parcelable form of a course or discipline list item: it adds Parcel writing and reading on top
 * of the generated value class that holds the eight properties. writeToParcel and the private
 * Parcel constructor must handle the properties in exactly the same order, because values are read
 * back by position and not by name.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.TrainingType;

import java.io.File;

final class AutoValue_CourseDisciplineListItem extends $AutoValue_CourseDisciplineListItem {
    /**
     * Android uses this creator to rebuild items and arrays of items from a Parcel, for example
     * when they are passed between screens.
     */
    public static final Parcelable.Creator<AutoValue_CourseDisciplineListItem> CREATOR = new Parcelable.Creator<AutoValue_CourseDisciplineListItem>() {
        @Override
        public AutoValue_CourseDisciplineListItem createFromParcel(Parcel in) {
            return new AutoValue_CourseDisciplineListItem(in);
        }

        @Override
        public AutoValue_CourseDisciplineListItem[] newArray(int size) {
            return new AutoValue_CourseDisciplineListItem[size];
        }
    };

    /**
     * The class loader is given to readValue so that it can resolve the Category, File and
     * TrainingType classes while unparcelling.
     */
    private static final ClassLoader CL = AutoValue_CourseDisciplineListItem.class.getClassLoader();

    public AutoValue_CourseDisciplineListItem(@Nullable final Category category,
                                              final boolean hasQuizzes,
                                              final boolean hasCourses,
                                              final boolean hasAnnals,
                                              @Nullable final File categoryIcon,
                                              final boolean annalsOnly,
                                              @Nullable final TrainingType trainingType,
                                              final boolean doNotForceIconColorization) {
        super(category, hasQuizzes, hasCourses, hasAnnals, categoryIcon, annalsOnly, trainingType, doNotForceIconColorization);
    }

    /**
     * writeValue boxes each boolean, so it is written as a non-null Boolean, and the order here
     * fixes the read order below. Adding a property means editing both methods.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.category());
        dest.writeValue(this.hasQuizzes());
        dest.writeValue(this.hasCourses());
        dest.writeValue(this.hasAnnals());
        dest.writeValue(this.categoryIcon());
        dest.writeValue(this.annalsOnly());
        dest.writeValue(this.trainingType());
        dest.writeValue(this.doNotForceIconColorization());
    }

    @Override public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The Boolean casts are unboxed into the primitive constructor parameters, so a null read for
     * any of the four flags would throw a NullPointerException.
     */
    private AutoValue_CourseDisciplineListItem(Parcel in) {
        this(
                (Category) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (File) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (TrainingType) in.readValue(CL),
                (Boolean) in.readValue(CL)
        );
    }
}
