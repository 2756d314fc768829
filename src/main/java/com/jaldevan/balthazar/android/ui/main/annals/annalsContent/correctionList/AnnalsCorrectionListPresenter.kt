/*
 * Builds the correction list for an annals category by collecting the posts of each
 * correction-type subcategory. It records which category each post came from and pushes the list
 * to the view. When a row is tapped, that recorded category supplies the title and parent for
 * navigation.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter

class AnnalsCorrectionListPresenter(
    private val lbContentDataSource: ILibraryBookContentDatasource
) : BaseCoroutinePresenter<AnnalsCorrectionListMvp.IView>(),
    AnnalsCorrectionListMvp.IPresenter {

    private var parentCategory: Category? = null

    private val itemList = mutableListOf<Post>()
    /**
     * Keyed by post id. If a post id appears under several correction categories, it keeps the
     * last category processed.
     */
    private val mapParentCorrectionByPostId = mutableMapOf<String, Category>()

    override fun loadData(category: Category?) {
        this.parentCategory = category
        // Clearing first makes each loadData call replace earlier results instead of appending to
        // them.
        mapParentCorrectionByPostId.clear()
        itemList.clear()

        // The datasource is called directly on the calling thread; no coroutine is launched here.
        val subCategories: List<Category> = lbContentDataSource.getCategorySubcategories(category)
        val correctionCategories = subCategories.filter {
            it.contentType == ContentType.CORRECTION
        }

        correctionCategories.forEach { correctionCategory ->
            val descendantList = lbContentDataSource.getCategoryPostChildren(correctionCategory)
            descendantList.forEach { descendant ->
                mapParentCorrectionByPostId[descendant.id ?: ""] = correctionCategory
                itemList.add(descendant)
            }
        }

        // Example: subcategory A (correction, posts p1 and p2) and subcategory B (another type)
        // give the list [p1, p2], with both posts mapped to A.
        view?.setCorrectionItemList(itemList)
    }

    override fun onCorrectionItemClicked(correction: Post) {
        // A post missing from the map is ignored and nothing opens.
        val parent = mapParentCorrectionByPostId[correction.id] ?: return
        view?.launchCorrectionDetailsScreen(
            annalsCategoryId = parentCategory?.id,
            correctionCategoryTitle = parent.title,
            correction = correction,
            parentCategory = parent
        )
    }


}
