package com.jaldevan.balthazar.android.ui.oral.video.record

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R as SharedR

/**
 * Explains why the camera and microphone are needed, then asks for them again on behalf of the
 * recording fragment that shows it; declining closes the recording screen.
 */
class CameraPermissionsConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setMessage(getLabel(SharedR.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
            .setPositiveButton(getLabel(SharedR.string.common_alert_OkButton_text)) { _, _ ->
                parentFragment?.requestPermissions(
                    Camera2SetupHelper.VIDEO_PERMISSIONS,
                    Camera2RecordingFragment.REQUEST_VIDEO_PERMISSIONS_CODE
                )
            }
            .setNegativeButton(getLabel(SharedR.string.common_alert_cancelButton_text)) { _, _ ->
                parentFragment?.activity?.finish()
            }
            .create()
}
