package com.jaldevan.balthazar.android.gamification;

public final class R {
    private R() {
    }

}
