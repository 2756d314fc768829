package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * Contract of a presenter that first loads one category by its id (GetCategoryPresenter).
 */
public interface GetCategoryMvp {

    interface IPresenter<V extends Mvp.IView> extends Mvp.IPresenter<V> {

        void loadCategory(String categoryId);
    }
}
