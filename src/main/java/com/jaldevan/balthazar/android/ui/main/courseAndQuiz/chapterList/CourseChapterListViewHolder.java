/*
 * Binds one course chapter row, which shows the chapter title, a completion checkbox, an optional
 * favorite button and a lock icon. update runs on every bind of a reused row, so it sets each
 * visibility again instead of relying on the previous item. Toggling the checkbox stores the new
 * state on the current item and hands the item to the presenter. A tap on the whole row reports
 * the current item to the presenter as opened. Whether the checkbox and favorite button show
 * depends on a boolean resource, the flavor, and the presenter's force-synced and exam/testing
 * flags.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;

/**
 * Rows are built only through newInstance, because the constructor is private.
 */
class CourseChapterListViewHolder extends BaseListViewHolder<CourseChapterListItem> implements View.OnClickListener {

    protected final CourseChapterListMvp.IPresenter presenter;
    /**
     * The view binding first fills this from a color resource, then the constructor replaces it
     * with the theme's main color.
     */
    @BindColor(R.color.colorChapterChecked)
    int colorTextLabelChecked;
    @BindView(R.id.item_course_chapter_label_textview)
    TextView chapterLabelTextView;
    /**
     * The binding looks this view up as optional, so it can be null when the layout lacks it, and
     * every use checks for null.
     */
    @BindView(R.id.item_course_chapter_fav_button)
    @Nullable ImageView btnFavorite;
    @BindView(com.jaldevan.jaldevan.R.id.icon_locked)
    ImageView iconLocked;
    @BindView(R.id.item_course_chapter_checkbox_status)
    CheckBox checkBoxStatus;
    /**
     * Holds the item from the latest update. The row click and the checkbox listener read it when
     * the event fires, so they act on the item the row shows at that moment.
     */
    private CourseChapterListItem currentItem;
    /**
     * Label color for an unchecked chapter, read from the ChapterItemLabel style.
     */
    private int colorTextLabelDefault;
    /**
     * The constructor overwrites this initial value with the isCourseCheckEnabled boolean
     * resource.
     */
    private boolean isCheckEnabled = true;

    private CourseChapterListViewHolder(View itemView, @NonNull CourseChapterListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        isCheckEnabled = itemView.getContext().getResources().getBoolean(R.bool.isCourseCheckEnabled);
        // Binding has to run before the next line. The binding writes the resource color into
        // colorTextLabelChecked, and the theme color must replace it; with the two lines swapped,
        // the resource color would stay.
        ButterKnife.bind(this, itemView);
        colorTextLabelChecked = AppThemeManager.INSTANCE.getMainColor();
        colorTextLabelDefault = UIUtils.INSTANCE.getTextColorFromStyle(itemView.getContext(),R.style.ChapterItemLabel);
    }

    static CourseChapterListViewHolder newInstance(Context context, ViewGroup parent, @NonNull CourseChapterListMvp.IPresenter presenter) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false);
        return new CourseChapterListViewHolder(itemView, presenter);
    }

    @Override
    public void update(int position, CourseChapterListItem item) {
        currentItem = item;
        // A null item leaves every view as the previous bind left it.
        if (currentItem != null) {
            chapterLabelTextView.setText(currentItem.category().getTitle());

            updateCheckboxStatus(item);

            // Widens the checkbox's tap area within the row. This runs on every bind, even when
            // the checkbox is hidden.
            UIUtils.INSTANCE.increaseTouchArea(itemView,checkBoxStatus,100,100);

            if(btnFavorite != null) {
                UIUtils.INSTANCE.increaseTouchArea(itemView,btnFavorite,50,50);
                // Favorites are hidden when the flavor has no favorite list, or in force-synced or
                // exam/testing mode. Otherwise the button is shown, so a recycled row does not
                // keep GONE.
                if(!FlavorUtils.isFavoriteListAvailable() ||
                        presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()){
                    btnFavorite.setVisibility(View.GONE);
                } else {
                    btnFavorite.setVisibility(View.VISIBLE);
                }
                ImageViewCompat.setImageTintList(btnFavorite, AppThemeManager.INSTANCE.getMainColorStateList());
            }

            // The lock check runs last, so it overrides the earlier steps and hides the favorite
            // button and the checkbox after they may have been shown. The unlocked branch leaves
            // those views as the earlier steps set them.
            if(item.isLocked()){
                iconLocked.setVisibility(View.VISIBLE);
                if (btnFavorite != null) {
                    btnFavorite.setVisibility(View.GONE);
                }
                checkBoxStatus.setVisibility(View.GONE);
            } else {
                iconLocked.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);
        }
    }

    /**
     * A Checkbox can be removed from the view depending on the config of the app
     */
    private void updateCheckboxStatus(@NonNull CourseChapterListItem item){
        if(!isCheckEnabled || presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()){
            checkBoxStatus.setVisibility(View.GONE);

        } else {

            checkBoxStatus.setVisibility(View.VISIBLE);

            // Set again so the listener below captures this item as the holder's current one.
            this.currentItem=item;

            // The label color follows the stored state before the checkbox is updated.
            setChapterColor(currentItem.isChecked());

            // This runs before the new listener is set. The old listener of a recycled row is
            // cleared first, so setting the state does not report a change.
            checkBoxStatus.setOnCheckedChangeListener(null);
            checkBoxStatus.setChecked(currentItem.isChecked());

            // On each user toggle, the listener recolors the label, writes the new state into the
            // item and passes the item to the presenter.
            checkBoxStatus.setOnCheckedChangeListener((button, isChecked) -> {
                setChapterColor(isChecked);
                if (currentItem != null) {
                    this.currentItem.setChecked(isChecked);
                    presenter.onStatusButtonClicked(this.currentItem);
                }
            });
        }
    }

    private void setChapterColor(boolean isChecked){
        // Recoloring happens only when FlavorUtils.isAppMain is false; otherwise the label keeps
        // whatever color it already has.
        if(!FlavorUtils.isAppMain()){
            if(isChecked){
                chapterLabelTextView.setTextColor(colorTextLabelChecked);
            }else{
                chapterLabelTextView.setTextColor(colorTextLabelDefault);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Passes the item held from the latest update.
        presenter.onChapterClicked(currentItem);
    }
}
