package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.ads.model.AdType;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.jaldevan.R;

/**
 * A custom-template ad (an auto-promotion card) in a list: shows the ad's image, records its
 * impression and hands a tap to the ad itself (the SDK opens its link) and to the presenter, which
 * tracks it under the ad slot's current type.
 */
public class AdsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String ASSET_IMAGE = "image";

    private final IAdsListPresenter presenter;
    private final AdsType adsType;
    private final ImageView imageView;
    private NativeCustomTemplateAd currentAd;

    public static AdsListViewHolder newInstance(Context context, ViewGroup parent, IAdsListPresenter presenter,
                                                AdsType adsType, boolean isTablet) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ads_list, parent, false);
        if (isTablet) {
            // On tablets the card spans the list's width like the rows around it.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new AdsListViewHolder(view, presenter, adsType);
    }

    private AdsListViewHolder(@NonNull View itemView, IAdsListPresenter presenter, AdsType adsType) {
        super(itemView);
        this.presenter = presenter;
        this.adsType = adsType;
        this.imageView = itemView.findViewById(R.id.item_ads_list_imageview);
        itemView.setOnClickListener(this);
    }

    public void update(NativeCustomTemplateAd ad) {
        this.currentAd = ad;
        NativeAd.Image image = ad.getImage(ASSET_IMAGE);
        this.imageView.setImageDrawable(image != null ? image.getDrawable() : null);
        ad.recordImpression();
        AdType adType = currentAdType();
        if (adType != null) {
            this.presenter.trackDisplayAdEvent(adType, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.currentAd != null) {
            this.currentAd.performClick(ASSET_IMAGE);
            AdType adType = currentAdType();
            if (adType != null) {
                this.presenter.onAdClicked(adType, null);
            }
        }
    }

    /**
     * The current ad type of the same slot (same server name), or null when the slot has none.
     */
    private AdType currentAdType() {
        for (AdType adType : AdType.values()) {
            if (adType.getApiName().equals(this.adsType.getApiName())) {
                return adType;
            }
        }
        return null;
    }
}
