package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * The page of a customer (sponsor): its categories, and its share, website and ranking parts.
 * The screen draws its own toolbar.
 */
class CustomerCategoriesActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"

        fun getStartingIntent(context: Context, categoryId: String?): Intent =
            Intent(context, CustomerCategoriesActivity::class.java).putExtra(EXTRA_CATEGORY_ID, categoryId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(null) {
            CustomerCategoriesScreen(
                categoryId = intent?.getStringExtra(EXTRA_CATEGORY_ID),
                onBackClicked = { finish() }
            )
        }
    }
}
