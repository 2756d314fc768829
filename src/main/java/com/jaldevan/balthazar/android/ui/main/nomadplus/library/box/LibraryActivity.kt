/*
 * Hosts one library screen, picked from an item handed over through the shared
 * SharedSessionBundle.tempData slot rather than through the intent. The companion's intent
 * builders write that slot. On first creation onCreate reads it to choose a shelf, shelf-details,
 * box-content, book or root-library fragment and to set the toolbar title, and both onDestroy and
 * doFinish clear it. After recreation only the title is restored from the saved state, while the
 * fragment manager brings back the fragment. Every fragment swap goes through
 * internalReplaceContentFragment, which shows the close button once something is on the back
 * stack, and back navigation pops that stack before it finishes the activity.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.databinding.ActivityLibraryBinding
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibraryActivity: BaseFragmentActivity(), ColorableContext, IMainActivity,
                       ISynchronizationView, NomadPlusPurchaseContext  {

    companion object {

        const val EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT = "EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT"
        private const val EXTRA_SHELF_DETAILS = "EXTRA_SHELF_DETAILS"
        private const val STATE_TOOLBAR_TITLE = "STATE_TOOLBAR_TITLE"

        /**
         * Leaves SharedSessionBundle.tempData as it is, so onCreate opens the root library only if
         * the slot is null or holds something other than a LibraryBox or LibraryBook.
         */
        fun getStartingIntentForRootBox(context: Context): Intent {
            return Intent(context, LibraryActivity::class.java)
        }

        fun getStartingIntent(
            context: Context,
            libraryItem: LibraryItem, openAsUndownloadedContent: Boolean = false
        ): Intent {
            // The item travels through the shared slot and not as an extra, so each builder call
            // overwrites the slot, and whatever it holds when onCreate runs decides what is shown.
            return Intent(context, LibraryActivity::class.java).apply {
                SharedSessionBundle.tempData = libraryItem
                putExtra(EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT, openAsUndownloadedContent)
            }
        }

        /**
         * The extra only matters for boxes whose type is not "shelf": a "shelf" box still opens
         * the shelf fragment, while any other box opens LibraryItemLeafFragment instead of the box
         * content list.
         */
        fun getStartingIntentForLibraryBookFromShelf(context: Context, libraryBox: LibraryBox): Intent {
            return Intent(context, LibraryActivity::class.java).apply {
                SharedSessionBundle.tempData = libraryBox
                putExtra(EXTRA_SHELF_DETAILS, true)
            }
        }

    }

    private lateinit var binding: ActivityLibraryBinding
    /**
     * Computed on first access only, from AppThemeManager.alternateColorCode.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(null, AppThemeManager.alternateColorCode)
    }

    /**
     * Saved to outState so that a recreated activity can restore the title without reading the
     * shared slot.
     */
    private var toolbarTitle: String? = null
    private lateinit var purchaseHandler: NomadPlusPurchaseHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLibraryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // INVISIBLE keeps the button's layout space, and the initial fragment is committed with
        // addToBackStack false, so the button stays hidden on the first screen.
        binding.btnClose.visibility = View.INVISIBLE
        binding.btnClose.setOnClickListener {
            doFinish()
        }

        // Read on every creation but used only in the first-creation branch.
        val currentBundle = SharedSessionBundle.tempData
        if (savedInstanceState == null) {
            val openAsUndownloadedContent = intent?.getBooleanExtra(EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT, false) ?: false
            // The tests run in order: a "shelf" box wins over EXTRA_SHELF_DETAILS, which wins over
            // the default content list; for example, a "mediabox" box with the extra set opens the
            // leaf fragment.
            if (currentBundle is LibraryBox) {
                toolbarTitle = currentBundle.title
                if ("shelf" == currentBundle.type) {
                    replaceContentFragment(LibraryBoxShelfFragment.newInstance(currentBundle),
                        "fragment-box-shelf-${currentBundle.id}", false, true)
                } else if (intent?.getBooleanExtra(EXTRA_SHELF_DETAILS, false) == true){
                    replaceContentFragment(LibraryItemLeafFragment.newInstanceForShelfLibraryBox(currentBundle, openAsUndownloadedContent),
                        "fragment-box-shelf-details-${currentBundle.id}", false, true)
                } else {
                    replaceContentFragment(NomadPlusLibraryBoxContentFragment.newInstance(currentBundle),
                        "fragment-box-${currentBundle.id}", false, true)
                }
            } else if (currentBundle is LibraryBook) {
                toolbarTitle = currentBundle.title
                replaceContentFragment(LibraryItemLeafFragment.newInstanceForLibraryBook(currentBundle, openAsUndownloadedContent),
                    "fragment-book-${currentBundle.id}", false, true)
            } else {
                // A null or unrecognised slot value falls through to the root library.
                toolbarTitle = getLabel(com.jaldevan.jaldevan.R.string.nomadplus_library_as_popin_title)
                replaceContentFragment(NomadPlusLibraryFragment.newInstanceFromCourseAndQuizTab(),
                    false, true)
            }
        } else {
            // No fragment is replaced here, because the fragment manager restores the previous one
            // and only the title needs restoring.
            toolbarTitle = savedInstanceState.getString(STATE_TOOLBAR_TITLE)
        }
        // Runs on every creation; after recreation toolbarTitle comes from the saved state.
        setupToolbar(toolbarTitle.orEmpty())

        // Created on every onCreate, and both context and lifecycleOwner resolve to this activity.
        purchaseHandler = NomadPlusPurchaseHandler(context, lifecycleOwner)
    }

    override val context: Context
        get() = this@LibraryActivity

    override val lifecycleOwner: LifecycleOwner
        get() = this@LibraryActivity

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TOOLBAR_TITLE, toolbarTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs on configuration changes, but the recreated instance takes the
        // savedInstanceState branch and does not read the slot.
        SharedSessionBundle.tempData = null
    }

    /**
     * Pushed fragments are popped one at a time, and only an empty back stack closes the activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            doFinish()
        }
    }

    private fun doFinish() {
        // The slot is cleared before finishing so that a later start without a builder sees null.
        SharedSessionBundle.tempData = null
        finish()
    }

    /**
     * Delivered on the main thread, and only switchMode 1 closes the screen, while any other mode
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        if (1 == event.switchMode) {
            doFinish()
        }
    }

    /**
     * displayUpArrow is not used, and the navigation icon is routed to onBackPressed so that it
     * pops fragments before finishing, just like the back key.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        super.setupToolbar(toolbarTitle.orEmpty())
        binding.activityToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Has an empty body here, as do the logout, retry, app bar, share dialog and up-arrow
     * callbacks below.
     */
    override fun setupSearchIcon(allowed: Boolean) {

    }

    override fun onLogoutButtonClicked() {

    }

    override fun retrySynchronization() {

    }

    override fun displayAppBarLayout(show: Boolean) {

    }

    override fun displayShareApplicationDialog() {

    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun setDisplayUpArrow(displayUpArrow: Boolean) {

    }

    override fun isConnectedActivity() = true

    private fun internalReplaceContentFragment(
        fragment: Fragment,
        fragmentTag: String?,
        addToBackStack: Boolean,
        resetBackStack: Boolean
    ) {
        // commitAllowingStateLoss does not throw when a swap happens after onSaveInstanceState,
        // but such a swap may be lost on restore.
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fragment_container, fragment)
            if (addToBackStack) {
                addToBackStack(fragmentTag)
            }
            commitAllowingStateLoss()
        }
        // This step only ever makes the button visible, so once shown it stays shown even after
        // the back stack empties.
        if (addToBackStack) {
            binding.btnClose.visibility = View.VISIBLE
        }
    }

    /**
     * Forwards without a tag, so any back-stack entry pushed this way has no name.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(
        fragment: Fragment,
        addToBackStack: Boolean,
        displayBackArrow: Boolean
    ) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(
        fragment: Fragment,
        fragmentTag: String?,
        addToBackStack: Boolean,
        displayBackArrow: Boolean
    ) {
        // The tag is used only as the back-stack entry name, not as the fragment's tag in replace,
        // so findFragmentByTag will not find it.
        internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
    }

    /**
     * These three forward to the base activity's synchronization dialog, where true shows it and
     * false hides it.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        super.displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun displaySynchronizationDialog() {
        super.toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        super.toggleSynchronizationDialog(false)
    }
}
