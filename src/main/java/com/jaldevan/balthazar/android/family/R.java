package com.jaldevan.balthazar.android.family;

public final class R {
    private R() {
    }
}
