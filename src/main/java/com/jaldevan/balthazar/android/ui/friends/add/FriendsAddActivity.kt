package com.jaldevan.balthazar.android.ui.friends.add

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R

class FriendsAddActivity : BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsAddActivity::class.java)
        }
    }

    private val viewModel: FriendsAddViewModel by viewModels { FriendsViewModelsFactory() }
    private var resumedFromAppSettings = false

    /**
     * A denial does nothing here; the earlier loadData(readContacts = false) call keeps the screen
     * filled without contacts.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            viewModel.loadData(readContacts = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            titleResourceId = getLabel(this, R.string.friends_addScreen_title)
        ) {
            // Remembered so the same callback instance survives recomposition and FriendsAddScreen
            // gets a stable parameter.
            val onRequestContactPermission: (denied: Boolean) -> Unit = remember {
                { denied ->
                    if (denied) {
                        requestContactReadPermissionOnClick()
                    } else {
                        requestContactReadPermission()
                    }
                }
            }

            FriendsAddScreen(
                viewModel = viewModel,
                askContactPermission = onRequestContactPermission
            )
        }
    }

    private fun isReadContactsPermissionGranted() = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED

    private fun requestContactReadPermission() {
        // Already granted: load with contacts at once and skip the system dialog.
        if (isReadContactsPermissionGranted()) {
            viewModel.loadData(readContacts = true)
            return
        }
        // Loads without contacts before asking, so content shows while the dialog is open; a grant
        // reloads with contacts.
        viewModel.loadData(readContacts = false)
        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }

    // When the system dialog can no longer be shown, send the user to the app settings and reload on resume
    private fun requestContactReadPermissionOnClick() {
        // A rationale can be shown, so the system dialog still works and the normal request path
        // is used.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) == true) {
            return requestContactReadPermission()
        }
        // Set before leaving so onResume knows the return came from the settings screen.
        resumedFromAppSettings = true
        IntentUtils.redirectToAppSettings(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a settings visit, using whatever permission state the user left
        // there; the flag is cleared so later resumes do not reload again.
        if (resumedFromAppSettings) {
            viewModel.loadData(readContacts = isReadContactsPermissionGranted())
            resumedFromAppSettings = false
        }
    }

}
