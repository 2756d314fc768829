/*
 * Binds the job-content layout, whose root is a ScrollView, to a quiz button, three result
 * containers, two title texts, a web view and two views that may be absent. Both inflate overloads
 * end in bind, which checks seven required ids in order and stops at the first one not found,
 * throwing a NullPointerException with its resource name. The title container and the guideline
 * are looked up with no check, so a binding can carry null in those two fields while every other
 * field is non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentJobContentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ScrollView, so a root of another type
   * raises ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ThemedButtonView btnQuiz;

  @NonNull
  public final FrameLayout containerResultAnalysis;

  @NonNull
  public final FrameLayout containerResultsDomains;

  @NonNull
  public final FrameLayout containerResultsSkills;

  /**
   * Null when the inflated layout has no container_title view; callers must check it before use.
   */
  @Nullable
  public final LinearLayout containerTitle;

  /**
   * Null when the layout has no guideline_05 view; the same null check applies as for
   * containerTitle.
   */
  @Nullable
  public final Guideline guideline05;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final BalthazarWebView webviewContent;

  /**
   * Private so instances come only from bind; the two nullable parameters pass through unchecked.
   */
  private FragmentJobContentBinding(@NonNull ScrollView rootView, @NonNull ThemedButtonView btnQuiz,
      @NonNull FrameLayout containerResultAnalysis, @NonNull FrameLayout containerResultsDomains,
      @NonNull FrameLayout containerResultsSkills, @Nullable LinearLayout containerTitle,
      @Nullable Guideline guideline05, @NonNull TextView txtSubtitle, @NonNull TextView txtTitle,
      @NonNull BalthazarWebView webviewContent) {
    this.rootView = rootView;
    this.btnQuiz = btnQuiz;
    this.containerResultAnalysis = containerResultAnalysis;
    this.containerResultsDomains = containerResultsDomains;
    this.containerResultsSkills = containerResultsSkills;
    this.containerTitle = containerTitle;
    this.guideline05 = guideline05;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
    this.webviewContent = webviewContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so the root gets layout params suited to it; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_job_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobContentBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported.
    // The title container and the guideline are optional.
    int id;
    missingId: {
      id = R.id.btn_quiz;
      ThemedButtonView btnQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnQuiz == null) {
        break missingId;
      }

      id = R.id.container_result_analysis;
      FrameLayout containerResultAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (containerResultAnalysis == null) {
        break missingId;
      }

      id = R.id.container_results_domains;
      FrameLayout containerResultsDomains = ViewBindings.findChildViewById(rootView, id);
      if (containerResultsDomains == null) {
        break missingId;
      }

      id = R.id.container_results_skills;
      FrameLayout containerResultsSkills = ViewBindings.findChildViewById(rootView, id);
      if (containerResultsSkills == null) {
        break missingId;
      }

      // This lookup leaves id unchanged, so it can never be the reported id; after it, id still
      // holds R.id.container_results_skills until the next assignment.
      LinearLayout containerTitle = ViewBindings.findChildViewById(rootView, R.id.container_title);

      Guideline guideline05 = ViewBindings.findChildViewById(rootView, R.id.guideline_05);

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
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

      return new FragmentJobContentBinding((ScrollView) rootView, btnQuiz, containerResultAnalysis,
          containerResultsDomains, containerResultsSkills, containerTitle, guideline05,
          txtSubtitle, txtTitle, webviewContent);
    }
    // Reached only by a break. For example, a layout lacking webview_content arrives with id equal
    // to R.id.webview_content, and the message ends with its package:type/entry name; a missing
    // container_title never leads here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
