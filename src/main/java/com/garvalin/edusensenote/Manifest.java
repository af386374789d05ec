/*
 * Declares the C2D_MESSAGE permission name as a nested string constant.
 */
package com.garvalin.edusensenote;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="garvalin.edusense.note.permission.C2D_MESSAGE";
  }
}
