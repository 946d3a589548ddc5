package com.tallatia.hbstore;

public final class BuildConfig {
  public static final Integer smallSizeLimit = 2048;

  public static final Integer largeSizeLimit = 3500;
}
