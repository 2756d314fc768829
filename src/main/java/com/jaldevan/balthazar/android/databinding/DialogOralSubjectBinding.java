/*
 * Binds the oral-subject dialog, a ScrollView root holding a close button, a validate text view, a
 * RadioGroup, three themed radio buttons, a subject group and several text views. inflate builds
 * the tree and passes the root to bind. bind resolves eleven children in a fixed order and returns
 * them in one binding, or throws with the resource name of the first missing one. This class holds
 * references only; it sets no selection, text or listener.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderRadioButton;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogOralSubjectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as ThemedTextView, not a button class; bind fails with ClassCastException if the view at
   * btn_validate is of another type.
   */
  @NonNull
  public final ThemedTextView btnValidate;

  /**
   * Selection state is kept by the RadioGroup itself; this binding only holds the reference.
   */
  @NonNull
  public final RadioGroup groupChoices;

  @NonNull
  public final LinearLayout groupSubject;

  /**
   * option1 to option3 come from ids option_1 to option_3; as separate fields they let code read
   * or change each radio button directly.
   */
  @NonNull
  public final ThemedBorderRadioButton option1;

  @NonNull
  public final ThemedBorderRadioButton option2;

  @NonNull
  public final ThemedBorderRadioButton option3;

  @NonNull
  public final TextView txtIntro;

  @NonNull
  public final TextView txtPlaceholder;

  @NonNull
  public final TextView txtSubject;

  @NonNull
  public final ThemedTextView txtTitle;

  private DialogOralSubjectBinding(@NonNull ScrollView rootView, @NonNull ImageView btnClose,
      @NonNull ThemedTextView btnValidate, @NonNull RadioGroup groupChoices,
      @NonNull LinearLayout groupSubject, @NonNull ThemedBorderRadioButton option1,
      @NonNull ThemedBorderRadioButton option2, @NonNull ThemedBorderRadioButton option3,
      @NonNull TextView txtIntro, @NonNull TextView txtPlaceholder, @NonNull TextView txtSubject,
      @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.groupChoices = groupChoices;
    this.groupSubject = groupSubject;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.txtIntro = txtIntro;
    this.txtPlaceholder = txtPlaceholder;
    this.txtSubject = txtSubject;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOralSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOralSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the ScrollView root rather than parent, which bind
    // casts; attaching is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_oral_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOralSubjectBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups in declaration order, from btn_close to txt_title; the first null breaks out,
    // so only that id appears in the error even if later views are also absent.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedTextView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.group_choices;
      RadioGroup groupChoices = ViewBindings.findChildViewById(rootView, id);
      if (groupChoices == null) {
        break missingId;
      }

      id = R.id.group_subject;
      LinearLayout groupSubject = ViewBindings.findChildViewById(rootView, id);
      if (groupSubject == null) {
        break missingId;
      }

      // The three option lookups run consecutively, so a missing option_2 is reported even when
      // option_3 is also absent.
      id = R.id.option_1;
      ThemedBorderRadioButton option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option_2;
      ThemedBorderRadioButton option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option_3;
      ThemedBorderRadioButton option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.txt_intro;
      TextView txtIntro = ViewBindings.findChildViewById(rootView, id);
      if (txtIntro == null) {
        break missingId;
      }

      id = R.id.txt_placeholder;
      TextView txtPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholder == null) {
        break missingId;
      }

      id = R.id.txt_subject;
      TextView txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root passed to bind must be a
      // ScrollView or the cast throws.
      return new DialogOralSubjectBinding((ScrollView) rootView, btnClose, btnValidate,
          groupChoices, groupSubject, option1, option2, option3, txtIntro, txtPlaceholder,
          txtSubject, txtTitle);
    }
    // id holds the first missing view's id here, turned into a readable package:id/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
