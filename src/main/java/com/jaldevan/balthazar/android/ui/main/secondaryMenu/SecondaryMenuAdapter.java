/*
 * Lists the secondary menu's categories; each row holder comes from
 * SecondaryMenuViewHolder.newInstance, which receives the presenter that handles taps.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

/**
 * Lists the secondary menu's entries, one SecondaryMenuViewHolder per category; taps go to the
 * presenter.
 */
class SecondaryMenuAdapter extends BaseListAdapter<SecondaryMenuViewHolder, CategoryWithIcon> {

    private final SecondaryMenuMvp.IPresenter presenter;

    SecondaryMenuAdapter(SecondaryMenuMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public SecondaryMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder created gets the same presenter.
        return SecondaryMenuViewHolder.newInstance(parent.getContext(), parent, this.presenter);
    }
}
