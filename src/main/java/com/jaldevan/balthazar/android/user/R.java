package com.jaldevan.balthazar.android.user;

public final class R {
    private R() {
    }
}
