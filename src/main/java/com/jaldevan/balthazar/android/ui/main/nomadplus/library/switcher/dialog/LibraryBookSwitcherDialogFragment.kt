/*
 * Android dialog that shows the downloaded library books as rows and acts as the view for
 * LibraryBookSwitcherPresenter. onCreateDialog builds the layout and stores the row container.
 * onResume then asks the presenter for data, which comes back through displayLibraryBooksList and
 * then refreshLibraryBookSize. Each book row carries its book id as its view tag, and the size
 * refresh finds rows by that tag. A tap on a title switches books and closes the dialog. A tap on
 * delete opens a confirmation dialog, and confirming it deletes the book and closes both dialogs.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherPresenter
import java.math.RoundingMode
import java.text.DecimalFormat

class LibraryBookSwitcherDialogFragment : MvpDialogFragment<LibraryBookSwitcherMvp.IPresenter>(),
    LibraryBookSwitcherMvp.IView {

    /**
     * Set in onCreateDialog. It must be set before the presenter calls back, and the callbacks
     * start from onResume.
     */
    private lateinit var groupLines: ViewGroup

    override fun createPresenter(): LibraryBookSwitcherMvp.IPresenter
        = LibraryBookSwitcherPresenter(
        DatasourceFactory.nomadPlusManager(context),
        libraryBookManager = DatasourceFactory.libraryBookManager(context),
        analyticsManager = DatasourceFactory.analyticsManager(context),
        isDemoEnabledForApp = requireContext().resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled)
    )

    /**
     * Needed because the add button's text is built by joining "+ " and a string.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        // The layout is inflated with a null root because the AlertDialog becomes its parent
        // through setView.
        val dialogView = activity!!.layoutInflater.inflate(R.layout.dialog_switcher_librarybooks, null) as ViewGroup
        // Close button
        dialogView.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
            this@LibraryBookSwitcherDialogFragment.dismissAllowingStateLoss()
        }
        // Books list
        groupLines = dialogView.findViewById<View>(R.id.group_lines_books) as ViewGroup
        // Btn add
        (dialogView.findViewById<View>(R.id.btn_add) as TextView).apply {
            text = "+ " + getString(R.string.nomadplus_library_button_addToLibrary_text)
            setOnClickListener {
                onAddMoreButtonClicked()
            }
        }
        // Prepare dialog
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog = builder.create()
        // This setting replaces the builder's setCancelable(false), so back and an outside touch
        // close the dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Load data on resume
        presenter?.loadData()
    }

    /** Nomad Plus is neither purchasable, subscribed nor in demo: there is no book to switch to. */
    override fun hideLibraryBooksList() {
        // Closing the dialog is how this view hides the list.
        dismissAllowingStateLoss()
    }

    override fun displayLibraryBooksList(
        currentBook: LibraryBook?,
        otherBooks: List<LibraryBook>,
        mainContentBook: LibraryBook?,
        labelForMonAnneeBook: String,
        lastAssociatedLibraryBookId: String?,
        menuLibraryName: String?
    ) {
        // Clean display list
        groupLines.removeAllViews()
        // Add main content book
        addBookItem(
            null,
            currentBook?.id == mainContentBook?.id,
            labelForMonAnneeBook,
            lastAssociatedLibraryBookId,
            menuLibraryName
        )
        // Add current book
        if (currentBook != null && currentBook.id != mainContentBook?.id) {
            addBookItem(
                currentBook,
                true,
                labelForMonAnneeBook,
                lastAssociatedLibraryBookId,
                menuLibraryName
            )
        }
        // Add other books
        otherBooks.forEach {
            addBookItem(
                it,
                currentBook?.id == it.id,
                labelForMonAnneeBook,
                lastAssociatedLibraryBookId,
                menuLibraryName
            )
        }
    }

    /**
     * Inflates one row, attaching it to groupLines only by addView at the end. A null book makes
     * the main content row: it shows the label, has no tag and has no delete icon.
     */
    private fun addBookItem(
        book: LibraryBook?,
        isCurrentBook: Boolean,
        label: String,
        neverOpenedLibraryBookId: String?,
        menuLibraryName: String?
    ) {
        // Add the line in linear layout
        val item = LayoutInflater.from(context!!)
            .inflate(R.layout.item_switch_dialog_librarybook, groupLines, false) as ViewGroup
        // Set text
        val txtLibraryBook = item.getChildAt(0) as TextView
        // The delete icon is hidden for a book whose short title equals the main content label or
        // whose id equals the last associated book id.
        if (book != null) {
            // Set tag book id
            item.tag = book.id
            // Set title
            txtLibraryBook.text = book.safeShortTitle
            // Show or hide delete button
            if (book.safeShortTitle != null && book.safeShortTitle == label ||
                book.id == neverOpenedLibraryBookId) {
                // Hide delete button
                item.findViewById<View>(R.id.icon_delete)!!.visibility = View.INVISIBLE
            }
        } else {
            item.findViewById<View>(R.id.icon_delete)!!.visibility = View.INVISIBLE
            txtLibraryBook.text = label
        }
        // Set click listener
        txtLibraryBook.setOnClickListener {
            presenter!!.onLibraryBookClicked(book)
            // The dialog closes right after the presenter is told to switch, with state loss
            // allowed.
            this@LibraryBookSwitcherDialogFragment.dismissAllowingStateLoss()
        }
        // Add to group
        groupLines.addView(item)
        // This listener is set on every row, including rows whose icon was made invisible.
        item.findViewById<View>(R.id.icon_delete)!!.setOnClickListener {
            onDeleteLibraryBookClicked(book, menuLibraryName)
        }
    }

    override fun refreshLibraryBookSize(mapBookSize: Map<String, Double>) {
        // Only rows with a tag, meaning book rows, are updated, and the key is the book id.
        groupLines.children.forEach {
            if (it.tag != null) {
                val txtSize = it.findViewById<View>(R.id.txt_size) as TextView
                val sizeInMegaBytes = mapBookSize[it.tag]
                if (sizeInMegaBytes != null && sizeInMegaBytes > 0) {
                    val df = DecimalFormat("#")
                    // CEILING with the "#" pattern rounds up to whole megabytes, so 2.1 shows as 3
                    // and 0.2 shows as 1.
                    df.roundingMode = RoundingMode.CEILING
                    val displayableSize = getString(
                        R.string.common_folder_size_megabytes,
                        df.format(sizeInMegaBytes)
                    )
                    txtSize.text = displayableSize
                } else {
                    // A size that is missing, zero or negative hides the size text.
                    txtSize.visibility = View.GONE
                }
            }
        }
    }
    
    private fun onDeleteLibraryBookClicked(
        book: LibraryBook?,
        menuLibraryName: String?
    ) {
        // The confirmation has an empty title. Its message names the library and falls back to the
        // nomad_plus string when menuLibraryName is null.
        val dialog = BigDialogFragment.newInstance(
            "",
            getString(
                R.string.nomadplus_library_removeLibraryBook_confirm_message_text,
                menuLibraryName ?: getString(R.string.nomad_plus)
            ),
            getString(R.string.common_alert_yesButton_text),
            getString(R.string.common_alert_cancelButton_text),
            R.layout.dialog_simple
        )
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener{

            // Confirming deletes through the presenter, then closes the confirmation and the
            // switcher.
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // Delete button
                presenter?.onLibraryBookDeleteClicked(book)
                dialog.dismissAllowingStateLoss()
                this@LibraryBookSwitcherDialogFragment.dismissAllowingStateLoss()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // Cancelling closes only the confirmation, and the switcher stays open.
                dialog.dismissAllowingStateLoss()
            }
        })
        dialog.show(fragmentManager!!, "confirm-dialog")
    }

    private fun onAddMoreButtonClicked() {
        // Outside MainActivity the button does nothing. Inside it, it opens the Nomad+ bottom tab
        // without closing this dialog.
        if (activity is MainActivity) {
            (activity as MainActivity).selectMainBottomTab(ContentType.NOMAD_PLUS)
        }
    }

    companion object {

        fun newInstance(): LibraryBookSwitcherDialogFragment {
            // The arguments bundle is empty, since the dialog loads all its data through the
            // presenter.
            val args = Bundle()
            val fragment = LibraryBookSwitcherDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
