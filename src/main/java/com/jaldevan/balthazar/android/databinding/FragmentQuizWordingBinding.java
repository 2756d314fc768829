/*
 * Inflates the fragment_quiz_wording layout and gathers twelve of its child views, found by id,
 * into public final fields next to the root ConstraintLayout. Both inflate overloads end in bind,
 * which is the only place the fields get filled. bind looks the views up one after another and
 * either builds the object with all of them or throws, naming the first id it could not find.
 * Callers reach single views through the fields and the whole tree through getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * Instances come only from bind, so every field below is set exactly once and holds a view found
 * under the same root.
 */
public final class FragmentQuizWordingBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerConsignes;

  @NonNull
  public final AudioMediaPlayerView groupAudio;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final ImageView imgPrevious;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final ThemedButtonView quizValidateCurrentQuestionTextview;

  @NonNull
  public final ImageView quizWordingCloseButton;

  @NonNull
  public final BalthazarWebView quizWordingMathjaxwebview;

  @NonNull
  public final ThemedTextView txtConsignesTitle;

  @NonNull
  public final TextView txtTimerDuration;

  @NonNull
  public final TextView txtTimerTitle;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that no instance can exist with a null view; bind calls it only after all twelve
   * lookups have returned non-null.
   */
  private FragmentQuizWordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerConsignes, @NonNull AudioMediaPlayerView groupAudio,
      @NonNull ImageView imgNext, @NonNull ImageView imgPrevious, @NonNull LoaderView progress,
      @NonNull ThemedButtonView quizValidateCurrentQuestionTextview,
      @NonNull ImageView quizWordingCloseButton, @NonNull BalthazarWebView quizWordingMathjaxwebview,
      @NonNull ThemedTextView txtConsignesTitle, @NonNull TextView txtTimerDuration,
      @NonNull TextView txtTimerTitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.dividerConsignes = dividerConsignes;
    this.groupAudio = groupAudio;
    this.imgNext = imgNext;
    this.imgPrevious = imgPrevious;
    this.progress = progress;
    this.quizValidateCurrentQuestionTextview = quizValidateCurrentQuestionTextview;
    this.quizWordingCloseButton = quizWordingCloseButton;
    this.quizWordingMathjaxwebview = quizWordingMathjaxwebview;
    this.txtConsignesTitle = txtConsignesTitle;
    this.txtTimerDuration = txtTimerDuration;
    this.txtTimerTitle = txtTimerTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no LayoutParams from a container; use the
   * three-argument form when the target parent is known.
   */
  @NonNull
  public static FragmentQuizWordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizWordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when given, only lets the root's layout attributes
    // become LayoutParams for that parent.
    View root = inflater.inflate(R.layout.fragment_quiz_wording, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizWordingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Example: if divider_consignes and group_audio are found but img_next is not, id still holds
    // R.id.img_next when the break skips the return, and the message names it; later lookups are
    // never tried.
    missingId: {
      // The order of these lookups decides which id is reported when several views are absent: the
      // earliest in this sequence wins.
      id = R.id.divider_consignes;
      View dividerConsignes = ViewBindings.findChildViewById(rootView, id);
      if (dividerConsignes == null) {
        break missingId;
      }

      id = R.id.group_audio;
      AudioMediaPlayerView groupAudio = ViewBindings.findChildViewById(rootView, id);
      if (groupAudio == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.img_previous;
      ImageView imgPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgPrevious == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.quiz_validate_current_question_textview;
      ThemedButtonView quizValidateCurrentQuestionTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizValidateCurrentQuestionTextview == null) {
        break missingId;
      }

      id = R.id.quiz_wording_close_button;
      ImageView quizWordingCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (quizWordingCloseButton == null) {
        break missingId;
      }

      id = R.id.quiz_wording_mathjaxwebview;
      BalthazarWebView quizWordingMathjaxwebview = ViewBindings.findChildViewById(rootView, id);
      if (quizWordingMathjaxwebview == null) {
        break missingId;
      }

      id = R.id.txt_consignes_title;
      ThemedTextView txtConsignesTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtConsignesTitle == null) {
        break missingId;
      }

      id = R.id.txt_timer_duration;
      TextView txtTimerDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtTimerDuration == null) {
        break missingId;
      }

      id = R.id.txt_timer_title;
      TextView txtTimerTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTimerTitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other view class makes this cast throw
      // ClassCastException even when every child was found.
      return new FragmentQuizWordingBinding((ConstraintLayout) rootView, dividerConsignes,
          groupAudio, imgNext, imgPrevious, progress, quizValidateCurrentQuestionTextview,
          quizWordingCloseButton, quizWordingMathjaxwebview, txtConsignesTitle, txtTimerDuration,
          txtTimerTitle, txtTitle);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name so the failure is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
