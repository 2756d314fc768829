package com.jaldevan.balthazar.android.ui.main.domains;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

/**
 * The horizontal list of domain tags; one tag at a time is selected (drawn white over the moving
 * border of AbstractDomainList).
 */
public class DomainsListAdapter extends BaseListAdapter<DomainListViewHolder, Domain> {

    private final DomainsListMvp.IPresenter presenter;
    private int selectedPosition = -1;

    public DomainsListAdapter(DomainsListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public DomainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DomainListViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull DomainListViewHolder holder, int position) {
        Domain domain = getItemAt(position);
        if (domain != null) {
            holder.update(position, domain, selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns true when the selection changed (the tags are then redrawn), false when the position
     * was already selected or is out of the list.
     */
    public boolean setSelectedPosition(int position) {
        if (position == selectedPosition || getItemAt(position) == null) {
            return false;
        }
        selectedPosition = position;
        notifyDataSetChanged();
        return true;
    }

    /** The position of a domain among the tags, -1 when it is not one of them. */
    public int getDomainPosition(Domain domain) {
        return getItems().indexOf(domain);
    }
}
