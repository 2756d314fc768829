/*
 * Hosts DebugAdaptiveResultsFragment in a single-container layout, passing on the category and
 * optional quiz type it receives as intent extras and titling the toolbar with the category title.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

class DebugAdaptiveResultsActivity : BaseFragmentActivity() {

    private var toolbarTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_tab_layout)

        // Without a category extra the activity returns early, leaving the layout inflated but
        // with no fragment and no toolbar set up.
        val category = intent?.getParcelableExtra<Category?>("EXTRA_CATEGORY") ?: return

        // A missing or non-ContentType value under this key becomes null through the safe cast
        // below.
        val secondaryQuizType = intent?.getSerializableExtra("TYPE")
        val fragment = DebugAdaptiveResultsFragment.newInstance(category, secondaryQuizType as? ContentType)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()

        toolbarTitle = category.title
        setupToolbar(toolbarTitle.orEmpty())
    }

    companion object {

        /**
         * The keys written here must match those read in onCreate; a null quiz type is stored as a
         * null extra.
         */
        fun getStartingIntent(context: Context, category: Category, quizType: ContentType?): Intent {
            val intent = Intent(context, DebugAdaptiveResultsActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", category)
            intent.putExtra("TYPE", quizType)
            return intent
        }

    }

}
