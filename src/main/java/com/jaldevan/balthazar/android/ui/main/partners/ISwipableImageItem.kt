/*
 * Defines a parcelable item with an optional title and optional small and full-size media files,
 * each of which may be null.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import android.os.Parcelable

import com.jaldevan.balthazar.android.content.model.MediaWithFile

public interface ISwipableImageItem : Parcelable {
  public abstract val title: String?

  public abstract val smallImageMediaFile: MediaWithFile?

  public abstract val fullImageMediaFile: MediaWithFile?
}
