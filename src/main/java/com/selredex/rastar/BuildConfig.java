package com.selredex.rastar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
