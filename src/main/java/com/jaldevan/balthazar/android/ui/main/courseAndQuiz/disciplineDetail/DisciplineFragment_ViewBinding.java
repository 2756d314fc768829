/*
 * Connects DisciplineFragment's three annotated fields to views in its root view. The constructor
 * looks each view up by id and casts it, failing if one is missing. unbind nulls the fields and
 * drops the target, so a second unbind throws.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;

public class DisciplineFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a repeated unbind is detected.
     */
    private DisciplineFragment target;

    @UiThread
    public DisciplineFragment_ViewBinding(DisciplineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type, naming
        // the field in the message.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", FontTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DisciplineFragment target = this.target;
        // Fails on a second unbind rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.contentContainer = null;
    }
}
