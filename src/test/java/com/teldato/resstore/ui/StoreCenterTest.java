/*
 * Robolectric tests drive the material store's list and details pages against a local StoreServer
 * that each test starts fresh. setUp points NetworkManager at that server, and tearDown stops it,
 * restores the configured URL and clears ResStoreManager, so no global state reaches the next
 * test. Store results arrive asynchronously, so await polls a condition while running the main
 * looper. Downloads are started from the details page. Each install is then checked on disk, in
 * LocalItemStore and in a new StickerPicker, and checked again after the in-memory manager is
 * dropped.
 */
package com.teldato.resstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DownloadManager;
import app.core.Downloader;
import app.core.LocalItemStore;
import app.core.NetworkManager;
import app.core.PathUtils;
import app.core.ResStoreManager;
import app.core.StickerItem;
import app.core.StickerListAdapter;
import app.util.AppPaths;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.teldato.resstore.ui.picker.StickerPicker;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import store.server.StoreServer;

/** The material store against the local store server: list, a recycled row, download and install, failed download, paid pack. */
@RunWith(RobolectricTestRunner.class)
public class StoreCenterTest {
  /**
   * Built with port 0 and started in every setUp; base() supplies the URL the store code is
   * pointed at.
   */
  private StoreServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = new StoreServer(0).start();
    // NetworkManager's base URL is static, so this redirect stays in force until tearDown puts
    // back the resource value.
    NetworkManager.setBaseUrl(server.base());
  }

  @After
  public void tearDown() {
    server.stop();
    // Restoring the URL and clearing the manager undo setUp's changes to shared statics that later
    // tests would otherwise inherit.
    NetworkManager.setBaseUrl(app.getString(R.string.g_store_base_url));
    ResStoreManager.getInstance().clearAll();
  }

  /**
   * Checks done, then runs all posted main-looper work and sleeps 10 ms, repeating until done
   * holds. Work posted from other threads only runs when the looper is idled here. Past 15000 ms
   * the assertion fails with "timed out" instead of hanging the test.
   */
  static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /**
   * Calls the page's own static start from a plain host activity, then builds the details activity
   * from the intent that start recorded, so it receives the same extras. It returns only once
   * downloadContainer is set, which the tests take as the page being ready.
   */
  private StoreCenterDetailsActivity openDetails(String id) throws InterruptedException {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    StoreCenterDetailsActivity.start(host, id);
    StoreCenterDetailsActivity details = Robolectric.buildActivity(StoreCenterDetailsActivity.class,
        shadowOf(host).getNextStartedActivity()).setup().get();
    await(() -> details.downloadContainer != null);
    return details;
  }

  @Test
  public void storeListsTheServersGroupsAndPacks() throws Exception {
    StoreCenterSecondActivity store = Robolectric.buildActivity(StoreCenterSecondActivity.class).setup().get();
    // Both tabs and pages are built from the server's answer, so the test waits until each has at
    // least one child.
    await(() -> store.tabContainer.getChildCount() > 0 && store.viewPager.getChildCount() > 0);
    // Tab order comes from the server: "All" first, "Free" second.
    assertEquals("All", ((TextView) store.tabContainer.getChildAt(0)).getText().toString());
    assertEquals("Free", ((TextView) store.tabContainer.getChildAt(1)).getText().toString());
    StickerListAdapter all = (StickerListAdapter) ((RecyclerView) store.viewPager.getChildAt(0)).getAdapter();
    // itemIds is an array; comparing sets checks which packs are listed and ignores their order.
    assertEquals(new HashSet<>(List.of("pack1", "pack2", "pack3")), new HashSet<>(List.of(all.itemIds)));
  }

  @Test
  public void aRowReboundToAnotherPackNoLongerShowsTheFirstPacksDownload() throws Exception {
    StoreCenterSecondActivity store = Robolectric.buildActivity(StoreCenterSecondActivity.class).setup().get();
    await(() -> store.viewPager.getChildCount() > 0);
    RecyclerView list = (RecyclerView) store.viewPager.getChildAt(0);
    StickerListAdapter all = (StickerListAdapter) list.getAdapter();
    List<String> ids = List.of(all.itemIds);
    // The holder is created by hand with view type 0 rather than taken from the list, so nothing
    // else binds or recycles it.
    StickerListAdapter.StickerViewHolder row = (StickerListAdapter.StickerViewHolder) all.onCreateViewHolder(list, 0);
    all.onBindViewHolder(row, ids.indexOf("pack1"));
    row.progressView.performClick();
    all.onBindViewHolder(row, ids.indexOf("pack2"));
    // Waits until pack1's download is no longer running, whether it succeeded or failed.
    await(() -> !DownloadManager.getInstance(app).isDownloading("pack1"));
    assertEquals(View.VISIBLE, row.progressView.getVisibility());
  }

  @Test
  public void downloadShowsProgressInstallsThePackAndThePickerListsIt() throws Exception {
    StoreCenterDetailsActivity details = openDetails("pack1");
    // State 0 is the page before any download; in this test the button goes to 1 while loading and
    // to 3 once the pack is installed.
    assertEquals(0, details.downloadButton.getState());
    details.downloadButton.performClick();
    List<Integer> statesWhileLoading = new ArrayList<>();
    // Attaching must succeed right after the click, so the click has to start the download
    // synchronously.
    assertTrue(DownloadManager.getInstance(app).attachListener("pack1", new Downloader.ProgressListener() {
      @Override
      public void onProgress(long current, long total) {
        // current < total skips the final report, when the button may already be moving to its
        // finished state. Every earlier report must see state 1.
        if (current < total) {
          statesWhileLoading.add(details.downloadButton.getState());
        }
      }

      @Override
      public void onError(int code, Throwable e) {
      }
    }));
    await(() -> details.downloadButton.getState() == 3);
    // The non-empty check keeps allMatch from passing trivially when no progress was reported.
    assertFalse(statesWhileLoading.isEmpty());
    assertTrue(statesWhileLoading.stream().allMatch(s -> s == 1));

    File pack = new File(PathUtils.getPackagePath("pack1"));
    // The installed package folder holds a nested pack1 folder containing s4.png.
    assertTrue(new File(pack, "pack1/s4.png").isFile());
    assertEquals("pack1", LocalItemStore.loadLocalItems(app).get(0).getId());
    StickerItem listed = null;
    // A new picker reads the installed packs; the loop keeps the last item whose id is pack1.
    for (StickerItem item : new StickerPicker(details).adapter.getItems()) {
      if (item.getId().equals("pack1")) {
        listed = item;
      }
    }
    assertNotNull(listed);
    // The installed pack must be marked as all selected, and the path of its first sticker must be
    // a real file.
    assertTrue(listed.isAllSelected());
    assertTrue(new File(listed.getFilePath(0)).isFile());
    // Kept: the pack's page opened again offers Apply, not another download.
    assertEquals(3, openDetails("pack1").downloadButton.getState());
  }

  @Test
  public void anInstalledPackIsListedAfterARestartAndNotFetchedAgain() throws Exception {
    StoreCenterDetailsActivity details = openDetails("pack1");
    details.downloadButton.performClick();
    await(() -> details.downloadButton.getState() == 3);
    // With the singleton dropped, the picker has to rebuild pack1 from what is stored on disk.
    ResStoreManager.instance = null; // a new process: the in-memory list is gone, the installed files stay
    StickerPicker picker = new StickerPicker(details);
    picker.show();
    // Runs the layout work posted by show(), so the list below has view holders to click.
    shadowOf(Looper.getMainLooper()).idle();
    // The pack list is taken as child 1 of stickerRow's grandparent, which ties this test to the
    // picker's layout.
    RecyclerView packs = (RecyclerView) ((ViewGroup) picker.stickerRow.getParent().getParent()).getChildAt(1);
    int index = 0;
    // Scans for pack1's index; if pack1 is missing, get() throws and the test fails.
    while (!picker.adapter.getItems().get(index).getId().equals("pack1")) {
      index++;
    }
    assertTrue(picker.adapter.getItems().get(index).isAllSelected());
    packs.findViewHolderForAdapterPosition(index).itemView.performClick();
    // Clicking an installed pack must not start a new download, and must fill stickerRow with its
    // 4 stickers.
    assertFalse(DownloadManager.getInstance(app).isDownloading("pack1"));
    assertEquals(4, picker.stickerRow.getChildCount());
  }

  @Test
  public void failedDownloadShowsTheErrorAndInstallsNothing() throws Exception {
    // Adding pack2 to the server's broken set makes its download fail.
    server.broken.add("pack2");
    StoreCenterDetailsActivity details = openDetails("pack2");
    details.downloadButton.performClick();
    String error = app.getString(R.string.g_store_load_failed);
    // The page reports the failure with a toast carrying the load-failed string; the test waits
    // for that text.
    await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(DownloadManager.getInstance(app).isDownloading("pack2"));
    // Neither the package folder nor its ".tmp" sibling may exist after the failure.
    assertFalse(new File(PathUtils.getPackagePath("pack2")).exists());
    assertFalse(new File(PathUtils.getPackagePath("pack2") + ".tmp").exists());
    // list() returns null when the folder does not exist, so a missing temp folder counts as
    // empty, the same as one with no leftover files.
    String[] temp = new File(AppPaths.getMaterialTempDir()).list();
    assertTrue(temp == null || temp.length == 0);
    assertTrue(LocalItemStore.loadLocalItems(app).isEmpty());
    // pack2 stays in the store's list but is not marked as installed.
    assertFalse(ResStoreManager.getInstance().getItemById("pack2").isAllSelected());
  }

  @Test
  public void paidPackOffersTheSubscriptionInsteadOfTheDownload() throws Exception {
    StoreCenterDetailsActivity details = openDetails("pack3");
    // For the paid pack3, the download area is GONE and the subscription layout is shown.
    assertEquals(View.GONE, details.downloadContainer.getVisibility());
    assertEquals(View.VISIBLE, details.subscribeLayout.getVisibility());
  }
}
