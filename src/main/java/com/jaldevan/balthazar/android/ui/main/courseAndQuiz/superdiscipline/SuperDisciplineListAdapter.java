/*
 * RecyclerView adapter that shows one row per list item, with the category icon and title, and
 * passes row taps to the presenter. The fragment hands it a list through setItemList. Each row's
 * view holder keeps the item it last displayed, so a tap reports that item to
 * presenter.onClickItem, which leads back to the fragment's openSuperDisciplineItem.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SuperDisciplineListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so no rows show until setItemList is called; after that the caller's list is
     * held by reference.
     */
    private List<CourseDisciplineListItem> itemList = new ArrayList<>();
    /**
     * Handed to every view holder so row clicks reach the presenter.
     */
    private final SuperDisciplineListMvp.IPresenter presenter;

    SuperDisciplineListAdapter(@NonNull SuperDisciplineListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_superdiscipline, parent, false);
        return new SuperDisciplineListViewHolder(itemView, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseDisciplineListItem listItem = itemList.get(position);
        // The adapter is not typed to its holder, so the cast is guarded, and any other holder
        // type is left unbound.
        if (holder instanceof SuperDisciplineListViewHolder) {
            ((SuperDisciplineListViewHolder) holder).update(listItem);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    void setItemList(@NonNull List<CourseDisciplineListItem> itemList) {
        this.itemList = itemList;
        // Redraws every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    class SuperDisciplineListViewHolder extends RecyclerView.ViewHolder {

        private final SuperDisciplineListMvp.IPresenter presenter;
        /**
         * Read by the click listener at tap time, so a recycled row reports the item it shows now,
         * not the one it was created for.
         */
        private CourseDisciplineListItem currentItem;

        @BindView(com.jaldevan.jaldevan.R.id.item_course_discipline_icon_imageview)
        ImageView iconImageView;
        @BindView(com.jaldevan.jaldevan.R.id.item_course_discipline_title_textview)
        TextView titleTextView;

        SuperDisciplineListViewHolder(@NonNull View itemView, @NonNull SuperDisciplineListMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            ButterKnife.bind(this, itemView);
        }

        public void update(@NonNull final CourseDisciplineListItem listItem) {
            this.currentItem = listItem;

            Category category = listItem.category();

            // The icon loads only when the file is set and exists on disk; otherwise INVISIBLE,
            // not GONE, keeps its space so titles stay aligned across rows.
            if (currentItem.categoryIcon() != null && currentItem.categoryIcon().exists()) {
                Picasso.get()
                        .load(currentItem.categoryIcon())
                        .into(iconImageView);
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.INVISIBLE);
            }

            titleTextView.setText(category.getTitle());

            // Item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onClickItem(currentItem);
                }
            });
        }
    }
}
