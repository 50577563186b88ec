/*
 * Backs a row of filter thumbnails for an image editor. loadFilters runs FilterLoadTask on the
 * thread pool. In the background the task gathers downloaded filters from per-filter folders and
 * built-in filters from resource arrays, then renders each preview by applying the filter to a
 * square, rounded crop of the editor's bitmap. On the UI thread onPostExecute publishes the list
 * into filters, reports locked entries, refreshes the views and tells the listener. The loading
 * and loaded flags let setListener answer at once when no load is running, and getView marks the
 * entry whose product id equals selectedId.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.lib.filters.onekey.CustomOneKeyFilter;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.material.model.ImageFilters;
import com.torvavel.photoart.material.utils.ProductType;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading starts with loadFilters, once the unlocked ids are set, so filters stays null and
 * getCount returns 0 until the task finishes.
 */
public class FilterAdapter extends BaseAdapter {
	
	public Context context;
	/**
	 * Null until a load publishes its list; getCount, getItem and indexOfId treat null as an empty
	 * list.
	 */
	public ArrayList<ImageFilters> filters = null;
	public Bitmap sourceBitmap;
	/**
	 * Holds a product id, not a position; -1 means nothing is selected.
	 */
	public int selectedId = -1;
	public ProductType productType;
	/**
	 * A built-in filter is marked locked when its class name is absent from this list.
	 */
	public List<String> unlockedIds;
	public ImageEditorController source;
	/**
	 * Also decides whether the progress dialog appears while loading.
	 */
	public boolean showLabels = true;
	/**
	 * loading is true from onPreExecute until onPostExecute, and loaded then records whether the
	 * background work returned 0.
	 */
	public boolean loading;
	public boolean loaded;
	public FilterSelectListener listener;
	
	public FilterAdapter(Context context, ProductType productType, ImageEditorController imageEditor, boolean showLabel) {
		super();
		this.context = context;
		this.source = imageEditor;
		this.productType = productType;
		// Previews are rendered from the bitmap taken here, not re-read from the editor when
		// loading starts.
		this.sourceBitmap = imageEditor.getMainBitmap();

		showLabels = showLabel;
	}

	/**
	 * Told after a load ends, or at once on registration when none is running, whether the last
	 * load succeeded.
	 */
	public interface FilterSelectListener{
		void onLoaded(boolean loaded);
	}

	/**
	 * Loads the downloaded and the built-in filters and renders their preview icons.
	 */
	public class FilterLoadTask extends AsyncTask<Object, Void, Integer>{

		public MotuProgressDialog progressDialog;
		/**
		 * Set only when the background work reaches its end, so a run that fails earlier leaves
		 * the adapter's current list in place.
		 */
		private ArrayList<ImageFilters> loadedFilters;

		@Override
		public void onPreExecute() {
			// No dialog is shown when labels are off, which is why dismissProgress checks for
			// null.
			if (showLabels)
				showProgress();

			// Set before the background work starts, so a listener registered meanwhile waits for
			// onPostExecute instead of getting an early answer.
			loading = true;
			loaded = false;
		}

