/*
 * Holds the name of the custom JPush message permission as a constant.
 */
package com.zenraro.zy;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zenraro.zy.permission.JPUSH_MESSAGE";
  }
}
