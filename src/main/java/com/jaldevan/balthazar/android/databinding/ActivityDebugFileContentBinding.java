/*
 * Binds the activity_debug_file_content layout, whose ScrollView root contains a LoaderView, a
 * ThemedTextView and a WebView. bind finds the three by id in that order. It builds the instance
 * only when all three exist, and otherwise throws with the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ActivityDebugFileContentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up by the progress_bar id and typed as LoaderView.
   */
  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final WebView webView;

  private ActivityDebugFileContentBinding(@NonNull ScrollView rootView,
      @NonNull LoaderView progressBar, @NonNull ThemedTextView txtTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.txtTitle = txtTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugFileContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugFileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params and never attaches the root. addView below
    // does that when asked, and parent must not be null then.
    View root = inflater.inflate(R.layout.activity_debug_file_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugFileContentBinding bind(@NonNull View rootView) {
    int id;
    // A break skips straight to the throw, with id still set to the lookup that failed.
    missingId: {
      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the inflated layout root to be a ScrollView. Otherwise
      // ClassCastException is thrown after the lookups succeed.
      return new ActivityDebugFileContentBinding((ScrollView) rootView, progressBar, txtTitle,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
