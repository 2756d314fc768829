/*
 * One collapsible section of the sectioned chapter list, made of a header that toggles expansion,
 * the chapter rows, and a footer. While collapsed, the section reports zero items, so only the
 * header and footer are shown. For each row, the holder class depends on the section's category
 * and list type, and the background border depends on the row's position. Each favorite button
 * flips the item's flag and reports the item to the presenter. A header tap writes the new
 * expanded state into the shared expandedSectionStates map under the category id and refreshes the
 * whole adapter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableCourseChapterListSection extends StatelessSection {

    private final Category parentDiscipline;
    private final List<CourseChapterListItem> list;
    private final SectionedRecyclerViewAdapter adapter;
    private final ChapterListType chapterListType;
    private final CourseChapterListItem sectionItem;
    /**
     * Supplied by the caller and possibly shared with other sections; this class writes into it
     * and does not read it.
     */
    private final Map<String, Boolean> expandedSectionStates;
    /**
     * Holds one pop animation per row holder, so a row never runs two at once. An entry is removed
     * by the animation's end callback, or by updateFavoriteButton when it finds the animation no
     * longer started.
     */
    private final Map<RecyclerView.ViewHolder, AnimatorSet> favoriteAnimationsInProgress = new HashMap<>();
    /**
     * Compared case-insensitively with a category's app id in isInLibraryBookAnnalsOrEssentials.
     */
    private final String libraryBookEssentialsId;
    private final String libraryBookAnnalsId;
    private final boolean displayNomadPlusLinks;
    private CourseChapterListMvp.IPresenter presenter;
    private boolean expanded;
    private boolean isSectionForDirectChaptersInDiscipline;

    ExpandableCourseChapterListSection(Category parentDiscipline,
                                       ChapterListType chapterListType,
                                       CourseChapterListItem sectionItem,
                                       List<CourseChapterListItem> list,
                                       boolean isSectionForDirectChaptersInDiscipline,
                                       SectionedRecyclerViewAdapter adapter,
                                       CourseChapterListMvp.IPresenter presenter,
                                       boolean isInitiallyExpanded,
                                       Map<String, Boolean> expandedSectionStates,
                                       String libraryBookEssentialsId,
                                       String libraryBookAnnalsId,
                                       boolean displayNomadPlusLinks) {
        // The layouts come from static helpers because the super call must run before any field is
        // assigned.
        super(SectionParameters.builder()
                .itemResourceId(getLayoutId(chapterListType))
                .headerResourceId(getHeaderLayoutId(isSectionForDirectChaptersInDiscipline))
                .footerResourceId(getFooterLayout(sectionItem, libraryBookEssentialsId, libraryBookAnnalsId, displayNomadPlusLinks))
                .build());
        this.parentDiscipline = parentDiscipline;
        this.expanded = isInitiallyExpanded;
        this.sectionItem = sectionItem;
        this.list = list;
        this.adapter = adapter;
        this.presenter = presenter;
        this.chapterListType = chapterListType;
        this.expandedSectionStates = expandedSectionStates;
        this.isSectionForDirectChaptersInDiscipline = isSectionForDirectChaptersInDiscipline;
        this.libraryBookEssentialsId = libraryBookEssentialsId;
        this.libraryBookAnnalsId = libraryBookAnnalsId;
        this.displayNomadPlusLinks = displayNomadPlusLinks;
    }

    private static int getLayoutId(ChapterListType chapterListType) {
        // Course and annals lists share the item_annals layout; every other list type uses the
        // quiz layout.
        return ChapterListType.COURSE == chapterListType || ChapterListType.ANNALS == chapterListType ? R.layout.item_annals : R.layout.item_quiz_chapter;
    }

    private static int getFooterLayout(CourseChapterListItem sectionItem, String libraryBookEssentialsId, String libraryBookAnnalsId, boolean displayNomadPlusLinks) {
        // Only annals or essentials sub-disciplines get the real footer, and only when links are
        // enabled. Every other section fills the footer slot with the dummy header layout.
        if (displayNomadPlusLinks && sectionItem.category() != null && (sectionItem.category().isSubDisciplineAnnals() || sectionItem.category().isSubDisciplineEssentials())) {
            return R.layout.item_course_chapter_list_section_footer;
        }
        return R.layout.item_course_chapter_list_section_dummy_header;

    }

    /**
     * Returns true for an annals or essentials sub-discipline whose app id differs, ignoring case,
     * from the matching library book id, and false for a null category. The matching id must be
     * non-null for such a category, because equalsIgnoreCase is called on it.
     */
    private static boolean isInLibraryBookAnnalsOrEssentials(Category category, String libraryBookEssentialsId, String libraryBookAnnalsId) {
        return category != null && ((category.isSubDisciplineAnnals() && !libraryBookAnnalsId.equalsIgnoreCase(category.getAppId())) ||
                (category.isSubDisciplineEssentials() && !libraryBookEssentialsId.equalsIgnoreCase(category.getAppId())));
    }

    @Override
    public int getContentItemsTotal() {
        // Collapsing hides the rows by reporting zero items; the list itself is left unchanged.
        return expanded ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // sectionItem must have a category here. The annals and essentials check comes before the
        // list type, so such a section uses AnnalOrEssentialListViewHolder even in a quiz list.
        if (sectionItem.category().isSubDisciplineEssentials() || sectionItem.category().isSubDisciplineAnnals()) {
            return AnnalOrEssentialListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter, sectionItem);

        } else if (ChapterListType.QUIZ == chapterListType) {
            return QuizChapterListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter);

        } else {
            return CourseChapterListViewHolder.newInstance(view.getContext(), (ViewGroup) view, presenter);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position counts from the start of this section, so it indexes list directly.
        final CourseChapterListItem item = list.get(position);

        // AnnalOrEssentialListViewHolder is checked first; the generic branch handles the course
        // and quiz holders.
        if (holder instanceof AnnalOrEssentialListViewHolder) {
            ((AnnalOrEssentialListViewHolder) holder).update(position, item);
        } else if (holder instanceof BaseListViewHolder) {
            ((BaseListViewHolder<CourseChapterListItem>) holder).update(position, item);
        }

        // Binding never animates. Only a favorite click passes true, through the recursive call in
        // updateFavoriteButton.
        boolean animate = false;
        if (holder instanceof CourseChapterListViewHolder) {
            final CourseChapterListViewHolder courseHolder = ((CourseChapterListViewHolder) holder);
            updateFavoriteButton(courseHolder, ((CourseChapterListViewHolder) holder).btnFavorite, animate, item);
        } else if (holder instanceof QuizChapterListViewHolder) {
            updateFavoriteButton((BaseListViewHolder) holder, ((QuizChapterListViewHolder) holder).btnFavorite, animate, item);
        }

        // Example of the border choice: in a direct-chapters section of 2 items, position 0 gets
        // sides and top, and position 1 gets the bottom-only border. In a normal section of 4
        // items, positions 0 and 1 get sides and bottom, position 2 gets only sides, and position
        // 3 gets only the bottom.
        if (position == 0 && isSectionForDirectChaptersInDiscipline && list.size() == 2) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_top_pale_grey_radius_8dp);
        } else if (position == 0 && isSectionForDirectChaptersInDiscipline) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp);
        } else if (list.size() == 1) {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp);
        } else if (position == list.size() - 1) {//Position = max -1 -> Add only bottom border
            holder.itemView.setBackgroundResource(R.drawable.border_bottom_radius_pale_grey);
        } else if (position == list.size() - 2) {//Position = max -2 -> Add left & right border
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_pale_grey);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.border_left_and_right_and_bottom_pale_grey);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CourseChapterListSectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        CourseChapterListSectionViewHolder headerHolder = (CourseChapterListSectionViewHolder) holder;

        headerHolder.update(sectionItem, parentDiscipline, chapterListType, displayNomadPlusLinks);

        // A recycled holder may still show another section's state, so the current state is
        // applied without animation.
        headerHolder.displayAsExpanded(expanded, false);

        // The listener is set again on every header bind and flips the section's own flag, so it
        // stays correct after the holder is recycled.
        headerHolder.rootView.setOnClickListener(view -> {
            expanded = !expanded;
            headerHolder.displayAsExpanded(expanded, true);

            // The whole adapter is refreshed because this section's item count switches between 0
            // and list.size().
            adapter.notifyDataSetChanged();

            // Keyed by category id, so each toggle of the same section overwrites its earlier
            // entry.
            expandedSectionStates.put(sectionItem.category().id(), expanded);
        });
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new CourseChapterListSectionFooterViewHolder(view, presenter);

    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof CourseChapterListSectionFooterViewHolder) {
            ((CourseChapterListSectionFooterViewHolder) holder).update(sectionItem);
        }
    }

    /**
     * Sets the favorite icon from the item and installs a click listener. The listener flips the
     * item's favorite flag, tells the presenter, and calls this method again with animate set to
     * the new flag. So marking a favorite plays the pop animation and unmarking does not. With a
     * null button, for layouts without one, the method does nothing.
     */
    private void updateFavoriteButton(final BaseListViewHolder<CourseChapterListItem> holder,
                                      final ImageView btnFavorite,
                                      boolean animate,
                                      final CourseChapterListItem item) {
        if (btnFavorite == null) {
            return;
        }

        if (animate) {
            // A click during a running pop on the same holder starts no second animation.
            if (!favoriteAnimationsInProgress.containsKey(holder)) {
                AnimatorSet animatorSet = AnimateUtils.INSTANCE.createPopAnimation(btnFavorite, new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        // The animation switches to the on icon when it starts. The lines below
                        // also set the icon from the item right away.
                        btnFavorite.setImageResource(R.drawable.ic_fave_on);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        favoriteAnimationsInProgress.remove(holder);
                    }
                });
                favoriteAnimationsInProgress.put(holder, animatorSet);
                animatorSet.start();
            }
        }

        // A stale entry whose animation is no longer started is dropped here. A running one is
        // removed by the end callback.
        AnimatorSet runningAnimation = favoriteAnimationsInProgress.get(holder);
        if (runningAnimation != null && !runningAnimation.isStarted()) {
            favoriteAnimationsInProgress.remove(holder);
        }

        // With a null item, the icon and the previous click listener stay as they were.
        if (item != null) {
            if (item.isFavorite()) {
                btnFavorite.setImageResource(R.drawable.ic_fave_on);
            } else {
                btnFavorite.setImageResource(R.drawable.ic_fave_off);
            }
            btnFavorite.setOnClickListener(view -> {
                item.setFavorite(!item.isFavorite());
                presenter.onFavoriteButtonClicked(item);
                updateFavoriteButton(holder, btnFavorite, item.isFavorite(), item);
            });
        }
    }

    private static int getHeaderLayoutId(boolean isSectionForDirectContentInDiscipline) {
        return isSectionForDirectContentInDiscipline ? R.layout.item_course_chapter_list_section_dummy_header
                : R.layout.item_course_chapter_list_section_header;
    }
}
