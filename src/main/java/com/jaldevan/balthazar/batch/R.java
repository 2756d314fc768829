package com.jaldevan.balthazar.batch;

public final class R {
    private R() {
    }
}
