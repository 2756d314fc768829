package com.jaldevan.balthazar.android.core;

public final class R {
  private R() { }

  public static final class string {
    private string() { }
    public static final int gcm_senderId = 2132019027;
  }
}
