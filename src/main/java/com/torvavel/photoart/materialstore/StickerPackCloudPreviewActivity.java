/*
 * Shows a pull-to-refresh list of sticker packs fetched page by page from the "material-list"
 * endpoint, with a header banner pager filled from the "list-page-material-recommend" endpoint. On
 * creation it first shows products cached in preferences, then starts both requests on one Volley
 * queue. The first list response after a cache was shown clears the cached entries before the new
 * page is appended. A product is marked downloaded when its id is in the decoration manager's id
 * list, when a detail screen returns result 1 with that id, or when the static lastProductId
 * matches on resume. Raw page JSON collected during the instance is written back to the preference
 * cache on destroy.
 */
package com.torvavel.photoart.materialstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.util.ToastUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.material.model.ProductInformation;
import com.torvavel.photoart.thirdsrc.viewpagerindicator.CirclePageIndicator;
import com.torvavel.photoart.view.PullListView;
import com.torvavel.photoart.view.PullToRefreshLayout;
import com.torvavel.photoart.view.TopBarLayout;
import com.torvavel.photoart.view.recyclingpager.LoopViewPager;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Analytics2;
import app.core.AppInfoUtils;
import app.core.AppPrefs;
import app.core.DecorationManager;
import app.core.ImageRequestManager;
import app.core.ImageLoader;
import app.core.LogUtil;
import app.core.NetworkManager;
import app.core.NetworkUtils;
import app.core.PagerAdapterBase;
import app.core.ProductListAdapter;
import app.core.ImageOptions;
import app.core.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackCloudPreviewActivity extends BaseActivity {
	private static final String TAG = "StickerPackCloudPreviewActivity";

	/**
	 * Checked on every resume; any positive value marks the product with that id as downloaded.
	 */
	public static int lastProductId;

	public PullToRefreshLayout refreshLayout;
	public PullListView listView;
	public View progressView;

	public ProductListAdapter listAdapter;
	public List<ProductInformation> products;

	public RequestQueue requestQueue;

	/**
	 * Products with these ids are dropped when loading the cache and when parsing a list page;
	 * banner products are not filtered by this list.
	 */
	public int[] excludedProductIds = new int[] {
			1491038674,
			1491038810,
	};

	/**
	 * Page number sent as "pno". It starts at 1 and advances only when a response adds at least
	 * one new product, and a pull-to-refresh sends the current value rather than 1.
	 */
	public int pageNo = 1;
	public boolean fromDeeplinkNoti;
	/**
	 * True only when cached products were shown at creation; the first successful list response
	 * clears the list once and resets this flag.
	 */
	public boolean isRefreshing;
	public View blankPageView;

	/**
	 * Every raw item of every non-empty page received, in arrival order, including excluded and
	 * already shown items; this array is what saveCachedProducts writes.
	 */
	public JSONArray recordedProducts = new JSONArray();

	/**
	 * screen width
	 */
	public static int screenWidth;
	/**
	 * item horizontal padding
	 */
	public static int itemDivider;

	static {
		// Read once when the class loads, from the application context, so later changes in screen
		// width do not update these values.
		Context con = MainApplication.getInstance();
		screenWidth = ScreenUtils.getScreenWidth(con);
		itemDivider = con.getResources().getDimensionPixelSize(R.dimen.sticker_item_divider);
	}

	public List<ProductInformation> bannerProducts = new ArrayList<ProductInformation>();
	public BannerAdapter bannerAdapter;
	public LoopViewPager bannerPager;
	public CirclePageIndicator indicator;
	/**
	 * Sent as the "sbic" flag of banner show and click events; set to true when a recommend
	 * response replaces banners already shown, and reset to false at the end of initBannerView.
	 */
	public boolean bannerStatPending;
	public boolean isFromMain;
	public boolean fromDeeplink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_pack_cloud_preview);

		initViews();
		requestQueue = Volley.newRequestQueue(this);

		// With a non-empty cache the list is shown at once and replaced by the first response;
		// otherwise the progress view stays up until a response or error arrives.
		products = loadCachedProducts();
		if (products.size() > 0) {
			isRefreshing = true;
		} else {
			progressView.setVisibility(View.VISIBLE);
		}

		// handleDeeplinkJump also reads fromDeeplink, which initViews sets from the intent data,
		// so initViews must run before this point.
		fromDeeplinkNoti = getIntent().getBooleanExtra("from_deeplink_noti", false);
		handleDeeplinkJump();

		listAdapter = new ProductListAdapter(this, products);
		listView.setAdapter(listAdapter);

		// req data
		requestMaterialList();
		requestRecommend();
	}

	@Override
	public void onBackPressed() {
		// For deeplink launches the main screen is started as a new, cleared task before
		// finishing; super.onBackPressed still runs afterwards in every case.
		if (fromDeeplinkNoti || fromDeeplink) {
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache holds only the raw pages fetched during this instance and is written when it
		// is destroyed, if any page was fetched.
		saveCachedProducts();
		// Stops the queue's dispatchers only after the cache has been saved.
		requestQueue.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug(TAG, "onActivityResult");
		// Result code 1 comes back from the detail screen started with request code 1 in
		// startDetailActivity; every product whose id equals the "downloaded" extra is marked and
		// the list redrawn.
		if (resultCode == 1) {
			int productionId = data.getIntExtra("downloaded", 0);
			LogUtil.debug(TAG, "productionId::" + productionId);
			for (int j = 0; j < products.size(); j++) {
				if (productionId == products.get(j).getProductId()) {
					products.get(j).setDownload(true);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (lastProductId > 0) {
			for (int i = 0; i < products.size(); i++) {
				if (lastProductId == products.get(i).getProductId()) {
					products.get(i).setDownload(true);
				}
			}
		}
		// Called on every resume, even when no product changed, so the list reflects download
		// flags set while the activity was paused.
		listAdapter.notifyDataSetChanged();

		Analytics2.init(this);
		Analytics2.onEvent("spcp", "spcps");
	}

	@Override
	public String getPageName() {
		return "page_sticker_banner";
	}

	public final void initViews() {
		progressView = findViewById(R.id.view_progress);

		TopBarLayout topBarLayout = findViewById(R.id.sticker_pack_cloud_top_bar);
		topBarLayout.setOnBackClickListener(new TopBarLayout.BackClickListener() {
			@Override
			public void onBackClick() {
				if (fromDeeplinkNoti || fromDeeplink) {
					Intent i = new Intent(StickerPackCloudPreviewActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				} else {
					finish();
				}
			}
		});

		// onRefresh closes the pull indicator right after queuing the request, so it does not wait
		// for the response; load-more does nothing.
		refreshLayout = findViewById(R.id.pull_to_refresh_layout);
		// 设置下拉刷新监听器
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				requestMaterialList();
				refreshLayout.refreshFinish(true);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});

		blankPageView = findViewById(R.id.blank_page_layout);
		((TextView) findViewById(R.id.retry_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry shows the spinner and repeats both requests; the blank page is hidden
				// again by requestMaterialList when the network is available.
				progressView.setVisibility(View.VISIBLE);
				requestMaterialList();
				requestRecommend();
			}
		});

		Intent intent = this.getIntent();
		isFromMain = intent.getBooleanExtra("is_from_main", false);

		Uri uri = intent.getData();
		// Any data URI counts as a deeplink and also sets isFromMain, which changes the extra
		// startDetailActivity passes to the detail screen.
		if (uri != null) {
			isFromMain = true;
			fromDeeplink = true;
		}

		listView = findViewById(R.id.grid_recycler);
		final View header = getLayoutInflater().inflate(R.layout.header_view_sticker_store, null);
		listView.addHeader(header);

		bannerPager = header.findViewById(R.id.vp_banner);
		ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
		// Height follows the banner content width. Example: screenWidth 1080 and itemDivider 30
		// give (1080 - 60) * 0.5195618 ≈ 529.95, truncated to 529 pixels.
		params.height = (int) ((screenWidth - itemDivider * 2) * BANNER_RATIO);
		bannerPager.setLayoutParams(params);

		indicator = header.findViewById(R.id.indicator);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Negative positions are ignored; any other position is used directly as an index
				// into products.
				if (pos < 0)
					return;
				final ProductInformation mInfo = products.get(pos);
				// For a product flagged new, AppPrefs.setFlag is called with its id before the
				// detail screen opens.
				if (mInfo.mIsNew) {
					AppPrefs.setFlag(mInfo.getProductId());
				}
				startDetailActivity(mInfo);
			}
		});
	}

	/**
	 * Parses the cached JSON array through parseProductArray, which drops duplicates and marks
	 * downloads, then removes excluded ids walking backwards so removals do not shift indices
	 * still to be visited. A missing cache or malformed JSON yields an empty list.
	 */
	public final List<ProductInformation> loadCachedProducts() {
		if (TextUtils.isEmpty(AppPrefs.getStickerStoreCache())) {
			return new ArrayList<ProductInformation>();
		} else {
			try {
				JSONArray jsonArray = new JSONArray(AppPrefs.getStickerStoreCache());
				List<ProductInformation> localProducts = parseProductArray(jsonArray);
				for (int i = localProducts.size() - 1; i >= 0; i--) {
					if (isExcluded(localProducts.get(i))) {
						localProducts.remove(i);
					}
				}
				return localProducts;
			} catch (JSONException e) {
			}
		}

		return new ArrayList<ProductInformation>();
	}

	/**
	 * Writes only when at least one non-empty page arrived during this instance; otherwise the
	 * earlier cache is left as it is.
	 */
	public final void saveCachedProducts() {
		if (recordedProducts.length() == 0) {
			return;
		}
		AppPrefs.setStickerStoreCache(recordedProducts.toString());
	}

	/**
	 * The request is queued even when no network is reported; in that case the blank page is shown
	 * first and stays unless an error or retry changes it.
	 */
	public final void requestMaterialList() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showBlankPage();
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			blankPageView.setVisibility(View.GONE);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("pno", String.valueOf(pageNo));
		String url = AppInfoUtils.buildUrl(NetworkManager.resolve("material-list"), params);
		JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				progressView.setVisibility(View.GONE);
				// The clear happens once, on the first response after a cache was shown, so later
				// pages append instead of replacing.
				if (isRefreshing) {
					isRefreshing = false;
					products.clear();
					ToastUtils.showShortResource(R.string.sticker_store_updated);
				}
				parseMaterialList(response);
				// 更新渲染
				listAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error the blank page replaces the list, even when products are already on
				// screen.
				progressView.setVisibility(View.GONE);
				showBlankPage();
				LogUtil.error(TAG, error.getMessage(), error);
			}
		});
		requestQueue.add(req);
	}

	/**
	 * Reads Volley's cache entry for the same URL and parses the same data.list shape as the
	 * network response, so cached banners can appear before the request completes. The banner is
	 * built only when no adapter exists yet; any exception is printed and ignored.
	 */
	public final void restoreCachedRecommend(String url) {
		if (requestQueue.getCache().get(url) != null) {
			String cache = null;
			try {
				cache = new String(requestQueue.getCache().get(url).data);
				JSONObject dataJson = new JSONObject(cache);
				JSONObject respJson = dataJson.optJSONObject("data");
				if (respJson == null) {
					return;
				}

				JSONArray jsonArray = respJson.optJSONArray("list");
				if (jsonArray == null || jsonArray.length() == 0) {
					return;
				}
				List<ProductInformation> localProducts = new ArrayList<ProductInformation>();
				localProducts.addAll(parseProductArray(jsonArray));
				if (bannerAdapter == null) {
					bannerProducts.addAll(localProducts);
					initBannerView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void initBannerView() {
		// Swiping is enabled only with more than one banner.
		bannerPager.setEnableScroll(bannerProducts.size() > 1);

		bannerAdapter = new BannerAdapter();
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setPageMargin(ScreenUtils.dp2px(this, 15));

		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				if (bannerProducts == null || bannerProducts.size() <= arg0) {
					return;
				}
				reportSbShow(bannerStatPending, bannerProducts.get(arg0).getProductId());
			}
		});

		indicator.setViewPager(bannerPager);

		// Reports the first banner as shown once at setup, with the flag as it stands before the
		// reset below.
		if (bannerProducts != null && bannerProducts.size() > 0) {
			reportSbShow(bannerStatPending, bannerProducts.get(0).getProductId());
		}

		bannerStatPending = false;
	}

	/**
	 * Restores banners from the Volley cache first, then queues the network request for the same
	 * URL.
	 */
	public final void requestRecommend() {
		String url = AppInfoUtils.buildUrl(NetworkManager.resolve("list-page-material-recommend"), new HashMap<String, String>());
		restoreCachedRecommend(url);
		JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject dataJson = new JSONObject(String.valueOf(response));
					JSONObject respJson = dataJson.optJSONObject("data");
					if (respJson == null) {
						return;
					}

					JSONArray jsonArray = respJson.optJSONArray("list");
					if (jsonArray == null || jsonArray.length() == 0) {
						return;
					}
					final List<ProductInformation> localProducts = new ArrayList<ProductInformation>();
					localProducts.addAll(parseProductArray(jsonArray));

					// The first result builds the pager; later results swap the list on a posted
					// runnable and notify the adapter.
					if (bannerAdapter == null) {
						bannerProducts.addAll(localProducts);
						initBannerView();
					} else {
						bannerPager.post(new Runnable() {
							@Override
							public void run() {
								bannerProducts.clear();
								bannerProducts.addAll(localProducts);
								bannerAdapter.notifyDataSetChanged();
							}
						});

						// The show event below is sent right away, before the posted swap runs, so
						// it reads bannerProducts as it stands at that moment.
						bannerStatPending = true;
						if (bannerProducts == null || bannerProducts.size() <= 0) {
							return;
						}
						reportSbShow(bannerStatPending, bannerProducts.get(0).getProductId());
					}
				} catch (JSONException e) {

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.error(TAG, error.getMessage(), error);
			}
		});

		requestQueue.add(req);
	}

	/**
	 * 从响应中拿独立的json获取数据
	 */
	public final List<ProductInformation> parseProductArray(JSONArray array) {
		// Items that fail to parse are skipped. A product already in the result by equals is
		// dropped, keeping the first one. Each kept product is marked downloaded when its id is in
		// the decoration id list. No exclusion is applied here.
		List<ProductInformation> pList = new ArrayList<ProductInformation>();
		List<Integer> decorationIdList = DecorationManager.getInstance().getDecorationIds();
		for (int index = 0; index < array.length(); index++) {
			ProductInformation pInfo = null;
			try {
				pInfo = new ProductInformation(array.getJSONObject(index));
			} catch (JSONException e) {
				continue;
			}

			if (!pList.contains(pInfo)) {
				for (int i = 0; i < decorationIdList.size(); i++) {
					if (pInfo.getProductId() == decorationIdList.get(i)) {
						LogUtil.debug(TAG, "decorationId::" + decorationIdList.get(i));
						pInfo.setDownload(true);
					}
				}
				pList.add(pInfo);
			}
		}

		return pList;
	}

	/**
	 * A response without "data" or with an empty "list" shows the no-more toast and leaves pageNo
	 * unchanged. Example: a page of 10 items with 3 already shown and 1 excluded adds 6 products
	 * and moves pageNo from 1 to 2; a page with every item already shown adds none and shows the
	 * toast.
	 */
	public final void parseMaterialList(JSONObject response) {
		try {
			JSONObject dataJson = new JSONObject(String.valueOf(response));
			JSONObject respJson = dataJson.optJSONObject("data");
			if (respJson == null) {
				showNoMoreToast();
				return;
			}

			JSONArray jsonArray = respJson.optJSONArray("list");
			if (jsonArray == null || jsonArray.length() == 0) {
				showNoMoreToast();
				return;
			}

			// Raw items are recorded before filtering, so the saved cache holds excluded and
			// duplicate items too; loadCachedProducts filters them again.
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonObj = jsonArray.getJSONObject(i);
				recordedProducts.put(jsonObj);
			}

			int incr = 0;

			List<Integer> decorationIdList = DecorationManager.getInstance().getDecorationIds();

			LogUtil.debug(TAG, "decorationIdList::" + decorationIdList.size());
			for (int index = 0; index < jsonArray.length(); index++) {
				final JSONObject jsonObj = jsonArray.getJSONObject(index);
				final ProductInformation pInfo = new ProductInformation(jsonObj);
				if (!isExcluded(pInfo) && !products.contains(pInfo)) {
					for (int i = 0; i < decorationIdList.size(); i++) {
						if (pInfo.getProductId() == decorationIdList.get(i)) {
							LogUtil.debug(TAG, "decorationId::" + decorationIdList.get(i));
							pInfo.setDownload(true);
						}
					}
					products.add(pInfo);
					incr++;
				}
			}

			if (incr > 0) {
				pageNo++;
			} else {
				showNoMoreToast();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final boolean isExcluded(ProductInformation product) {
		// A null product is never excluded.
		if (product != null) {
			for (int id : excludedProductIds) {
				if (product.mProductId == id) {
					return true;
				}
			}
		}

		return false;
	}

	public final void showBlankPage() {
		refreshLayout.setVisibility(View.GONE);
		blankPageView.setVisibility(View.VISIBLE);
	}

	public final void showNoMoreToast() {
		Toast.makeText(this, R.string.no_more_sticker, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds the poster and its click overlay for one banner page, stored as a keyed tag on the
	 * page view.
	 */
	public static final class BannerHolder {
		public ImageView posterView;
		public View clickStateView;
	}

	/**
	 * The position comes from the tag set in getView; a view without a tag does nothing.
	 */
	public View.OnClickListener bannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tagObj = v.getTag();
			if (tagObj == null) {
				return;
			}

			final int position = (Integer) tagObj;
			final ProductInformation product = bannerProducts.get(position);

			startDetailActivity(product);
			reportSbClick(bannerStatPending, product.getProductId());
		}
	};

	/**
	 * Draws bannerProducts into pages, reusing the holder from convertView when one is given.
	 */
	public class BannerAdapter extends PagerAdapterBase {
		@Override
		public int getCount() {
			return bannerProducts.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BannerHolder holder;
			View item = convertView;
			if (item == null) {
				holder = new BannerHolder();
				item = LayoutInflater.from(StickerPackCloudPreviewActivity.this).inflate(R.layout.item_sticker_store_banner, parent, false);

				holder.posterView = item.findViewById(R.id.iv_poster);
				holder.clickStateView = item.findViewById(R.id.iv_poster_click_state);

				ViewGroup.LayoutParams ivPoPrincipal = holder.posterView.getLayoutParams();
				// Poster and click overlay get the same width and height, so the overlay covers
				// the whole poster and receives its clicks.
				ivPoPrincipal.width = screenWidth - itemDivider * 2;
				ivPoPrincipal.height = (int) (ivPoPrincipal.width * BANNER_RATIO);
				holder.posterView.setLayoutParams(ivPoPrincipal);

				ViewGroup.LayoutParams params = holder.clickStateView.getLayoutParams();
				params.width = screenWidth - itemDivider * 2;
				params.height = (int) (ivPoPrincipal.width * BANNER_RATIO);
				holder.clickStateView.setLayoutParams(params);

				// The holder is stored under the layout id key, separate from the plain tag on the
				// overlay that carries the position.
				item.setTag(R.layout.item_sticker_store_banner, holder);

				holder.clickStateView.setOnClickListener(bannerClickListener);

			} else {
				holder = (BannerHolder) item.getTag(R.layout.item_sticker_store_banner);
			}

			// Each page loads the product's banner URL with a placeholder and updates the
			// overlay's position tag read by bannerClickListener.
			if (bannerProducts.size() > 0) {
				ProductInformation product = bannerProducts.get(position);
				ImageRequestManager glideRequest = ImageLoader.with(StickerPackCloudPreviewActivity.this);
				glideRequest.applyOptions(new ImageOptions()
						.placeholder(R.drawable.sticker_banner_default));
				glideRequest.load(product.mRecommendBannerUrl).into(holder.posterView);

				holder.clickStateView.setTag(position);
			}

			return item;
		}
	}

	/**
	 * banner height / width
	 */
	private static final float BANNER_RATIO = 0.5195618f;

	/**
	 * Sends an "sbsk" event with the product id under "sbsv" and the flag under "sbic"; a JSON
	 * failure drops the event silently.
	 */
	public final void reportSbShow(boolean isBanner, int cid) {
		JSONObject data = new JSONObject();
		try {
			data.put("sbsv", cid);
			data.put("sbic", isBanner);
			Analytics2.init(this);
			Analytics2.onJsonEvent("sbsk", data);
		} catch (JSONException e) {

		}
	}

	/**
	 * Sends an "sbck" event with the product id under "sbcv" and the flag under "sbic"; a JSON
	 * failure drops the event silently.
	 */
	public final void reportSbClick(boolean isBanner, int cid) {
		JSONObject data = new JSONObject();
		try {
			data.put("sbcv", cid);
			data.put("sbic", isBanner);
			Analytics2.init(this);
			Analytics2.onJsonEvent("sbck", data);
		} catch (JSONException e) {

		}
	}

	/**
	 * Passes the product as a serializable extra under "production" and exactly one origin flag,
	 * then starts with request code 1 so onActivityResult can mark the download. A "spcpsc" event
	 * records the product id.
	 */
	public final void startDetailActivity(final ProductInformation pInfo) {
		final Intent intent = new Intent(StickerPackCloudPreviewActivity.this, MaterialDetailActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("production", pInfo);
		if (!isFromMain) {
			intent.putExtra("is_from_list", true);
		} else {
			intent.putExtra("is_from_main", true);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);

		Analytics2.init(StickerPackCloudPreviewActivity.this);
		Analytics2.onEvent("spcpsc", String.valueOf(pInfo.getProductId()));
	}

	public final void handleDeeplinkJump() {
		// The notification flag is checked first, so when both flags are set only the "sticker"
		// value is sent; either path sets launch source 2.
		if (fromDeeplinkNoti) {
			JSONObject data = new JSONObject();
			try {
				data.put("deeplink_noti_jump_suc", "sticker");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics2.init(MainApplication.getInstance());
			Analytics2.onJsonEvent("deeplink_key", data);

			Analytics2.init(MainApplication.getInstance());
			Analytics2.setLaunchSource(2);
		} else if (fromDeeplink) {
			JSONObject data = new JSONObject();
			try {
				data.put("deeplink_noti_jump_suc", "dp_sticker");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics2.init(MainApplication.getInstance());
			Analytics2.onJsonEvent("deeplink_key", data);

			Analytics2.init(MainApplication.getInstance());
			Analytics2.setLaunchSource(2);
		}


	}
}
