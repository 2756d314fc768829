package com.jaldevan.balthazar.android.ui.main;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * A screen shown as a main menu fragment: its presenter may open content through the main view.
 */
public interface IMainFragmentView extends Mvp.IView, IMainView {
}
