package com.jaldevan.balthazar.android.ui.core;

/**
 * The progression state of a content as the older list screens show it (ProgressionUtils maps the
 * stored progressions onto it).
 */
public enum UiProgressionStatus {
    NOT_STARTED,
    IN_PROGRESS,
    FINISHED
}
