/*
 * Shows a sponsor's logo at the top of the sponsor events list. newInstance inflates the row
 * without attaching it to the parent. The constructor reads the logo box size and binds the image
 * view. update then loads the first media into that view through Picasso, or removes the image
 * when the sponsor has no media.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.jaldevan.R;
import com.squareup.picasso.Picasso;

class SponsorInfoEventsListSponsorHeaderViewHolder extends BaseListViewHolder<Object> {

    @BindView(R.id.img_logo)
    ImageView imgLogo;
    /**
     * Logo box size in pixels, read once from dimension resources and used as the Picasso resize
     * target.
     */
    private final int logoWidth;
    private final int logoHeight;

    private SponsorInfoEventsListSponsorHeaderViewHolder(View itemView) {
        super(itemView);
        logoWidth = itemView.getContext().getResources().getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.partner_detail_logo_width);
        logoHeight = itemView.getContext().getResources().getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.partner_detail_logo_height);

        ButterKnife.bind(this, itemView);
    }

    static SponsorInfoEventsListSponsorHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_sponsor_logo, parent, false);
        return new SponsorInfoEventsListSponsorHeaderViewHolder(view);
    }

    /**
     * Items that are not SponsorWithMedias are ignored and leave the view as it was, including any
     * earlier image or visibility.
     */
    @Override
    public void update(int position, Object item) {
        if (item instanceof SponsorWithMedias) {
            SponsorWithMedias sponsorWithMedias = (SponsorWithMedias) item;
            if (!sponsorWithMedias.medias().isEmpty()) {
                imgLogo.setVisibility(View.VISIBLE);
                // Only the first media is used. The image is scaled to fit inside the logo box
                // without cropping.
                Picasso.get()
                        .load(sponsorWithMedias.medias().get(0).getMediaFile())
                        .resize(logoWidth, logoHeight)
                        .centerInside()
                        .into(imgLogo);
            } else {
                // GONE rather than INVISIBLE, so a header with no media takes no space.
                imgLogo.setVisibility(View.GONE);
            }
        }
    }
}
