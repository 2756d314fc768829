/*
 * Hosts the AI chapter Compose screen, which can be opened in one of two ways. An intent holding a
 * Category opens the screen for that category. Otherwise the chapter id, task id and library book
 * id extras are read instead. The companion's two intent builders produce exactly these two shapes
 * of extras. The toolbar carries a delete action that is forwarded to the shared view model.
 */
package com.jaldevan.balthazar.android.ui.ai.chapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle.EXTRA_CATEGORY
import com.jaldevan.balthazar.android.SharedBundle.EXTRA_ID
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class AIChapterActivity: BaseComposeActivity() {

    /**
     * Created through AIViewModelsFactory on first access and kept by the androidx viewModels
     * delegate across configuration changes.
     */
    private val viewModel: AIChapterViewModel by viewModels { AIViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A category takes priority: the id extras are only read when no category was passed.
        val category = intent.getParcelableExtra<Category>(EXTRA_CATEGORY)

        if (category != null) {
            setContentWithTitle(viewModel,title = getLabel(this, com.jaldevan.jaldevan.R.string.aiNomad)) {
                AIChapterScreen(
                    chapterCategory = category,
                    viewModel = viewModel
                )
            }
        } else {
            val chapterId: String? = intent.getStringExtra(EXTRA_ID)
            val taskId: String? = intent.getStringExtra(EXTRA_TASK_ID)
            val libraryBookId: String? = intent.getStringExtra(EXTRA_LIBRARY_BOOK_ID)
            // Content is set only for a non-blank chapter id; null or whitespace-only ids skip
            // this branch.
            if (chapterId != null && chapterId.isNotBlank()) {
                setContentWithTitle(viewModel,title = getLabel(this, com.jaldevan.jaldevan.R.string.aiNomad)) {
                    AIChapterScreen(
                        chapterCategoryId = chapterId,
                        taskId = taskId,
                        libraryBookId = libraryBookId,
                        viewModel = viewModel
                    )
                }
            }
        }

        setNavigationCloseIconForToolbar()
        setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.common_delete_action -> {
                    viewModel.onDeleteButtonClicked()
                }
            }
            // Returning true marks every menu click as handled, including items other than delete.
            true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        // Moves the title 24 units, converted to pixels, to make room for the inflated delete
        // icon.
        setToolbarTitlePaddingEnd((-24).getAsPx())
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_TASK_ID: String = "EXTRA_TASK_ID"
        private const val EXTRA_LIBRARY_BOOK_ID: String = "EXTRA_LIBRARY_BOOK_ID"

        /**
         * A null category still yields an intent, but one without EXTRA_ID, so onCreate takes the
         * id path and finds no chapter id.
         */
        fun getStartingIntent(context: Context, chapterCategory: Category?): Intent {
            val intent = Intent(context, AIChapterActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, chapterCategory)
            return intent
        }

        /**
         * The task and book keys are private, so this builder is the only way shown here to set
         * them.
         */
        fun getStartingIntentByChapterIdAndTask(context: Context, chapterId: String?, taskId: String?, libraryBookId: String?): Intent {
            val intent = Intent(context, AIChapterActivity::class.java)
            intent.putExtra(EXTRA_ID, chapterId)
            intent.putExtra(EXTRA_TASK_ID, taskId)
            intent.putExtra(EXTRA_LIBRARY_BOOK_ID, libraryBookId)
            return intent
        }
    }
}
