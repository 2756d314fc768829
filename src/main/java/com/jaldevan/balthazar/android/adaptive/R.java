package com.jaldevan.balthazar.android.adaptive;

public final class R {
    private R() {}
}
