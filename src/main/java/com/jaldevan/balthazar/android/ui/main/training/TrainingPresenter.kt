/*
 * Loads a parent category by id and its EXAM and TESTING subcategories on the background
 * dispatcher, then returns to the UI scope to set the toolbar and hand the list to the view. The
 * parentCategory field is shared between the load and the toolbar choice that follows it. Page
 * selection has no effect here.
 */
package com.jaldevan.balthazar.android.ui.main.training

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated("Merged inside DisciplineListFragment")
class TrainingPresenter(val lbContentDataSource: ILibraryBookContentDatasource) :
    BaseCoroutinePresenter<TrainingMvp.IView>(), TrainingMvp.IPresenter {
    private var parentCategory: Category? = null

    override fun loadCategory(categoryId: String?) {
        // If uiScope is null, nothing loads and the view gets no callbacks.
        uiScope?.launch {
            parentCategory = withContext(dispatcherBackground) {
                lbContentDataSource.getCategoryById(categoryId)
            }
            // When no category matches the id, the view receives neither a toolbar nor any pages.
            if (parentCategory != null) {
                val subCategoriesList = withContext(dispatcherBackground) {
                    // Only EXAM and TESTING subcategories are kept, so the adapter's non-EXAM
                    // branch only ever sees TESTING.
                    lbContentDataSource.getCategorySubcategories(parentCategory).filter {
                        it.contentType == ContentType.EXAM || it.contentType == ContentType.TESTING
                    }
                }
                onGetCategoryChildrenCompleted(subCategoriesList)
            }
        }
    }

    private fun onGetCategoryChildrenCompleted(categoryList: List<Category>) {
        // With exactly one subcategory, its fourth component becomes the title and no tab pager is
        // passed. With zero or two or more, the parent's title is used through the two-argument
        // call.
        when (categoryList.size) {
            1 -> {
                val (_, _, _, title) = categoryList[0]
                view?.setupToolbar(title, false, null)
            }
            else -> {
                view?.setupToolbar(parentCategory?.title, false)
            }
        }

        // Calls made while the view is detached are dropped through the null-safe access.
        view?.displayTrainingCategories(categoryList)
    }

    override fun onPageSelected(selectedCategory: Category?) {
    }
}
