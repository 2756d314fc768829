/*
 * Maps progression models onto the UiProgressionStatus the UI displays, either from content
 * completion counts or from an exam's own status.
 */
package com.jaldevan.balthazar.android.utils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;

public class ProgressionUtils {

    private ProgressionUtils() {
    }

    public static @NonNull
    UiProgressionStatus getUiProgressionStatus(CategoryContentProgression contentProgression) {
        int numberOfContentProgressed = contentProgression.numberOfContentCompleted();
        int numberOfContentTotal = contentProgression.getNumberOfContentTotal();

        // The zero check comes before the equality check, so a category with 0 of 0 contents is
        // NOT_STARTED rather than FINISHED; 3 of 5 gives IN_PROGRESS and 5 of 5 gives FINISHED.
        if (numberOfContentProgressed == 0) {
            return UiProgressionStatus.NOT_STARTED;
        } else if (numberOfContentProgressed == numberOfContentTotal) {
            return UiProgressionStatus.FINISHED;
        } else {
            // Any count other than zero or the total, including one above the total, lands here.
            return UiProgressionStatus.IN_PROGRESS;
        }
    }

    public static @NonNull
    UiProgressionStatus getUiProgressionStatus(ExamProgression examProgression) {
        // A missing exam progression is treated as not started.
        if (examProgression == null) {
            return UiProgressionStatus.NOT_STARTED;
        }

        ExamProgressionStatus status = examProgression.getStatus();

        switch (status) {
            case NOT_STARTED -> {
                return UiProgressionStatus.NOT_STARTED;
            }
            case IN_PROGRESS -> {
                return UiProgressionStatus.IN_PROGRESS;
            }
            case FINISHED -> {
                return UiProgressionStatus.FINISHED;
            }
            // Any other status constant falls back to NOT_STARTED.
            default -> {
                return UiProgressionStatus.NOT_STARTED;
            }
        }
    }
}
