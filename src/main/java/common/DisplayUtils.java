package common;

import app.core.ScreenUtils;

/** Another name of app.core.ScreenUtils, kept for its callers. */
public class DisplayUtils extends ScreenUtils {
}
