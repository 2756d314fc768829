/*
 * Shows a preview screen for a locked category and hosts a purchase handler for the premium offer.
 * The category arrives as a parcelable extra written by getStartingIntent under the same key that
 * onCreate reads. The activity supplies itself as the context and lifecycle owner that
 * NomadPlusPurchaseHandler takes.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class CategoryLockedContentPreviewActivity : BaseComposeActivity(),ColorableContext, IContentScreen,
    NomadPlusPurchaseContext {

    /**
     * The factory is given the application context, so the view model holds no reference to this
     * activity.
     */
    private val viewModel: CategoryLockedContentPreviewViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    private lateinit var purchaseHandler: NomadPlusPurchaseHandler

    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }
    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a category extra no content is set, but the purchase handler is still created
        // below.
        val category = intent?.getParcelableExtra<Category>(BUNDLE_CATEGORY)
        category?.let{
            setContentWithTitle(viewModel, category.title.orEmpty()) {
                CategoryLockedContentPreviewScreen(
                    viewModel = viewModel,
                    category.id
                )
            }
        }
        // context and lifecycleOwner both resolve to this activity, so the handler is bound to its
        // lifecycle. It is created after the screen content has been set.
        purchaseHandler = NomadPlusPurchaseHandler(context,lifecycleOwner)
    }


    override val context: Context
        get() = this

    override val lifecycleOwner: LifecycleOwner
        get() = this

    companion object {
        /**
         * Pairs with onCreate, which reads the category back under BUNDLE_CATEGORY.
         */
        fun getStartingIntent(context: Context, category: Category): Intent {
            val intent = Intent(context, CategoryLockedContentPreviewActivity::class.java)
            intent.putExtra(BUNDLE_CATEGORY, category)
            return intent
        }

        private const val BUNDLE_CATEGORY = "EXTRA_CATEGORY"
    }
}
