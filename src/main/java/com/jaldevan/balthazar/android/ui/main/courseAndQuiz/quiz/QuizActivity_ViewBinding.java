/*
 * Connects QuizActivity to its four views: the content container, toolbar title, questions pager
 * and error view. Each lookup is required and throws when its id is missing. unbind clears the
 * four fields and throws if called twice.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;
import com.jaldevan.jaldevan.R;

public class QuizActivity_ViewBinding implements Unbinder {
  private QuizActivity target;

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target) {
    // Uses the window's decor view as the lookup root, so this must run after the activity's
    // content view is set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.screenToolbarTextView = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.quiz_toolbar_title_textview, "field 'screenToolbarTextView'", TextView.class);
    target.questionsViewPager = Utils.findRequiredViewAsType(source, R.id.quiz_questions_viewpager, "field 'questionsViewPager'", DirectionAllowedViewPager.class);
    target.emptyErrorView = Utils.findRequiredViewAsType(source, R.id.quiz_content_errorview, "field 'emptyErrorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.contentContainer = null;
    target.screenToolbarTextView = null;
    target.questionsViewPager = null;
    target.emptyErrorView = null;
  }
}
