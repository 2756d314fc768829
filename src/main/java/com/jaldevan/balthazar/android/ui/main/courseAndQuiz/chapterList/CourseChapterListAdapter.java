/*
 * Turns a list of chapter items into RecyclerView rows, with an optional header row in front, and
 * drives the favorite star on course and quiz rows. The list type fixed at construction picks the
 * row holder (quiz, annals or course), and only the course type starts with a header. When the
 * header is shown it takes position 0 and shifts every item index by one. Binding updates each
 * holder and then its favorite button, whose click toggles the item, reports it to the presenter
 * and redraws the button, with a pop animation that is tracked per holder.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class CourseChapterListAdapter extends BaseListAdapter<BaseListViewHolder<CourseChapterListItem>, CourseChapterListItem> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Maps a holder to its pop animation; an entry lives from the animation's start until its end
     * callback, or until a later update finds it not started.
     */
    private final Map<RecyclerView.ViewHolder, AnimatorSet> favoriteAnimationsInProgress = new HashMap<>();
    private final CourseChapterListMvp.IPresenter presenter;
    private final ChapterListType chapterListType;
    private boolean showHeader;

    CourseChapterListAdapter(CourseChapterListMvp.IPresenter presenter, ChapterListType chapterListType){
        this.presenter = presenter;
        this.chapterListType = chapterListType;
        // Only course lists start with a header; setShowHeader can change this later.
        this.showHeader = ChapterListType.COURSE == chapterListType;
    }

    // RecyclerView.Adapter

    @Override
    public BaseListViewHolder<CourseChapterListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type is the header, which getItemViewType returns only for position 0 of
        // a course list.
        if(TYPE_ITEM == viewType) {
            if (ChapterListType.QUIZ == this.chapterListType) {
                return QuizChapterListViewHolder.newInstance(parent.getContext(), parent,
                        this.presenter);
            } else if (ChapterListType.ANNALS == this.chapterListType) {
                // Annals rows are created without a parent section item.
                return AnnalOrEssentialListViewHolder.newInstance(parent.getContext(), parent,
                        this.presenter, null);
            } else {
                return CourseChapterListViewHolder.newInstance(parent.getContext(), parent,
                        this.presenter);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_course_chapter_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(this.isPositionHeader(position)){
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<CourseChapterListItem> holder, int position) {
        CourseChapterListItem item = this.getItemAt(position);
        holder.update(position, item);

        // Only course and quiz holders carry a favorite button, and a bind never animates it.
        if(holder instanceof CourseChapterListViewHolder){
            ImageView btnFavorite = ((CourseChapterListViewHolder)holder).btnFavorite;
            this.updateFavoriteButton(holder, btnFavorite, false, item);
        } else if(holder instanceof QuizChapterListViewHolder){
            ImageView btnFavorite = ((QuizChapterListViewHolder)holder).btnFavorite;
            this.updateFavoriteButton(holder, btnFavorite, false, item);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 5 items give 6 rows; an empty list gives 0, so a
        // header is never shown alone.
        int count = super.getItemCount();
        if(count > 0 && this.showHeader){
            count++;
        }
        return count;
    }

    @Override
    @Nullable
    public CourseChapterListItem getItemAt(int index) {
        // With the header shown, position p maps to item p - 1: position 0 returns null for the
        // header and position 3 returns item 2.
        if(getItems() != null && index >= 0 && (index < getItems().size() || this.showHeader)) {

            if(this.showHeader && index == 0){
                // Header
                return null;
            } else {

                // Header is shown
                if(this.showHeader && index >= 1) {
                    index--;
                }
                return getItems().get(index);
            }
        } else {
            return null;
        }
    }

    private boolean isPositionHeader(int position) {
        // Needs the course type as well as showHeader, so only course lists ever report a header
        // view type.
        return ChapterListType.COURSE == this.chapterListType && this.showHeader && position == 0;
    }

    public void setShowHeader(boolean shouldShowHeader) {

        // Only a change from shown to hidden notifies the RecyclerView, by removing row 0; turning
        // the header on sends no notification. The flag is updated even when the notification
        // throws.
        if(this.showHeader && !shouldShowHeader){
            try {
                notifyItemRemoved(0);
            } catch (Exception e){
                Timber.e("Error removing list header ");
            }
        }
        this.showHeader = shouldShowHeader;
    }

    // Header holder

    static class HeaderViewHolder extends BaseListViewHolder<CourseChapterListItem> {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void update(int index, CourseChapterListItem item) {
            // Nothing to do
        }
    }

    private void updateFavoriteButton(final BaseListViewHolder<CourseChapterListItem> holder, final ImageView btnFavorite,
                                      boolean animation, final CourseChapterListItem item) {
        if(btnFavorite == null) {
            return;
        }

        // Animation, unless one is already running for this holder
        if (animation && !favoriteAnimationsInProgress.containsKey(holder)) {

            // The image switches to the filled star when the pop starts, and the map entry is
            // removed when it ends.
            AnimatorSet avd = AnimateUtils.INSTANCE.createPopAnimation(btnFavorite, new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    btnFavorite.setImageResource(R.drawable.ic_fave_on);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    favoriteAnimationsInProgress.remove(holder);
                }
            });

            // Recorded before the start so the holder counts as busy at once, and a second tap
            // during the pop does not start another.
            favoriteAnimationsInProgress.put(holder, avd);
            avd.start();
        }
        // The entry is dropped here only once its animation has finished; a running pop clears it
        // in its end callback.
        AnimatorSet runningAnimation = favoriteAnimationsInProgress.get(holder);
        if (runningAnimation != null && !runningAnimation.isStarted()) {
            favoriteAnimationsInProgress.remove(holder);
        }

        // Favorite button
        if (item != null) {
            // The image follows the item's current flag after any animation has been started, so
            // an unfavorite shows the empty star without a pop.
            if (item.isFavorite()) {
                btnFavorite.setImageResource(R.drawable.ic_fave_on);
            } else {
                btnFavorite.setImageResource(R.drawable.ic_fave_off);
            }

            // Favorite button click listener
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is toggled locally before the presenter is told, and the button is
                    // redrawn with animation only when the item has just become a favorite.
                    item.setFavorite(!item.isFavorite());
                    CourseChapterListAdapter.this.presenter.onFavoriteButtonClicked(item);
                    CourseChapterListAdapter.this.updateFavoriteButton(holder, btnFavorite, item.isFavorite(), item);
                }
            });
        }
    }
}
