/*
 * Binds a section header row of the chapter list. update chooses the title text, the plus icon and
 * the extra tag from the item's category, the parent category, the list type and the showPlusIcon
 * flag. displayAsExpanded rotates the arrow and swaps the row background between the expanded and
 * collapsed states. Each branch sets or clears its view state, so a recycled holder does not keep
 * what it showed for an earlier row.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;
import com.jaldevan.jaldevan.R;

class CourseChapterListSectionViewHolder extends RecyclerView.ViewHolder {

    final TextView txtTitle ;
    final ImageView imgArrow ;
    final ImageView icon ;

    private View txtTagExtra;
    final View rootView;


    /**
     * Views are looked up once per holder; txtTitle and txtTagExtra may be null when the layout
     * lacks their ids, which is why update checks them.
     */
    CourseChapterListSectionViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;

        txtTitle =  itemView.findViewById(R.id.txt_title);
        imgArrow =  itemView.findViewById(R.id.icon_arrow);
        icon =  itemView.findViewById(coil.base.R.id.icon);
        this.txtTagExtra = itemView.findViewById(R.id.txt_extra);
    }


    void update(CourseChapterListItem item, Category parentCategory, ChapterListType chapterListType, boolean showPlusIcon) {
        if (txtTitle != null ) {

            // A section whose id is null or differs, ignoring case, from the parent's id shows its
            // own title; an item id "ABC" under parent "abc" counts as the same and falls through.
            // When the item's id is not null, parentCategory must not be null.
            if (item.category() != null && (item.category().id()== null ||  ! item.category().id().equalsIgnoreCase(parentCategory.id()))){

                txtTitle.setText(item.category().getTitle());
                txtTitle.setVisibility(View.VISIBLE);

            }else if (item.category() != null &&  CategoryHighlighTag.EXTRA == item.category().getHighlightTag()){

                // A section with the parent's own id and an EXTRA highlight gets a generic label
                // chosen by the list type.
                Context context = txtTitle.getContext();

                if (ChapterListType.COURSE == chapterListType){
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_course));

                }else if (ChapterListType.QUIZ == chapterListType){
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_quiz));

                }else if (ChapterListType.ANNALS == chapterListType){
                    txtTitle.setText(context.getString(com.jaldevan.balthazar.android.R.string.common_annals));

                }else{
                    // Any other list type gets an empty label that is still visible, unlike the
                    // hidden title in the last branch.
                    txtTitle.setText("");

                }

                txtTitle.setVisibility(View.VISIBLE);

            }else{
                txtTitle.setVisibility(View.GONE);
            }

            // The plus icon appears only when showPlusIcon is set and the category is an annals or
            // essentials sub-discipline; otherwise the drawables are cleared explicitly so a
            // recycled row loses its icon.
            if (item.category() != null
                    && showPlusIcon
                    && (item.category().isSubDisciplineAnnals() || item.category().isSubDisciplineEssentials())){
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(com.jaldevan.balthazar.android.R.drawable.ic_n_plus_orange,0,0,0);


            }else{
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }
        }


        // The extra tag shows when either the content type or the highlight tag is EXTRA, and the
        // title then gets 12 dp of vertical padding, converted to pixels by dpToPx.
        if (this.txtTagExtra != null
                && item.category() != null
                && (ContentType.EXTRA == item.category().getContentType()
                    || CategoryHighlighTag.EXTRA == item.category().getHighlightTag())) {
            this.txtTagExtra.setVisibility(View.VISIBLE);
            int padding = UIUtils.dpToPx(txtTitle.getContext(), 12);
            txtTitle.setPadding(0, padding, 0, padding);

        } else if (this.txtTagExtra != null) {
            // The padding is reset to zero here because a recycled holder may still carry the
            // padding from an extra row.
            this.txtTagExtra.setVisibility(View.GONE);
            txtTitle.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * The rotation always starts from the opposite state's angle, 180 to 0 when expanding and 0 to
     * 180 when collapsing, so the arrow is set fully whatever angle it had before.
     */
    void displayAsExpanded(boolean isExpanded, boolean animateAction) {
        if (txtTitle != null) {

            if (isExpanded) {

                ObjectAnimator anim = ObjectAnimator.ofFloat(imgArrow, "rotation", 180F, 0F);
                anim.start();

                if (animateAction == false){
                    anim.setDuration(0);
                }


                // Expanded rows use the top-radius pale grey border, while collapsed rows use the
                // fully rounded 8dp card border.
                itemView.setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_top_radius_pale_grey);

            } else {
                ObjectAnimator anim = ObjectAnimator.ofFloat(imgArrow, "rotation", 0F, 180F);
                anim.start();

                if (animateAction == false){
                    anim.setDuration(0);
                }


                itemView.setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);

            }



        }

    }
}
