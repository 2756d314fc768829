/*
 * Turns the star-rating results layout into one object whose public final fields hold the root
 * FrameLayout and fifteen typed child views. Three of those views are included layouts, and each
 * is stored as that layout's own binding. Both inflate overloads inflate the layout and pass its
 * root to bind, which can also be called on a tree inflated elsewhere. bind checks the ids in a
 * fixed order, wraps the included roots as it meets them, and constructs the object only when
 * every lookup succeeds. If a view is missing, it throws, naming the first id that was not found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.SnapchatStickerScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusButtonView;

/**
 * Each field is filled once from bind's lookups and never refreshed, so later changes to the view
 * tree are not reflected here.
 */
public final class FragmentQuizSingleStarsResultsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ThemedBorderButtonView btnAdaptive;

    @NonNull
    public final NomadPlusButtonView btnNomadplus;

    @NonNull
    public final ComposeView composeViewFamilyBanner;

    /**
     * Stored as a nested binding, not as a ComposeView, so the composable host inside the included
     * layout is reached through this binding's own fields.
     */
    @NonNull
    public final IncludeComposeViewBinding composeViewNomadplusBanner;

    @NonNull
    public final ComposeView composeViewParentStartQuiz;

    @NonNull
    public final FrameLayout fragmentContainerAnswersList;

    @NonNull
    public final LinearLayout groupAdaptiveFailure;

    @NonNull
    public final IncludeQuizResultsBackButtonBinding includeQuizResultsBackButton;

    @NonNull
    public final IncludeQuizResultsButtonsBinding includeQuizResultsButtons;

    /**
     * Declared as a LinearLayout, so only the LinearLayout and View API is available through this
     * field.
     */
    @NonNull
    public final LinearLayout progressBar;

    @NonNull
    public final RatingBar ratingStars;

    @NonNull
    public final SnapchatStickerScoreView snapchatView;

    @NonNull
    public final TextView txtAppreciation;

    @NonNull
    public final TextView txtIntroAdaptive;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, so bind is the only way to get an instance; it passes each argument only after that
     * argument's null check, which keeps every NonNull field true.
     */
    private FragmentQuizSingleStarsResultsBinding(@NonNull FrameLayout rootView,
            @NonNull ThemedBorderButtonView btnAdaptive, @NonNull NomadPlusButtonView btnNomadplus,
            @NonNull ComposeView composeViewFamilyBanner,
            @NonNull IncludeComposeViewBinding composeViewNomadplusBanner,
            @NonNull ComposeView composeViewParentStartQuiz,
            @NonNull FrameLayout fragmentContainerAnswersList,
            @NonNull LinearLayout groupAdaptiveFailure,
            @NonNull IncludeQuizResultsBackButtonBinding includeQuizResultsBackButton,
            @NonNull IncludeQuizResultsButtonsBinding includeQuizResultsButtons,
            @NonNull LinearLayout progressBar, @NonNull RatingBar ratingStars,
            @NonNull SnapchatStickerScoreView snapchatView, @NonNull TextView txtAppreciation,
            @NonNull TextView txtIntroAdaptive, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnAdaptive = btnAdaptive;
        this.btnNomadplus = btnNomadplus;
        this.composeViewFamilyBanner = composeViewFamilyBanner;
        this.composeViewNomadplusBanner = composeViewNomadplusBanner;
        this.composeViewParentStartQuiz = composeViewParentStartQuiz;
        this.fragmentContainerAnswersList = fragmentContainerAnswersList;
        this.groupAdaptiveFailure = groupAdaptiveFailure;
        this.includeQuizResultsBackButton = includeQuizResultsBackButton;
        this.includeQuizResultsButtons = includeQuizResultsButtons;
        this.progressBar = progressBar;
        this.ratingStars = ratingStars;
        this.snapchatView = snapchatView;
        this.txtAppreciation = txtAppreciation;
        this.txtIntroAdaptive = txtIntroAdaptive;
        this.txtTitle = txtTitle;
    }

    /**
     * Returns the FrameLayout that bind was given, narrowed from the ViewBinding return type.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes are not turned into container
     * parameters.
     */
    @NonNull
    public static FragmentQuizSingleStarsResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuizSingleStarsResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's root rather than the
        // parent. Passing the parent still lets the root's layout attributes become parameters
        // that fit it.
        View root = inflater.inflate(R.layout.fragment_quiz_single_stars_results, parent, false);
        // Attaching is done manually after inflation; attachToParent true with a null parent fails
        // on the addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuizSingleStarsResultsBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup so that, after a break, it holds the id of the view that
        // could not be found.
        int id;
        // The lookups run in the order written and the first null leaves the block, so the error
        // names only the first missing view. Example: if btn_adaptive is absent, the very first
        // check breaks and the message ends in "id/btn_adaptive", whichever later views are also
        // missing.
        missingId: {
            id = R.id.btn_adaptive;
            ThemedBorderButtonView btnAdaptive = ViewBindings.findChildViewById(rootView, id);
            if (btnAdaptive == null) {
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
            // binding rather than stored directly.
            View composeViewNomadplusBanner = ViewBindings.findChildViewById(rootView, id);
            if (composeViewNomadplusBanner == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so this included layout is bound even if bind
            // later throws for another id.
            IncludeComposeViewBinding binding_composeViewNomadplusBanner = IncludeComposeViewBinding.bind(composeViewNomadplusBanner);

            id = R.id.compose_view_parent_start_quiz;
            ComposeView composeViewParentStartQuiz = ViewBindings.findChildViewById(rootView, id);
            if (composeViewParentStartQuiz == null) {
                break missingId;
            }

            id = R.id.fragment_container_answers_list;
            FrameLayout fragmentContainerAnswersList = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerAnswersList == null) {
                break missingId;
            }

            id = R.id.group_adaptive_failure;
            LinearLayout groupAdaptiveFailure = ViewBindings.findChildViewById(rootView, id);
            if (groupAdaptiveFailure == null) {
                break missingId;
            }

            id = R.id.include_quiz_results_back_button;
            View includeQuizResultsBackButton = ViewBindings.findChildViewById(rootView, id);
            if (includeQuizResultsBackButton == null) {
                break missingId;
            }
            // Same wrapping step as the other included layouts: the root found under this id is
            // handed to that layout's own binding before the lookups continue.
            IncludeQuizResultsBackButtonBinding binding_includeQuizResultsBackButton = IncludeQuizResultsBackButtonBinding.bind(includeQuizResultsBackButton);

            id = R.id.include_quiz_results_buttons;
            View includeQuizResultsButtons = ViewBindings.findChildViewById(rootView, id);
            if (includeQuizResultsButtons == null) {
                break missingId;
            }
            IncludeQuizResultsButtonsBinding binding_includeQuizResultsButtons = IncludeQuizResultsButtonsBinding.bind(includeQuizResultsButtons);

            id = R.id.progress_bar;
            LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rating_stars;
            RatingBar ratingStars = ViewBindings.findChildViewById(rootView, id);
            if (ratingStars == null) {
                break missingId;
            }

            id = R.id.snapchat_view;
            SnapchatStickerScoreView snapchatView = ViewBindings.findChildViewById(rootView, id);
            if (snapchatView == null) {
                break missingId;
            }

            id = R.id.txt_appreciation;
            TextView txtAppreciation = ViewBindings.findChildViewById(rootView, id);
            if (txtAppreciation == null) {
                break missingId;
            }

            id = R.id.txt_intro_adaptive;
            TextView txtIntroAdaptive = ViewBindings.findChildViewById(rootView, id);
            if (txtIntroAdaptive == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast requires the view passed to bind to be a FrameLayout; any other root fails
            // here with a ClassCastException after all lookups have succeeded.
            return new FragmentQuizSingleStarsResultsBinding((FrameLayout) rootView, btnAdaptive, btnNomadplus, composeViewFamilyBanner, binding_composeViewNomadplusBanner, composeViewParentStartQuiz, fragmentContainerAnswersList, groupAdaptiveFailure, binding_includeQuizResultsBackButton, binding_includeQuizResultsButtons, progressBar, ratingStars, snapchatView, txtAppreciation, txtIntroAdaptive, txtTitle);
        }
        // getResourceName yields the full "package:type/entry" name, which is appended to the
        // message of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
