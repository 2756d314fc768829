/*
 * Holds typed references to the views of the fragment_profiling_by_step layout, so callers reach
 * them without repeated id lookups. Both inflate overloads build the view tree from that layout
 * and pass its root to bind. bind looks up eight child views by id, and it leaves with an error
 * naming the missing id or builds the holder through the private constructor. The root must be a
 * FrameLayout, because bind casts it after every lookup succeeds. getRoot returns that same root
 * object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentProfilingByStepBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed FrameLayout because bind casts the
   * layout root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a plain View, so any view class carrying the click_overlay id satisfies the lookup in
   * bind.
   */
  @NonNull
  public final View clickOverlay;

  @NonNull
  public final LinearLayout groupSummary;

  @NonNull
  public final ThemedTextView loginAppbarTitleTextview;

  @NonNull
  public final ErrorView profilingErrorview;

  @NonNull
  public final ProfilingFormView profilingFormview;

  @NonNull
  public final ThemedLinearProgressBar profilingLinearProgressBar;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so a holder exists only after bind has found every child. Each argument is stored
   * unchanged in a final field and never reassigned.
   */
  private FragmentProfilingByStepBinding(@NonNull FrameLayout rootView,
      @NonNull View clickOverlay, @NonNull LinearLayout groupSummary,
      @NonNull ThemedTextView loginAppbarTitleTextview, @NonNull ErrorView profilingErrorview,
      @NonNull ProfilingFormView profilingFormview,
      @NonNull ThemedLinearProgressBar profilingLinearProgressBar,
      @NonNull LoaderView progress, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.clickOverlay = clickOverlay;
    this.groupSummary = groupSummary;
    this.loginAppbarTitleTextview = loginAppbarTitleTextview;
    this.profilingErrorview = profilingErrorview;
    this.profilingFormview = profilingFormview;
    this.profilingLinearProgressBar = profilingLinearProgressBar;
    this.progress = progress;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilingByStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilingByStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attachment stays
    // false so the layout root itself is returned, and that root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_profiling_by_step, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException. The view is added before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilingByStepBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so on a break id still names the view that failed.
      // If both click_overlay and scroll_view are absent, the message names click_overlay.
      id = R.id.click_overlay;
      View clickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clickOverlay == null) {
        break missingId;
      }

      id = R.id.group_summary;
      LinearLayout groupSummary = ViewBindings.findChildViewById(rootView, id);
      if (groupSummary == null) {
        break missingId;
      }

      id = R.id.login_appbar_title_textview;
      ThemedTextView loginAppbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.profiling_errorview;
      ErrorView profilingErrorview = ViewBindings.findChildViewById(rootView, id);
      if (profilingErrorview == null) {
        break missingId;
      }

      id = R.id.profiling_formview;
      ProfilingFormView profilingFormview = ViewBindings.findChildViewById(rootView, id);
      if (profilingFormview == null) {
        break missingId;
      }

      id = R.id.profiling_linear_progress_bar;
      ThemedLinearProgressBar profilingLinearProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (profilingLinearProgressBar == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast throws ClassCastException
      // if the layout root is not a FrameLayout.
      return new FragmentProfilingByStepBinding((FrameLayout) rootView, clickOverlay, groupSummary,
          loginAppbarTitleTextview, profilingErrorview, profilingFormview,
          profilingLinearProgressBar, progress, scrollView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the error
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
