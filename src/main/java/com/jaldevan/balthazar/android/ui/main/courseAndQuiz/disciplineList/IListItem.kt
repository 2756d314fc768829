/*
 * Marker interface shared by discipline list item types.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

interface IListItem
