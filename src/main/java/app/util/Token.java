/*
 * Five distinct marker instances compared by identity; a Token carries no data.
 */
package app.util;

/**
 * 用作标记的常量实例
 */
public class Token {

  public static final Token FIRST = new Token();

  public static final Token SECOND = new Token();

  public static final Token THIRD = new Token();

  public static final Token FOURTH = new Token();

  public static final Token FIFTH = new Token();
}
