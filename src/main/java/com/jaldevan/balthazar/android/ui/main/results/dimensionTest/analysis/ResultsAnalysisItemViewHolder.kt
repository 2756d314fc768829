/*
 * Holds one analysis row: a title, an optional icon taken from the paired media file, and the
 * message comment rendered as a COURSE template in a web view. newInstance picks the job or
 * regular layout and then looks up the child views. Because the fields are nullable, update skips
 * any view the chosen layout lacks.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import kotlin.Pair

class ResultsAnalysisItemViewHolder(itemView: View, presenter: ResultsAnalysisMvp.IPresenter) : BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>>(itemView) {

    private var contentWebView: BalthazarWebView? = null
    private var txtTitle: TextView? = null
    private var icon: MediaImageView? = null

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: ResultsAnalysisMvp.IPresenter, insideJobContent: Boolean) : ResultsAnalysisItemViewHolder {
            val itemView : View

            // The flag only changes which layout is inflated; the same view ids are looked up in
            // both.
            if(insideJobContent){
                itemView = LayoutInflater.from(context).inflate(R.layout.item_result_analysis_job, parent, false)
            }else{
                itemView = LayoutInflater.from(context).inflate(R.layout.item_result_analysis, parent, false)
            }

            return ResultsAnalysisItemViewHolder(itemView, presenter).apply {
                // findViewById returns null when the layout has no such id, which leaves that
                // field null.
                txtTitle = itemView.findViewById(R.id.txt_title)
                icon = itemView.findViewById(R.id.icon)
                contentWebView = itemView.findViewById(R.id.content_web_view)
            }
        }
    }

    override fun update(position: Int, item: Pair<ApiTestAnalysisMessage, MediaWithFile?>) {
        if(item != null){
            txtTitle?.text = item.first.title
            icon?.let {
                // The icon shows only when the media is present and its file exists; null media or
                // a missing file hides it.
                if (item.second?.isFileExists() == true) {
                    icon?.visibility = View.VISIBLE
                    icon?.setMediaWithFile(item.second)
                } else {
                    icon?.visibility = View.GONE
                    // Clearing the image stops a recycled row from showing the previous item's
                    // icon.
                    icon?.setImageResource(0)
                }

            }

            // Only the body is filled in, and the comment is rendered with the template's other
            // values left at their defaults.
            val mustacheData = SimpleMustacheData(body = item.first.comment)
            contentWebView?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, mustacheData)
        }
    }
}
