/*
 * Immutable value holder for a chapter list item with a nullable category and a lock flag, with
 * value-based toString, equals and hashCode. Equality accepts any CourseChapterListItem and
 * compares only these two properties, treating two null categories as equal.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.jaldevan.balthazar.android.core.model.content.Category;

import javax.annotation.Nullable;

final class AutoValue_CourseChapterListItem extends CourseChapterListItem {

    private final Category category;
    private final boolean isLocked;

    AutoValue_CourseChapterListItem(
            @Nullable Category category,
            boolean isLocked) {
        this.category = category;
        this.isLocked = isLocked;
    }

    @Nullable
    @Override
    Category category() {
        return category;
    }

    @Override
    boolean isLocked() {
        return isLocked;
    }

    @Override
    public String toString() {
        return "CourseChapterListItem{"
                + "category=" + category() + ", "
                + "isLocked=" + isLocked()
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CourseChapterListItem) {
            CourseChapterListItem that = (CourseChapterListItem) o;
            // A null category equals only another null category; otherwise the category's own
            // equals decides.
            return ((this.category() == null) ? (that.category() == null) : this.category().equals(that.category()))
                    && (this.isLocked() == that.isLocked());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each property is mixed in by multiplying by 1000003 and XOR-ing its hash: a null
        // category contributes 0, and the flag contributes 1231 for true or 1237 for false, as
        // Boolean.hashCode does.
        h$ *= 1000003;
        h$ ^= (category() == null) ? 0 : category().hashCode();
        h$ *= 1000003;
        h$ ^= isLocked() ? 1231 : 1237;
        return h$;
    }
}
