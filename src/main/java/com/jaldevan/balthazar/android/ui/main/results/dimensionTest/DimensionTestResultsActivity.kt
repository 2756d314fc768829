/*
 * Screen that hosts the dimension test results fragment for a test category passed in through its
 * launch intent. getStartingIntent packs the test category and an optional result category as
 * extras; onCreate reads them back, installs the fragment in the single-fragment layout and titles
 * the toolbar with the test category's title.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

class DimensionTestResultsActivity: BaseFragmentActivity() {

    private var toolbarTitle: String? = null

    companion object {
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_RESULT_CATEGORY = "EXTRA_RESULT_CATEGORY"
        fun getStartingIntent(context: Context, dimensioNTestCategory: Category, dimensionTestResultCategory: Category?): Intent {
            val intent = Intent(context, DimensionTestResultsActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, dimensioNTestCategory)
            // The result category may be null, and that null is forwarded to the fragment
            // unchanged.
            intent.putExtra(EXTRA_RESULT_CATEGORY, dimensionTestResultCategory)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_single_fragment_tab_layout)

        // Without the category extra no fragment is added and the toolbar is never set up, leaving
        // an empty screen.
        intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.let { category ->
            val fragment = DimensionTestResultsFragment.newInstance(category, intent.getParcelableExtra<Category>(EXTRA_RESULT_CATEGORY), true)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()

            toolbarTitle = category.title
            // A category with no title gives an empty toolbar title rather than a null one.
            setupToolbar(toolbarTitle ?: "")
        }
    }
}
