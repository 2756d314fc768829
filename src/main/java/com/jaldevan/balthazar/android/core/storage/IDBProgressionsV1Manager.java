/*
 * Declares the v1 progression storage operations, all deprecated: reading and pruning the queue of
 * progressions to synchronize, and wiping stored content and every progression.
 */
package com.jaldevan.balthazar.android.core.storage;

import com.jaldevan.balthazar.android.progressions.model.Progression;

import java.util.List;

@Deprecated
public interface IDBProgressionsV1Manager {

    @Deprecated
    void deleteStoredContent();

    @Deprecated
    List<Progression> getProgressionToSynchronizeList();

    @Deprecated
    void deleteProgressionToSynchronize(List<Progression> progressions);

    @Deprecated
    void deleteAllProgressions();

}
