package com.google.android.gms.tagmanager.impl;

public final class R {

  private R() {}

  public static final class string {

    public static final int tagmanager_preview_dialog_button = 2132020128;
  
    public static final int tagmanager_preview_dialog_message = 2132020129;
  
    public static final int tagmanager_preview_dialog_title = 2132020130;

    private string() {}
  
  }

}
