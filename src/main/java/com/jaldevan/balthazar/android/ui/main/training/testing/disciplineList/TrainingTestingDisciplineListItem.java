/*
 * Holds one card of the discipline grid. It pairs a category with display data filled in by
 * setters: an icon, a category progression, an exam progression, a colorization flag and flags for
 * whether the discipline has courses or quizzes. Two further flags mark the card as an
 * instructions footer or an auto-promo ad instead of a discipline. status() works out the UI
 * progression status from whichever progression applies.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.utils.ProgressionUtils;

@Deprecated
class TrainingTestingDisciplineListItem {

    /**
     * The only final field; it is null for the instructions card the fragment creates.
     */
    private final Category category;
    private Bitmap categoryIcon;
    private CategoryContentProgression progression;
    /**
     * When set, this overrides progression in status().
     */
    private ExamProgression examProgression;
    private boolean doNotForceIconColorization;
    /**
     * Both flags false means a plain discipline card; the adapter checks the auto-promo flag
     * first.
     */
    private boolean isInstructionsCard = false;
    private boolean isAutoPromoCard = false;
    private boolean hasCourses;
    private boolean hasQuizzes;

    private TrainingTestingDisciplineListItem(Category category) {
        this.category = category;
    }

    static TrainingTestingDisciplineListItem create(Category category) {
        return new TrainingTestingDisciplineListItem(category);
    }

    Category category() {
        return category;
    }

    Bitmap categoryIcon() {
        return categoryIcon;
    }

    boolean doNotForceIconColorization() {
        return doNotForceIconColorization;
    }

    public void setDoNotForceIconColorization(boolean doNotForceIconColorization) {
        this.doNotForceIconColorization = doNotForceIconColorization;
    }

    void setCategoryIcon(Bitmap categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    CategoryContentProgression progression() {
        return progression;
    }

    void setProgression(CategoryContentProgression progression) {
        this.progression = progression;
    }

    void setExamProgression(ExamProgression examProgression) {
        this.examProgression = examProgression;
    }

    @NonNull
    UiProgressionStatus status() {
        // Exam progression wins when present; otherwise the category progression is passed on as
        // is, even if it was never set.
        if (null != examProgression) {
            return ProgressionUtils.getUiProgressionStatus(examProgression);
        }
        return ProgressionUtils.getUiProgressionStatus(progression);
    }


    public boolean isAutoPromoCard() {
        return isAutoPromoCard;
    }

    public void setAutoPromoCard(boolean autoPromoCard) {
        isAutoPromoCard = autoPromoCard;
    }

    public boolean isInstructionsCard() {
        return isInstructionsCard;
    }

    public void setInstructionsCard(boolean instructionsCard) {
        isInstructionsCard = instructionsCard;
    }

    public boolean isHasCourses() {
        return hasCourses;
    }

    public void setHasCourses(boolean hasCourses) {
        this.hasCourses = hasCourses;
    }

    public boolean isHasQuizzes() {
        return hasQuizzes;
    }

    public void setHasQuizzes(boolean hasQuizzes) {
        this.hasQuizzes = hasQuizzes;
    }
}
