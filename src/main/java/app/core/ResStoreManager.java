/*
 * Keeps a process-wide cache of sticker items and turns server JSON, bundled assets and locally
 * stored items into StickerItem objects. Network loads go through NetworkManager with a
 * Network.Callback. Each response's "dt" payload is parsed, and every entry passes through
 * loadItemWithPrefix and loadItem, which either refreshes the cached instance or builds and caches
 * a new one. The result then goes to a ResStoreManager.Callback, and parse failures are reported
 * as code 200. Registered list callbacks receive a freshly collected local list whenever
 * notifyListeners runs.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.teldato.resstore.model.BaseItem;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResStoreManager {
    /**
     * Cache shared by every load path, filled by cacheItem under item.getKey() and read by
     * getItemById, so a repeated parse of the same item reuses the existing object.
     */
    public HashMap<String, StickerItem> itemMap = new HashMap<String, StickerItem>();
    public ArrayList<Callback<ArrayList<StickerItem>>> callbacks = new ArrayList<Callback<ArrayList<StickerItem>>>();

    /**
     * Volatile so the double-checked locking in getInstance can't hand another thread a partly
     * built instance.
     */
    public static volatile ResStoreManager instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ResStoreManager getInstance() {
        if (instance == null) {
            synchronized (ResStoreManager.class) {
                if (instance == null) {
                    instance = new ResStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the entry up by its "mi" field. The cache is keyed by getKey(), so the lookup hits
     * only when that key equals the "mi" value. A cached item is updated in place unless its type
     * is STICKER_ASSETS, in which case it is returned unchanged. Otherwise a new item is parsed
     * and cached.
     */
    public StickerItem loadItem(JSONObject jsonObject) throws JSONException {
        String id = jsonObject.getString("mi");
        StickerItem item = getItemById(id);
        if (item != null) {
            if (!item.getType().equals(BaseItem.Type.STICKER_ASSETS)) {
                // When isAllSelected() is true, the "mds" and "mdb" entries are removed from the
                // caller's JSON object before readJson sees it.
                if (item.isAllSelected()) {
                    jsonObject.remove("mds");
                    jsonObject.remove("mdb");
                }
                item.readJson(jsonObject);
            }
        }
        else {
            // parseItem returns null when the item constructor throws, and that becomes a
            // JSONException naming the id.
            item = parseItem(jsonObject);
            if (item == null) {
                throw new JSONException("Unable to parse item " + id);
            }
            cacheItem(item);
        }
        return item;
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Delivers the keys of the loaded items in response order. A null or empty list returns
     * without calling the callback.
     */
    public void getItemNames(final Context context, final String id, final Callback<String[]> callback) {
        loadItems(context, id, new Callback<ArrayList<StickerItem>>() {
            @Override
            public void onSuccess(ArrayList<StickerItem> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                final int size = data.size();
                final String[] names = new String[size];
                for (int i = 0; i < size; i++) {
                    names[i] = data.get(i).getKey();

                }
                callback.onSuccess(names);
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable);
            }
        });
    }

    /**
     * Parses the entries in response order, writing the payload's "pf" value into each one first.
     * Any parse failure drops the whole list and goes through this listener's own onError with
     * code 200, so the caller gets either the full list or an error.
     */
    public void loadItems(final Context context, final String prefix, final Callback<ArrayList<StickerItem>> callback) {
        NetworkManager.getInstance(context).fetchItems(prefix, new Network.Callback() {
            @Override
            public void onSuccess(JSONObject model) {
                ArrayList<StickerItem> items = new ArrayList<StickerItem>();
                try {
                    JSONObject data = JsonUtils.getObject(model, "dt");
                    String pf = data.optString("pf");
                    JSONArray ls = data.optJSONArray("ls");
                    for (int i = 0; i < ls.length(); i++) {
                        StickerItem item = loadItemWithPrefix(pf, ls.getJSONObject(i));
                        items.add(item);
                    }
                } catch (JSONException e) {
                    onError(200, e);
                    return;
                } catch (GeneralSecurityException e) {
                    onError(200, e);
                    return;
                }
                callback.onSuccess(items);
            }

            @Override
            public void onError(final int code, final Exception exception) {
                callback.onError(code, exception);
            }
        });
    }

    /**
     * Starts one loadShuffledItems request per group. Results may arrive in any order, so each
     * writes its group into the slot of its original index, and the caller is notified only once
     * no slot is null. Each failing group reports its own error to the caller.
     */
    public void loadGroups(final Context context, final Callback<ArrayList<StickerGroup>> callback) {
        NetworkManager.getInstance(context).fetchGroups(new Network.Callback() {
            @Override
            public void onSuccess(JSONObject model) {
                try {
                    JSONArray array = JsonUtils.getArray(model, "dt");
                    final int size = array.length();
                    final ArrayList<StickerGroup> groups = new ArrayList<StickerGroup>();
                    // Pre-filling with nulls gives the list its final size so set(index, ...)
                    // works for whichever group finishes first; a null slot marks a group still
                    // pending.
                    for (int i = 0; i < size; i++) {
                        groups.add(null);
                    }

                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        final GroupSpec spec = new GroupSpec(jsonObject);
                        final int index = i;
                        loadShuffledItems(context, spec.getId(), new Callback<ArrayList<StickerItem>>() {
                            @Override
                            public void onSuccess(ArrayList<StickerItem> items) {
                                StickerGroup group = GroupSpec.build(spec.getId(), spec.getTitle(), items);
                                groups.set(index, group);
                                // Example with three groups: if groups 0 and 2 finish first, the
                                // scan meets null at slot 1 and returns; once group 1 finishes, no
                                // slot is null and the whole list is delivered.
                                for (StickerGroup item : groups) {
                                    if (item == null) {
                                        return;
                                    }
                                }
                                callback.onSuccess(groups);
                            }
                            @Override
                            public void onError(int code, Throwable throwable) {
                                callback.onError(code, throwable);
                            }
                        });
                    }
                } catch (JSONException e) {
                    onError(200, e);
                    return;
                } catch (GeneralSecurityException e) {
                    onError(200, e);
                    return;
                }
            }

            @Override
            public void onError(final int code, final Exception exception) {
                callback.onError(code, exception);
            }
        });

    }

    /**
     * Collects and caches asset and stored items, then calls the callback synchronously before
     * returning.
     */
    public void loadItemList(Context context, final Callback<ArrayList<StickerItem>> callback) {
        ArrayList<StickerItem> items = collectItems(context);
        List<String> ids = new ArrayList<String>();
        for (StickerItem item : items) {
            String fav = item.getSourceId();
            if (!TextUtils.isEmpty(fav)) {
                ids.add(fav);
            }
        }

        callback.onSuccess(items);
    }

    /**
     * Ids that LocalItemStore treats as local are served from the cache without a network call; an
     * uncached id delivers null. Other ids are fetched and run through loadItem.
     */
    public void loadItemById(final Context context, final String id, final Callback<StickerItem> callback) {
        if (LocalItemStore.isLocalId(id)) {
            StickerItem item = getItemById(id);
            callback.onSuccess(item);
            return;
        }
        NetworkManager.getInstance(context).fetchItem(id, new Network.Callback() {
            @Override
            public void onSuccess(JSONObject model) {
                try {
                    JSONObject dt = JsonUtils.getObject(model, "dt");
                    StickerItem item = loadItem(dt);
                    String loveId = item.getSourceId();
                    if (TextUtils.isEmpty(loveId)) {
                        callback.onSuccess(item);
                    }
                    else {
                        List<String> ids = new ArrayList<String>();
                        ids.add(loveId);
                        callback.onSuccess(item);
                    }
                } catch (JSONException e) {
                    onError(200, e);
                    return;
                } catch (GeneralSecurityException e) {
                    onError(200, e);
                    return;
                }
            }

            @Override
            public void onError(final int code, final Exception exception) {
                callback.onError(code, exception);
            }
        });
    }

    /**
     * Runs loadItemList first, which caches local and asset items, then fetches the group's items.
     * These come back in random order, except that entries with a positive "pt" field are pinned
     * to index pt - 1.
     */
    public void loadShuffledItems(final Context context, final String groupId,
            final Callback<ArrayList<StickerItem>> callback) {
        loadItemList(context, new Callback<ArrayList<StickerItem>>() {
            @Override
            public void onSuccess(ArrayList<StickerItem> localItems) {
                NetworkManager.getInstance(context).fetchSubItems(groupId, new Network.Callback() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        final ArrayList<StickerItem> items = new ArrayList<StickerItem>();
                        ArrayList<StickerItem> newItems = new ArrayList<StickerItem>();
                        SparseArray<StickerItem> hintItems = new SparseArray<StickerItem>();
                        try {
                            JSONObject data = JsonUtils.getObject(model, "dt");
                            String pf = data.optString("pf");
                            JSONArray ls = data.optJSONArray("ls");
                            for (int i = 0; i < ls.length(); i++) {
                                // optInt gives 0 when "pt" is absent, which the check below treats
                                // as not pinned.
                                int position = ls.getJSONObject(i).optInt("pt");
                                StickerItem item = loadItemWithPrefix(pf, ls.getJSONObject(i));
                                newItems.add(item);
                                if (position > 0) {
                                    // SparseArray.put replaces, so when two entries share a
                                    // position the later one keeps it.
                                    hintItems.put(position, item);
                                }
                            }
                            // random
                            Collections.shuffle(newItems);
                            items.addAll(newItems);

                            // Example: A, B, C with C pinned at 1 may shuffle to B, C, A; at i =
                            // 0, hintItems.get(1) is C, found at index 1 and swapped with index 0,
                            // giving C, B, A. Positions larger than the list size are never looked
                            // up.
                            for (int i = 0; i < newItems.size(); i++) {
                                StickerItem hintItem = hintItems.get(i + 1); // start at 1
                                if (hintItem != null) {
                                    Collections.swap(items, items.indexOf(hintItem), i);
                                }
                            }
                        } catch (JSONException e) {
                            onError(200, e);
                            return;
                        } catch (GeneralSecurityException e) {
                            onError(200, e);
                            return;
                        }

                        callback.onSuccess(items);
                    }

                    @Override
                    public void onError(final int code, final Exception exception) {
                        callback.onError(code, exception);
                    }
                });
            }

            @Override
            public void onError(int code, Throwable throwable) {

            }
        });
    }

    /**
     * Asset items come first, then stored items. If two share a key, the later one replaces the
     * earlier in the cache, but both stay in the returned list.
     */
    public final ArrayList<StickerItem> collectItems(Context context) {
        ArrayList<StickerItem> assetsItems = PathUtils.scanItems(context);
        ArrayList<StickerItem> localItems = LocalItemStore.loadLocalItems(context);

        ArrayList<StickerItem> items = new ArrayList<StickerItem>();
        items.addAll(assetsItems);
        items.addAll(localItems);

        for (StickerItem item : items) {
            cacheItem(item);
        }
        return items;
    }

    public StickerItem getItemById(String id) {
        return itemMap.get(id);
    }

    /**
     * Rescans once and passes the same list to every non-null registered callback in registration
     * order.
     */
    public void notifyListeners(Context context) {
        ArrayList<StickerItem> items = collectItems(context);
        for (Callback<ArrayList<StickerItem>> callback : callbacks) {
            if (callback != null) {
                callback.onSuccess(items);
            }
        }
    }

    /**
     * Changes the caller's JSON object by adding the prefix under "pf".
     */
    public StickerItem loadItemWithPrefix(String prefix, JSONObject jsonObject) throws JSONException {
        jsonObject.put("pf", prefix);
        return loadItem(jsonObject);
    }

    /**
     * Parses a string shaped like the network payloads ("pf" plus an "ls" array). Returns null for
     * a null or empty string or any JSON error.
     */
    public ArrayList<StickerItem> parseItems(String assets) {
        try {
            if (TextUtils.isEmpty(assets)) {
                return null;
            }

            ArrayList<StickerItem> items = new ArrayList<StickerItem>();
            JSONObject data = new JSONObject(assets);
            String pf = data.optString("pf");
            JSONArray ls = data.optJSONArray("ls");
            for (int i = 0; i < ls.length(); i++) {
                StickerItem item = loadItemWithPrefix(pf, ls.getJSONObject(i));
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Picks the item class from "identify". When that matches none of the four known values, an
     * "mic" value containing "android_asset" selects AssetsItem and anything else selects
     * FullItem. Returns null if the constructor throws.
     */
    public static StickerItem parseItem(JSONObject jsonObject) {
        try {
            String purchaseMode = jsonObject.optString("identify");
            if ("FULL".equals(purchaseMode)) {
                return new FullItem(jsonObject);
            }
            else if ("ASSETS".equals(purchaseMode)) {
                return new AssetsItem(jsonObject);
            }
            else if ("RECENT".equals(purchaseMode)) {
                return new RecentItem(jsonObject);
            }
            else if ("MIGRATE".equals(purchaseMode)) {
                return new MigrateItem(jsonObject);
            }
            else if (jsonObject.optString("mic", "").contains("android_asset")) {
                return new AssetsItem(jsonObject);
            }
            else {
                return new FullItem(jsonObject);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null if the FullItem constructor throws.
     */
    public static StickerItem createEmptyItem() {
        try {
            return new FullItem(new JSONObject());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Its identifier "FULL" is the "identify" value parseItem maps back to this class.
     */
    public static final class FullItem extends StickerItem {
        public FullItem(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
        }

        @Override
        public BaseItem.Type getType() {
            return BaseItem.Type.STICKER;
        }

        @Override
        public String getIdentifier() {
            return "FULL";
        }
    }

    public void addCallback(Callback<ArrayList<StickerItem>> callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Registered callbacks are kept.
     */
    public void clearAll() {
        itemMap.clear();
        LocalItemStore.clearLocal();
    }

    public void removeCallback(Callback<ArrayList<StickerItem>> callback) {
        callbacks.remove(callback);
    }

    public void cacheItem(StickerItem item) {
        itemMap.put(item.getKey(), item);
    }

    /**
     * In this class, code is either passed on from the network layer or 200 for parse failures.
     */
    public static interface Callback<T> {
        void onSuccess(T data);
        void onError(int code, Throwable throwable);
    }
}
