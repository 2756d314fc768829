package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * A screen that can show content locked for the member (its presenter decides through
 * ContentLockedManager).
 */
public interface ILockedContentView extends Mvp.IView {
}
