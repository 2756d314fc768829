/*
 * Holds one entry of the discipline list: a category, flags for which kinds of content it has, an
 * optional icon file and an optional training type, plus display state that can be changed after
 * creation. AutoValue implements the abstract accessors in AutoValue_CourseDisciplineListItem, so
 * those values are fixed once built. The three create overloads differ only in whether they also
 * set trainingType or hasAnnals, and they default the other one to null or false. The private
 * fields sit outside AutoValue, start at their Java defaults and take no part in the generated
 * equals or hashCode.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.TrainingType;

import java.io.File;

@AutoValue @Deprecated
public abstract class CourseDisciplineListItem implements Parcelable {

    /**
     * Arguments reach the constructor in accessor order, not parameter order: categoryIcon moves
     * ahead of hasQuizzes, hasAnnals is false and trainingType is null. The doNotColorize argument
     * becomes doNotForceIconColorization.
     */
    public static CourseDisciplineListItem create(Category category, boolean annalsOnly, boolean doNotColorize, boolean hasCourses, boolean hasQuizzes, @Nullable File categoryIcon) {
        return new AutoValue_CourseDisciplineListItem(category, annalsOnly, doNotColorize, hasCourses, categoryIcon, false, null, hasQuizzes);
    }

    /**
     * Like the first overload but also keeps trainingType, with hasAnnals still false. A call such
     * as create(c, false, false, true, true, icon, null) resolves here, because null cannot be a
     * boolean.
     */
    public static CourseDisciplineListItem create(Category category, boolean annalsOnly, boolean doNotColorize, boolean hasCourses, boolean hasQuizzes, @Nullable File categoryIcon, TrainingType trainingType) {
        return new AutoValue_CourseDisciplineListItem(category, annalsOnly, doNotColorize, hasCourses, categoryIcon, false, trainingType, hasQuizzes);
    }

    /**
     * The only overload that can set hasAnnals, with trainingType left null. Java picks it when
     * the seventh argument is a boolean.
     */
    public static CourseDisciplineListItem create(Category category, boolean annalsOnly, boolean doNotColorize, boolean hasCourses, boolean hasQuizzes, @Nullable File categoryIcon, boolean hasAnnals) {
        return new AutoValue_CourseDisciplineListItem(category, annalsOnly, doNotColorize, hasCourses, categoryIcon, hasAnnals, null, hasQuizzes);
    }

    /**
     * Declared nullable even though the factories pass category through unchecked.
     */
    @Nullable
    public abstract Category category();
    public abstract boolean annalsOnly();
    public abstract boolean doNotForceIconColorization();
    public abstract boolean hasCourses();
    @Nullable
    public abstract File categoryIcon();
    public abstract boolean hasAnnals();
    @Nullable
    public abstract TrainingType trainingType();
    public abstract boolean hasQuizzes();

    // Used to mark empty items in list position
    private boolean isMissingContent = false;
    private boolean isSharingCard = false;
    private boolean isAutoPromoCard = false;
    /**
     * Null until set, and separate from category().
     */
    private Category singleQuizChapterToOpenDirectly;
    /**
     * Both float fields read 0 until their setters run, and neither setter checks the range.
     */
    private float globalScore;
    private float completionPercent;
    private boolean fromHomeNomadPlus;

    public boolean isMissingContent() {
        return isMissingContent;
    }

    public void setMissingContent(boolean missingContent) {
        isMissingContent = missingContent;
    }

    public boolean isSharingCard() {
        return isSharingCard;
    }

    public void setSharingCard(boolean sharingCard) {
        isSharingCard = sharingCard;
    }

    public float getGlobalScore() {
        return globalScore;
    }

    public void setGlobalScore(float globalScore) {
        this.globalScore = globalScore;
    }

    /**
     * Returns completionPercent, under a name without the Percent suffix.
     */
    public float getCompletion() {
        return completionPercent;
    }

    public void setCompletion(float completionPercent) {
        this.completionPercent = completionPercent;
    }

    public boolean isAutoPromoCard() {
        return isAutoPromoCard;
    }

    public void setAutoPromoCard(boolean autoPromoCard) {
        isAutoPromoCard = autoPromoCard;
    }

    public Category getSingleQuizChapterToOpenDirectly() {
        return singleQuizChapterToOpenDirectly;
    }

    public void setSingleQuizChapterToOpenDirectly(Category category) {
        singleQuizChapterToOpenDirectly = category;
    }

    public boolean isFromHomeNomadPlus() {
        return fromHomeNomadPlus;
    }

    public void setFromHomeNomadPlus(boolean fromHomeNomadPlus) {
        this.fromHomeNomadPlus = fromHomeNomadPlus;
    }
}
