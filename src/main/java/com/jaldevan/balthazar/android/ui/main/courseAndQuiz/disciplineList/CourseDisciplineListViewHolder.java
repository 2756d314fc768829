/*
 * Renders one discipline row in a list and restyles it on each update. update stores the item,
 * loads its icon file with Picasso into an iconSize square, and sets the title and highlight tag
 * from the category. It then wires a click that hands the stored item to the presenter. Last, it
 * styles the row as selected or unselected by comparing the category id with selectedCategoryId,
 * ignoring case. The default styling tints the text, background drawable and icon, while the path
 * taken when FlavorUtils.isAppBonsPlans() is true tints only the background. Both stylers read
 * txtActu's visibility, so the tag must be set first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import timber.log.Timber;

public class CourseDisciplineListViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.jaldevan.jaldevan.R.id.item_course_discipline_icon_imageview) ImageView iconImageView;
    @BindView(com.jaldevan.jaldevan.R.id.item_course_discipline_title_textview) TextView titleTextView;
    @BindView(com.jaldevan.jaldevan.R.id.txt_actu) TextView txtActu;
    @BindView(R.id.item_course_discipline_layout) View layout;
    /**
     * Colours are resolved once at bind time. colorHighlightTag and colorImageNomadPlus come from
     * the same resource, and colorSelected is used for both selected text or icon tint and the tag
     * text in unselected rows.
     */
    @BindColor(R.color.colorOrangeSelected)  int colorHighlightTag;
    @BindColor(R.color.colorGrey)  int colorTextUnselected;
    @BindColor(R.color.colorWhite)  int colorSelected;
    @BindColor(R.color.colorIconGradientGreenEnd)  int colorImageUnselectedEnd;
    @BindColor(R.color.colorOrangeSelected) int colorImageNomadPlus;
    /**
     * Receives every row click; it is shared by all holders built with it.
     */
    private final CourseDisciplineListMvp.IPresenter presenter;
    /**
     * Pixel size used for both width and height of the Picasso resize.
     */
    private int iconSize;
    /**
     * The click listener reads this field when the click happens, so a recycled holder reports the
     * item it shows now, not the one it was first bound to.
     */
    private CourseDisciplineListItem currentItem;

    CourseDisciplineListViewHolder(View itemView, CourseDisciplineListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        // Must run before any bound field is read, since it fills every @BindView and @BindColor
        // field.
        ButterKnife.bind(this, itemView);

        // getDimensionPixelOffset truncates the dimension to a whole pixel count.
        iconSize = itemView.getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size);
    }

    /*
     Binds the item to the view.
     Toggle the view between selected and unselected state
     */
    public void update(CourseDisciplineListItem item, String selectedCategoryId) {

        // A null item is stored and the method returns at once, leaving every view as it was.
        currentItem = item;
        if (currentItem == null) return;

        Category category = item.category();
        File categoryIcon = item.categoryIcon();

        // The icon is shown only when the file is non-null and exists on disk. INVISIBLE rather
        // than GONE keeps the icon's space in the layout.
        if (categoryIcon != null && item.categoryIcon().exists()) {
            try {
                // Picasso loads asynchronously. centerInside after resize fits the whole image
                // inside the iconSize square. Only exceptions thrown while building the request
                // reach the catch, and the icon is still made visible.
                Picasso.get()
                        .load(item.categoryIcon())
                        .centerInside()
                        .resize(iconSize, iconSize)
                        .into(iconImageView);
            } catch (Exception e) {
                Timber.e("Error initializing discipline item");
            }
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.INVISIBLE);
        }

        // With a null category, the title is cleared and the tag is hidden.
        if (category != null) {
            titleTextView.setText(category.getTitle());
            // Only ACTU and EXTRA show the tag, each with its own string. Any other tag, including
            // null, hides it with GONE.
            if (CategoryHighlighTag.ACTU == category.getHighlightTag()) {
                txtActu.setVisibility(View.VISIBLE);
                txtActu.setText(R.string.courseAndQuizDisciplineListScreen_highlightTag_actu);
            } else if (CategoryHighlighTag.EXTRA == category.getHighlightTag()) {
                txtActu.setVisibility(View.VISIBLE);
                txtActu.setText(R.string.courseAndQuizDisciplineListScreen_highlightTag_extra);
            } else {
                txtActu.setVisibility(View.GONE);
            }
        } else {
            titleTextView.setText(null);
            txtActu.setVisibility(View.GONE);
        }
        // Reading currentItem inside the lambda, not item, keeps the click tied to the holder's
        // latest binding.
        layout.setOnClickListener(v -> presenter.onClickItem(currentItem));
        // setOnClickListener makes a view clickable, so this call must come after it. A row with
        // no quizzes, annals or courses ends up not clickable.
        layout.setClickable(item.hasQuizzes() || item.hasAnnals() || item.hasCourses());


        if(!FlavorUtils.isAppBonsPlans()) { /* normal app */
            toggleSelectionState(selectedCategoryId,currentItem.doNotForceIconColorization());

        } else {
            toggleStateBonPlans(selectedCategoryId);
        }

    }

    /**
     * A row counts as selected only when its category is non-null and its id equals
     * selectedCategoryId ignoring case. A null selectedCategoryId never matches. Unselected rows
     * get grey text, the card background, a tint that depends on the item's flags, and inverted
     * tag colours.
     */
    private void toggleSelectionState(String selectedCategoryId, boolean doNotForceIconColorization) {
        // if this is the selected category
        if (currentItem.category() != null && currentItem.category().id().equalsIgnoreCase(selectedCategoryId)) {
            displayAsSelected(doNotForceIconColorization);
        } else {
            titleTextView.setTextColor(colorTextUnselected);
            itemView.setBackgroundResource(R.drawable.backgroundCardLayout);
            // When colorisation is forced, rows from isFromHomeNomadPlus take colorImageNomadPlus
            // and the rest take colorImageUnselectedEnd. Otherwise the tint is cleared so the icon
            // keeps its own colours.
            if(!doNotForceIconColorization) {
                if (currentItem.isFromHomeNomadPlus()) {
                    ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorImageNomadPlus));
                } else {
                    ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorImageUnselectedEnd));
                }
            } else {
                ImageViewCompat.setImageTintList(iconImageView, (ColorStateList) null);
            }
            // update set this visibility just before, so tag colours change only for a shown tag.
            if (txtActu.getVisibility() == View.VISIBLE) {
                txtActu.setBackgroundColor(colorHighlightTag);
                txtActu.setTextColor(colorSelected);
            }
        }
    }

    /**
     * Swaps the tag colours relative to an unselected row: the background becomes colorSelected
     * and the text becomes colorHighlightTag.
     */
    private void displayAsSelected(boolean doNotForceIconColorization) {
        titleTextView.setTextColor(colorSelected);
        itemView.setBackgroundResource(R.drawable.orange_radius_8dp);
        if(!doNotForceIconColorization) {
            ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorSelected));
        } else {
            ImageViewCompat.setImageTintList(iconImageView, (ColorStateList) null);
        }

        if (txtActu.getVisibility() == View.VISIBLE) {
            txtActu.setBackgroundColor(colorSelected);
            txtActu.setTextColor(colorHighlightTag);
        }
    }

    /**
     * The selected row drops its background tint and uses grey text. Other rows use Color.WHITE
     * text over a tint taken from the category's colour code, falling back to the theme's main
     * colour.
     */
    private void toggleStateBonPlans(String selectedCategoryId) {
        // if this is the selected category
        if (currentItem.category() != null && currentItem.category().id().equalsIgnoreCase(selectedCategoryId)) {
            ViewCompat.setBackgroundTintList(itemView, null);
            titleTextView.setTextColor(colorTextUnselected);
        } else {
            titleTextView.setTextColor(Color.WHITE);
            // Example: a code such as "#FF8800" is parsed and applied, while a null or empty code,
            // or a null category, goes straight to the theme colour.
            if (currentItem.category() != null && !TextUtils.isEmpty(currentItem.category().getDisplayColorCode())) {
                try {
                    // Color.parseColor throws on a malformed code. It is caught, and the row falls
                    // back to the app theme's main colour.
                    ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(Color.parseColor(currentItem.category().getDisplayColorCode())));
                } catch (Exception e) {
                    Timber.e("Could not apply Background");
                    ViewCompat.setBackgroundTintList(itemView, AppThemeManager.INSTANCE.getMainColorStateList());
                }
            } else {
                ViewCompat.setBackgroundTintList(itemView, AppThemeManager.INSTANCE.getMainColorStateList());
            }
        }
    }
}
