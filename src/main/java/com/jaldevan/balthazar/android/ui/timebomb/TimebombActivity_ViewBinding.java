/*
 * Wires a TimebombActivity to its layout: the constructor finds two button views and three display
 * views under a root view, stores them in the activity's fields, and routes each button's clicks
 * to an activity method. The button views are also kept here so that unbind can null the fields
 * and detach both listeners. unbind may run only once.
 */
package com.jaldevan.balthazar.android.ui.timebomb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TimebombActivity_ViewBinding implements Unbinder {
  private TimebombActivity target;

  private View view7f0a008a;

  private View view7f0a00c4;

  @UiThread
  public TimebombActivity_ViewBinding(TimebombActivity target) {
    // With only the activity given, lookup starts from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimebombActivity_ViewBinding(final TimebombActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a missing
    // button stops binding here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onClickButtonContinue'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
    view7f0a008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onClickButtonUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", TextView.class);
    view7f0a00c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonUpdate();
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimebombActivity target = this.target;
    // A second unbind reaches this check because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.btnUpdate = null;
    target.txtTitle = null;
    target.txtDescription = null;
    target.imageView = null;

    view7f0a008a.setOnClickListener(null);
    view7f0a008a = null;
    view7f0a00c4.setOnClickListener(null);
    view7f0a00c4 = null;
  }
}
