/*
 * Binds the discipline-list layout's views onto fields of a CourseDisciplineListFragment and
 * routes taps on the quiz-of-the-day button to the fragment's onQuizOfTheDayClicked. The
 * constructor looks up each view in the given source and assigns it to the target, so the layout
 * must already exist when it runs. The binding keeps the fragment and the button so that unbind
 * can later clear every field and detach the click listener. A binding can be unbound only once.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class CourseDisciplineListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private CourseDisciplineListFragment target;

  /**
   * Kept only so unbind can remove the listener it attached, because unbind clears the fragment's
   * btnQuizOfTheDay field before it reaches the listener.
   */
  private View quizOfTheDayView;

  @UiThread
  public CourseDisciplineListFragment_ViewBinding(final CourseDisciplineListFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from source
    // or the view is not of the requested class, so a layout mismatch fails here rather than as a
    // later null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.txtProgrammeSection = Utils.findRequiredViewAsType(source, R.id.txt_title_programme, "field 'txtProgrammeSection'", TextView.class);
    target.recyclerViewNomadPlus = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_recyclerview_nomadplus, "field 'recyclerViewNomadPlus'", RecyclerView.class);
    target.txtNomadPlusSection = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.txt_title_nomadplus, "field 'txtNomadPlusSection'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_errorview, "field 'errorView'", ErrorView.class);
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.jaldevan.R.id.list_progressbar, "field 'progressBar'");
    target.groupAd = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.group_ad, "field 'groupAd'", ViewGroup.class);
    // The button is first fetched as a plain View so the same reference serves the typed field,
    // the kept quizOfTheDayView and the listener registration.
    view = Utils.findRequiredView(source, com.jaldevan.jaldevan.R.id.btn_quiz, "field 'btnQuizOfTheDay' and method 'onQuizOfTheDayClicked'");
    target.btnQuizOfTheDay = Utils.castView(view, com.jaldevan.jaldevan.R.id.btn_quiz, "field 'btnQuizOfTheDay'", TextView.class);
    quizOfTheDayView = view;
    // The debouncing listener ignores clicks that arrive right after an accepted one, so rapid
    // double taps start the quiz of the day once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuizOfTheDayClicked();
      }
    });
    target.btnQuizActu = Utils.findRequiredViewAsType(source, com.jaldevan.jaldevan.R.id.btn_quiz_actu, "field 'btnQuizActu'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the fragment even though the local
    // copy is still used below.
    this.target = null;

    target.recyclerView = null;
    target.txtProgrammeSection = null;
    target.recyclerViewNomadPlus = null;
    target.txtNomadPlusSection = null;
    target.errorView = null;
    target.progressBar = null;
    target.groupAd = null;
    target.btnQuizOfTheDay = null;
    target.btnQuizActu = null;
    target.scrollView = null;

    // Detaching the listener drops the anonymous listener's captured reference to the fragment,
    // which the button would otherwise keep alive.
    quizOfTheDayView.setOnClickListener(null);
    quizOfTheDayView = null;
  }
}
