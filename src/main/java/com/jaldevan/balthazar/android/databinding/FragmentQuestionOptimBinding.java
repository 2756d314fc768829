/*
 * Binds the fragment_question_optim layout, whose root is a ConstraintLayout, to a holder with one
 * final field for each of twenty-five child views plus the root. inflate builds the tree and hands
 * it to bind. bind looks the children up by id in a fixed order and leaves at the first null,
 * reporting that id. Otherwise it passes all of them, with the cast root, to the private
 * constructor. Callers then reach widgets such as the web view, rating bar, audio player and ad
 * view directly from the fields, and getRoot returns the top-level ConstraintLayout.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.I18nHTMLVeryStrongTextView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentQuestionOptimBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the layout root to it. It stays private and is
   * reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper, but it is still a View with an id. It is therefore
   * found and required just like the visible widgets.
   */
  @NonNull
  public final Barrier barrierFooter;

  /**
   * Held as a plain View, so any view class carrying the bottom_overlay id satisfies the lookup.
   */
  @NonNull
  public final View bottomOverlay;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final TextView btnRelatedCourse;

  @NonNull
  public final ImageView btnStopExam;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final TextView debugRightAnswers;

  @NonNull
  public final AudioMediaPlayerView groupAudio;

  /**
   * A nested ConstraintLayout found by id. It is a different object from the root ConstraintLayout
   * held in rootView.
   */
  @NonNull
  public final ConstraintLayout groupBottom;

  @NonNull
  public final ImageView iconSound;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final ImageView imgPrevious;

  /**
   * Typed to NomadAdView, so the view with this id in the layout must be that class or a subclass.
   * Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final NomadAdView itemListAdImageview;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final ConstraintLayout questionQuizProgressionContainer;

  /**
   * Like every field here, it is set once in the constructor and never replaced, so it refers to
   * the same web view for the life of the holder.
   */
  @NonNull
  public final BalthazarWebView questionWebview;

  @NonNull
  public final FrameLayout questionWordingContainer;

  @NonNull
  public final ThemedTextView questionWordingExerciseButtonTextview;

  @NonNull
  public final TextView quizToolbarDurationTextview;

  @NonNull
  public final ThemedTextView quizValidateCurrentQuestionTextview;

  @NonNull
  public final RatingBar ratingQuestionStars;

  @NonNull
  public final LinearLayout scrollContent;

  /**
   * scrollView and scrollContent are each found by id on their own. bind does not check that one
   * contains the other.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView txtExerciceIndex;

  @NonNull
  public final I18nHTMLVeryStrongTextView txtWarningParentQuiz;

  /**
   * Private and takes all twenty-six views in field order, so the only way to get a holder is
   * bind, after every lookup has succeeded.
   */
  private FragmentQuestionOptimBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierFooter, @NonNull View bottomOverlay, @NonNull ImageView btnPause,
      @NonNull TextView btnRelatedCourse, @NonNull ImageView btnStopExam,
      @NonNull CustomerBannerView customerBannerView, @NonNull TextView debugRightAnswers,
      @NonNull AudioMediaPlayerView groupAudio, @NonNull ConstraintLayout groupBottom,
      @NonNull ImageView iconSound, @NonNull ImageView imgNext, @NonNull ImageView imgPrevious,
      @NonNull NomadAdView itemListAdImageview, @NonNull LoaderView loaderView,
      @NonNull ConstraintLayout questionQuizProgressionContainer,
      @NonNull BalthazarWebView questionWebview, @NonNull FrameLayout questionWordingContainer,
      @NonNull ThemedTextView questionWordingExerciseButtonTextview,
      @NonNull TextView quizToolbarDurationTextview,
      @NonNull ThemedTextView quizValidateCurrentQuestionTextview,
      @NonNull RatingBar ratingQuestionStars, @NonNull LinearLayout scrollContent,
      @NonNull ScrollView scrollView, @NonNull TextView txtExerciceIndex,
      @NonNull I18nHTMLVeryStrongTextView txtWarningParentQuiz) {
    this.rootView = rootView;
    this.barrierFooter = barrierFooter;
    this.bottomOverlay = bottomOverlay;
    this.btnPause = btnPause;
    this.btnRelatedCourse = btnRelatedCourse;
    this.btnStopExam = btnStopExam;
    this.customerBannerView = customerBannerView;
    this.debugRightAnswers = debugRightAnswers;
    this.groupAudio = groupAudio;
    this.groupBottom = groupBottom;
    this.iconSound = iconSound;
    this.imgNext = imgNext;
    this.imgPrevious = imgPrevious;
    this.itemListAdImageview = itemListAdImageview;
    this.loaderView = loaderView;
    this.questionQuizProgressionContainer = questionQuizProgressionContainer;
    this.questionWebview = questionWebview;
    this.questionWordingContainer = questionWordingContainer;
    this.questionWordingExerciseButtonTextview = questionWordingExerciseButtonTextview;
    this.quizToolbarDurationTextview = quizToolbarDurationTextview;
    this.quizValidateCurrentQuestionTextview = quizValidateCurrentQuestionTextview;
    this.ratingQuestionStars = ratingQuestionStars;
    this.scrollContent = scrollContent;
    this.scrollView = scrollView;
    this.txtExerciceIndex = txtExerciceIndex;
    this.txtWarningParentQuiz = txtWarningParentQuiz;
  }

  /**
   * Returns the stored root, the same object bind received, so every field belongs to the tree
   * under this view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionOptimBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is detached and built without a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionOptimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater compute layout params from
    // it. The call still returns the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_question_optim, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException, after
    // inflation has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionOptimBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order. When several views are absent, only the first is
      // reported, for example barrier_footer ahead of any later one. Fixing the layout may then
      // reveal the next missing id on the following run.
      id = R.id.barrier_footer;
      Barrier barrierFooter = ViewBindings.findChildViewById(rootView, id);
      if (barrierFooter == null) {
        break missingId;
      }

      id = R.id.bottom_overlay;
      View bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = R.id.btn_pause;
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btn_related_course;
      TextView btnRelatedCourse = ViewBindings.findChildViewById(rootView, id);
      if (btnRelatedCourse == null) {
        break missingId;
      }

      id = R.id.btn_stop_exam;
      ImageView btnStopExam = ViewBindings.findChildViewById(rootView, id);
      if (btnStopExam == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      // No lookup is optional: this view, like every other one here, breaks out on null. A layout
      // variant that lacks it cannot be bound.
      id = R.id.debug_right_answers;
      TextView debugRightAnswers = ViewBindings.findChildViewById(rootView, id);
      if (debugRightAnswers == null) {
        break missingId;
      }

      id = R.id.group_audio;
      AudioMediaPlayerView groupAudio = ViewBindings.findChildViewById(rootView, id);
      if (groupAudio == null) {
        break missingId;
      }

      id = R.id.group_bottom;
      ConstraintLayout groupBottom = ViewBindings.findChildViewById(rootView, id);
      if (groupBottom == null) {
        break missingId;
      }

      id = R.id.icon_sound;
      ImageView iconSound = ViewBindings.findChildViewById(rootView, id);
      if (iconSound == null) {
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

      id = R.id.item_list_ad_imageview;
      NomadAdView itemListAdImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemListAdImageview == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.question_quiz_progression_container;
      ConstraintLayout questionQuizProgressionContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionQuizProgressionContainer == null) {
        break missingId;
      }

      id = R.id.question_webview;
      BalthazarWebView questionWebview = ViewBindings.findChildViewById(rootView, id);
      if (questionWebview == null) {
        break missingId;
      }

      id = R.id.question_wording_container;
      FrameLayout questionWordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionWordingContainer == null) {
        break missingId;
      }

      id = R.id.question_wording_exercise_button_textview;
      ThemedTextView questionWordingExerciseButtonTextview = ViewBindings.findChildViewById(rootView, id);
      if (questionWordingExerciseButtonTextview == null) {
        break missingId;
      }

      id = R.id.quiz_toolbar_duration_textview;
      TextView quizToolbarDurationTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizToolbarDurationTextview == null) {
        break missingId;
      }

      id = R.id.quiz_validate_current_question_textview;
      ThemedTextView quizValidateCurrentQuestionTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizValidateCurrentQuestionTextview == null) {
        break missingId;
      }

      id = R.id.rating_question_stars;
      RatingBar ratingQuestionStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingQuestionStars == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txt_exercice_index;
      TextView txtExerciceIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtExerciceIndex == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local is non-null and the break path can no longer be
      // taken.
      id = R.id.txt_warning_parent_quiz;
      I18nHTMLVeryStrongTextView txtWarningParentQuiz = ViewBindings.findChildViewById(rootView, id);
      if (txtWarningParentQuiz == null) {
        break missingId;
      }

      // The root is cast only after all twenty-five children are found. A layout whose root is not
      // a ConstraintLayout therefore fails here with ClassCastException rather than with a
      // missing-view error.
      return new FragmentQuestionOptimBinding((ConstraintLayout) rootView, barrierFooter,
          bottomOverlay, btnPause, btnRelatedCourse, btnStopExam, customerBannerView,
          debugRightAnswers, groupAudio, groupBottom, iconSound, imgNext, imgPrevious,
          itemListAdImageview, loaderView, questionQuizProgressionContainer, questionWebview,
          questionWordingContainer, questionWordingExerciseButtonTextview, quizToolbarDurationTextview,
          quizValidateCurrentQuestionTextview, ratingQuestionStars, scrollContent, scrollView,
          txtExerciceIndex, txtWarningParentQuiz);
    }
    // id still holds the value set just before the failed lookup, for example
    // R.id.txt_exercice_index if that view alone is absent. getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
