package com.jaldevan.balthazar.android.ui.core.mvp;

import com.jaldevan.balthazar.android.core.model.content.Category;

/**
 * Contract of a presenter that first loads one category by its id (GetCategoryPresenter).
 */
public interface GetCategoryMvp {

    interface IPresenter<V extends Mvp.IView> extends Mvp.IPresenter<V> {

        void loadCategory(String categoryId);

        /**
         * Takes a category that the screen already holds (from its arguments), as loadCategory does
         * once it has read it.
         */
        void onCategoryReady(Category category);
    }
}
