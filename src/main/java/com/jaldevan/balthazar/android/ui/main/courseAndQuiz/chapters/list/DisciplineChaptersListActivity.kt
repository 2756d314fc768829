/*
 * Hosts the chapter list fragment for one discipline. onCreate chooses how to build the fragment
 * from the launch intent. A deeplink URI is resolved to a discipline id, or to a discipline title
 * if no id is found. Otherwise the Category parcel written by getStartingIntent is used, and only
 * this catalog path sets the toolbar title and the close icon. The custom color is read lazily
 * from the library book content service.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen

class DisciplineChaptersListActivity : BaseFragmentActivity(), ColorableContext,
        IContentScreen {

    /**
     * Computed on first access only, from the library book content datasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)

        if (intent.data != null) {
            // intent from deeplink url
            val intentUri = intent.data
            // The id lookup is tried first; the title is used only when it yields null.
            IntentUtils.getCategoryIdFromDeeplinkUri(applicationContext, intentUri)?.let { disciplineId ->
                val chapterListFragment = DisciplineChaptersListFragment.newInstanceByDisciplineId(disciplineId)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, chapterListFragment)
                        .commit()
            } ?: let {
                val disciplineTitle = IntentUtils.getDisciplineTitleFromDeeplinkUri(applicationContext, intentUri)
                val chapterListFragment = DisciplineChaptersListFragment.newInstanceByDisciplineTitle(disciplineTitle)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, chapterListFragment)
                        .commit()
            }

        } else {
            // intent from the catalog
            val disciplineCategory: Category? = intent?.getParcelableExtra(EXTRA_CATEGORY)
            val chapterListFragment = DisciplineChaptersListFragment.newInstance(disciplineCategory)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, chapterListFragment).commit()

            setupToolbar(disciplineCategory?.title.orEmpty())
            // Replaces the default navigation icon with a close icon for the catalog launch.
            findViewById<Toolbar>(R.id.activity_toolbar)?.setNavigationIcon(R.drawable.ic_close_white_24dp)
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"

        fun getStartingIntent(context: Context, parentCategory: Category?): Intent {
            val intent = Intent(context, DisciplineChaptersListActivity::class.java)

            intent.putExtra(EXTRA_CATEGORY, parentCategory)

            // A null category fails both comparisons, so the id extra is written only for
            // discipline or discipline-section categories.
            if (ContentType.DISCIPLINE == parentCategory?.contentType
                    || ContentType.DISCIPLINE_SECTION == parentCategory?.contentType) {
                intent.putExtra(EXTRA_DISCIPLINE_ID, parentCategory?.id)
            }

            return intent
        }
    }
}
