package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * State of a customer's categories page: loading, then the customer category with its banner and
 * logo medias, its disciplines and which of the share, website and ranking parts it offers.
 */
sealed class CustomerCategoriesUIState {
    object Loading : CustomerCategoriesUIState()

    data class Loaded(
        val customerCategory: Category?,
        val customerBannerMedia: MediaWithFile?,
        val customerLogoMedia: MediaWithFile?,
        val disciplines: List<CategoryWithIcon>,
        val showShareButton: Boolean,
        val showWebsiteButton: Boolean,
        val showRankingButton: Boolean
    ) : CustomerCategoriesUIState()
}
