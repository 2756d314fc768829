/*
 * Hosts either a search screen or a single box screen, chosen by the intent that started the
 * activity. getStartingIntent passes a box id, while getStartingSearchIntent sets the search flag.
 * onCreate reads these extras, picks a starting title and shows the chosen screen. Both screens
 * share one view model built by MyFutureViewModelsFactory. In box mode, the title is replaced once
 * the box reports a non-blank one.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R

class MyFutureV2BoxActivity: BaseComposeActivity() {
    /**
     * Created lazily on first access and scoped to this activity.
     */
    private val viewModel: MyFutureV2ViewModel by viewModels {
        MyFutureViewModelsFactory(applicationContext)
    }

    override fun isConnectedActivity() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra counts as false, so the box screen is shown.
        val isSearchMode = intent?.getBooleanExtra(EXTRA_SEARCH_MODE,false) ?: false
        // May be null and is passed unchanged to MyFutureScreen.
        val id:String? = intent?.getStringExtra(EXTRA_ID)

        // The box screen starts with an empty title and sets it later through onBoxTitleLoaded.
        val title = if(isSearchMode) getString(R.string.common_search) else ""

        setContentWithTitle(viewModel = null, title = title) {
            if(isSearchMode){
               MyFutureSearchScreen(viewModel = viewModel)
            }else {
                MyFutureScreen(viewModel = viewModel,
                    myFutureBoxId = id,
                        onBoxTitleLoaded = {title ->
                            if(!title.isNullOrBlank()){
                                setTitle(title)
                            }
                    })
            }
        }

    }
    companion object{
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_SEARCH_MODE = "EXTRA_SEARCH_MODE"

        /**
         * boxId may be null, and no search flag is set, so onCreate opens the box screen.
         */
        fun getStartingIntent(context: Context, boxId:String?):Intent{
            val intent = Intent(context, MyFutureV2BoxActivity::class.java)
            intent.putExtra(EXTRA_ID,boxId)
            return intent
        }

        fun getStartingSearchIntent(context: Context):Intent{
            val intent = Intent(context,MyFutureV2BoxActivity::class.java)
            intent.putExtra(EXTRA_SEARCH_MODE,true)
            return intent
        }
    }
}
