/*
 * Binds one quiz chapter row, which shows the title, a status area with either an in-progress
 * label or a score, an optional favorite button and a lock icon. update runs on each bind. It sets
 * a row click that reports the current item to the presenter, then picks the status from the
 * item's completed, correct and total counts. In screenshot debug mode it first overwrites those
 * counts and the favorite flag on the first rows, so they show sample states. The favorite button
 * follows the same flavor and presenter rules as the course rows.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;

class QuizChapterListViewHolder extends BaseListViewHolder<CourseChapterListItem> {

    private final CourseChapterListMvp.IPresenter presenter;
    private final boolean isTablet;
    @BindView(com.jaldevan.jaldevan.R.id.score_view)
    QuizScoreView scoreView;
    @BindView(R.id.item_course_chapter_progression_textview)
    TextView txtStatus;
    @BindColor(R.color.colorChapterQuizStatus)
    int colorStatusFinished;
    /**
     * Not bound by ButterKnife. The constructor sets it to the theme's main color, and it colors
     * the in-progress label.
     */
    int colorStatusInProgress;
    @BindDimen(R.dimen.spacing_card_horizontal_half)
    int paddingBottomTitle;
    @BindView(R.id.item_course_chapter_label_textview)
    TextView txtTitle;
    @BindView(R.id.item_course_chapter_fav_button)
    @Nullable
    ImageView btnFavorite;
    /**
     * update uses this view without a null check, so the quiz layout must provide it.
     */
    @Nullable
    @BindView(com.jaldevan.jaldevan.R.id.icon_locked)
    ImageView iconLocked;
    private CourseChapterListItem currentItem;

    public QuizChapterListViewHolder(View itemView, @NonNull CourseChapterListMvp.IPresenter presenter, boolean isTablet) {
        super(itemView);
        this.presenter = presenter;
        this.isTablet = isTablet;
        // Set separately because this field carries no binding annotation.
        colorStatusInProgress = AppThemeManager.INSTANCE.getMainColor();
        ButterKnife.bind(this, itemView);
    }

    static QuizChapterListViewHolder newInstance(Context context, ViewGroup parent, @NonNull CourseChapterListMvp.IPresenter presenter) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_quiz_chapter, parent, false);
        // The context is cast to Activity, so it must be an Activity.
        final boolean isTablet = TabletUtils.isTablet((Activity) context);
        return new QuizChapterListViewHolder(itemView, presenter, isTablet);
    }

    @Override
    public void update(int position, CourseChapterListItem item) {
        currentItem = item;

        if (currentItem != null) {
            txtTitle.setText(currentItem.category().getTitle());

            // The listener reads currentItem when clicked, so it reports the item from the latest
            // update.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onChapterClicked(currentItem);
                }
            });

            // Screenshot mode writes into the item itself, so the sample values stay on it after
            // this bind. Example with 50 total: row 0 gets 50 completed, 43 correct and favorite;
            // row 1 gets 50 completed and 17 correct; row 2 gets 49 completed and favorite; every
            // later row gets 0 completed.
            if (DebugModeManager.Companion.getInstance(itemView.getContext()).isScreenshotModeEnabled()) {
                if (position == 0) {
                    item.setNumberOfContentCompleted(item.numberOfContentTotal());
                    item.setNumberOfContentCorrect((int) (item.numberOfContentTotal() * .86f));
                    item.setFavorite(true);
                } else if (position == 1) {
                    item.setNumberOfContentCorrect((int) (item.numberOfContentTotal() * .35f));
                    item.setNumberOfContentCompleted(item.numberOfContentTotal());
                } else if (position == 2) {
                    item.setNumberOfContentCompleted(item.numberOfContentTotal() - 1);
                    item.setFavorite(true);
                } else {
                    item.setNumberOfContentCompleted(0);
                }
            }

            updateStatus(currentItem);

            if (btnFavorite != null) {
                UIUtils.INSTANCE.increaseTouchArea(itemView, btnFavorite, 50, 50);
                if (!FlavorUtils.isFavoriteListAvailable() || presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()) {
                    btnFavorite.setVisibility(View.GONE);
                } else {
                    btnFavorite.setVisibility(View.VISIBLE);
                }
                ImageViewCompat.setImageTintList(btnFavorite, AppThemeManager.INSTANCE.getMainColorStateList());
            }

            // The lock check comes after the favorite step, so it hides the button even if that
            // step showed it. updateStatus has already hidden the status views for a locked row.
            if (item.isLocked()) {
                iconLocked.setVisibility(View.VISIBLE);
                if (btnFavorite != null) {
                    btnFavorite.setVisibility(View.GONE);
                }
            } else {
                iconLocked.setVisibility(View.GONE);
            }
        }
    }

    private void updateStatus(CourseChapterListItem item) {
        // Locked rows show no status views.
        if (item == null) {
            return;
        }
        if (item.isLocked()) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.INVISIBLE);
            return;
        }
        // The status depends on progress. With nothing completed, both views are hidden. With some
        // completed, the in-progress label shows. With completed at or above total, the score
        // shows. Example: 3 of 10 completed shows the label, and 10 of 10 with 7 correct shows the
        // score from CalculationUtils.getScore(7, 10).
        if (item.numberOfContentCompleted() == 0) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.INVISIBLE);
        } else if (item.numberOfContentCompleted() < item.numberOfContentTotal()) {
            // INVISIBLE rather than GONE keeps each view's space, so the row layout does not shift
            // between states.
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.common_progression_in_progress_label);
            txtStatus.setTextColor(colorStatusInProgress);
        } else {
            int score = CalculationUtils.getScore(item.getNumberOfContentCorrect(), item.numberOfContentTotal());
            txtStatus.setVisibility(View.INVISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setScore(score);
        }
    }
}
