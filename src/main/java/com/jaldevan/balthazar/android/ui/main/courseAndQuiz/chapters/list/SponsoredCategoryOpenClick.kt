/*
 * Click handler that passes the wrapped category to the view model's onCategoryClicked; when that
 * category is null, invoking it does nothing.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel

internal class SponsoredCategoryOpenClick(
    private val category: CategoryWithIcon,
    private val viewModel: CategoryContentViewModel
) : () -> Unit {
    override fun invoke() {
        category.category?.let { viewModel.onCategoryClicked(it) }
    }
}
