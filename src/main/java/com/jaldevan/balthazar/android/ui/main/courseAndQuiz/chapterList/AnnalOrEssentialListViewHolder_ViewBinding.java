/*
 * Fills the view fields of an AnnalOrEssentialListViewHolder from its item view and nulls them
 * again on unbind. The title, download button and progress view are required, so a layout lacking
 * any of them throws in the constructor, while the lock icon is looked up as optional and may stay
 * null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class AnnalOrEssentialListViewHolder_ViewBinding implements Unbinder {
  private AnnalOrEssentialListViewHolder target;

  @UiThread
  public AnnalOrEssentialListViewHolder_ViewBinding(AnnalOrEssentialListViewHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'txtTitle'", TextView.class);
    target.btnDownloadPDF = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownloadPDF'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress_circular, "field 'progress'");
    target.iconLocked = Utils.findOptionalViewAsType(source, com.jaldevan.jaldevan.R.id.icon_locked, "field 'iconLocked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnalOrEssentialListViewHolder target = this.target;
    // Clearing the target first makes the second and any later unbind throw instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnDownloadPDF = null;
    target.progress = null;
    target.iconLocked = null;
  }
}
