/*
 * Shows a dialog with the first instructions post. The fragment builds an AlertDialog around an
 * inflated layout, and the presenter from createPresenter fetches the post on every resume.
 * setContent then puts the title into a text view and the body into a web view through a MathJax
 * template. The web view and title fields are set only in onCreateDialog, so setContent's
 * null-safe calls do nothing if they run before the dialog exists.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class InstructionsDialogFragment : MvpDialogFragment<InstructionsMvp.IPresenter>(), InstructionsMvp.IView {

    private var webview: BalthazarWebView? = null
    private var txtTitle: TextView? = null

    override fun createPresenter(): InstructionsMvp.IPresenter {
        val context = requireContext()
        // The cast assumes the service registered under LIBRARY_BOOK_CONTENT implements
        // ILibraryBookContentDatasource; if it does not, this throws ClassCastException.
        val contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val sharedPrefsUtils = SharedPreferencesUtils.getInstance(context)
        return InstructionsDialogPresenter(contentDatasource, sharedPrefsUtils)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_post, null) as ViewGroup
        // The !! makes a layout without btn_ok fail here; the OK button dismisses without checking
        // saved state.
        view.findViewById<View>(R.id.btn_ok)!!.setOnClickListener { dismissAllowingStateLoss() }
        webview = view.findViewById<View>(R.id.content_web_view) as BalthazarWebView
        txtTitle = view.findViewById<TextView>(R.id.txt_title)
        builder.setCancelable(false)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog fetches the post again and marks the
        // popup as displayed again.
        presenter?.loadData()
    }

    override fun setContent(title: String?, mustacheItem: SimpleMustacheData) {
        txtTitle?.text = title
        webview?.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, mustacheItem)
    }

    companion object {
        fun newInstance(): InstructionsDialogFragment {
            val args = Bundle()
            val fragment = InstructionsDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
