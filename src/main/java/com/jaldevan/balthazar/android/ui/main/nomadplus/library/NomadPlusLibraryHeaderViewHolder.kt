/*
 * Builds the header row of the library list and fills it from the root library box. A factory
 * inflates the binding and passes it to the private constructor, and the list then calls update
 * with the root box. The header text comes from the first source available, in this order: a
 * theme-wide description, the box's content rendered in a web view through a mustache template, or
 * the box's title and description in plain text views. The plain text views are also used when
 * setting up the web view throws. The list-item update override is empty, so the header is filled
 * only through update(rootBox).
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryHeaderBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

/**
 * The constructor is private so instances come only from newInstance, which keeps itemView and
 * binding bound to the same inflated root.
 */
class NomadPlusLibraryHeaderViewHolder private constructor(itemView: View,
                                                           val binding: ItemNomadplusLibraryHeaderBinding,
                                                           private val presenter: NomadPlusLibraryListMvpPresenter,
                                                           val purchaseEnabled: Boolean) : BaseListViewHolder<LibraryItem>(itemView) {

    /**
     * The header does not bind from a list item; its content is set through update(rootBox)
     * instead.
     */
    override fun update(position: Int, item: LibraryItem) {

    }

    fun update(rootBox: LibraryBox?) {

        // A theme description takes priority, and when it is present rootBox is not read at all.
        if (!TextUtils.isEmpty(AppThemeManager.getUserThemeRootLibraryDescription())) {
            binding.includeLibraryTitle.txtLibraryHeaderTitle.text = AppThemeManager.getUserThemeRootLibraryDescription()
        } else if (rootBox != null) {
            if (!TextUtils.isEmpty(rootBox.content)) {
                try {
                    // This view is looked up by id rather than through the binding, so it may be
                    // null. The null-aware calls then skip each step without throwing, and no text
                    // fallback runs.
                    val webView = binding.appBarLayout.findViewById<BalthazarWebView>(R.id.webview_header)
                    webView?.visibility = View.VISIBLE
                    // A transparent background lets the header's own background show behind the
                    // rendered content.
                    webView?.setBackgroundColor(Color.TRANSPARENT)
                    webView?.webViewClient = BalthazarWebViewClient(object : BalthazarWebViewClient.WebViewClientListener {

                        // After the page loads, the body's default margin is removed so the
                        // content sits flush with the header. Any script error is swallowed, and
                        // the default margin stays.
                        override fun onPageFinishedLoading() {
                            try {
                                webView?.evaluateJavascriptCompat("document.body.style.margin = '0px';")
                            } catch (e: Exception) {
                            }
                        }

                        // Link launches and image taps from the header content are ignored.
                        override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {}

                        override fun openImageUrl(url: String) {}
                    })
                    // Renders the box content with the EVENT_DETAILS template, passing the theme's
                    // main colour as a hex string.
                    webView?.loadMustacheTemplate(BalthazarWebViewTemplate.EVENT_DETAILS, SimpleMustacheData(null, rootBox.content, AppThemeManager.getMainColorAsHex()))
                } catch (e: Exception) {
                    // Any exception while setting up the web view falls back to showing the title
                    // and description as text.
                    initWithRootBoxTitleAndDescription(rootBox)
                }
            } else {
                initWithRootBoxTitleAndDescription(rootBox)
            }
        }
    }

    /**
     * The section title view is optional in the layout, so it is shown and filled only if
     * findViewById finds it. The header title view comes from the binding and always gets the
     * description.
     */
    private fun initWithRootBoxTitleAndDescription(rootBox: LibraryBox) {
        itemView.findViewById<TextView?>(R.id.txt_section_title)?.visibility = View.VISIBLE
        itemView.findViewById<TextView?>(R.id.txt_section_title)?.text = rootBox.title
        binding.includeLibraryTitle.txtLibraryHeaderTitle.visibility = View.VISIBLE
        binding.includeLibraryTitle.txtLibraryHeaderTitle.text = rootBox.description
    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter, purchaseEnabled: Boolean): NomadPlusLibraryHeaderViewHolder {
            val binding = ItemNomadplusLibraryHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryHeaderViewHolder(binding.root, binding, presenter, purchaseEnabled)
        }
    }

}
