package com.syteto.tusba;

/**
 * Contains definitions for permissions used by this application.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name prefixed with the app package, following the C2D_MESSAGE convention.
     */
    public static final String C2D_MESSAGE="com.syteto.tusba.permission.C2D_MESSAGE";
  }
}
