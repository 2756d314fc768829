/*
 * Feeds a RecyclerView grid with discipline rows and three special cards: missing content,
 * sharing, and an auto-promo ad. getItemViewType picks a card kind from each item's flags, and
 * onCreateViewHolder turns that kind into a holder. Only discipline rows and the ad card receive
 * bind data. Selection is tracked by category id, and changing it redraws both the old and the new
 * selected rows. The auto-promo card is a placeholder item with no category, appended at the end,
 * while the ad object itself is stored and destroyed by the adapter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

@Deprecated
public class CourseDisciplineListAdapter extends RecyclerView.Adapter {

    /**
     * These view-type codes link getItemViewType to onCreateViewHolder, and getSpanSize compares
     * against them too.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MISSING_CONTENT = 1;
    private static final int TYPE_SHARING = 2;
    private static final int TYPE_AUTO_PROMO = 3;

    private List<CourseDisciplineListItem> itemList = new ArrayList<>();
    private final CourseDisciplineListMvp.IPresenter presenter;
    private String selectedDisciplineId;
    /**
     * The previous id is kept so that the row losing its selection is also redrawn.
     */
    private String previousSelectedDisciplineId;
    private NativeCustomTemplateAd autoPromoAd = null;


    CourseDisciplineListAdapter(@NonNull final CourseDisciplineListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Any view type not matched here, including TYPE_ITEM, gets a normal discipline holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_MISSING_CONTENT == viewType){
            return new MissingContentViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_discipline_missing_content, parent, false),
                    presenter);
        } else if(TYPE_SHARING == viewType){
            return new SharingItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_card, parent, false),
                    presenter);
        } else if(TYPE_AUTO_PROMO == viewType){
            return AdsListViewHolder.newInstance(parent.getContext(), parent, presenter, AdsType.AUTO_PROMO_NOMAD_PLUS, false);
        } else {
            return new CourseDisciplineListViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_discipline, parent, false),
                    presenter);
        }
    }

    /**
     * Missing-content and sharing holders set themselves up in their constructors, so they need no
     * binding here. The ad holder is updated only once an ad has been stored.
     */
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CourseDisciplineListItem item = itemList.get(position);

        if (holder instanceof CourseDisciplineListViewHolder){
            ((CourseDisciplineListViewHolder) holder).update(item, selectedDisciplineId);
        }
        else if (holder instanceof AdsListViewHolder){
            if (autoPromoAd != null){
                ((AdsListViewHolder) holder).update(autoPromoAd);
            }
        }
    }

    @Override public int getItemCount() {
        return itemList.size();
    }

    @Override public int getItemViewType(int position) {
        final CourseDisciplineListItem item = itemList.get(position);
         // The flags are checked in priority order: missing content wins over sharing, which wins
         // over auto-promo.
         if (item.isMissingContent()){
            return TYPE_MISSING_CONTENT;
        } else if(item.isSharingCard()){
            return TYPE_SHARING;
        } else if(item.isAutoPromoCard()){
            return TYPE_AUTO_PROMO;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     *
     * @return The current selected Discipline Id
     */
    String getSelectedDisciplineId(){
        return selectedDisciplineId;
    }


    /**
     * Update the adapter by making a specific view selected
     * @param item The specific item
     */
    void setCurrentSelection(@NonNull final CourseDisciplineListItem item){
        // The old id is saved before it is overwritten, so both rows get notified. Example: with A
        // selected, selecting B sets previous to A and selected to B, and every row whose id
        // matches a or b, ignoring case, is redrawn.
        previousSelectedDisciplineId = selectedDisciplineId;
        selectedDisciplineId = item.category().id();

        //Notify view changed for the previously and newly selected views
        for (int i = 0; i < itemList.size(); i++) {
            if (shouldNotifyItemChanged(itemList.get(i))){
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Tell if the item has an id corresponding to the selected discipline
     * or the previous Selected Discipline
     * @return true if should notify discipline changed
     */
    private boolean shouldNotifyItemChanged(@Nullable final CourseDisciplineListItem item) {
        // Placeholder items such as the auto-promo card have no category, so they are never
        // redrawn for selection changes.
        if (item == null || item.category() == null || item.category().id() == null){
            return false;
        } else {
            return item.category().id().equalsIgnoreCase(previousSelectedDisciplineId)
                    || item.category().id().equalsIgnoreCase(selectedDisciplineId);
        }
    }

    void setItemList(@NonNull final List<CourseDisciplineListItem> itemList) {
        // The caller's list object is used as is, and setAutoPromoAd later removes from and adds
        // to it. A list that cannot change would make that call log an error and return -1.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Return Span size for a given position.
     *
     * Missing content items and AutoPromo card should be displayed as full
     */
    int getSpanSize(int position){
        // Full-width cards take 2 spans and others take 1, which fits a two-column grid. An
        // exception, such as a position out of range, is logged and gives 1.
        try {
            if (TYPE_AUTO_PROMO == getItemViewType(position) || TYPE_MISSING_CONTENT == getItemViewType(position)){
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e){
            Timber.e("Could not get spanSize");
        }
        return 1;
    }


    /**
     * Add autopromo Card
     * @return the position of the inserted card, or -1 if it could not be inserted
     */
    int setAutoPromoAd(@Nullable final NativeCustomTemplateAd ad){
        // Any ad held before is destroyed before the new one is stored. A null ad still inserts
        // the card, but onBindViewHolder then leaves it unfilled.
        clearAutoPromoAd();

        //save Ad
        autoPromoAd = ad;

        //Create fake item
        CourseDisciplineListItem autoPromoItem = CourseDisciplineListItem.create(null, false, false, false, false, null);
        // The placeholder has no category, so shouldNotifyItemChanged ignores it.
        autoPromoItem.setAutoPromoCard(true);
        try {
            if (itemList != null){
                //remove old autoPromoCards
                final ListIterator<CourseDisciplineListItem> listIterator = itemList.listIterator();
                while (listIterator.hasNext()){
                    // The index is read before next(), so it is the removed item's current
                    // position. Later indices shift after each removal, so successive
                    // notifications stay correct: cards at 3 and 5 are reported as removed at 3
                    // and then at 4.
                    final int currentIndex = listIterator.nextIndex();
                    final CourseDisciplineListItem listItem = listIterator.next();
                    if (listItem.isAutoPromoCard()){
                        listIterator.remove();
                        notifyItemRemoved(currentIndex);
                    }
                }

                //Insert New card at the end of the list
                final int position = itemList.size();
                itemList.add(autoPromoItem);
                notifyItemInserted(position);
                return position;
            }
        } catch (Exception e){
            Timber.e("Could not insert Auto Promo card");
        }
        // -1 is returned when the list is null or an exception was caught during removal or
        // insertion.
        return -1;
    }

    /**
     * This only destroys and drops the ad object. Any auto-promo card stays in the list and is
     * just not filled on bind.
     */
    void clearAutoPromoAd(){
        if (autoPromoAd != null){
            autoPromoAd.destroy();
            autoPromoAd = null;
        }
    }


    static class SharingItemViewHolder extends RecyclerView.ViewHolder {

        private final CourseDisciplineListMvp.IPresenter presenter;

        /**
         * The id comes from the com.jaldevan.jaldevan R class, which matches the generated binding
         * for this holder.
         */
        @BindView(com.jaldevan.jaldevan.R.id.txt_description) TextView txtDescription;

        private SharingItemViewHolder(View itemView, final CourseDisciplineListMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            ButterKnife.bind(this, itemView);
            // The text is fixed when the holder is created, because the adapter never binds data
            // to sharing cards.
            txtDescription.setText(itemView.getContext().getString(R.string.courseAndQuizDisciplineListScreen_sharingCard_text));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The app's display label is read at click time and handed to the presenter
                    // for the share action.
                    final CharSequence applicationLabel = v.getContext().getPackageManager().getApplicationLabel(v.getContext().getApplicationInfo());
                    presenter.onShareButtonClicked(applicationLabel);
                }
            });
        }
    }


    /**
     * The update-button click reaches onItemClicked through the generated binding, which
     * ButterKnife.bind sets up in the constructor.
     */
    static class MissingContentViewHolder extends RecyclerView.ViewHolder {

        private final CourseDisciplineListMvp.IPresenter presenter;

        private MissingContentViewHolder(View itemView, final CourseDisciplineListMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            ButterKnife.bind(this, itemView);

            //Add some transparency so that image keeps visible.
            if (itemView.getBackground() != null) {
                // Drawable alpha runs from 0 to 255, so 120 is about 47% opacity.
                itemView.getBackground().setAlpha(120);
            }
        }

        @OnClick(R.id.btn_update)
        public void onItemClicked() {
            presenter.onErrorButtonClicked();
        }
    }
}
