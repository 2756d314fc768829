/*
 * Binds one practice row in the chapter content list: a title with a practice icon, a tap that
 * goes to the presenter, and a PDF button whose look and action depend on the lock status and on
 * whether the PDF is already downloaded.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.databinding.ItemChapterContentPracticeBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem
import kotlinx.android.extensions.LayoutContainer

class ChapterContentPracticeViewHolder private constructor(override val containerView: View,
                                                           private val binding: ItemChapterContentPracticeBinding,
                                                           val presenter: ChapterContentMvp.IPresenter?): BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter?): ChapterContentPracticeViewHolder {
            val binding = ItemChapterContentPracticeBinding.inflate(LayoutInflater.from(context), parent, false)
            val view = binding.root
            return ChapterContentPracticeViewHolder(view, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is PracticeUIItem) {
            binding.txtTitle.text = item.practiceCategory.title
            // Sets the start drawable and clears the top, end and bottom ones, since zero means no
            // drawable.
            binding.txtTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pratice, 0, 0, 0)
            containerView.setOnClickListener {
                presenter?.onPracticeClicked(item)
            }

            // Same divider rule as the post rows: hidden with its space kept at adapter position
            // 1, shown everywhere else.
            if (position == 1) {
                binding.divider.visibility = View.INVISIBLE
            } else {
                binding.divider.visibility = View.VISIBLE
            }

            // Only content unlocked by subscription or always free gets the PDF button; any other
            // lock status hides it.
            if (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == item.lockStatus || ContentLockStatus.UNLOCKED_ALWAYS_FREE == item.lockStatus) {
                binding.btnDownloadPdf.setImageResource(if (item.pdfDownloaded) R.drawable.ic_pdf_available_inapp else R.drawable.ic_pdf_download_inapp)
                binding.btnDownloadPdf.visibility = View.VISIBLE
                // Once the PDF is downloaded the button has no listener, including one left from a
                // previous bind of a reused holder, and a tap on it reaches the row.
                if (!item.pdfDownloaded) {
                    binding.btnDownloadPdf.setOnClickListener {
                        // position is the value captured at bind time; if rows move without a
                        // rebind, the presenter gets the old position.
                        presenter?.onPracticeDownloadAllPDFClicked(position, item)
                    }
                } else {
                    binding.btnDownloadPdf.setOnClickListener(null)
                    // Must come after setOnClickListener, which marks the view clickable even when
                    // given null.
                    binding.btnDownloadPdf.isClickable = false
                }
            } else {
                binding.btnDownloadPdf.visibility = View.GONE
            }
        }
    }
}