		@Override
		public Integer doInBackground(Object... arg0) {
			try{
				ArrayList<ImageFilters> productFilters = new ArrayList<ImageFilters>();

				/* Load downloaded filters */
				ProductTypeMap.getDirectory(productType);
				/* Get the folder of the downloaded filters */
				String imageDirs = ProductTypeMap.getImageDir(productType, true);
				/* List one sub-directory per downloaded filter */
				File fileDirs = new File(imageDirs);
				// listFiles returns null when the folder is missing or unreadable; then no
				// downloaded filters are loaded and only built-ins follow.
				File[] subDirs = fileDirs.listFiles();
				if (subDirs != null) {
					/* Load the configuration file of each filter */
					for (File sub : subDirs) {

						if (sub == null)
							continue;
						try {
							if (!sub.exists() || !sub.isDirectory())
								continue;
							// A folder counts only if it holds a regular file named config.
							// Folders without one, and folders whose config fails to initialize
							// below, are deleted from disk.
							File configFile = new File(sub.getPath() + "/" + "config");
							if (!configFile.exists() || !configFile.isFile()){
								/* Delete the unused or ruin directory */
								FileHelper.deletePath(sub.getPath());
								continue;
							}

							String conf = ProductTypeMap.readFileText(configFile.getPath());
							if (conf != null) {
								ImageFilters effectConf = new ImageFilters(conf, true, context);
								effectConf.mProductType = productType;
								effectConf.setContext(context);
								effectConf.setDownload(true);
								effectConf.setClassName("CustomOneKeyFilter");
								// The folder name is the product id. A non-numeric name throws
								// NumberFormatException, which skips only that folder and leaves
								// it on disk.
								effectConf.setProductId(Integer.parseInt(sub.getName()));
								effectConf.mLastModified = configFile.lastModified();

								if (effectConf.isInitialized())
									productFilters.add(effectConf);
								else
									FileHelper.deletePath(sub.getPath());
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}


					if (productFilters.size() > 0){
						// Only the downloaded filters are sorted, by ImageFilters' natural order.
						// The built-ins appended afterwards keep their resource order after them.
						Collections.sort(productFilters);
					}					
				}

				// The product type picks which resource array of built-in configs is read, and
				// types not listed keep this default. For EFFECT_ART the array also depends on
				// whether the device runs KitKat or older.
				int mEffectRes = R.array.effect_ren_xiang_conf;
				switch (productType) {
				case EFFECT_CLASSIC: mEffectRes = R.array.effect_jingdian_conf; break;
				case EFFECT_SCENE: mEffectRes = R.array.effect_qing_jing_conf; break;
				case EFFECT_ART:
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
						mEffectRes = R.array.effect_yi_shu_conf;
					} else {
						mEffectRes = R.array.effect_yi_shu_conf_50;
					}
					break;
				default: 
				}
				
				/* Load resources filters */
				Resources resource = context.getResources();
				// Each element of this array is the id of an inner typed array. Inner index 0 is
				// the name, 1 the class name, 2 the description, 3 the product id and 4 one more
				// string.
				TypedArray effectConfs = resource.obtainTypedArray(mEffectRes);
				// An error here stops reading the remaining built-ins but keeps those already
				// added, and the outer array is still recycled below.
				try {
					int length = effectConfs.length();
					for (int i = 0; i < length; i++) {
						int itemConf = effectConfs.getResourceId(i, 0);
						TypedArray config = resource.obtainTypedArray(itemConf);
						ImageFilters effectConf = new ImageFilters();
						effectConf.setDownload(false);
						effectConf.mProductType = productType;
						effectConf.setContext(context);
						effectConf.setProductId(config.getInt(3, 0));
						effectConf.mProductName = config.getString(0);
						effectConf.setClassName(config.getString(1));
						effectConf.mDescription = config.getString(2);
						effectConf.mGoogleId = config.getString(4);
						effectConf.mIsLocked = !unlockedIds.contains(effectConf.getClassName());
						
						if (effectConf.isInitialized())
							productFilters.add(effectConf);
						
						config.recycle();
					}
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				effectConfs.recycle();
				
				// Scales the source so its shorter side equals iconBound, then centre-crops a
				// square. Example: a 1000x500 source with iconBound 100 gives newWidth 200,
				// newHeight 100, x = 50, y = 0, so the crop spans columns 50 to 150.
				int iconBound = context.getResources().getDimensionPixelSize(R.dimen.bottom_effect_icon_bound);
				int srcWidth = sourceBitmap.getWidth();
				int srcHeight = sourceBitmap.getHeight();
				int newWidth, newHeight;
				int x = 0, y = 0;
				if (srcWidth < srcHeight) {
					newWidth = iconBound;
					newHeight = (int) ((float) srcHeight * iconBound / srcWidth);
					y = (newHeight - iconBound) / 2;
				} else {
					newHeight = iconBound;
					newWidth = (int) ((float) srcWidth * iconBound / srcHeight);
					x = (newWidth - iconBound) / 2;
				}
				Bitmap middle = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
				Bitmap dst = null;
				
				// For a square source the scaled bitmap already equals the square, so it is used
				// directly instead of being copied.
				if ((x + iconBound) >= middle.getWidth() && (y + iconBound) >= middle.getHeight())
	                dst = middle;
	            else
	                dst = Bitmap.createBitmap(middle, x, y, iconBound, iconBound);
				
				// createScaledBitmap can return the source itself when no scaling is needed, and
				// the crop may be the scaled bitmap. The intermediate is therefore recycled only
				// when it is neither of those.
				if (middle != dst && middle != sourceBitmap) {
					middle.recycle();
				}
				
				for (int i = 0; i < productFilters.size(); i++) {
					// Each filter works on its own copy of the crop, because applying a filter and
					// roundBitmap, which recycles its input, both consume the bitmap.
					Bitmap bitmap = Bitmap.createBitmap(dst, 0, 0, iconBound, iconBound);
					ImageFilters filters = productFilters.get(i);				
					
					if (filters.isDownload()) {
						// Downloaded filters are all built as CustomOneKeyFilter and given their
						// config before applying. Built-ins are created from their class name
						// alone.
						CustomOneKeyFilter customOneKeyFilter = (CustomOneKeyFilter)EffectFactory.createFilter(filters.getClassName(), null);
						customOneKeyFilter.setmImageFilters(filters);
						
						EffectFactory.getInstance(null).apply(context, customOneKeyFilter, bitmap, source);
						
						filters.setDataBitmap(roundBitmap(bitmap, ScreenUtil.dpToPx(4.0F)));
					} else {
						Object propFilter = EffectFactory.createFilter(filters.getClassName(), null);
						EffectFactory.getInstance(null).apply(context, propFilter, bitmap, source);
						
						filters.setDataBitmap(roundBitmap(bitmap, ScreenUtil.dpToPx(4.0F)));
					}
				}

				// The shared crop is recycled only after every preview has been copied from it.
				dst.recycle();

				loadedFilters = productFilters;
			} catch (Exception e) {
				e.printStackTrace();
				// Ordinary exceptions and out-of-memory both return -1, so loaded ends false.
				// Out-of-memory also calls BitmapRecycler.release on the editor.
				return -1;
			} catch (OutOfMemoryError error){
				error.printStackTrace();
				BitmapRecycler.release(source);
				return -1;
			} catch (ExceptionInInitializerError error) {
				error.printStackTrace();
			}

			return 0;
		}
		
		/**
		 * Draws an opaque rounded rectangle, then draws the bitmap over it with SRC_IN, so only
		 * pixels inside the rounded shape keep the picture and the corners stay transparent. The
		 * input bitmap is recycled, so callers must not use it afterwards.
		 */
		public final Bitmap roundBitmap(Bitmap bitmap, float roundPx) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// This color never shows: SRC_IN keeps the bitmap's colors and uses only the mask's
			// alpha.
			int color = 0xff424242;
			Canvas canvas = new Canvas(output);
		 
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
		 
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		 
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			bitmap.recycle();
		 
			return output;
		}

		public final void showProgress(){
			progressDialog = MotuProgressDialog.showLoading(context);
		}
		
		public final void dismissProgress(){
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
		@Override
		public void onPostExecute(Integer res) {
			try {
				dismissProgress();
				
				loading = false;
				// The load counts as successful only when the background work returned 0.
				loaded = res == 0;

				// After a failed run the earlier list, if any, stays in place and is still shown
				// and reported below.
				if (loadedFilters != null)
					filters = loadedFilters;

				if (filters != null) {
					for (int i = 0; i < filters.size(); i++) {
						ImageFilters filter = filters.get(i);
						// Every locked entry in the current list is reported each time a load
						// finishes.
						if (filter.mIsLocked) {
							reportItemShown(filter.getProductId());
						}
					}
				}
						
				notifyDataSetChanged();
				
				if (listener != null)
					listener.onLoaded(loaded);
			} catch (Exception e) {
				e.printStackTrace();
			
			} catch (OutOfMemoryError error){
				error.printStackTrace();
				BitmapRecycler.release(source);
			}
		}
		
	}
	
	/**
	 * get layout id
	 * @return
	 */
	public int getLayoutResId() {
		return R.layout.item_bounce_gallery_filters;
	}
	
	public boolean isPreviewEnabled() {
		return false;
	}
	
	public boolean isAnimated() {
		return false;
	}

	@Override
	public int getCount() {
		return filters != null ? filters.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// Returns the product id, or -1 for positions out of range; indexOfId relies on this to
		// map an id back to a position.
		return getItem(position) != null ? getItem(position).getProductId() : -1;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		try {
			ViewHolder holder;
			// A recycled view is reused only when it is a LinearLayout; anything else is replaced
			// by a fresh inflation that gets a new ViewHolder tag.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(getLayoutResId(), parent, false);
				
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
							
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageFilters data = getItem(position);
			
			// The first item gets a 15dp left margin and the last a 15dp right margin to pad the
			// ends of the row. With a single item only the left margin applies, because position 0
			// is tested first.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layoutView.getLayoutParams();
			if(position == 0){
				layoutParams.setMargins(ScreenUtil.dpToPx(15.0F),0,0,0);
			}else {
				if(position == getCount() - 1) {
					layoutParams.setMargins(0,0,ScreenUtil.dpToPx(15.0F),0);
				}else {
					layoutParams.setMargins(0,0,0,0);
				}
			}

			holder.layoutView.setLayoutParams(layoutParams);

			if (data != null) {
				holder.nameView.setText(data.mProductName);
				holder.iconView.setImageBitmap(data.getDataBitmap());
				boolean mIsLocked = data.mIsLocked;
				
				// Matching by product id keeps the mark on the same filter even if a reload
				// changes the order. The filter whose class name is Original uses its own selected
				// drawable.
				if (selectedId == data.getProductId()) {
					if (data.getClassName().equals("Original"))
						holder.selectedView.setImageResource(R.drawable.img_filters_selected_original);
					else
						holder.selectedView.setImageResource(R.drawable.img_filters_selected);

					holder.selectedView.setVisibility(View.VISIBLE);
				} else {
					holder.selectedView.setVisibility(View.GONE);
				}
			} else {
				// Out-of-range positions hide the view but keep its space.
				convertView.setVisibility(View.INVISIBLE);
			}
		} catch (OutOfMemoryError error){
			error.printStackTrace();
			BitmapRecycler.release(source);
		} catch (Exception e) {
			e.printStackTrace();
			BitmapRecycler.release(source);
		}
		return convertView;
	}
	
	@Override
	public ImageFilters getItem(int position) {
		// Positions before the start or at or past the end give null.
		return position >= 0 && position <= getCount() -1 ? filters.get(position) : null;
	}

	public class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
		public ImageView selectedView;
		public ViewGroup layoutView;

		public ViewHolder(View convertView) {
			nameView = convertView.findViewById(R.id.text);
			iconView = convertView.findViewById(R.id.effect_icon);
			selectedView = convertView.findViewById(R.id.selected_icon);
			layoutView = convertView.findViewById(R.id.filter_item_layout);
		}
	}



