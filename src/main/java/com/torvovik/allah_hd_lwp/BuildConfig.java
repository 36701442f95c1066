package com.torvovik.allah_hd_lwp;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
