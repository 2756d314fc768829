/*
 * Turns the chapter-results layout into one object whose public final fields hold the root
 * FrameLayout and eleven typed child views. One of those views is the included buttons layout,
 * which is wrapped in that layout's own binding. Callers either use an inflate overload, which
 * inflates the layout and passes its root to bind, or call bind on a tree inflated elsewhere. bind
 * looks up every id in a fixed order and throws at the first one that is not found, so an instance
 * exists only when all views were found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ScoreCurveViewGroup;
import com.jaldevan.balthazar.android.ui.core.views.SnapchatStickerScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusButtonView;

public final class FragmentQuizChapterResultsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ThemedButtonView btnNext;

    @NonNull
    public final NomadPlusButtonView btnNomadplus;

    @NonNull
    public final View divider;

    @NonNull
    public final FrameLayout fragmentAdaptiveContainer;

    /**
     * Holds a nested binding rather than a View, so the included layout's children are reached
     * through this field's own fields.
     */
    @NonNull
    public final IncludeQuizResultsButtonsBinding includeQuizResultsButtons;

    @NonNull
    public final RecyclerView recyclerViewQuizzes;

    @NonNull
    public final ScoreCurveViewGroup scoreView;

    @NonNull
    public final SnapchatStickerScoreView snapchatView;

    @NonNull
    public final TextView txtMention;

    @NonNull
    public final TextView txtQuizzesHeader;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, so bind is the only way to get an instance. bind passes each argument only after
     * its null check, which is what keeps the NonNull annotations true.
     */
    private FragmentQuizChapterResultsBinding(@NonNull FrameLayout rootView, @NonNull ThemedButtonView btnNext,
            @NonNull NomadPlusButtonView btnNomadplus, @NonNull View divider,
            @NonNull FrameLayout fragmentAdaptiveContainer,
            @NonNull IncludeQuizResultsButtonsBinding includeQuizResultsButtons,
            @NonNull RecyclerView recyclerViewQuizzes, @NonNull ScoreCurveViewGroup scoreView,
            @NonNull SnapchatStickerScoreView snapchatView, @NonNull TextView txtMention,
            @NonNull TextView txtQuizzesHeader, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnNomadplus = btnNomadplus;
        this.divider = divider;
        this.fragmentAdaptiveContainer = fragmentAdaptiveContainer;
        this.includeQuizResultsButtons = includeQuizResultsButtons;
        this.recyclerViewQuizzes = recyclerViewQuizzes;
        this.scoreView = scoreView;
        this.snapchatView = snapchatView;
        this.txtMention = txtMention;
        this.txtQuizzesHeader = txtQuizzesHeader;
        this.txtTitle = txtTitle;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout; this is the same object bind received
     * and cast.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the layout attributes on the inflated root get no container to build
     * parameters for.
     */
    @NonNull
    public static FragmentQuizChapterResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuizChapterResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the call returns the layout's own root and
        // not the parent. The parent is still passed so the root's layout attributes become
        // parameters that fit it.
        View root = inflater.inflate(R.layout.fragment_quiz_chapter_results, parent, false);
        // Attaching happens by hand after inflation; with attachToParent true the parent must be
        // non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuizChapterResultsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names exactly the view that was not
        // found.
        int id;
        // The lookups run in the order written and the first null breaks out, so only the first
        // missing id is reported. Example: if btn_next and the next button resolve but divider
        // does not, the third check breaks with id still equal to R.id.divider, and the message
        // ends in "id/divider".
        missingId: {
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

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.fragment_adaptive_container;
            FrameLayout fragmentAdaptiveContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentAdaptiveContainer == null) {
                break missingId;
            }

            id = R.id.include_quiz_results_buttons;
            View includeQuizResultsButtons = ViewBindings.findChildViewById(rootView, id);
            if (includeQuizResultsButtons == null) {
                break missingId;
            }
            // Wrapped as soon as it is found, before the remaining lookups run, so this wrapping
            // happens even when a later id turns out to be missing.
            IncludeQuizResultsButtonsBinding binding_includeQuizResultsButtons = IncludeQuizResultsButtonsBinding.bind(includeQuizResultsButtons);

            id = R.id.recycler_view_quizzes;
            RecyclerView recyclerViewQuizzes = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewQuizzes == null) {
                break missingId;
            }

            id = R.id.score_view;
            ScoreCurveViewGroup scoreView = ViewBindings.findChildViewById(rootView, id);
            if (scoreView == null) {
                break missingId;
            }

            id = R.id.snapchat_view;
            SnapchatStickerScoreView snapchatView = ViewBindings.findChildViewById(rootView, id);
            if (snapchatView == null) {
                break missingId;
            }

            id = R.id.txt_mention;
            TextView txtMention = ViewBindings.findChildViewById(rootView, id);
            if (txtMention == null) {
                break missingId;
            }

            id = R.id.txt_quizzes_header;
            TextView txtQuizzesHeader = ViewBindings.findChildViewById(rootView, id);
            if (txtQuizzesHeader == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast requires the view given to bind to be a FrameLayout; any other root fails
            // here with a ClassCastException after every lookup has succeeded.
            return new FragmentQuizChapterResultsBinding((FrameLayout) rootView, btnNext, btnNomadplus, divider, fragmentAdaptiveContainer, binding_includeQuizResultsButtons, recyclerViewQuizzes, scoreView, snapchatView, txtMention, txtQuizzesHeader, txtTitle);
        }
        // getResourceName gives the full "package:type/entry" form, and that name becomes the text
        // of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
