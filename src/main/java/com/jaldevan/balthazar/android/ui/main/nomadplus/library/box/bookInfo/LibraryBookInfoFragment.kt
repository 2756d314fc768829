/*
 * Shows one library book's details and switches its buttons between subscribe, add-or-open and
 * open-after-forced-sync states, as the presenter directs. onViewCreated reads the book from the
 * arguments, keeps it in a field and asks the presenter to load data. The presenter answers with
 * one of the three show methods. Each of them first fills the shared title, web content, tint and
 * icon through initCommon, then sets up btn_add, btn_subscribe and btn_demo. Clicks go back to the
 * presenter. Sync progress and sync dialogs are passed to the host activity only when it
 * implements ISynchronizationView.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.squareup.picasso.Picasso

import timber.log.Timber

class LibraryBookInfoFragment: AbstractMainFragment<LibraryBookInfoMvp.IPresenter>(), LibraryBookInfoMvp.IView {

    /**
     * Stays null when the arguments carry no book; toggleSubscribeButton then skips its reload.
     */
    private var libraryBook: LibraryBook? = null

    /**
     * Each datasource is fetched with context!!, so this throws a NullPointerException if it runs
     * while the fragment is not attached.
     */
    override fun createPresenter(): LibraryBookInfoMvp.IPresenter {

        val nomadPlusManager = DatasourceFactory.nomadPlusManager(context!!)
        val staticContentSynchronizationDatasource = DatasourceFactory.staticContentSynchronizationDatasource(context!!)
        val libraryBookManager = DatasourceFactory.libraryBookManager(context!!)
        val contentApi = DatasourceFactory.contentDatasource(context!!)
        val analyticsManager = DatasourceFactory.analyticsManager(context!!)
        val loginApi = DatasourceFactory.loginDatasource(context!!)

        return LibraryBookInfoPresenter(nomadPlusManager, staticContentSynchronizationDatasource, libraryBookManager, contentApi, analyticsManager, loginApi)
    }

    /**
     * Every show method looks up btn_add, btn_subscribe and btn_demo in this layout with !!, so
     * all three ids must exist in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nomadplus_library_book_info_subscribe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The book is handed over in the arguments by newInstance
        arguments?.getParcelable<LibraryBook>(SharedBundle.EXTRA_LIBRARY_BOOK)?.let {
            libraryBook = it

            // The demo flag is read from a boolean resource and passed unchanged. If there is no
            // presenter, nothing is loaded and no show method is called back.
            presenter?.loadData(it, resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled))
            setupToolbar(it.title, true)
        }
    }

    /**
     * btn_add is made INVISIBLE rather than GONE, so it keeps its space in the layout. btn_demo is
     * touched only when showDemoButton is true; otherwise it keeps whatever visibility the layout
     * or an earlier call gave it.
     */
    override fun showInfoSubscribe(libraryBook: LibraryBook, showDemoButton: Boolean, libraryBookDemoAlreadyDownloaded: Boolean) {

        initCommon(libraryBook)

        val btnAdd = requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!
        btnAdd.visibility = View.INVISIBLE

        // The flag defaults to false when the key is absent. With the flag, the button is
        // relabelled, tells the presenter and then opens the main screen on the NOMAD_PLUS tab;
        // without it, the click only reports a subscribe to the presenter.
        if (arguments != null && arguments!!.getBoolean(EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS, false)) {
            val btnSubscribe = requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!
            btnSubscribe.text = getString(R.string.nomadplus_library_button_discover_text)
            requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter?.onDiscoverNomadPlusButtonClicked()
                    startActivity(MainActivity.getHomeStartingIntentToTab(context, ContentType.NOMAD_PLUS))
                }
            })
        } else {
            requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Here libraryBook is the method parameter, which shadows the field, so the
                    // title always comes from the book the presenter passed in.
                    presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, libraryBook?.title)
                }
            })
        }
        val btnSubscribe = requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!
        btnSubscribe.visibility = View.VISIBLE

        if (showDemoButton) {
            val btnDemo = requireView().findViewById<ThemedButtonView>(R.id.btn_demo)!!
            btnDemo.visibility = View.VISIBLE

            requireView().findViewById<ThemedButtonView>(R.id.btn_demo)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The demo uses the same path as download, so the confirmation dialog is shown
                    // only while the demo is not yet downloaded.
                    onAddOrDownloadButtonClicked(this@LibraryBookInfoFragment, libraryBookDemoAlreadyDownloaded)
                }
            })
        }
    }

    /**
     * The web view receives the book content through a template with a null first field. The icon
     * is loaded only when both iconMediaFile and its mediaFile are non-null; otherwise the
     * ImageView keeps its previous image.
     */
    private fun initCommon(libraryBook: LibraryBook) {
        val txtTitle = requireView().findViewById<TextView>(R.id.txt_title)!!
        txtTitle.text = libraryBook.title

        requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!.loadMustacheTemplate(
                BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT,
                SimpleMustacheData(
                        null,
                               libraryBook.content))

        if (!TextUtils.isEmpty(libraryBook.colorCode)) {

            // Color.parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException
            // on any string it cannot parse.
            UIUtils.tintBackground(requireView().findViewById(R.id.backgound_image), Color.parseColor(libraryBook.colorCode))
        } else {
            UIUtils.tintBackground(requireView().findViewById(R.id.backgound_image), AppThemeManager.getMainColor())
        }

        libraryBook.iconMediaFile?.mediaFile?.let {
            Picasso.get().load(it).into(requireView().findViewById<ImageView>(R.id.icon)!!)
        }
    }

    /**
     * Hiding uses GONE for both subscribe and demo. The reload that follows makes the presenter
     * call a show method again, and that can overwrite this visibility. For example, show=false
     * sets btn_subscribe to GONE, and a later showInfoToDownload sets it to INVISIBLE.
     */
    override fun toggleSubscribeButton(show: Boolean) {
        val btnSubscribe = requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!
        btnSubscribe.visibility = if(show) View.VISIBLE else View.GONE

        if(!show) {
            val btnDemo = requireView().findViewById<ThemedButtonView>(R.id.btn_demo)!!
            btnDemo.visibility = View.GONE
        }

        libraryBook?.let {
            presenter?.loadData(it, resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled))
        }
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        // The vendor id may be null and is passed to the purchase screen as it is.
        startActivity(NomadPlusPurchaseActivity.getStartingIntent(requireContext(), productVendorIdForLibraryBook))
    }

    /**
     * The already-downloaded flag sets the btn_add label to Open or Add to library. It is also
     * captured by the click listener, so both stay consistent until the next show call.
     */
    override fun showInfoToDownload(libraryBook: LibraryBook, isAlreadyDownloaded: Boolean) {

        initCommon(libraryBook)

        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!.visibility = View.INVISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.visibility = View.VISIBLE

        if (isAlreadyDownloaded) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.text = getString(R.string.nomadplus_library_button_open_text)
        } else {
            requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.text = getString(R.string.nomadplus_library_button_addToLibrary_text)
        }

        requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onAddOrDownloadButtonClicked(this@LibraryBookInfoFragment, isAlreadyDownloaded)
            }
        })
    }

    /**
     * Both call sites pass this fragment. When the book is not downloaded, a confirmation dialog
     * with an empty title is shown first. When it is already downloaded, onDownloadClicked is
     * called directly, so the presenter handles both adding and opening.
     */
    private fun onAddOrDownloadButtonClicked(fragment: LibraryBookInfoFragment, isAlreadyDownloaded: Boolean) {

        if (!isAlreadyDownloaded) {

            val dialog = BigDialogFragment.newInstance(
                    "",
                    fragment.getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text),
                    fragment.getString(R.string.common_alert_OkButton_text),
                    fragment.getString(R.string.common_alert_cancelButton_text),
                    R.layout.dialog_simple
            )

            dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {

                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    fragment.presenter?.onDownloadClicked()
                    // dismissAllowingStateLoss lets the dialog close even after the host has saved
                    // its state, where a plain dismiss would throw.
                    dialog.dismissAllowingStateLoss()
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    dialog.dismissAllowingStateLoss()
                }
            })

            // fragmentManager!! throws if the fragment has been detached before the click.
            dialog.show(fragment.fragmentManager!!, "confirm-dialog")
        } else {
            fragment.presenter?.onDownloadClicked()
        }
    }

    /**
     * Opens the home screen of the book the presenter supplies, which is not necessarily the
     * stored field.
     */
    override fun openLibraryBookForceSyncHome(libraryBook: LibraryBook) {
        startActivity(LibraryBookHomeActivity.getStartingIntent(context!!, libraryBook))
    }

    /**
     * The Open click goes to onOpenForceSyncedBookClicked and skips the download path and its
     * confirmation dialog.
     */
    override fun showInfoOpenForceSynced(libraryBook: LibraryBook) {

        initCommon(libraryBook)

        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)!!.visibility = View.INVISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.visibility = View.VISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.text = getString(R.string.nomadplus_library_button_open_text)

        requireView().findViewById<ThemedButtonView>(R.id.btn_add)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.onOpenForceSyncedBookClicked()
            }
        })
    }

    /**
     * The progress is dropped when the host activity does not implement ISynchronizationView.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        if (activity is ISynchronizationView) {
            (activity as ISynchronizationView).setSynchronizationDialogProgress(progressPercentage)
        }
    }

    override fun toggleSynchronizationDialog(show: Boolean) {
        if (activity is ISynchronizationView) {
            if (show) {
                (activity as ISynchronizationView).displaySynchronizationDialog()
            } else {
                (activity as ISynchronizationView).hideSynchronizationDialog()
            }
        }
    }

    /**
     * The retry button calls retryLastBookSynchro, and cancel has no action of its own. Every
     * context lookup uses !!, so calling this while detached throws before the dialog is even
     * built.
     */
    override fun displaySynchroError(error: Error?) {
        val errorDialogTitle = context!!.getString(R.string.common_errorView_title_text)
        val errorDialogMessage = ErrorUtils.getErrorMessage(context!!, error)
        val positiveButtonText = context!!.getString(R.string.common_alert_retryButton_text)
        val negativeButtonText = context!!.getString(R.string.common_alert_cancelButton_text)

        val errorFragment = BigDialogFragment.newInstance(
                errorDialogTitle,
                errorDialogMessage,
                positiveButtonText,
                negativeButtonText,
                R.layout.dialog_simple
        )

        errorFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {

            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.retryLastBookSynchro()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
        })

        // Any exception from the FragmentActivity cast or from show is logged and swallowed, so
        // the user then sees no error at all.
        try {
            errorFragment.show((context as FragmentActivity).supportFragmentManager, "dialog_error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    override fun closeAfterFreeLibraryBookSelected() {
        // RESULT_OK is set before finish so that an activity that started the host for a result
        // can see the free-book pick.
        activity?.setResult(Activity.RESULT_OK)
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(context!!))
        activity?.finish()
    }

    override fun onLibraryBookSwitched() {
        // Only a LibraryBookInfoActivity host is closed; any other host keeps showing this
        // fragment.
        if (activity is LibraryBookInfoActivity) {
            activity?.finish()
        }
    }

    companion object {

        /**
         * Key of the boolean argument that showInfoSubscribe reads to choose between the discover
         * and subscribe behaviour.
         */
        const val EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS = "EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS"

        fun newInstance(libraryBook: LibraryBook, displayOutsideOfNomadPlus: Boolean): LibraryBookInfoFragment {
            val args = Bundle()
            // The book goes into the shared slot and into the arguments, so a recreated fragment
            // still shows its own book.
            SharedBundle.tempData = libraryBook
            args.putParcelable(SharedBundle.EXTRA_LIBRARY_BOOK, libraryBook)
            // Stored next to the book and read only by showInfoSubscribe, to choose the label and
            // click action of the subscribe button.
            args.putBoolean(EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS, displayOutsideOfNomadPlus)
            val fragment = LibraryBookInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
