/*
 * Displays a header row in the secondary menu list that holds only a title taken from the bound
 * item's category. The static factory inflates the header layout and binds its views, and update
 * fills in the text each time the adapter binds a position. A null item or null category shows an
 * empty title instead of keeping the text from the row the recycled holder showed before.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class SecondaryMenuHeaderViewHolder extends BaseListViewHolder<CategoryWithIcon> {

    @BindView(R.id.item_menu_header_title)
    TextView title;

    private CategoryWithIcon currentItem;
    private final SecondaryMenuMvp.IPresenter presenter;

    static SecondaryMenuHeaderViewHolder newInstance(Context context, ViewGroup parent, SecondaryMenuMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_secondary_menu_header, parent, false);
        return new SecondaryMenuHeaderViewHolder(view, presenter);
    }

    private SecondaryMenuHeaderViewHolder(View itemView, SecondaryMenuMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    @Override
    public void update(int position, CategoryWithIcon item) {
        currentItem = item;
        String categoryTitle = "";
        if (null != item) {
            Category category = item.getCategory();
            if (null != category) {
                categoryTitle = category.getTitle();
            }
        }

        title.setText(categoryTitle);
    }
}
