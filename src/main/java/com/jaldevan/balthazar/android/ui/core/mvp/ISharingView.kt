/*
 * Views implement this to open a share dialog for given content, an optional completion event and
 * extra values.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

interface ISharingView {
    fun displayShareDialog(deepLinkType: SharingType, contentId: String?, onDoneAppEvent: AppEvent?, vararg contentInfos: Any?)
}
