package com.google.android.play.core.client;

/**
 * The R class to access resources for the client library.
 */
public final class R {

  /**
   * Class holding resource ids of style entries.
   */
  public static final class style {
    public static final int Theme_PlayCore_Transparent = 0x7f0f0123;

    private style() {
    }
  }

  private R() {
  }
}
