/*
 * Acts as the landing activity for a tapped push notification. It injects the notification extras,
 * then routes to the home page if the user is logged in, or to the splash page otherwise, marking
 * the route with from_page "NotiRouter". The notification id and creation time go along only when
 * an id was received. The activity finishes once the target page arrives.
 */
package com.torvavel.photoart.navigator;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.torvavel.photoart.comics.BaseActivity;

import app.core.AppStateHelper;
import app.core.EventBus;

/**
 * 用于点击push通知栏通知后，路由到正确的页面的路由跳转页
 */
@Route(path = "/main/route")
public class NotificationRouterActivity extends BaseActivity {

    /**
     * The int field starts at -1. If the intent has no "noti_id", injection keeps that -1, so the
     * check below skips forwarding it.
     */
    @Autowired(name = "noti_id")
    public int notiId = -1;
    /**
     * Stays 0 when absent and is forwarded only together with a valid notiId.
     */
    @Autowired(name = "noti_create_time")
    public long notiCreateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before notiId is read below, or the check would always see -1.
        EventBus.getInstance().inject(this);
        final Postcard pc = EventBus
                .getInstance()
                .build(AppStateHelper.isLoggedIn() ? "/main/home" : "/main/splash")
                .withString("from_page", "NotiRouter");
        // Both extras are added only when an id arrived, so the target never sees a creation time
        // without an id.
        if (notiId != -1) {
            pc.withInt("noti_id", notiId)
                    .withLong("noti_create_time", notiCreateTime);
        }
        // Finishing in onArrival, not right after navigation(), keeps this screen until routing
        // succeeds and then removes it from the back stack.
        pc.navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "NotiRouter";
    }
}
