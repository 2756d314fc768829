/*
 * Fills one list row with a discipline item's icon, title and a progression line, and forwards row
 * clicks to the presenter. The progression line joins an optional annals duration with a status
 * label, and the label part is coloured by status. The constructor binds views and colors through
 * ButterKnife, then replaces the in-progress color with the theme's main color. update stores the
 * item so that onClick can pass it to presenter.onDisciplineClicked. When the layout has the
 * optional left background view, it is tinted with the theme's main color.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.content.model.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils;
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;
import com.jaldevan.jaldevan.R;

@Deprecated
class TrainingTestingDisciplineListViewHolder extends BaseListViewHolder<TrainingTestingDisciplineListItem> implements View.OnClickListener {

    @BindColor(com.jaldevan.balthazar.android.R.color.colorIconGradientGreenEnd)
    int colorImage;
    @BindColor(com.jaldevan.balthazar.android.R.color.colorChapterChecked)
    int colorStatusInProgress;
    @BindColor(com.jaldevan.balthazar.android.R.color.colorChapterQuizStatus)
    int colorStatusFinished;

    @BindView(R.id.item_training_testing_discipline_icon_imageview)
    ImageView iconImageView;
    @BindView(R.id.item_training_testing_discipline_title_textview)
    TextView titleTextView;
    @BindView(R.id.item_training_testing_discipline_progression_textview)
    TextView progressionTextView;
    /**
     * Optional in the layout; when it is missing, a space is also added after the line break in
     * the progression text.
     */
    @BindView(R.id.backgound_image)
    @Nullable
    View bgLeftView;

    private final TrainingTestingDisciplineListMvp.IPresenter presenter;

    private TrainingTestingDisciplineListItem currentItem;

    private TrainingTestingDisciplineListViewHolder(final View itemView, final TrainingTestingDisciplineListMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // This runs after binding, so it overrides the in-progress color that the bind step
        // resolved from resources.
        this.colorStatusInProgress = AppThemeManager.INSTANCE.getMainColor();

        this.presenter = presenter;
    }

    static TrainingTestingDisciplineListViewHolder newInstance(@NonNull Context context, @NonNull ViewGroup parent, @NonNull final TrainingTestingDisciplineListMvp.IPresenter presenter) {
        // The parent supplies only the layout params; attachToRoot is false, so the list adds the
        // row itself.
        View impactCategoryView = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_training_testing_discipline, parent, false);
        return new TrainingTestingDisciplineListViewHolder(impactCategoryView, presenter);
    }

    @Override
    public void update(int position, final @Nullable TrainingTestingDisciplineListItem item) {
        this.currentItem = item;

        Context context = itemView.getContext();

        Category category = item.category();

        iconImageView.setImageBitmap(item.categoryIcon());
        titleTextView.setText(category.getTitle());

        // Statuses other than FINISHED and IN_PROGRESS keep an empty label and color 0.
        String progressionLabel = "";
        @ColorInt int progressionColor = 0;

        UiProgressionStatus status = item.status();
        switch (status) {
            case FINISHED:
                // The score comes from correct and total counts in the item's progression and is
                // then formatted for display by flavor.
                progressionLabel = context.getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizChapterListScreen_score_text, FlavorUtils.getDisplayScore(CalculationUtils.getScore(item.progression().getNumberOfContentCorrect(), item.progression().getNumberOfContentTotal())));
                progressionColor = colorStatusFinished;
                break;
            case IN_PROGRESS:
                progressionLabel = context.getString(com.jaldevan.balthazar.android.R.string.common_progression_in_progress_label);
                progressionColor = colorStatusInProgress;
                break;
            default:
                break;
        }

        // The text is the duration, then a line break (plus a space when bgLeftView is absent)
        // only when both a duration and a label exist, then the label. For example, a duration
        // with status IN_PROGRESS gives duration, newline, label; with no annals info it gives
        // only the label.
        StringBuilder textSb = new StringBuilder();
        AnnalsInfo annalsInfo = item.category().getAnnalsInfo();
        if(annalsInfo != null) {
            Integer duration = annalsInfo.getDuration();
            if (duration != null) {
                String minutesDurationString = FormatUtils.getMinutesDurationString(duration, context.getString(com.jaldevan.balthazar.android.R.string.common_duration_minute_separator));
                textSb.append(minutesDurationString);
                if(!TextUtils.isEmpty(progressionLabel)) {
                    textSb.append("\n");
                    if(bgLeftView == null) {
                        textSb.append(" ");
                    }
                }
            }
        }
        textSb.append(progressionLabel);

        // The full text is passed together with the label and the label's color.
        UIUtils.INSTANCE.colorTextView(progressionTextView, textSb.toString(), progressionLabel, progressionColor);
        // The view is hidden when the text is empty, which happens when there is no duration and
        // no label.
        if (progressionTextView.getText().length() >0) {
            progressionTextView.setVisibility(View.VISIBLE);
        } else {
            progressionTextView.setVisibility(View.GONE);
        }

        // The listener is set on every bind; onClick reads currentItem, so it always acts on the
        // item bound last.
        itemView.setOnClickListener(this);

        if (bgLeftView != null) {
            Drawable background = bgLeftView.getBackground();
            // The view's own background drawable is tinted in place and then set back on the view.
            DrawableCompat.setTint(background, AppThemeManager.INSTANCE.getMainColor());
            UIUtils.INSTANCE.setViewBackground(itemView.getContext(), bgLeftView, background);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first update are ignored.
        if (currentItem != null) {
            presenter.onDisciplineClicked(currentItem);
        }
    }
}
