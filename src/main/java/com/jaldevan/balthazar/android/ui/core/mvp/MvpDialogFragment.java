package com.jaldevan.balthazar.android.ui.core.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment;

/**
 * Simple DialogFragment conform to the base MVP contract using a Presenter.
 * This fragment should be used as base for creating a Mvp DialogFragment.
 */
public abstract class MvpDialogFragment<T extends Mvp.IPresenter> extends BaseDialogFragment implements Mvp.IView {

    protected T presenter;

    private boolean viewAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The view is attached here as well as in onViewCreated, so the presenter already has it
        // while the dialog inflates its layout; attachView runs only once per view.
        if (this.presenter != null && !this.viewAttached) {
            this.presenter.attachView(this);
            this.viewAttached = true;
        }
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.presenter != null && !this.viewAttached) {
            this.presenter.attachView(this);
            this.viewAttached = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is detached here; the presenter stays alive until onDestroy, so it
        // survives a view being recreated while the fragment remains.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        this.viewAttached = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the fragment itself is destroyed, not with its view.
        this.presenter = null;
    }

    /**
     * Create the dialog fragment presenter.
     * @return The created presenter.
     */
    protected abstract T createPresenter();

}
