/*
 * Opens a customer's categories page from an intent built by getStartingIntent. It reads the
 * category id and shows the compose screen without a toolbar. The screen's back action closes the
 * activity.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * Hosts the categories that a customer (school, partner) offers under the given category.
 */
class CustomerCategoriesActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null extra becomes an empty id, which is passed to the screen as is.
        val categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID).orEmpty()
        setContentWithoutToolbar(null) {
            CustomerCategoriesScreen(categoryId = categoryId, onBackClicked = { finish() })
        }
    }

    companion object {
        /**
         * The same key is written by getStartingIntent and read in onCreate.
         */
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"

        fun getStartingIntent(context: Context, categoryId: String?): Intent =
            Intent(context, CustomerCategoriesActivity::class.java).putExtra(EXTRA_CATEGORY_ID, categoryId)
    }
}
