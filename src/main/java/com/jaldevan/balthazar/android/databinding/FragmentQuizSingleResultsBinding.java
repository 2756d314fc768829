/*
 * Turns the single-quiz results layout into one object whose public final fields hold the root
 * FrameLayout and seventeen typed child views. Four of those views are included layouts, and each
 * is stored as that layout's own binding instead of as a View. Either inflate overload inflates
 * the layout and passes its root to bind. bind finds every id in a fixed order, wraps the included
 * roots as it reaches them, and builds the object only after all lookups succeed. If a view is not
 * found, bind throws at the first missing one and no partial instance escapes.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.SnapchatStickerScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusButtonView;

/**
 * Fields are filled once from the lookups in bind and never looked up again, so views added to or
 * removed from the tree later are not reflected here.
 */
public final class FragmentQuizSingleResultsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A ConstraintLayout helper; it is looked up and must be present like any drawn view, even
     * though it only positions its referenced siblings.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ThemedButtonView btnNext;

    @NonNull
    public final NomadPlusButtonView btnNomadplus;

    @NonNull
    public final ComposeView composeViewFamilyBanner;

    /**
     * Typed as a nested binding, not a ComposeView; the composable host inside the included layout
     * is reached through this binding's own fields.
     */
    @NonNull
    public final IncludeComposeViewBinding composeViewNomadplusBanner;

    @NonNull
    public final ComposeView composeViewParentStartQuiz;

    @NonNull
    public final ComposeView composeViewSingleQuestion;

    @NonNull
    public final FrameLayout fragmentContainerAnswersList;

    @NonNull
    public final ConstraintLayout groupScoreAndButtons;

    @NonNull
    public final IncludeQuizResultsBackButtonBinding includeQuizResultsBackButton;

    @NonNull
    public final IncludeQuizResultsButtonsBinding includeQuizResultsButtons;

    @NonNull
    public final IncludeLayoutQuizSingleResultsScoreBinding includeScoreView;

    @NonNull
    public final RatingBar ratingQuestionStars;

    @NonNull
    public final SnapchatStickerScoreView snapchatView;

    @NonNull
    public final TextView txtDuration;

    @NonNull
    public final TextView txtTitleCategory;

    /**
     * Holds the stub, not its content. ViewStub.inflate returns the inflated view and removes the
     * stub from its parent, so after inflating, callers should keep that return value rather than
     * reading this field.
     */
    @NonNull
    public final ViewStub viewChallenge;

    /**
     * Private, so instances come only from bind, which passes each argument after its null check;
     * that is what makes every NonNull field hold for the object's lifetime.
     */
    private FragmentQuizSingleResultsBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
            @NonNull ThemedButtonView btnNext, @NonNull NomadPlusButtonView btnNomadplus,
            @NonNull ComposeView composeViewFamilyBanner,
            @NonNull IncludeComposeViewBinding composeViewNomadplusBanner,
            @NonNull ComposeView composeViewParentStartQuiz,
            @NonNull ComposeView composeViewSingleQuestion,
            @NonNull FrameLayout fragmentContainerAnswersList,
            @NonNull ConstraintLayout groupScoreAndButtons,
            @NonNull IncludeQuizResultsBackButtonBinding includeQuizResultsBackButton,
            @NonNull IncludeQuizResultsButtonsBinding includeQuizResultsButtons,
            @NonNull IncludeLayoutQuizSingleResultsScoreBinding includeScoreView,
            @NonNull RatingBar ratingQuestionStars, @NonNull SnapchatStickerScoreView snapchatView,
            @NonNull TextView txtDuration, @NonNull TextView txtTitleCategory,
            @NonNull ViewStub viewChallenge) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.btnNext = btnNext;
        this.btnNomadplus = btnNomadplus;
        this.composeViewFamilyBanner = composeViewFamilyBanner;
        this.composeViewNomadplusBanner = composeViewNomadplusBanner;
        this.composeViewParentStartQuiz = composeViewParentStartQuiz;
        this.composeViewSingleQuestion = composeViewSingleQuestion;
        this.fragmentContainerAnswersList = fragmentContainerAnswersList;
        this.groupScoreAndButtons = groupScoreAndButtons;
        this.includeQuizResultsBackButton = includeQuizResultsBackButton;
        this.includeQuizResultsButtons = includeQuizResultsButtons;
        this.includeScoreView = includeScoreView;
        this.ratingQuestionStars = ratingQuestionStars;
        this.snapchatView = snapchatView;
        this.txtDuration = txtDuration;
        this.txtTitleCategory = txtTitleCategory;
        this.viewChallenge = viewChallenge;
    }

    /**
     * Returns the same FrameLayout that bind was given, narrowed from the ViewBinding return type.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes are not turned into parameters; use
     * the three-argument overload when the target container is known.
     */
    @NonNull
    public static FragmentQuizSingleResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuizSingleResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the call returns this layout's root instead of the
        // parent. The parent is still used to build fitting layout parameters for that root.
        View root = inflater.inflate(R.layout.fragment_quiz_single_results, parent, false);
        // Attachment happens manually after inflation; passing true with a null parent fails on
        // this addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuizSingleResultsBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup so that, after a break, it identifies the view that was
        // not found.
        int id;
        // The checks run in the order written and the first null leaves the block, so only one
        // missing id is ever reported. Example: if barrier resolves but btn_next does not, the
        // second check breaks with id equal to R.id.btn_next, and the message ends in
        // "id/btn_next" even if other views are missing too.
        missingId: {
            id = R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.btn_next;
            ThemedButtonView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_nomadplus;
            NomadPlusButtonView btnNomadplus = ViewBindings.findChildViewById(rootView, id);
            if (btnNomadplus == null) {
                break missingId;
            }

            id = R.id.compose_view_family_banner;
            ComposeView composeViewFamilyBanner = ViewBindings.findChildViewById(rootView, id);
            if (composeViewFamilyBanner == null) {
                break missingId;
            }

            id = R.id.compose_view_nomadplus_banner;
            // Found as a plain View because an included layout's root is wrapped in its own
            // binding rather than used directly.
            View composeViewNomadplusBanner = ViewBindings.findChildViewById(rootView, id);
            if (composeViewNomadplusBanner == null) {
                break missingId;
            }
            // Runs before the later lookups, so this included layout is bound even if bind later
            // throws for a different id.
            IncludeComposeViewBinding binding_composeViewNomadplusBanner = IncludeComposeViewBinding.bind(composeViewNomadplusBanner);

            id = R.id.compose_view_parent_start_quiz;
            ComposeView composeViewParentStartQuiz = ViewBindings.findChildViewById(rootView, id);
            if (composeViewParentStartQuiz == null) {
                break missingId;
            }

            id = R.id.compose_view_single_question;
            ComposeView composeViewSingleQuestion = ViewBindings.findChildViewById(rootView, id);
            if (composeViewSingleQuestion == null) {
                break missingId;
            }

            id = R.id.fragment_container_answers_list;
            FrameLayout fragmentContainerAnswersList = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerAnswersList == null) {
                break missingId;
            }

            id = R.id.group_score_and_buttons;
            ConstraintLayout groupScoreAndButtons = ViewBindings.findChildViewById(rootView, id);
            if (groupScoreAndButtons == null) {
                break missingId;
            }

            id = R.id.include_quiz_results_back_button;
            View includeQuizResultsBackButton = ViewBindings.findChildViewById(rootView, id);
            if (includeQuizResultsBackButton == null) {
                break missingId;
            }
            // Same pattern as the other included layouts: the root found under this id is handed
            // to that layout's own binding before the remaining lookups run.
            IncludeQuizResultsBackButtonBinding binding_includeQuizResultsBackButton = IncludeQuizResultsBackButtonBinding.bind(includeQuizResultsBackButton);

            id = R.id.include_quiz_results_buttons;
            View includeQuizResultsButtons = ViewBindings.findChildViewById(rootView, id);
            if (includeQuizResultsButtons == null) {
                break missingId;
            }
            IncludeQuizResultsButtonsBinding binding_includeQuizResultsButtons = IncludeQuizResultsButtonsBinding.bind(includeQuizResultsButtons);

            id = R.id.include_score_view;
            View includeScoreView = ViewBindings.findChildViewById(rootView, id);
            if (includeScoreView == null) {
                break missingId;
            }
            // Last of the four included layouts; the next lookups return plain views again.
            IncludeLayoutQuizSingleResultsScoreBinding binding_includeScoreView = IncludeLayoutQuizSingleResultsScoreBinding.bind(includeScoreView);

            id = R.id.rating_question_stars;
            RatingBar ratingQuestionStars = ViewBindings.findChildViewById(rootView, id);
            if (ratingQuestionStars == null) {
                break missingId;
            }

            id = R.id.snapchat_view;
            SnapchatStickerScoreView snapchatView = ViewBindings.findChildViewById(rootView, id);
            if (snapchatView == null) {
                break missingId;
            }

            id = R.id.txt_duration;
            TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
            if (txtDuration == null) {
                break missingId;
            }

            id = R.id.txt_title_category;
            TextView txtTitleCategory = ViewBindings.findChildViewById(rootView, id);
            if (txtTitleCategory == null) {
                break missingId;
            }

            id = R.id.view_challenge;
            // Looks for the stub itself, so bind has to run while the stub is still in the tree.
            // Once inflated, the stub is gone, and this lookup succeeds only if the inflated view
            // carries the same id.
            ViewStub viewChallenge = ViewBindings.findChildViewById(rootView, id);
            if (viewChallenge == null) {
                break missingId;
            }

            // The cast requires the view passed to bind to be a FrameLayout; any other root type
            // fails here with a ClassCastException after every lookup succeeded.
            return new FragmentQuizSingleResultsBinding((FrameLayout) rootView, barrier, btnNext, btnNomadplus, composeViewFamilyBanner, binding_composeViewNomadplusBanner, composeViewParentStartQuiz, composeViewSingleQuestion, fragmentContainerAnswersList, groupScoreAndButtons, binding_includeQuizResultsBackButton, binding_includeQuizResultsButtons, binding_includeScoreView, ratingQuestionStars, snapchatView, txtDuration, txtTitleCategory, viewChallenge);
        }
        // getResourceName returns the full "package:type/entry" name, which becomes the text of
        // the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
