/*
 * Two-valued enum separating exam training from testing; it carries no data.
 */
package com.jaldevan.balthazar.android.content.model

enum class TrainingType {
    EXAM,
    TESTING;
}
