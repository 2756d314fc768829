/*
 * Hosts child fragments inside a dialog built from a custom layout, with a toolbar whose icon and
 * title follow the child back stack. changeFragment replaces the child in the container, pushes it
 * under its tag when one is given, and records a tag-to-title pair. onBackStackChanged then
 * switches between the close and back icons and restores the title stored for the top entry. The
 * toolbar button and the Back key both go through onCloseClicked, which pops one child or
 * dismisses the dialog. The views are looked up in onCreateDialog, so addTitle and changeFragment
 * need that method to have run first.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.R

/**
 * Fragment qui s'affiche sous forme d'un dialogue et qui gère visuellement un header avec un bouton de fermeture ou un bouton retour (suivant s'il y
 * a une backstack ou nom)
 */
open class ModalDialogFragment : DialogFragment(), FragmentManager.OnBackStackChangedListener {

    /**
     * Inflated in onCreateDialog and also returned from onCreateView, so the dialog and the
     * fragment share one view.
     */
    protected var dialogView: ViewGroup? = null
    private var fragmentContainer: ViewGroup? = null
    private var toolbar: Toolbar? = null
    private var toolbarTextView: TextView? = null
    /**
     * Keys are back-stack tags. Only pairs where both tag and title are non-empty are stored, and
     * a repeated tag overwrites the earlier title.
     */
    private val titleChildFragments = HashMap<String?, String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Instantiate the object used to customize the dialog
        dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_modal, null) as ViewGroup
        fragmentContainer = dialogView?.findViewById(R.id.dialog_fragment_container)
        toolbarTextView = dialogView?.findViewById(R.id.txt_toolbar_title)
        toolbar = dialogView?.findViewById(R.id.toolbar)

        toolbar?.setNavigationOnClickListener { onCloseClicked() }

        childFragmentManager.addOnBackStackChangedListener(this)

        val builder = AlertDialog.Builder(requireContext())
        builder
                .setCancelable(false)
                .setView(dialogView)

        // Create the AlertDialog object and return it
        return builder.create().apply {
            // The dialog closes on an outside touch. The Back key is intercepted separately in
            // onViewCreated.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    private fun onCloseClicked() {
        // Example: with a count of 2, one pop leaves 1 entry. With 1 or 0 entries, the whole
        // dialog is dismissed instead of emptying the container.
        if (childFragmentManager.backStackEntryCount <= 1) {
            dismissAllowingStateLoss()
        } else {
            childFragmentManager.popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the down and up events of Back are consumed, but only the down event acts, so one
        // press gives one close step.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    onCloseClicked()
                }
                true
            } else {
                false
            }
        }
    }

    fun addTitle(fragmentTag: String?, title: String) {
        // TextUtils.isEmpty is true for null as well as "", so a null or empty tag or title
        // changes nothing.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(fragmentTag)) {
            titleChildFragments[fragmentTag] = title
            toolbarTextView!!.text = title
        }
    }

    /**
     * Sets the text without recording it, so a later back-stack change can replace it with a
     * stored title.
     */
    fun addTitle(title: String?) {
        toolbarTextView!!.text = title
    }

    fun changeFragment(fragment: Fragment?, tag: String?, title: String) {
        // With a tag, the transaction goes onto the back stack and triggers onBackStackChanged.
        // With a null tag, there is no back-stack entry, and addTitle below skips the title
        // because the tag is empty.
        tag?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.dialog_fragment_container, fragment!!)
                .addToBackStack(it)
                .commitAllowingStateLoss()
        } ?: kotlin.run {
            childFragmentManager.beginTransaction()
                .replace(R.id.dialog_fragment_container, fragment!!)
                .commitAllowingStateLoss()
        }
        // Sets the title at once because the commit runs asynchronously, before the listener
        // fires.
        addTitle(tag, title)
    }

    override fun onBackStackChanged() {
        // Example: 2 or more entries show the back arrow and 1 shows the close icon, matching what
        // onCloseClicked does at each count.
        if (childFragmentManager.backStackEntryCount > 1) {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        } else {
            toolbar!!.setNavigationIcon(R.drawable.ic_close_white_24dp)
        }

        // The last index is the top of the stack, the fragment now shown.
        val index = childFragmentManager.backStackEntryCount - 1
        val backEntry = childFragmentManager.getBackStackEntryAt(index)
        val tag = backEntry.name
        // Tags that were never recorded give null, and the current toolbar text is kept.
        val title = titleChildFragments[tag]
        if (!TextUtils.isEmpty(title)) {
            toolbarTextView!!.text = title
        }
    }
}
