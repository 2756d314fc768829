/*
 * Fills the holder's title TextView from the item view and its unselected colour from resources.
 * unbind clears only the title reference and throws if called a second time.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class DomainListViewHolder_ViewBinding implements Unbinder {
    private DomainListViewHolder target;

    @UiThread
    public DomainListViewHolder_ViewBinding(DomainListViewHolder target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTextView'", TextView.class);
        Context context = source.getContext();
        target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.orange_app);
    }

    @Override
    @CallSuper
    public void unbind() {
        DomainListViewHolder target = this.target;
        // A cleared target means unbind already ran, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
    }
}
