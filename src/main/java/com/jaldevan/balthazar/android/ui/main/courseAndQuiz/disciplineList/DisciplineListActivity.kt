/*
 * Activity that hosts a DisciplineListFragment for the children of the category passed as
 * EXTRA_CATEGORY, with the toolbar titled after that category. getStartingIntent builds the
 * matching intent and may add EXTRA_DISCIPLINE_ID. The colour code is computed lazily from the
 * library content datasource.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

import androidx.fragment.app.Fragment

/**
 * Displays the list of disciplines for the children of the given category.
 */
class DisciplineListActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * Computed on first access only. The nullable cast lets a null service pass through as null,
     * while a service of another type throws ClassCastException.
     */
    override val customColorCode: String? by lazy { initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource?) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)

        val parentCategory = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        // A missing extra passes null on to the fragment factory unchanged.
        val listFragment: Fragment = DisciplineListFragment.newInstanceForCategoryChildren(parentCategory)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, listFragment).commit()

        // A missing category gives an empty title.
        val title = parentCategory?.title ?: ""
        setupToolbar(title)
    }

    companion object {

        /**
         * A DISCIPLINE or DISCIPLINE_SECTION parent supplies its own id. Any other parent uses
         * disciplineCategoryId, but only when that id is non-empty. For example, a parent of
         * another type with an empty id gets no discipline extra.
         */
        fun getStartingIntent(context: Context, parentCategory: Category?, disciplineCategoryId: String?): Intent {
            val intent = Intent(context, DisciplineListActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            if (ContentType.DISCIPLINE == parentCategory?.contentType
                    || ContentType.DISCIPLINE_SECTION == parentCategory?.contentType) {
                // parentCategory is smart-cast to non-null here, because a null parent cannot
                // match a non-null content type.
                intent.putExtra("EXTRA_DISCIPLINE_ID", parentCategory.id)
            } else if (disciplineCategoryId?.isNotEmpty() == true) {
                // other categories carry the given discipline id
                intent.putExtra("EXTRA_DISCIPLINE_ID", disciplineCategoryId)
            }
            return intent
        }
    }
}
