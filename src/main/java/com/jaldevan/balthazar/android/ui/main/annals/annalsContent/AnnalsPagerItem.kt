/*
 * Describes one page of the annals content pager: which kind of page it is, the annals category it
 * belongs to, the content shown on it and an optional post title that can be changed after
 * creation.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.jaldevan.R

data class AnnalsPagerItem(val itemType: TrainingAnnalsPagerItemType,
                           val annalsCategory: Category,
                           val contentList: List<Content>,
                           var postTitle: String?) {

    /**
     * Each page kind carries the string resource id of its tab title, which is read through
     * pageTitleResId().
     */
    enum class TrainingAnnalsPagerItemType(private val pageTitleResId: Int) {
        SUBJECT(R.string.training_annals_annalsContentScreen_subject_tab_text),
        CORRECTION_PDF(R.string.training_annals_annalsContentScreen_correction_tab_text),
        CORRECTION_LIST(R.string.training_annals_annalsContentScreen_corrections_tab_text);

        fun pageTitleResId(): Int {
            return pageTitleResId
        }
    }

}
