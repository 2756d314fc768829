/*
 * Binds a section footer row: the label depends on whether the section's category is an annals or
 * an essentials sub-discipline, and a tap on the label passes that category to the presenter's
 * onFooterMoreClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.jaldevan.R;

class CourseChapterListSectionFooterViewHolder extends RecyclerView.ViewHolder {

    private final TextView txtTitle ;
    private final CourseChapterListMvp.IPresenter presenter;




    /**
     * The presenter is stored so the click listener set in update can call it.
     */
    CourseChapterListSectionFooterViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter) {
        super(itemView);

        this.presenter = presenter;

        txtTitle =  itemView.findViewById(R.id.txt_title);
    }

    void update(CourseChapterListItem item) {
        // Nothing is bound when the layout has no title view or the item has no category, and in
        // that case no click listener is set.
        if (txtTitle != null && item.category()  != null) {

            // For a category that is neither annals nor essentials, the text is not changed.
            if (item.category() .isSubDisciplineAnnals()){
                txtTitle.setText(com.jaldevan.balthazar.android.R.string.courseAndQuiz_courseChapterListScreen_libraryType_annals_button_text);

            }else if (item.category() .isSubDisciplineEssentials()){
                txtTitle.setText(com.jaldevan.balthazar.android.R.string.courseAndQuiz_courseChapterListScreen_libraryType_essentials_button_text);
            }

            // The listener is replaced on every bind so that it captures the item currently shown;
            // recycled holders would otherwise report an earlier row's category.
            txtTitle.setOnClickListener(view -> {
                presenter.onFooterMoreClicked(item.category());
            });

        }

    }
}
