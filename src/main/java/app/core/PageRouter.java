package app.core;

import com.alibaba.android.arouter.launcher.ARouter;

/** The app's router: ARouter, set up by ModuleInitializer. */
public final class PageRouter {
    public static ARouter getInstance() {
        return ARouter.getInstance();
    }
}
