package com.jaldevan.balthazar.android.ui.core.mvp;

import android.os.Bundle;

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity;

/**
 * Simple Activity conform to the base MVP contract using a Presenter.
 * This activity should be used as base for creating a Mvp Activity.
 */
public abstract class MvpActivity<T extends Mvp.IPresenter> extends BaseActivity implements Mvp.IView {

    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created only after super.onCreate, so it can rely on the base activity
        // being set up; a null presenter is allowed and simply skipped.
        this.presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        // Cleared so the destroyed activity no longer keeps a reference to the presenter.
        this.presenter = null;
    }

    protected abstract T createPresenter();

}
