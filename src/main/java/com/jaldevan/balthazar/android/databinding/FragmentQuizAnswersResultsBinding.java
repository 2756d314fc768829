/*
 * Binds the fragment_quiz_answers_results layout, whose ConstraintLayout root holds a LoaderView,
 * a TextView and a BalthazarWebView. inflate builds the tree and defers to bind. bind requires all
 * three children by id and reports, by resource name, the first one it cannot find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentQuizAnswersResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed to LoaderView, so a view with this id of another class makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final BalthazarWebView webviewContent;

  private FragmentQuizAnswersResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoaderView progressBar, @NonNull TextView txtTitle,
      @NonNull BalthazarWebView webviewContent) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.txtTitle = txtTitle;
    this.webviewContent = webviewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizAnswersResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizAnswersResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done separately below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quiz_answers_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizAnswersResultsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so when progress_bar and webview_content are both absent the error names
      // progress_bar.
      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.webview_content;
      BalthazarWebView webviewContent = ViewBindings.findChildViewById(rootView, id);
      if (webviewContent == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass.
      return new FragmentQuizAnswersResultsBinding((ConstraintLayout) rootView, progressBar,
          txtTitle, webviewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
