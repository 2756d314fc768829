/*
 * Builds the launch intent for a flow screen and hosts that screen in a full-window activity. Both
 * newIntent overloads put either a presentation or properties into the extras, along with the
 * transition type name and an optional height. onCreate reads these extras back and finishes with
 * RESULT_CANCELED when neither payload is present. Otherwise, on first creation only, it places a
 * PLYFlowParentFragment in the container, and the presentation is used over the properties when
 * both are set.
 */
package io.fenteno.views.flows

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import io.fenteno.R
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.views.flows.fragments.PLYFlowParentFragment
import io.fenteno.views.presentation.models.PLYTransitionType
import java.io.Serializable

class PLYFlowActivity : AppCompatActivity() {
    companion object {
        fun newIntent(
            context: Context,
            presentation: PLYPresentation,
            transitionType: PLYTransitionType = PLYTransitionType.FULLSCREEN,
            transitionHeight: Float? = null
        ): Intent {
            return Intent(context, PLYFlowActivity::class.java).apply {
                putExtra("presentation", presentation)
                putExtra("transitionType", transitionType.name)
                // The height extra is added only when it is non-null, and onCreate reads a missing
                // height as 0f.
                transitionHeight?.let { putExtra("transitionHeight", it) }
            }
        }

        fun newIntent(
            context: Context,
            properties: PLYPresentationProperties,
            transitionType: PLYTransitionType = PLYTransitionType.FULLSCREEN,
            transitionHeight: Float?
        ): Intent {
            return Intent(context, PLYFlowActivity::class.java).apply {
                putExtra("properties", properties)
                putExtra("transitionType", transitionType.name)
                // The cast to Serializable? selects the Serializable putExtra overload, so that a
                // null height can still be passed.
                putExtra("transitionHeight", transitionHeight as Serializable?)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with FLAG_LAYOUT_NO_LIMITS below, this lets the layout draw behind the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.ply_flow_activity)

        val presentation: PLYPresentation? = intent.getParcelableExtra("presentation")
        val properties: PLYPresentationProperties? = intent.getParcelableExtra("properties")
        val transitionType = intent.getStringExtra("transitionType")
        val transitionHeight = intent.getFloatExtra("transitionHeight", 0f)

        // Neither extra is required on its own, but at least one is needed to build the fragment.
        if (presentation == null && properties == null) {
            PLYLogger.e("Neither presentation nor properties provided")
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // After recreation the fragment manager brings back the existing fragment, so replacing it
        // again would throw away its state.
        if (savedInstanceState == null) {
            // If presentation is null, the guard above means properties is set, which is what the
            // !! on the properties branch relies on; a missing transition type falls back to
            // FULLSCREEN.
            val fragment = presentation?.let { PLYFlowParentFragment.newInstance(
                presentation = presentation,
                transitionType = transitionType ?: PLYTransitionType.FULLSCREEN.name,
                transitionHeight = transitionHeight
            ) } ?: PLYFlowParentFragment.newInstance(
                properties = properties!!,
                transitionType = transitionType ?: PLYTransitionType.FULLSCREEN.name,
                transitionHeight = transitionHeight
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.flow_fragment_container, fragment)
                .commit()
        }
    }
}
