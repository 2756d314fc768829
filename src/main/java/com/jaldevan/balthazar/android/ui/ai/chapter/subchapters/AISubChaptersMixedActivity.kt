/*
 * Opens a screen of mixed AI subchapters for one category. The companion builds the Intent that
 * carries the category, a title and the related subchapter ids. onCreate reads the category and
 * the ids back from that Intent and passes them, with the view model, to the Compose screen under
 * a fixed title label.
 */
package com.jaldevan.balthazar.android.ui.ai.chapter.subchapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.SharedBundle.EXTRA_CATEGORY
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class AISubChaptersMixedActivity : BaseComposeActivity() {

    /**
     * Created lazily by the shared factory, so it lives as long as this activity.
     */
    private val viewModel: AISubChapterMixedViewModel by viewModels { AIViewModelsFactory() }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_RELATED_SUBCHAPTER_IDS = "EXTRA_RELATED_SUBCHAPTER_IDS"

        fun getStartingIntent(context: Context,
                              fromAIChapter: Category?,
                              subChapterTitle: String?,
                              relatedSubChapterIds: List<String>): Intent {
            return Intent(context, AISubChaptersMixedActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, fromAIChapter)
                putExtra(EXTRA_TITLE, subChapterTitle)
                // Copied into an ArrayList because the extra accepts only that type.
                putStringArrayListExtra(EXTRA_RELATED_SUBCHAPTER_IDS, ArrayList(relatedSubChapterIds))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getLabel(R.string.aiNomad)
        setContentWithTitle(viewModel, title) {
            val category: Category? = intent.getParcelableExtra(EXTRA_CATEGORY)
            // A missing extra becomes an empty list, so the screen never gets null here, while a
            // missing category arrives as null.
            val relatedSubChapterIds = intent.getStringArrayListExtra(EXTRA_RELATED_SUBCHAPTER_IDS)?.toList() ?: emptyList()
            AISubChaptersMixedScreen(category, relatedSubChapterIds, viewModel)
        }
    }
}
