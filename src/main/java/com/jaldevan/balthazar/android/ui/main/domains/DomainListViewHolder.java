/*
 * Binds one domain chip of the horizontal strip. It shows the display name, passes clicks to the
 * presenter with the domain and its bound position, and animates the title colour between orange
 * and white as the selection moves. Only the three-argument update does this work; the
 * two-argument override is empty.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

@Deprecated
class DomainListViewHolder extends BaseListViewHolder<Domain> {

    private static final int ANIM_TEXTCOLOR_DURATION = 100;

    private final DomainsListMvp.IPresenter presenter;

    @BindView(com.jaldevan.jaldevan.R.id.txt_title)
    TextView titleTextView;

    @BindColor(com.jaldevan.balthazar.android.R.color.orange_app)
    int colorTextUnselected;

    /**
     * Holds the text-colour animation so a later bind can check it or cancel it.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Private, so holders are built through newInstance, which inflates the chip layout without
     * attaching it.
     */
    private DomainListViewHolder(View itemView, DomainsListMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    static DomainListViewHolder newInstance(Context context, ViewGroup parent, DomainsListMvp.IPresenter presenter) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_domain_tag, parent, false);
        return new DomainListViewHolder(rootView, presenter);
    }

    @Override
    public void update(final int position, final Domain domain) {
    }

    /**
     * A null domain leaves the holder as it was.
     */
    public void update(final int position, final Domain domain, int selectedPosition) {
        if (domain != null) {

            titleTextView.setText(domain.getDisplayName());

            // The listener captures the position given at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onDomainClicked(domain, position);
                }
            });

            // Animates orange to white over 100 ms only when the chip is newly selected. If an
            // animation is already running, a new one is not started.
            if (position == selectedPosition && titleTextView.getCurrentTextColor() != Color.WHITE) {
                if (alphaAnimator == null || !alphaAnimator.isRunning()) {
                    alphaAnimator = ObjectAnimator.ofObject(titleTextView, "textColor", new ArgbEvaluator(), colorTextUnselected, Color.WHITE).setDuration(ANIM_TEXTCOLOR_DURATION);
                    alphaAnimator.start();
                }
            } else if (position != selectedPosition && (titleTextView.getCurrentTextColor() == Color.WHITE
                    || (alphaAnimator != null && alphaAnimator.isRunning()))) {
                // The text view was selected before: restore the unselected color
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                }
                // An unselected chip that is white or mid-animation gets its animation cancelled
                // and turns orange at once, with no fade.
                titleTextView.setTextColor(colorTextUnselected);
            }
        }
    }
}
