/*
 * Builds the catalogue rows for BaseListAdapter, typed on ApplicationCatalogItem. Every view
 * holder gets the same presenter passed to the constructor, which is the presenter whose
 * onApplicationClicked takes a row's item.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

/**
 * Lists the catalogue's applications, one ApplicationCatalogViewHolder per item.
 */
class ApplicationCatalogAdapter extends BaseListAdapter<ApplicationCatalogViewHolder, ApplicationCatalogItem> {

    private final ApplicationCatalogMvp.IPresenter presenter;

    ApplicationCatalogAdapter(ApplicationCatalogMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ApplicationCatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ApplicationCatalogViewHolder.newInstance(parent.getContext(), parent, this.presenter);
    }
}
