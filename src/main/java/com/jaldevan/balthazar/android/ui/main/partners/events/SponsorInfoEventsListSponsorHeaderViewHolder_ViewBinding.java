/*
 * Binds and clears the header holder's logo view for ButterKnife. The constructor looks up the
 * image view by id and fails if it is missing, and unbind sets the field back to null.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class SponsorInfoEventsListSponsorHeaderViewHolder_ViewBinding implements Unbinder {
    private SponsorInfoEventsListSponsorHeaderViewHolder target;

    @UiThread
    public SponsorInfoEventsListSponsorHeaderViewHolder_ViewBinding(SponsorInfoEventsListSponsorHeaderViewHolder target, View source) {
        this.target = target;

        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SponsorInfoEventsListSponsorHeaderViewHolder target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgLogo = null;
    }
}
