/*
 * Binds fragment_single_course, whose ConstraintLayout root carries a BalthazarWebView, a quiz
 * button, share and tts buttons, a tts progress bar, a banner, a loader and a container. inflate
 * builds the layout and passes its root to bind. bind resolves the eight children by ID in order,
 * stops at the first absent one and throws with its resource name. Only a full set of views yields
 * a binding, and its fields never change afterwards.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedFloatingActionButton;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * The private constructor and final fields mean a binding is created only by bind and is fixed to
 * one view tree.
 */
@SuppressWarnings("UnnecessaryInitializer")
public final class FragmentSingleCourseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingTextButton btnQuiz;

  @NonNull
  public final ThemedFloatingActionButton btnShare;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final BalthazarWebView singleCourseContentWebview;

  @NonNull
  public final ThemedFloatingActionButton ttsButton;

  @NonNull
  public final ProgressBar ttsProgressbar;

  /**
   * Assigns each argument to its field as given. btnShare and ttsButton have the same class, so
   * only the argument order, which bind keeps, tells them apart.
   */
  private FragmentSingleCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingTextButton btnQuiz, @NonNull ThemedFloatingActionButton btnShare,
      @NonNull FrameLayout container, @NonNull CustomerBannerView customerBannerView,
      @NonNull LoaderView loaderView, @NonNull BalthazarWebView singleCourseContentWebview,
      @NonNull ThemedFloatingActionButton ttsButton, @NonNull ProgressBar ttsProgressbar) {
    this.rootView = rootView;
    this.btnQuiz = btnQuiz;
    this.btnShare = btnShare;
    this.container = container;
    this.customerBannerView = customerBannerView;
    this.loaderView = loaderView;
    this.singleCourseContentWebview = singleCourseContentWebview;
    this.ttsButton = ttsButton;
    this.ttsProgressbar = ttsProgressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only lends its layout parameters; whether the view
    // joins parent is decided just below.
    View root = inflater.inflate(R.layout.fragment_single_course, parent, false);
    if (attachToParent) {
      // Added after inflation rather than by the inflater, so the view joins parent only when
      // asked, and a true flag with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleCourseBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the error path after the labeled block can report it.
    int id;
    missingId: {
      id = R.id.btn_quiz;
      FloatingTextButton btnQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnQuiz == null) {
        break missingId;
      }

      // btn_share and tts_button use the same view class, so a layout that swapped those two IDs
      // would still pass. Only a missing ID or a wrong class stops bind.
      id = R.id.btn_share;
      ThemedFloatingActionButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.single_course_content_webview;
      BalthazarWebView singleCourseContentWebview = ViewBindings.findChildViewById(rootView, id);
      if (singleCourseContentWebview == null) {
        break missingId;
      }

      id = R.id.tts_button;
      ThemedFloatingActionButton ttsButton = ViewBindings.findChildViewById(rootView, id);
      if (ttsButton == null) {
        break missingId;
      }

      id = R.id.tts_progressbar;
      ProgressBar ttsProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsProgressbar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentSingleCourseBinding((ConstraintLayout) rootView, btnQuiz, btnShare,
          container, customerBannerView, loaderView, singleCourseContentWebview, ttsButton,
          ttsProgressbar);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
