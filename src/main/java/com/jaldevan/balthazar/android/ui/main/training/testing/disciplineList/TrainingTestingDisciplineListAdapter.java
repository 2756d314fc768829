/*
 * Feeds the discipline grid's RecyclerView, choosing one of three card kinds for each item from
 * its flags: an auto-promo ad card, an instructions footer, or a plain discipline card. The
 * fragment passes in a whole list through setItemList, which redraws every row. getSpanSize tells
 * the fragment's grid lookup which rows must span the full width. The optional promo ad lives in
 * one nullable field and is released through clearAutoPromoAd when the fragment's view is torn
 * down.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListViewHolder;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
class TrainingTestingDisciplineListAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than TYPE_AUTO_PROMO or TYPE_INSTRUCTIONS builds a discipline card.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AUTO_PROMO = 2;
    private static final int TYPE_INSTRUCTIONS = 3;

    private final TrainingTestingDisciplineListMvp.IPresenter presenter;
    /**
     * Starts empty, so getItemCount is 0 until the first setItemList.
     */
    private List<TrainingTestingDisciplineListItem> itemList = new ArrayList<>();

    //Auto promo
    @Nullable
    private NativeCustomTemplateAd autoPromoAd = null;

    TrainingTestingDisciplineListAdapter(TrainingTestingDisciplineListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_AUTO_PROMO == viewType) {
            return AdsListViewHolder.newInstance(parent.getContext(), parent, presenter, AdsType.AUTO_PROMO_NOMAD_PLUS, false);
        } else if (TYPE_INSTRUCTIONS == viewType) {
            return InstructionsViewHolder.newInstance(parent.getContext(), parent);
        }
        return TrainingTestingDisciplineListViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type; an ad holder is only updated when an ad is
        // present, and otherwise stays as it was.
        if (holder instanceof TrainingTestingDisciplineListViewHolder) {
            ((TrainingTestingDisciplineListViewHolder) holder).update(position, itemList.get(position));
        } else if (holder instanceof AdsListViewHolder && null != autoPromoAd) {
            ((AdsListViewHolder) holder).update(autoPromoAd);
        } else if (holder instanceof InstructionsViewHolder) {
            ((InstructionsViewHolder)holder).update(0,null);
        }
    }

    /**
     * The ad is destroyed and nulled, so a second call does nothing.
     */
    void clearAutoPromoAd() {
        if (null != autoPromoAd) {
            autoPromoAd.destroy();
            autoPromoAd = null;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        TrainingTestingDisciplineListItem listItem = itemList.get(position);
        // The auto-promo flag is checked first, so an item flagged as both kinds renders as an ad.
        if (listItem.isAutoPromoCard()) {
            return TYPE_AUTO_PROMO;
        } else if(listItem.isInstructionsCard()) {
            return TYPE_INSTRUCTIONS;
        }
        return TYPE_ITEM;
    }

    void setItemList(List<TrainingTestingDisciplineListItem> items) {
        // The list is stored by reference, not copied; notifyDataSetChanged then rebinds every
        // row.
        itemList = items;
        notifyDataSetChanged();
    }

    /**
     * Returns 2 for full-width kinds and 1 otherwise; the fragment's lookup turns any value above
     * 1 into the full span count, e.g. 3 columns on a tablet.
     */
    int getSpanSize(int position) {
        if ((TYPE_AUTO_PROMO == getItemViewType(position)) || (TYPE_INSTRUCTIONS == getItemViewType(position))) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class InstructionsViewHolder extends BaseListViewHolder<Object> {

        @BindView(R.id.item_header_textview)
        TextView titleTextView;

        static InstructionsViewHolder newInstance(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_instructions_footer, parent, false);
            return new InstructionsViewHolder(view);
        }

        private InstructionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void update(int position, Object item) {
            // The text is read from a string resource on each bind.
            titleTextView.setText(titleTextView.getContext().getString(R.string.puissanceAlpha_examScreen_instructions_global_text));
        }
    }

}
