/*
 * Holds the data for one row of the chapter list. The category and the lock flag are fixed at
 * create time, while progress counts, favourite and checked flags, extra status, locking category
 * and media file are mutable and set through setters afterwards. progressionStatus turns the two
 * counts into the status the UI shows.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;

import javax.annotation.Nullable;

abstract class CourseChapterListItem {

    /**
     * Only the category and the lock flag are passed to AutoValue_CourseChapterListItem; every
     * other field starts at its default until a setter is called.
     */
    public static CourseChapterListItem create(Category category, boolean isLocked){
        return new AutoValue_CourseChapterListItem(category, isLocked);
    }

    /**
     * The category may be null, which is why the view holders check category() before using it.
     */
    @Nullable
    abstract Category category();

    abstract boolean isLocked();

    /**
     * The counts are stored as given, with no check that completed stays between 0 and total.
     */
    private int numberOfContentTotal;
    private int numberOfContentCompleted;
    private boolean isFavorite;

    private boolean checked;

    private int numberOfContentCorrect;

    private boolean primaryContentFinished;

    private Category lockedByCategory;

    private CategoryContentProgression contentProgression;

    /**
     * Set explicitly to false, so a row counts as non-extra until setExtra is called.
     */
    private boolean isExtra = false;

    private MediaWithFile mediaFile;

    private boolean isPodcasted;


    /**
     * The checks run in order, so a zero completed count wins: total 5 with 0 done gives
     * NOT_STARTED, 5 done gives FINISHED, 3 done gives IN_PROGRESS, and total 0 with 0 done gives
     * NOT_STARTED; a completed count above the total falls through to IN_PROGRESS.
     */
    public UiProgressionStatus progressionStatus(){
        if (numberOfContentCompleted == 0){
            return UiProgressionStatus.NOT_STARTED;

        }else if (numberOfContentCompleted == numberOfContentTotal){
            return UiProgressionStatus.FINISHED;

        }else{
            return UiProgressionStatus.IN_PROGRESS;
        }
    }

    public int numberOfContentCompleted(){
        return this.numberOfContentCompleted;
    }

    public int numberOfContentTotal(){
        return this.numberOfContentTotal;
    }

    public void setNumberOfContentCompleted(int numberOfContentCompleted) {
        this.numberOfContentCompleted = numberOfContentCompleted;
    }

    public void setNumberOfContentTotal(int numberOfContentTotal) {
        this.numberOfContentTotal = numberOfContentTotal;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getNumberOfContentCorrect() {
        return numberOfContentCorrect;
    }

    public void setNumberOfContentCorrect(int numberOfContentCorrect) {
        this.numberOfContentCorrect = numberOfContentCorrect;
    }

    /**
     * Reads the primaryContentFinished flag that setOnlyPrimaryContentFinished stores.
     */
    boolean isOnlyPrimaryContentFinished() {
        return primaryContentFinished;
    }

    void setOnlyPrimaryContentFinished(boolean primaryContentFinished) {
        this.primaryContentFinished = primaryContentFinished;
    }


    void setContentProgression(CategoryContentProgression contentProgression) {
        this.contentProgression = contentProgression;
    }

    CategoryContentProgression getContentProgression() {
        return contentProgression;
    }

    Category getLockedByCategory() {
        return lockedByCategory;
    }

    void setLockedByCategory(Category category) {
        this.lockedByCategory = category;
    }

    public boolean isExtra() {
        return isExtra;
    }

    public void setExtra(boolean isExtra) {
        this.isExtra = isExtra;
    }

    public MediaWithFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(MediaWithFile mediaFile) {
        this.mediaFile = mediaFile;
    }
}
