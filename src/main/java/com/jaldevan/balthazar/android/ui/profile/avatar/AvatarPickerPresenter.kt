/*
 * Loads the avatar media named in the app configuration on a background dispatcher, groups it by
 * media group name and passes it to the view; a chosen id is forwarded so the view can close.
 */
package com.jaldevan.balthazar.android.ui.profile.avatar

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AvatarPickerPresenter(private val mediaDatasource: IMediaService, private val appConfigurationService: IAppConfigurationService) : BaseCoroutinePresenter<AvatarPickerMvp.IView>(), AvatarPickerMvp.IPresenter {

    override fun loadAvatars() {
        uiScope?.launch {
            //load medias
            val medias = withContext(dispatcherBackground) {
                getAvatarsMedias()
            }

            //and display them
            if (medias.isNotEmpty()) {
                view?.displayAvatars(medias)
            }

        }
    }

    override fun onAvatarSelected(avatarId: String?) {
        // A null id, as from media without an id, is ignored and the picker stays open.
        if (avatarId != null) {
            view?.closeAfterSelection(avatarId)
        }
    }

    internal fun getAvatarsMedias(): Map<String, List<MediaWithFile>> {
        // Ids that resolve to no media are dropped; a missing configuration or id list gives an
        // empty list.
        val medias = appConfigurationService.getAppConfiguration()?.avatardIds?.mapNotNull { mediaDatasource.getMediaWithFile(it) }
                ?: emptyList()
        // groups the avatars by their media group name
        val map = HashMap<String, MutableList<MediaWithFile>>()
        medias.forEach { file ->
            val mediaGroupName = file.media?.mediaGroupName ?: ""
            if (!map.containsKey(mediaGroupName)) {
                map[mediaGroupName] = ArrayList()
            }
            map[mediaGroupName]?.add(file)
        }
        return map
    }

}
