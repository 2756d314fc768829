/*
 * Gives typed access to the views of the fragment_testing_or_exam_results layout under a
 * LinearLayout root. Two included cards are each wrapped in an ItemResultCardTopFlopBinding rather
 * than stored as views. inflate builds the layout and hands its root to bind, and bind can also be
 * called on a root inflated elsewhere. bind checks ten ids in declaration order and stops at the
 * first absent one, throwing a NullPointerException with that id's resource name. Every public
 * field of a returned binding is therefore non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentTestingOrExamResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardCompletion;

  /**
   * This is a nested binding built from the view found at card_flop, not the view itself. Views
   * inside that card are reached through this object rather than through fields of this class.
   */
  @NonNull
  public final ItemResultCardTopFlopBinding cardFlop;

  /**
   * This is the same binding type as cardFlop, built from the view at card_top. Both cards must
   * therefore have the structure that ItemResultCardTopFlopBinding.bind expects.
   */
  @NonNull
  public final ItemResultCardTopFlopBinding cardTop;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout groupTopflop;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView progressListRecyclerview;

  @NonNull
  public final RecyclerView recyclerViewCharts;

  @NonNull
  public final TextView txtSectionTitle;

  private FragmentTestingOrExamResultsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardCompletion, @NonNull ItemResultCardTopFlopBinding cardFlop,
      @NonNull ItemResultCardTopFlopBinding cardTop, @NonNull LinearLayout contentContainer,
      @NonNull LinearLayout groupTopflop, @NonNull ErrorView listErrorview,
      @NonNull ProgressBar listProgressbar, @NonNull RecyclerView progressListRecyclerview,
      @NonNull RecyclerView recyclerViewCharts, @NonNull TextView txtSectionTitle) {
    this.rootView = rootView;
    this.cardCompletion = cardCompletion;
    this.cardFlop = cardFlop;
    this.cardTop = cardTop;
    this.contentContainer = contentContainer;
    this.groupTopflop = groupTopflop;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.progressListRecyclerview = progressListRecyclerview;
    this.recyclerViewCharts = recyclerViewCharts;
    this.txtSectionTitle = txtSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestingOrExamResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestingOrExamResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params and never attaches. The manual addView
    // below means attachToParent set to true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_testing_or_exam_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestingOrExamResultsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order of lookups decides which id is reported. If everything through group_topflop is
    // found but list_errorview is missing, the block exits with id equal to R.id.list_errorview,
    // and the last four lookups never run.
    missingId: {
      id = R.id.card_completion;
      LinearLayout cardCompletion = ViewBindings.findChildViewById(rootView, id);
      if (cardCompletion == null) {
        break missingId;
      }

      id = R.id.card_flop;
      // The card is looked up as a plain View because it is handed to another binding rather than
      // kept directly.
      View cardFlop = ViewBindings.findChildViewById(rootView, id);
      if (cardFlop == null) {
        break missingId;
      }
      // The nested bind runs right after the lookup, so any exception thrown inside
      // ItemResultCardTopFlopBinding.bind surfaces from here, before the remaining ids of this
      // layout are checked.
      ItemResultCardTopFlopBinding binding_cardFlop = ItemResultCardTopFlopBinding.bind(cardFlop);

      id = R.id.card_top;
      View cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }
      // Binding card_top happens only after card_flop was found and bound, so a failure in the
      // first card hides whether the second is valid.
      ItemResultCardTopFlopBinding binding_cardTop = ItemResultCardTopFlopBinding.bind(cardTop);

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.group_topflop;
      LinearLayout groupTopflop = ViewBindings.findChildViewById(rootView, id);
      if (groupTopflop == null) {
        break missingId;
      }

      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.progress_list_recyclerview;
      RecyclerView progressListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (progressListRecyclerview == null) {
        break missingId;
      }

      id = R.id.recycler_view_charts;
      RecyclerView recyclerViewCharts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCharts == null) {
        break missingId;
      }

      id = R.id.txt_section_title;
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails with a
      // ClassCastException after all ten lookups have succeeded.
      return new FragmentTestingOrExamResultsBinding((LinearLayout) rootView, cardCompletion,
          binding_cardFlop, binding_cardTop, contentContainer, groupTopflop, listErrorview,
          listProgressbar, progressListRecyclerview, recyclerViewCharts, txtSectionTitle);
    }
    // Reached only through a break, so id always holds the one lookup that returned null.
    // getResourceName turns it into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
