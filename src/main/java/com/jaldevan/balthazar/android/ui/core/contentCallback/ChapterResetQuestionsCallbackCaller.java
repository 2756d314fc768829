package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

/**
 * Told when the questions of a chapter item have been reset, with the item's new progression.
 */
public interface ChapterResetQuestionsCallbackCaller<T> {

    void onResetQuestionsCompleted(T item, CategoryContentProgression updatedProgression);
}
