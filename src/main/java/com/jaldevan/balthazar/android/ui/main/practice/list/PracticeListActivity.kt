/*
 * Shows the practice list for one category passed in through the starting intent, by placing a
 * PracticeListFragment for it into a single-fragment layout and titling the toolbar after it. The
 * category travels from getStartingIntent's extra into onCreate, which hands it on to the
 * fragment.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen

class PracticeListActivity : BaseFragmentActivity(), ColorableContext,
    IContentScreen {

    /**
     * Worked out once, on first access, from the library book content service got through
     * ServiceProvider.
     */
    override val customColorCode: String? by lazy {
        val colorService: ILibraryBookContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)
        initCustomColor(colorService)
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as is; onCreate then finds no category and adds nothing.
         */
        fun getStartingIntent(context: Context, parentCategory: Category?): Intent {
            val intent = Intent(context, PracticeListActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, parentCategory)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)
        // With no category extra, no fragment is added and no toolbar is set up, so the screen
        // stays empty.
        intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.let { parentCategory ->
            val fragment = PracticeListFragment.newInstance(parentCategory)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
            setupToolbar(parentCategory.title ?: "")
        }
    }
}
