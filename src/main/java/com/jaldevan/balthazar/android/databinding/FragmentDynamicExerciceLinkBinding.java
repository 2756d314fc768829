/*
 * Binds the fragment_dynamic_exercice_link layout, a LinearLayout root with a BalthazarWebView and
 * an answers TextView, to typed fields. inflate builds the tree and passes it to bind. bind takes
 * the root itself as container, looks up the two children by id, and throws if either is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentDynamicExerciceLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the view getRoot returns, because both are set from the one
   * rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final TextView txtAnswers;

  private FragmentDynamicExerciceLinkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull BalthazarWebView contentWebView,
      @NonNull TextView txtAnswers) {
    this.rootView = rootView;
    this.container = container;
    this.contentWebView = contentWebView;
    this.txtAnswers = txtAnswers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDynamicExerciceLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDynamicExerciceLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the binding's root is the layout's top view; attaching, if asked,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dynamic_exercice_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDynamicExerciceLinkBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // container is the root itself, so it is taken by cast rather than looked up; a root that is
      // not a LinearLayout fails here with ClassCastException before any id lookup.
      LinearLayout container = (LinearLayout) rootView;

      // content_web_view is checked before txt_answers, so when both are absent the error names
      // content_web_view.
      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.txt_answers;
      TextView txtAnswers = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswers == null) {
        break missingId;
      }

      return new FragmentDynamicExerciceLinkBinding((LinearLayout) rootView, container,
          contentWebView, txtAnswers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
