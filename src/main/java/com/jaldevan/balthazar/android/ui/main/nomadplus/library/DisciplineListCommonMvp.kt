package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * What the older discipline lists (the book home, the course discipline list) share: the opening of a
 * dimension test or of its results (DisciplineListNavigationUtils decides which).
 */
interface DisciplineListCommonMvp {

    interface IView : Mvp.IView {
        fun openDimensionTestQuiz(dimensionTestCategory: Category)
        fun openDimensionTestResults(dimensionTestCategory: Category, dimensionTestResultCategory: Category?)
    }
}
