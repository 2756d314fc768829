/*
 * Connects QuestionFragment to its layout. The constructor finds each view by id and stores it in
 * the fragment's fields, then attaches debounced click listeners to six of them that forward to
 * the fragment's handler methods. Those six views are also kept in this object's own fields, so
 * unbind can detach their listeners after it has cleared the fragment's references. Required
 * lookups throw when an id is absent, while customerBannerView and loaderView may be left null.
 * One instance binds one source view and may be unbound once.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.wajahatkarim3.easyflipview.EasyFlipView;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  /**
   * These six fields exist only so unbind can remove the click listeners.
   */
  private View validateQuestionButtonView;

  private View nextButtonView;

  private View wordingExerciseButtonView;

  private View explanationButtonView;

  private View pauseExamButtonView;

  private View soundIconView;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a listener: it is looked up, cast into the fragment field,
    // saved in its own field, then given its listener.
    View view;
    target.imageViewAd = Utils.findRequiredViewAsType(source, R.id.item_list_ad_imageview, "field 'imageViewAd'", ImageView.class);
    target.bottomOverlay = Utils.findRequiredView(source, R.id.bottom_overlay, "field 'bottomOverlay'");
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.group_bottom, "field 'groupBottom'", ViewGroup.class);
    // The description names both the field and the handler method, so a missing view's error
    // points to both bindings.
    view = Utils.findRequiredView(source, R.id.quiz_validate_current_question_textview, "field 'validateQuestionButton' and method 'onValidateButtonClicked'");
    target.validateQuestionButton = Utils.castView(view, R.id.quiz_validate_current_question_textview, "field 'validateQuestionButton'", TextView.class);
    validateQuestionButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onValidateButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onValidateButtonClicked();
      }
    });
    // btnNext is stored as a plain View, with no cast.
    view = Utils.findRequiredView(source, R.id.img_next, "field 'btnNext' and method 'onNextButtonClicked'");
    target.btnNext = view;
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClicked();
      }
    });
    // btnCourse is bound without a listener, as is btnEndExam below.
    target.btnCourse = Utils.findRequiredView(source, com.jaldevan.jaldevan.R.id.btn_related_course, "field 'btnCourse'");
    // findOptionalViewAsType returns null when the id is absent, so the fragment must null-check
    // customerBannerView.
    target.customerBannerView = Utils.findOptionalViewAsType(source, com.jaldevan.jaldevan.R.id.customer_banner_view, "field 'customerBannerView'", CustomerBannerView.class);
    target.questionProgressionContainer = Utils.findRequiredView(source, R.id.question_quiz_progression_container, "field 'questionProgressionContainer'");
    target.questionProgressionProgressBar = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_progressbar, "field 'questionProgressionProgressBar'", CircularProgressBar.class);
    target.questionProgressionCurrentTextView = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_current_textview, "field 'questionProgressionCurrentTextView'", TextView.class);
    target.questionProgressionTotalTextView = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_total_textview, "field 'questionProgressionTotalTextView'", TextView.class);
    // The wording, choices and explanation views are three separate BalthazarWebView instances.
    target.questionWordingWebView = Utils.findRequiredViewAsType(source, R.id.question_wording_webview, "field 'questionWordingWebView'", BalthazarWebView.class);
    target.questionChoicesWebView = Utils.findRequiredViewAsType(source, R.id.question_choices_mathjaxwebview, "field 'questionChoicesWebView'", BalthazarWebView.class);
    target.questionExplanationWebivew = Utils.findRequiredViewAsType(source, R.id.question_explanation, "field 'questionExplanationWebivew'", BalthazarWebView.class);
    target.cardFlipGroup = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardFlipGroup'", EasyFlipView.class);
    view = Utils.findRequiredView(source, R.id.question_wording_exercise_button_textview, "field 'wordingExerciseButton' and method 'onShowQuizWordingButtonClicked'");
    target.wordingExerciseButton = Utils.castView(view, R.id.question_wording_exercise_button_textview, "field 'wordingExerciseButton'", TextView.class);
    wordingExerciseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowQuizWordingButtonClicked();
      }
    });
    target.txtExerciceIndex = Utils.findRequiredViewAsType(source, R.id.txt_exercice_index, "field 'txtExerciceIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_explanation, "field 'btnExplication' and method 'onButtonExplicationClicked'");
    target.btnExplication = Utils.castView(view, R.id.btn_explanation, "field 'btnExplication'", TextView.class);
    explanationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonExplicationClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'scrollContent'", ViewGroup.class);
    target.examDurationTextView = Utils.findRequiredViewAsType(source, R.id.quiz_toolbar_duration_textview, "field 'examDurationTextView'", TextView.class);
    // debugRightAnwsers is a required lookup, so every layout used with this fragment must contain
    // that id.
    target.debugRightAnwsers = Utils.findRequiredViewAsType(source, R.id.debug_right_answers, "field 'debugRightAnwsers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_pause, "field 'btnPauseExam' and method 'onPauseExamClicked'");
    target.btnPauseExam = view;
    pauseExamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPauseExamClicked();
      }
    });
    target.btnEndExam = Utils.findRequiredView(source, R.id.btn_stop_exam, "field 'btnEndExam'");
    view = Utils.findRequiredView(source, R.id.icon_sound, "field 'iconSound' and method 'onToggleSound'");
    target.iconSound = Utils.castView(view, R.id.icon_sound, "field 'iconSound'", ImageView.class);
    soundIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleSound();
      }
    });
    // Unlike the required lookups, a missing loader_view leaves the field null instead of
    // throwing.
    target.loaderView = source.findViewById(com.jaldevan.jaldevan.R.id.loader_view);
    target.audioMediaPlayerView = Utils.findRequiredViewAsType(source, R.id.group_audio, "field 'audioMediaPlayerView'", AudioMediaPlayerView.class);
    Context context = source.getContext();
    // getDimensionPixelSize rounds to whole pixels, and a non-zero size becomes at least one
    // pixel.
    target.questionGroupBottomPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.question_group_bottom_padding_bottom);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared first, and the saved listener views below still reach
    // the views.
    target.imageViewAd = null;
    target.bottomOverlay = null;
    target.groupBottom = null;
    target.validateQuestionButton = null;
    target.btnNext = null;
    target.btnCourse = null;
    target.customerBannerView = null;
    target.questionProgressionContainer = null;
    target.questionProgressionProgressBar = null;
    target.questionProgressionCurrentTextView = null;
    target.questionProgressionTotalTextView = null;
    target.questionWordingWebView = null;
    target.questionChoicesWebView = null;
    target.questionExplanationWebivew = null;
    target.cardFlipGroup = null;
    target.wordingExerciseButton = null;
    target.txtExerciceIndex = null;
    target.btnExplication = null;
    target.scrollView = null;
    target.scrollContent = null;
    target.examDurationTextView = null;
    target.debugRightAnwsers = null;
    target.btnPauseExam = null;
    target.btnEndExam = null;
    target.iconSound = null;
    target.loaderView = null;
    target.audioMediaPlayerView = null;

    // Removing each listener also releases the anonymous listener's reference to the fragment.
    validateQuestionButtonView.setOnClickListener(null);
    validateQuestionButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    wordingExerciseButtonView.setOnClickListener(null);
    wordingExerciseButtonView = null;
    explanationButtonView.setOnClickListener(null);
    explanationButtonView = null;
    pauseExamButtonView.setOnClickListener(null);
    pauseExamButtonView = null;
    soundIconView.setOnClickListener(null);
    soundIconView = null;
  }
}
