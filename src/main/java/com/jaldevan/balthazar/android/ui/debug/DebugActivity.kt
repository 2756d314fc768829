package com.jaldevan.balthazar.android.ui.debug

import android.content.Context

/**
 * The v5 debug screen's settings that the older managers read; the screen itself is
 * DebugOptionsActivity, whose choices DebugModeManager keeps.
 */
class DebugActivity {
    companion object {
        /** The environment URL chosen in the debug options, or the default adam_base_url. */
        @JvmStatic
        fun getForcedBaseUrl(context: Context): String = DebugModeManager.getInstance(context).getAdamEnvironmentUrl()

        /** The purchase SDK key: the staging one when chosen in the debug options, else the release key. */
        @JvmStatic
        fun getFentenoKey(context: Context): String = DebugModeManager.getInstance(context).getFentenoKey()
    }
}
