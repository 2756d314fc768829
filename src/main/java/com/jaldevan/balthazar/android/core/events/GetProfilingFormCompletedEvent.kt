/*
 * Deprecated event carrying the result of fetching the profiling form. The form-and-media
 * constructor implicitly calls the no-argument base constructor, so that event counts as
 * successful. The error constructor marks the event as failed and leaves a null form and an empty
 * media list.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.Form

@Deprecated("")
class GetProfilingFormCompletedEvent: BaseEvent {
    private val form: Form?
    private val mediaList: List<MediaWithFile>

    constructor(form: Form?, mediaList: List<MediaWithFile>) {
        this.form = form
        this.mediaList = mediaList
    }

    constructor(error: Error?) : super(error) {
        this.form = null
        this.mediaList = arrayListOf()
    }

    fun form(): Form? = form

    fun mediaList(): List<MediaWithFile> = mediaList
}
