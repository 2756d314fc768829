/*
 * Finds the holder's views in an inflated row and assigns them to its fields, and resolves its
 * three colors from the row's context. The three required views fail the binding if missing, while
 * bgLeftView uses a plain lookup and can stay null. unbind clears the view fields once; calling it
 * again throws.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class TrainingTestingDisciplineListViewHolder_ViewBinding implements Unbinder {
    private TrainingTestingDisciplineListViewHolder target;

    @UiThread
    public TrainingTestingDisciplineListViewHolder_ViewBinding(TrainingTestingDisciplineListViewHolder target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_icon_imageview, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_title_textview, "field 'titleTextView'", TextView.class);
        target.progressionTextView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_progression_textview, "field 'progressionTextView'", TextView.class);
        target.bgLeftView = source.findViewById(R.id.backgound_image);

        Context context = source.getContext();
        // The in-progress color set here is replaced later by the holder's constructor with the
        // theme's main color.
        target.colorImage = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorIconGradientGreenEnd);
        target.colorStatusInProgress = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorChapterChecked);
        target.colorStatusFinished = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorChapterQuizStatus);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingTestingDisciplineListViewHolder target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view references are cleared; the int color fields keep their values.
        target.iconImageView = null;
        target.titleTextView = null;
        target.progressionTextView = null;
        target.bgLeftView = null;
    }
}
