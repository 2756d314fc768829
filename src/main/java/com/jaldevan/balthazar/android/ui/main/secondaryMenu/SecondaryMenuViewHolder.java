/*
 * Displays one tappable secondary menu row with a title and a square icon, and reports taps to the
 * presenter. update picks the icon in layers. The tint is set first, then comes a bitmap read from
 * the item's media file, the default user drawable or no icon. Last, a fixed drawable for the
 * games, reset and sync rows replaces whatever was set before. The holder registers itself as the
 * row's click listener and forwards the category bound most recently.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

class SecondaryMenuViewHolder extends BaseListViewHolder<CategoryWithIcon> implements View.OnClickListener {

    @BindView(R.id.item_secondary_menu_category_icon_imageview)
    ImageView categoryIconImageView;
    @BindView(R.id.item_secondary_menu_category_title_textview)
    TextView categoryTitleTextView;

    /**
     * Icon bounds passed to BitmapUtils when decoding. The height copies the width, so icons are
     * square.
     */
    private final int iconWidth;
    private final int iconHeight;
    /**
     * Set on each update so onClick reports the category shown now, not the one the recycled
     * holder showed before.
     */
    private CategoryWithIcon currentItem;
    private final SecondaryMenuMvp.IPresenter presenter;

    private SecondaryMenuViewHolder(View itemView, SecondaryMenuMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.presenter = presenter;

        iconWidth = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size_secondary_menu);
        iconHeight  = iconWidth;
    }

    static SecondaryMenuViewHolder newInstance(Context context, ViewGroup parent, SecondaryMenuMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_secondary_menu_category, parent, false);
        return new SecondaryMenuViewHolder(view, presenter);
    }

    @Override
    public void update(int position, CategoryWithIcon item) {
        currentItem = item;
        String categoryTitle = "";
        if (null != item) {
            Category category = item.getCategory();
            if (null != category) {
                categoryTitle = category.getTitle();
                // With ranking enabled, profile rows drop the tint so an avatar image keeps its
                // own colors. Every other row gets the theme's main color.
                if(categoryIconImageView.getResources().getBoolean(R.bool.isRankingEnabled) && ContentType.PROFILE == category.getContentType()){
                    ImageViewCompat.setImageTintList(categoryIconImageView, null);
                }else{
                    ImageViewCompat.setImageTintList(categoryIconImageView, AppThemeManager.INSTANCE.getMainColorStateList());
                }
            }

            MediaWithFile icon = item.getIcon();
            // The file must exist on disk; otherwise only profile rows fall back to the default
            // user drawable, and other rows show no icon.
            if (null != icon && null != icon.getMediaFile() && icon.getMediaFile().exists()) {
                Bitmap bitmap = BitmapUtils.INSTANCE.readBitmapFromFile(icon.getMediaFile(),iconWidth, iconHeight);
                categoryIconImageView.setImageBitmap(bitmap);
            } else if (ContentType.PROFILE == category.getContentType()){
                categoryIconImageView.setImageDrawable(ContextCompat.getDrawable(categoryIconImageView.getContext(), R.drawable.ic_user));
                // The default user drawable is tinted again here because the branch above may have
                // cleared the tint for profile rows.
                ImageViewCompat.setImageTintList(categoryIconImageView, AppThemeManager.INSTANCE.getMainColorStateList());
            } else {
                categoryIconImageView.setImageDrawable(null);
            }
        }

        // Runs after the icon logic, so for the games, reset and sync ids the fixed drawable
        // replaces any bitmap or drawable set above. The reset and sync rows share one icon.
        if (null != item && null != item.getCategory() && null != item.getCategory().id() && SecondaryMenuPresenter.CATEGORY_PLAY_GAMES.equalsIgnoreCase(item.getCategory().id())) {
            categoryIconImageView.setImageResource(R.drawable.ic_games_controller);
        }else if (item != null && item.getCategory() != null && item.getCategory().id() != null
                &&  (SecondaryMenuFragment.CATEGORY_RESET.equalsIgnoreCase(item.getCategory().id())
                || SecondaryMenuFragment.CATEGORY_SYNC_CONTENT.equalsIgnoreCase(item.getCategory().id()))){
            categoryIconImageView.setImageResource(R.drawable.icon_reset);
        }
        categoryTitleTextView.setText(categoryTitle);
    }

    @Override
    public void onClick(View v) {
        // A holder that has never been updated has no item and ignores taps.
        if (null != currentItem) {
            presenter.onCategoryClicked(currentItem.getCategory());
        }
    }

}
