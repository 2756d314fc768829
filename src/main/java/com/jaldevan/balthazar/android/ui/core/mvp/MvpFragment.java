package com.jaldevan.balthazar.android.ui.core.mvp;

import android.os.Bundle;
import android.view.View;

import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment;

/**
 * Simple Fragment conform to the base MVP contract using a Presenter.
 * This fragment should be used as base for creating a Mvp Fragment.
 */
public abstract class MvpFragment<T extends Mvp.IPresenter> extends BaseFragment implements Mvp.IView {

    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.presenter != null) {
            this.presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter = null;
    }

    /**
     * Create the fragment presenter.
     * @return The created presenter.
     */
    protected abstract T createPresenter();

}
