/*
 * Compile-time constants that describe this build: package name, build type, channel, flavor and
 * two feature switches. Static final primitives and strings like these are inlined into every
 * class that reads them.
 */
package com.pelbelor.xxxx.aphone;

public final class BuildInfo {

  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.pelbelor.haijiaoxx.aphone";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "haijiaoxx";
  public static final int VERSION_CODE = 5098;
  public static final String VERSION_NAME = "5.0.9.8";
  public static final String BUILD_HASH = "1e946a8faf";

  public static final boolean ENABLE_FEATURE = true;

  public static final boolean ENABLE_EXTRA = true;

  public static final String FLAVOR = "all";
}
