/*
 * Holds a form's identity, its steps, media and hidden fields, and moves it between components as
 * a Parcelable. writeToParcel writes the three strings and then each list as a size followed by
 * its elements. CREATOR reads these back in exactly the same order, so the two methods must change
 * together. Any field added to one side without the other will shift every later read.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class Form(
        val id: String? = null,
        val title: String? = null,
        val name: String? = null,
        val stepList: List<FormStep> = emptyList(),
        val mediaList: List<Media> = emptyList(),
        val hiddenFieldList: List<FormHiddenField> = emptyList()): Parcelable {

    /**
     * This field is not a constructor parameter and writeToParcel does not write it. A Form read
     * back through CREATOR therefore starts with an empty list here, whatever it held before.
     */
    var mediaWithFileList: List<MediaWithFile> = mutableListOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(name)
        // Each list is written as a count and then its elements, so the reader knows how many
        // element reads to make. For example, two steps are written as 2 followed by the two
        // steps.
        dest.writeInt(stepList.size)
        stepList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(mediaList.size)
        mediaList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(hiddenFieldList.size)
        hiddenFieldList.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        val formClassLoader: ClassLoader
            get() = Form::class.java.classLoader

        @JvmField
        val CREATOR: Parcelable.Creator<Form> = object : Parcelable.Creator<Form> {

            // The arguments are evaluated left to right, in the order writeToParcel wrote them.
            // MutableList(n) calls the element creator n times in sequence, and each call consumes
            // one element from the parcel.
            override fun createFromParcel(parcel: Parcel) = Form(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                MutableList(parcel.readInt()) { FormStep.CREATOR.createFromParcel(parcel) },
                MutableList(parcel.readInt()) { Media.CREATOR.createFromParcel(parcel) },
                MutableList(parcel.readInt()) { FormHiddenField.CREATOR.createFromParcel(parcel) }
            )

            override fun newArray(size: Int): Array<Form?> = arrayOfNulls(size)
        }
    }
}
