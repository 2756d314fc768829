package com.jaldevan.balthazar.android.core.model.content;

import com.google.auto.value.AutoValue;

/**
 * A chapter category with whether it holds quizzes and whether the member marked it
 * as a favourite, so the chapter list builds its rows without asking the content store again.
 */
@AutoValue
public abstract class CourseAndQuizAvailabilityCategoryWrapper {

    public static CourseAndQuizAvailabilityCategoryWrapper create(Category category, boolean hasCourses, boolean hasQuizzes, boolean hasAnnals, boolean isFavorite) {
        return new AutoValue_CourseAndQuizAvailabilityCategoryWrapper(category, hasQuizzes, isFavorite);
    }

    public abstract Category category();

    public abstract boolean hasQuizzes();

    public abstract boolean isFavorite();
}
