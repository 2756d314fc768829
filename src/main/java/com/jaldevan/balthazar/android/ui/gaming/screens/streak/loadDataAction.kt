/*
 * Exposes the view model's loadData as a callback bound to that instance.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

fun loadDataAction(viewModel: GamingStreakDetailsViewModel): () -> Unit = viewModel::loadData
