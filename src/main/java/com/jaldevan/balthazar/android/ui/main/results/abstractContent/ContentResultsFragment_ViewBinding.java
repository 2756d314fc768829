/*
 * ButterKnife binding for ContentResultsFragment: the constructor finds errorView by id and
 * assigns it, and unbind clears that field, once only.
 */
package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class ContentResultsFragment_ViewBinding implements Unbinder {
    private ContentResultsFragment target;

    @UiThread
    public ContentResultsFragment_ViewBinding(ContentResultsFragment target, View source) {
        this.target = target;

        // Fails with an exception if the layout lacks list_errorview or that view is not an
        // ErrorView.
        target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContentResultsFragment target = this.target;
        // A second unbind throws; target is cleared first so the fragment is no longer referenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorView = null;
    }
}
