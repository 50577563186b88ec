package app.core;

import com.alibaba.android.arouter.launcher.ARouter;

/** The app's page router: ARouter, which must be initialised by the application first. */
public class Router {
    public static ARouter getInstance() {
        return ARouter.getInstance();
    }
}
