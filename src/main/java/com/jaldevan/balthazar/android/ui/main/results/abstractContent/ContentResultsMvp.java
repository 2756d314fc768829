package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Common contract of the results screens: the view shows one chart item per progression of type T
 * and switches between the content list and its empty state.
 */
public interface ContentResultsMvp {

    interface IView<T> extends Mvp.IView {

        void setChartItemsList(List<T> chartItems);

        void displayContentList();

        void hideContentList();
    }

    interface IPresenter<V extends IView<?>> extends Mvp.IPresenter<V> {
    }
}
