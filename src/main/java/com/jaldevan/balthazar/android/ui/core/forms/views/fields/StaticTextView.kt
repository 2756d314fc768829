/*
 * Receives the post id behind a tapped link label, which may be null.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

interface StaticTextView {

    fun onLabelLinkClicked(postIdToOpen: String?)

}
