package com.jaldevan.balthazar.ads;

public final class R {

  private R() {}
}
