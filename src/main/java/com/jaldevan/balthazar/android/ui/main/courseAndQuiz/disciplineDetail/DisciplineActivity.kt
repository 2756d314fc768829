package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem

/**
 * Hosts the older DisciplineFragment for one discipline of a list; the fragment sets the toolbar
 * title through setupToolbarTitle once its presenter has loaded the discipline.
 */
class DisciplineActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)

        val discipline = intent?.getParcelableExtra<CourseDisciplineListItem>(EXTRA_DISCIPLINE)
        // A recreated activity keeps the fragment that the fragment manager restores.
        if (savedInstanceState == null && discipline != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DisciplineFragment.newInstance(discipline)).commit()
        }
        setupToolbar(discipline?.category()?.title ?: "")
    }

    fun setupToolbarTitle(title: String?) {
        setupToolbar(title ?: "")
    }

    companion object {
        private const val EXTRA_DISCIPLINE = "EXTRA_DISCIPLINE"
        private const val EXTRA_ORIGIN = "EXTRA_ORIGIN"

        fun getStartingIntent(context: Context?, discipline: CourseDisciplineListItem?, origin: String?): Intent {
            val intent = Intent(context, DisciplineActivity::class.java)
            intent.putExtra(EXTRA_DISCIPLINE, discipline)
            intent.putExtra(EXTRA_ORIGIN, origin)
            return intent
        }
    }
}
