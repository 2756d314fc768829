/*
 * Holds one user's result counts for a piece of content within a category, as an immutable value
 * that satisfies the Progression interface. create wraps the content and the category in
 * ContentChild objects. It fills the other Progression properties with nulls and
 * ContentType.UNKNOWN. numberOfContentCompleted then derives the finished count from the two
 * stored tallies.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.progressions.model.Progression;

import java.util.Map;

/**
 * A progression object for a {@link Content}.
 */
@AutoValue
public abstract class ContentProgression implements Progression {

    public static ContentProgression create(Content content, Category category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal) {
        // Arguments are positional and follow the order of the abstract accessors below: app id
        // and ids map null, then content, type UNKNOWN, the category as context, parent null, and
        // finally the three counts. Reordering the accessors shifts this list.
        return new AutoValue_ContentProgression(null, null,
                new ContentChild(content),
                ContentType.UNKNOWN,
                new ContentChild(category),
                null,
                numberOfContentCorrect,
                numberOfContentIncorrect,
                numberOfContentTotal);
    }

    @Nullable
    @Override
    public abstract String getAppId();

    @Nullable
    @Override
    public abstract Map<String, String> getIdsMap();

    @Nullable
    @Override
    public abstract ContentChild getContent();

    /**
     * Unlike its neighbours, this is not marked nullable, so create always supplies a type.
     */
    @Override
    public abstract ContentType getContentType();

    @Nullable
    @Override
    public abstract ContentChild getContext();

    @Nullable
    @Override
    public abstract ContentChild getParent();

    public abstract int getNumberOfContentCorrect();

    public abstract int getNumberOfContentIncorrect();

    public abstract int getNumberOfContentTotal();

    /**
     * The number of contents of this category processed by user (finished (correct + incorrect))
     */
    public int numberOfContentCompleted() {
        // Example: 3 correct and 2 incorrect give 5. The total is never consulted, so nothing
        // keeps the result at or below getNumberOfContentTotal().
        return getNumberOfContentCorrect() + getNumberOfContentIncorrect();
    }

}
