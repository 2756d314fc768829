/*
 * Shows one course chapter inside the For You planning detail screen, reusing the shared chapter
 * layout and the parent class's presenter. Nested scrolling is turned off on its scroll view, and
 * the parent's bottom banner padding step is skipped.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.FragmentChapterContentBinding
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.AbstractChapterContentFragment

class ForYouChapterContentFragment : AbstractChapterContentFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChapterContentBinding.inflate(inflater, container, false)
        binding.nestedScrollView.isNestedScrollingEnabled = false
        return binding.root
    }

    fun setChapter(chapter: Category) {
        // The presenter is nullable, so a chapter passed before the presenter exists is dropped
        // without error and is not queued for later.
        presenter?.loadChapter(chapter)
    }

    /**
     * Left empty so no banner padding is added to this embedded chapter view.
     */
    override fun setFamilyBottomContainerBannerPadding() {
        //Do nothing
    }
}
