package com.dalsaria.tvlauncher;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
