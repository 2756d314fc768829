/*
 * Exposes onShareButtonClicked as a no-argument callback bound to the given view model.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

fun shareButtonClickedAction(viewModel: GamingStreakDetailsViewModel): () -> Unit = viewModel::onShareButtonClicked