	/**
	 * 
	 * @param id
	 * @return position of the filter with this id, or -1
	 */
	public int indexOfId(int id) {
		// Linear scan through getItemId that returns the first match. It returns -1 when no entry
		// matches or nothing is loaded.
		int index = -1;
		
		for (int i = 0; i < getCount(); i++) {
			if (getItemId(i) == id){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, and null before the first publish.
	 */
	public ArrayList<ImageFilters> getFilterItems() {
		return this.filters;
	}
	
	/**
	 * report item be shown
	 */
	public final void reportItemShown(int productId){
		// Sends one locked_filter analytics event carrying the product id. If building the JSON
		// fails, nothing is sent and the error is ignored.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lf_item_show", productId);
			Analytics2.init(MainApplication.getInstance());
			Analytics2.logEvent("locked_filter", jsonObject);
		} catch (JSONException e) {}
	}

	public void loadFilters(){
		// Uses the shared parallel pool, so two calls can run two loads at once, and whichever
		// finishes last sets filters.
		new FilterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setUnlockedIds(List<String> ids){
		unlockedIds = ids;
	}

	/**
	 * Calls the listener right away if loading has already finished.
	 * @param listener
	 */
	public void setListener(FilterSelectListener listener) {
		this.listener = listener;
		// Before any load both flags are false, so a listener set then hears onLoaded(false) right
		// away.
		if (!loading)
			listener.onLoaded(loaded);
	}
	
	/**
	 * 
	 * @param position
	 */
	public void setSelectedId(int position) {
		// Takes a position and stores the product id found there, or -1 if the position is out of
		// range. It does not refresh the views itself.
		if (getItem(position) != null)
			this.selectedId = getItem(position).getProductId();
		else
			this.selectedId = -1;
	}
}
