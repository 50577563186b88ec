package app.core;

/** Home's name for ScreenUtils. */
public final class ScreenUtil2 extends ScreenUtils {
}
