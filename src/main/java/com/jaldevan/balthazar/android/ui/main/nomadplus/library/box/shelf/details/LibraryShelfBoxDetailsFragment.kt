/*
 * Shows the details of one library box: title, subtitle, tinted background, HTML content and, for
 * subscribers, one choice per book in the box. newInstance puts the box object into
 * SharedBundle.tempMapData under its id and passes only that id in the arguments. onViewCreated
 * reads the box back, sets the toolbar and asks the presenter to load content. The overridden
 * IView methods then render what the presenter decides. Picking a book goes to
 * presenter.onLibraryBookSelected, after a confirmation dialog when the book is not yet available.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.lb.auto_fit_textview.AutoResizeTextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import timber.log.Timber

class LibraryShelfBoxDetailsFragment() : AbstractMainFragment<LibraryShelfBoxDetailsMvp.IPresenter>(), LibraryShelfBoxDetailsMvp.IView {

    /**
     * Set only in onViewCreated when the shared-map lookup finds a LibraryBox. Otherwise it stays
     * null, so subscribe clicks send a null title and toggleSubscribeButton skips reloading.
     */
    private var libraryBox : LibraryBox? = null

    companion object {

        fun newInstance(libraryBox: LibraryBox): LibraryShelfBoxDetailsFragment {
            // The box itself travels through the shared map, not the Bundle; only its id string
            // goes into the arguments.
            SharedBundle.tempMapData[libraryBox.id] = libraryBox

            val bundle = Bundle()
            bundle.putString("EXTRA_LIBRARY_BOX", libraryBox.id)

            val fragment = LibraryShelfBoxDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * Every collaborator comes from DatasourceFactory using the fragment's current context.
     */
    override fun createPresenter() : LibraryShelfBoxDetailsMvp.IPresenter {
        val contentDatasource = DatasourceFactory.contentDatasource(context)
        val nomadPlusManager = DatasourceFactory.nomadPlusManager(context)
        val staticContentSynchronizationDatasource = DatasourceFactory.staticContentSynchronizationDatasource(context)
        val libraryBookManager = DatasourceFactory.libraryBookManager(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val loginDatasource = DatasourceFactory.loginDatasource(context)
        return LibraryShelfBoxDetailsPresenter(
                contentDatasource, nomadPlusManager, staticContentSynchronizationDatasource, libraryBookManager,
                analyticsManager, loginDatasource)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_shelf_box_details, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Despite its name, this value is the stored box, not an id. The is-check covers both a
        // missing entry and an entry of another type; in either case nothing is loaded.
        val id = SharedBundle.tempMapData[this.getArguments()?.getString("EXTRA_LIBRARY_BOX")]
        if (id is LibraryBox) {
            libraryBox = id

            // The toolbar shows the parent box's title, which is null when there is no parent.
            setupToolbar(libraryBox!!.parentBox?.title, true)

            presenter.loadContent(libraryBox)
        }


        val btnSubscribe = requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!
        btnSubscribe.setOnClickListener {
            // The one-element array is spread, so the box title, possibly null, is the single
            // vararg argument.
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, *arrayOf(libraryBox?.title))
        }
    }


    override fun toggleSubscribeButton(show: Boolean) {
        val btnSubscribe = requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!
        btnSubscribe.visibility = if (show) View.VISIBLE else View.GONE
    // Besides changing visibility, each toggle asks the presenter to load the current box again,
    // so the screen is re-rendered for the new subscription state.
    libraryBox?.let {
        presenter.loadContent(it)
    }
    }


    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        // The !! throws if the fragment is no longer attached to a context.
        val activity = context!!
        startActivity(FlavorUtils.getNomadPlusPurchaseActivityIntent(activity))
    }


    override fun displayBoxAsSubscribed(libraryBox: LibraryBox, libraryBookIdsAvailable: List<String>) {
        initCommon(libraryBox)

        // Clearing first keeps repeated calls, such as those after each reload, from stacking
        // duplicate choices.
        requireView().findViewById<RadioGroup>(R.id.group_choices)!!.removeAllViews()

        // The count includes every child, even non-book ones that addOption skips. A box with one
        // book and one other item gives 2, so the book gets the specific label with its subtitle.
        val itemsCount = libraryBox.children?.size ?: 0
        libraryBox.children?.forEach { addOption(it, itemsCount, libraryBookIdsAvailable) }
    }


    private fun addOption(childItem: LibraryItem, childrenCount: Int, libraryBookIdsAvailable: List<String>) {
        // Non-book children add no view.
        if (childItem is LibraryBook) {
            val textView = LayoutInflater.from(context)
                .inflate(
                        R.layout.item_shelf_details_book_choice,
                        requireView().findViewById(R.id.group_choices), false) as TextView
        // A book counts as available only if its id appears in the list the presenter passed in.
        val isAvailable = libraryBookIdsAvailable.contains(childItem.id)
        val childItemSubtitle = childItem.subtitle ?: ""

        // With 0 or 1 children, the generic open/add text is used. Otherwise the text is formatted
        // with the child's subtitle, or an empty string when that is null.
        if (childrenCount < 2) {
            textView.text = getString(if (isAvailable) R.string.nomadplus_library_button_open_text else R.string.nomadplus_library_button_addToLibrary_text)
        } else {
            textView.text = getString(if (isAvailable) R.string.nomadplus_library_button_openSpecific_text else R.string.nomadplus_library_button_addSpecificToLibrary_text, childItemSubtitle)
        }

        textView.setOnClickListener {
            // Only unavailable books need confirmation. OK forwards the book to the presenter and
            // Cancel dismisses the dialog, while available books are forwarded at once.
            if (!isAvailable) {
                // Ask for confirmation before adding the book to the library
                val dialog = BigDialogFragment.newInstance("", getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text),
                        getString(R.string.common_alert_OkButton_text), getString(R.string.common_alert_cancelButton_text), R.layout.dialog_simple)
                dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(dontAskAgainChecked: Boolean) {
                        presenter?.onLibraryBookSelected(childItem)
                    }

                    override fun onNegativeButtonClicked(dontAskAgainChecked: Boolean) {
                        dialog.dismiss()
                    }
                })
                // The !! throws when the fragment has no fragment manager, for example after it is
                // detached.
                dialog.show(fragmentManager!!, "confirm-dialog")
            } else {
                presenter?.onLibraryBookSelected(childItem)
            }
        }
            requireView().findViewById<RadioGroup>(R.id.group_choices)!!.addView(textView)
        }
    }


    /**
     * Shared by both the subscribed and not-subscribed paths: it fills the title, subtitle,
     * background and web content.
     */
    private fun initCommon(libraryBox: LibraryBox) {
        val title = libraryBox.title
        val txtTitle = requireView().findViewById<AutoResizeTextView>(R.id.txt_title)!!
        txtTitle.text = title

        // Subtitle
         if (!TextUtils.isEmpty(libraryBox.subtitle)) {
            val txtSubtitle = requireView().findViewById<AutoResizeTextView>(R.id.txt_subtitle)!!
            txtSubtitle.text = libraryBox.subtitle
        } else {
            // An empty or null subtitle hides the view instead of showing blank text.
            val txtSubtitle = requireView().findViewById<AutoResizeTextView>(R.id.txt_subtitle)!!
            txtSubtitle.visibility = View.GONE
        }

        // Background color
        var colorCode = libraryBox.colorCode
        // The colour falls back from the box, to its parent box, to the theme's main colour.
        // Tinting is skipped only when all three are null.
        if (colorCode == null) {
            colorCode = libraryBox.parentBox?.colorCode
        }
        if (colorCode == null) {
            colorCode = AppThemeManager.getMainColorAsHex()
        }
        if (colorCode != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
            // nothing here catches it.
            val backgoundColor = Color.parseColor(colorCode)
            UIUtils.tintBackground(requireView().findViewById<View>(R.id.backgound_image)!!, backgoundColor)
        }

        // Content
        val contentWebView = requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!
        // The box content is rendered through the library-item Mustache template, with null as the
        // first data field.
        contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT, SimpleMustacheData(null, libraryBox.content))
    }


    /**
     * Only the common parts are drawn; the choice group is not cleared here.
     */
    override fun displayBoxAsNotSubscribed(libraryBox: LibraryBox) {
        initCommon(libraryBox)
    }


    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        val activity = activity
        // Progress is forwarded only when the host activity implements ISynchronizationView;
        // otherwise it is dropped.
        if (activity is ISynchronizationView) {
            (activity as ISynchronizationView).setSynchronizationDialogProgress(progressPercentage)
        }
    }


    override fun toggleSynchronizationDialog(display: Boolean) {
        val activity = activity
        // As with progress, show and hide requests are ignored for hosts that do not implement
        // ISynchronizationView.
        if (activity is ISynchronizationView) {
            val synchronizationView = activity as ISynchronizationView
            if (display) {
                synchronizationView.displaySynchronizationDialog()
            } else {
                synchronizationView.hideSynchronizationDialog()
            }
        }
    }


    /**
     * Builds a retry/cancel error dialog. Its message comes from ErrorUtils, and Retry asks the
     * presenter to repeat the last book synchronization.
     */
    override fun displaySynchroError(error: Error?) {
        val activity = context!!

        val title = activity.getString(R.string.common_errorView_title_text)
        val message = ErrorUtils.getErrorMessage(activity, error)

        val dialog = BigDialogFragment.newInstance(title, message, activity.getString(R.string.common_alert_retryButton_text),
                activity.getString(R.string.common_alert_cancelButton_text), R.layout.dialog_simple)
        dialog.setListener(object:BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(dontAskAgainChecked: Boolean) {
                presenter?.retryLastBookSynchro()
            }

            override fun onNegativeButtonClicked(dontAskAgainChecked: Boolean) {
            }
        })

        // The cast throws if the context is not a FragmentActivity. Any exception here, including
        // one from show, is only logged and no dialog appears.
        try {
            (context as FragmentActivity).supportFragmentManager?.let { dialog.show(it, "dialog_error") }
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }


    override fun closeAfterFreeLibraryBookSelected() {
        // The result is set before finish so the host activity delivers RESULT_OK to its caller.
        // The home screen is started as a new navigation before the host activity is finished.
        activity?.setResult(Activity.RESULT_OK)

        val activity = context!!
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(activity));
        getActivity()?.finish()
    }

}
