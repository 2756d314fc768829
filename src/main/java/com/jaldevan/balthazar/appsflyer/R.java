package com.jaldevan.balthazar.appsflyer;

public final class R {
    private R() {
    }
}
