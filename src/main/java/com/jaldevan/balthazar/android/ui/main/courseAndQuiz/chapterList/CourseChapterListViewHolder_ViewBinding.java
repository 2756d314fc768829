/*
 * Fills CourseChapterListViewHolder's view fields for ButterKnife and clears them again. The
 * label, checkbox and lock icon are looked up as required views, so a missing one fails here. The
 * favorite button is optional and may be left null. The checked-label color is also read from a
 * resource, and the holder's constructor later replaces it with the theme color.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseChapterListViewHolder_ViewBinding implements Unbinder {
    private CourseChapterListViewHolder target;

    @UiThread
    public CourseChapterListViewHolder_ViewBinding(CourseChapterListViewHolder target, View source) {
        this.target = target;

        target.chapterLabelTextView = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'chapterLabelTextView'", TextView.class);
        target.btnFavorite = Utils.findOptionalViewAsType(source, R.id.item_course_chapter_fav_button, "field 'btnFavorite'", ImageView.class);
        target.checkBoxStatus = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_checkbox_status, "field 'checkBoxStatus'", CheckBox.class);
        target.iconLocked = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.icon_locked, "field 'iconLocked'", ImageView.class);

        Context context = source.getContext();
        // The color is resolved through ContextCompat from the row's own context.
        target.colorTextLabelChecked = ContextCompat.getColor(context, R.color.colorChapterChecked);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseChapterListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a second unbind call throws.
        this.target = null;

        target.chapterLabelTextView = null;
        target.btnFavorite = null;
        target.checkBoxStatus = null;
        target.iconLocked = null;
    }
}
