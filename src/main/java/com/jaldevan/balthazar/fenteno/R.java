package com.jaldevan.balthazar.fenteno;

public final class R {
    private R() {
    }
}
