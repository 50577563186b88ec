package com.torvavel.photoart.comics;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @After
    public void resetInit() {
        // The init flags are static and this test sets them; clearing them lets later tests run
        // init again.
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    /** Every connection the JVM opens asks the default ProxySelector first: none may leave this machine. */
    @Test
    public void startAndHomeCallNoAnalyticsOrCloudHost() throws InterruptedException {
        // Synchronized because connections may come from background threads while the test thread
        // reads.
        List<URI> requests = Collections.synchronizedList(new ArrayList<>());
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                // NO_PROXY lets the connection go ahead directly; the selector only records.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            AppPrefs.setConfirmConceal(true);
            MainApplication.getInstance().startInitIfNeeded();
            // Up to 200 waits of 25 ms gives init about 5 s to finish.
            for (int i = 0; i < 200 && !MainApplication.isInitialized(); i++) {
                Thread.sleep(25);
            }
            assertTrue(MainApplication.isInitialized());
            Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

            // Copied first so a late connection can't change the list while it is iterated.
            for (URI uri : new ArrayList<>(requests)) {
                String host = uri.getHost();
                assertTrue("request left to " + uri, "127.0.0.1".equals(host) || "localhost".equals(host));
            }
        } finally {
            // Restores the JVM-wide selector so other tests don't record through this one.
            ProxySelector.setDefault(previous);
        }
    }
}
