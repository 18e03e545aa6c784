/*
 * Holds the package's custom permission names for C2D and NNI messages as string constants.
 */
package jp.quatenex.SJLGBUBBLE;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.quatenex.SJLGBUBBLE.permission.C2D_MESSAGE";
    public static final String NNI_MESSAGE = "jp.quatenex.SJLGBUBBLE.permission.NNI_MESSAGE";
  }
}
