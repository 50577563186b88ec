/*
 * Feeds a gallery of item icons to an Android list widget, drawing them from three sources: data
 * files on storage, images bundled in the app's assets, and text-bubble product entries. Each
 * constructor picks one loader, which fills files, assetNames or bubbles and rebuilds count.
 * Positions are laid out as an optional placeholder slot first, then storage files, then assets or
 * bubbles. getView picks an icon source by type, outlines the selected item and inflates or reuses
 * an item layout. setSelectedPosition stores the selection and asks the widget to redraw.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import storage.ResourcePaths;
import storage.ResourcePaths.DataType;

import cn.fenlavo.lib.exception.OtherException;
import cn.fenlavo.motu.effectlib.AddingEffectType;
import com.torvavel.photoart.material.model.ProductInformation;
import cn.fenlavo.motu.material.model.TextBubble;
import com.torvavel.photoart.material.utils.ProductType;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.util.LanguageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BottomGalleryAdapter extends BaseAdapter {
	public Context context;
	public FaceScreenControl host;
	
	public AddingEffectType effectType;
	public ProductType productType;
	public AssetManager assets;
	public String[] assetNames;
	public String iconDir;
	public String dataDir;
	/**
	 * Storage files shown right after the placeholder slot. The loaders delete data files that
	 * have no matching icon.
	 */
	public List<File> files = new ArrayList<File>();
	/**
	 * Total number of positions: the placeholder slot if shown, plus files, plus assets or
	 * bubbles. Each loader rebuilds it from zero.
	 */
	public int count = 0;
	/**
	 * When true, position 0 is a fixed placeholder, so every index into files, assetNames or
	 * bubbles is shifted down by one.
	 */
	public boolean showFirst = true;
	
	/**
	 * -1 means nothing is selected. setSelectedPosition only accepts indexes from 0 to count - 1.
	 */
	public int selectedPosition = -1;

	/**
	 * Filled only by loadBubbles, so getItem returns null for effect and frame galleries.
	 */
	public List<ProductInformation> bubbles = null;
	
	public BottomGalleryAdapter(Context context, AddingEffectType effectType, boolean showFirst, FaceScreenControl host) {
		this.context = context;
		this.host = host;
		this.effectType = effectType;
		this.loadEffects(showFirst);
	}
	
	/**
	 * Every frame type is narrowed to FRAME_N before loading. A type that is neither a frame nor
	 * BUBBLE loads nothing and leaves count at 0.
	 */
	public BottomGalleryAdapter(Context context, ProductType productType, boolean showFirst, FaceScreenControl host) {
		this.context = context;
		this.host = host;
		this.productType = productType;
		if(productType.isFrame()){
			this.productType = ProductType.FRAME_N;
			this.loadFrames(showFirst);
		}
		else if (this.productType.equals(ProductType.BUBBLE)) {
			this.loadBubbles(showFirst);
		}
	}
	
	public boolean isShowFirst() {
		return this.showFirst;
	}
	
	/**
	 * Maps a position to a bubble index by removing the placeholder offset. With showFirst true
	 * and 3 bubbles, positions 1..3 map to bubbles 0..2, while positions 0 and 4 return null.
	 */
	public ProductInformation getItem(int position) {
		int minPosition = 0;
		if(this.showFirst) {
			minPosition = 1;
		}
		if(this.bubbles != null) {
			if(minPosition + this.bubbles.size() > position && (position-minPosition) >= 0) {
				return this.bubbles.get(position-minPosition);
			}
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Loads a full-size icon or data bitmap for an effect position, returning null for the
	 * placeholder slot or when nothing can be decoded.
	 */
	public final Bitmap loadBitmap(int position, DataType dataType) throws OtherException {
		int minPosition = 0;
		if(this.showFirst) {
			minPosition = 1;
		}
		Bitmap bm = null;
		if( !(minPosition == 1 && position == 0) ) {
			// The storage-file branch is taken only when the placeholder slot is shown; otherwise
			// the position is resolved against the asset list.
			if(minPosition != 0 && this.files != null && position < minPosition + this.files.size() ) {
				try {
					String dataPath = null;
					if(dataType == DataType.ICON_FILE){
						dataPath = this.iconDir;
					}
					else if(dataType == DataType.DATA_FILE){
						dataPath = this.dataDir ;
					}
					else {
						throw new OtherException("BottomGalleryAdapter on sdcard");
					}
					// Path is the chosen directory plus the file's bare name, so both directories
					// must hold entries under the same name.
					String path = dataPath + this.files.get(position-minPosition).getName();
					// Data files of DynamicFrame are never decoded here, so that case returns
					// null.
					if (this.effectType != AddingEffectType.DynamicFrame || dataType != DataType.DATA_FILE)
						bm = DecryptedBitmapLoader.loadBitmap(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(position < this.count){
				String dataDir = null;
				int minAssetPos = 0;
				if(this.files != null) {
					minAssetPos = this.files.size();
				}
				if(dataType == DataType.ICON_FILE){
					// Icons for Text effects come from a "_en/" asset folder unless the device
					// language is Chinese.
					if(this.effectType != AddingEffectType.Text || LanguageUtils.isChinese(context)){
						dataDir = "/";
					}
					else {
						dataDir = "_en/";
					}
				}
				else if(dataType == DataType.DATA_FILE){
					dataDir = "_img/" ;
				}
				else {
					throw new OtherException("BottomGalleryAdapter on assets");
				}
				try {
					// Removes both offsets to reach the asset. With the slot shown and 2 files,
					// position 4 reads assetNames[4 - 1 - 2], that is assetNames[1].
					String path = this.assetNames[position-minPosition-minAssetPos];
					if(dataType == DataType.DATA_FILE ){
						if (this.effectType == AddingEffectType.Frame || this.effectType == AddingEffectType.FrameLand) {

						}
					}
					
					// Builds the asset path as effect path + folder suffix + name, such as the
					// effect path followed by "_img/" and the name for a data image.
					path = this.effectType.getPath() + dataDir + path;
					BufferedInputStream is = new BufferedInputStream(this.assets.open(path));
					
					// BitmapFactory.decodeStream returns null for data it cannot decode, and
					// getView then hides the item.
					bm = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	/**
	 * Works like loadBitmap, but takes each storage file's full path. For icons it derives the
	 * path through ResourcePaths.getIconPath, and it checks storage files whether or not the slot
	 * is shown.
	 */
	public Bitmap loadThumbnail(int position, DataType dataType) throws OtherException {
		int minPosition = 0;
		if(this.showFirst) {
			minPosition = 1;
		}
		Bitmap bm = null;
		if( !(minPosition == 1 && position == 0) ) {
			if(this.files != null && position < minPosition + this.files.size() ) {
				try {
					if(dataType == DataType.ICON_FILE) {
						String path = ResourcePaths.getIconPath(this.files.get(position-minPosition).getPath());
						bm = DecryptedBitmapLoader.loadBitmap(path);
					}
					else if(dataType == DataType.DATA_FILE) {
						bm = DecryptedBitmapLoader.loadBitmap(this.files.get(position-minPosition).getPath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(position < this.count){
				String dataDir = null;
				int minAssetPos = 0;
				if(this.files != null) {
					minAssetPos = this.files.size();
				}
				if(dataType == DataType.ICON_FILE){
					dataDir = "/";
				}
				else if(dataType == DataType.DATA_FILE){
					dataDir = "_img/" ;
				}
				else {
					throw new OtherException("BottomGalleryAdapter on assets");
				}
				try {
					String path = this.assetNames[position-minPosition-minAssetPos];
					BufferedInputStream is;
					// Frame galleries read assets under the frame product path. Every other
					// gallery reads them under the effect path.
					if(this.productType != null && this.productType.isFrame()) {
						is = new BufferedInputStream(this.assets.open(this.productType.getPath() + dataDir + path));
					}
					else {
						is = new BufferedInputStream(this.assets.open(this.effectType.getPath() + dataDir + path));
					}
					
					bm = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bm;
	}
	
	/**
	 * Rebuilds count for an effect gallery. Storage files are listed only when BitmapCipher is
	 * enabled and the slot is shown. Asset names are added in every case, and Cleavage starts with
	 * position 0 selected.
	 */
	public final void loadEffects(boolean showFirst) {
		this.showFirst = showFirst;
		this.iconDir = ResourcePaths.getIconDir(this.effectType);
		this.dataDir = ResourcePaths.getDataDir(this.effectType);
		if(this.showFirst) {
			this.count = 1;
		}
		else {
			this.count = 0;
		}
		if(BitmapCipher.isEnabled()){
			if(this.showFirst){
				this.files.clear();
				File directory = new File(this.dataDir);
				File[] effectFiles = directory.listFiles();

				if(effectFiles != null){
					for(File file : effectFiles){
						// A data file is listed only when an icon with exactly its name exists.
						if(new File(this.iconDir + file.getName()).exists()) {
							this.files.add(file);
						}
						// keep the file if an icon exists under the name without its last two characters
						else if(!new File(this.iconDir + file.getName().substring(0, file.getName().length()-2)).exists()) {
							// Any data file without either icon name is deleted from storage.
							file.delete();
						}
					}
				}

				if(this.files != null){
					// Orders files newest first by last-modified time, so recent downloads appear
					// right after the placeholder.
					Collections.sort(this.files, new Comparator<File>() {
						public int compare(File file1, File file2) {
							if(file1.lastModified() > file2.lastModified()){
								return -1;
							}
							else if(file1.lastModified() < file2.lastModified()){
								return 1;
							}
							return 0;
						}
					});
				}
				if(this.files != null){
					this.count = this.count + this.files.size();
				}
			}
		}
		
		this.assets = context.getAssets();
		if (this.effectType == AddingEffectType.Text){
			Resources res = this.context.getResources();
			// Text effects take their asset names from nested resource arrays. Each bubbleNames
			// entry refers to another array, and the first string of that array is the asset name.
			TypedArray bubbleNamesArray = res.obtainTypedArray(StringArrayIds.bubbleNames);
			this.assetNames = new String[bubbleNamesArray.length()];
			TypedArray values = null;
			for (int i = 0; i < bubbleNamesArray.length(); ++i) {
				// The previous typed array is recycled before the next one is obtained, and the
				// last one is recycled after the loop.
				if (values != null) values.recycle();
				values = res.obtainTypedArray(bubbleNamesArray.getResourceId(i,0));
				assetNames[i] = values.getString(0);
			}

            if(values != null){
                values.recycle();
            }
            if( bubbleNamesArray != null){
                bubbleNamesArray.recycle();
            }
		}
		else
		{
			this.assetNames = AssetUtils.listAssets(context, this.effectType.getPath());
		}
		
		if(this.assetNames != null){
			this.count = this.count + this.assetNames.length;
		}
		
		if(this.effectType == AddingEffectType.Cleavage) {
			this.selectedPosition = 0;
		}
	}
	
	/**
	 * Builds a frame gallery from product frame files, then dynamic frame files, then the frame
	 * files for the current orientation. Files without an icon are deleted. iconDir and dataDir
	 * end up holding the orientation directories, while getView reads frames through
	 * loadThumbnail, which uses full file paths.
	 */
	public final void loadFrames(boolean showFirst) {
		this.showFirst = showFirst;
		if(this.showFirst) {
			this.count = 1;
		}
		else {
			this.count = 0;
		}
	
		// Replaces the file list rather than adding to it, so the dynamic and orientation files
		// below append after the product files.
		this.files = ProductFiles.getFiles(ProductType.FRAME_N, true, this.context);
		// dynamic frame files
		AddingEffectType effectType = AddingEffectType.DynamicFrame;
		this.iconDir = ResourcePaths.getIconDir(effectType);
		this.dataDir = ResourcePaths.getDataDir(effectType);
		File directory = new File(this.dataDir);
		File[] effectFiles = directory.listFiles();
		if(effectFiles != null){
			for(File file : effectFiles){
				if(new File(this.iconDir + file.getName()).exists()) {
					this.files.add(file);
				}
				else {
					file.delete();
				}
			}
		}
		// frame files for the current orientation
		effectType = AddingEffectType.Frame;
		// Uses landscape frames only when a current screen exists and reports landscape; otherwise
		// it uses portrait Frame.
		if (host.getCurrentScreen() != null && host.getCurrentScreen().isLandscape())
			effectType = AddingEffectType.FrameLand;
		this.iconDir = ResourcePaths.getIconDir(effectType);
		this.dataDir = ResourcePaths.getDataDir(effectType);
		directory = new File(this.dataDir);
		effectFiles = directory.listFiles();
		if(effectFiles != null){
			for(File file : effectFiles){
				if(new File(this.iconDir + file.getName()).exists()) {
					this.files.add(file);
				}
				else {
					file.delete();
				}
			}
		}
		
		if(this.files != null){
			this.count = this.count + this.files.size();
		}
		
		this.assets = context.getAssets();
		// Built-in frame assets are always listed from the FRAME_N path, whatever the orientation.
		this.assetNames = AssetUtils.listAssets(context, ProductType.FRAME_N.getPath());
		
		if(this.assetNames != null){
			this.count = this.count + this.assetNames.length;
		}
	}

	/**
	 * Builds a bubble gallery. Storage bubbles come first, sorted by their natural order, and
	 * built-in resource bubbles are appended in resource order. count is the slot plus the bubble
	 * list size.
	 */
	public final void loadBubbles(boolean showFirst){
		this.showFirst = showFirst;
		if(this.showFirst) {
			this.count = 1;
		}
		else {
			this.count = 0;
		}
		// load bubbles from the data directory
		if(this.bubbles == null) {
			this.bubbles = new ArrayList<ProductInformation>();
		}

		this.iconDir = ProductFiles.getIconDir(this.productType);
		this.dataDir = ProductFiles.getDataDir(this.productType, true);
		File directory = new File(this.dataDir);
		File[] folders = directory.listFiles();

		if (folders != null) {
			for (File folder : folders) {
				if (folder != null) {
					try {
						if (folder.exists() && folder.isDirectory()) {
							// read config
							File configFile = new File(folder.getPath() + "/config");
							if (configFile.exists() && configFile.isFile()) {
								String productId = ProductFiles.readFile(configFile.getPath());
								if (productId != null) {
									TextBubble bubble = new TextBubble(productId);
									bubble.setContext(context);
									// The folder name must be an integer. A non-numeric name
									// throws NumberFormatException, which is caught, so that
									// folder is skipped.
									bubble.setIndex(Integer.parseInt(folder.getName()));
									// Bubbles that report themselves invalid are left out and do
									// not add to count.
									if (bubble.isValid()) {
										this.bubbles.add(bubble);
									}
								}
							}
						}
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}
			if (this.bubbles != null && this.bubbles.size() > 0) {
				Collections.sort(this.bubbles);
			}
		}
		// load built-in bubbles from resources
		try {
			Resources res = this.context.getResources();
			TypedArray bubblesArray = res.obtainTypedArray(StringArrayIds.bubbleNames);
			TypedArray values = null;
			for(int i = 0; i < bubblesArray.length(); ++i) {
				if (values != null) values.recycle();
				values = res.obtainTypedArray(bubblesArray.getResourceId(i, 0));				
				// Built-in bubbles are built from their resource array and indexed by their
				// position in bubbleNames.
				TextBubble bubble = new TextBubble(values);			
				bubble.setContext(context);	
				bubble.setIndex(i);
				if (bubble.isValid()) {
					this.bubbles.add(bubble);
				}
			}

            if(bubblesArray != null){
                bubblesArray.recycle();
            }
            if(values != null){
                values.recycle();
            }
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.count = this.count + this.bubbles.size();
	}
	
	public int getCount() {
		return this.count;
	}

	/**
	 * Builds the view for one position. The placeholder slot gets a fresh view each time. Other
	 * positions reuse convertView only when it is a visible RelativeLayout that is not the
	 * placeholder root.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		
		try {
			if(this.productType != null && this.productType.isFrame()) {
				bitmap = this.loadThumbnail(position, DataType.ICON_FILE);
			}
			else if(this.productType != null && this.productType.equals(ProductType.BUBBLE)){
				// The placeholder has no bubble behind it, and getItem would return null here.
				if(position == 0 && this.showFirst){
					bitmap = null;
					// first image is added programmatically
				}
				else {
					bitmap = ((TextBubble)this.getItem(position)).getIconBitmap();
				}
			}
			else {
				bitmap = loadBitmap(position, DataType.ICON_FILE);
			}
		
			// add border for effect gallery
			if( position == this.selectedPosition && this.effectType != AddingEffectType.Cleavage 
					&& !(this.productType != null 
					  && (this.productType.isFrame()
					   || this.productType.equals("bubble"))
					   && position == 0)) {
				Bitmap newBitmap = BitmapUtils.addOutline(
						bitmap,
						this.context.getResources().getDimension(DimenIds.outlineWidth),
						this.context.getResources().getColor(ColorIds.outlineColor),
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				// If addOutline returns null, the plain bitmap is kept.
				if (newBitmap != null) {
					bitmap = newBitmap;
				}
			
			}
					
		} catch (OtherException e) {
			e.printStackTrace();
		}

		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout r = null;

        // Only the placeholder slot takes the else branch and returns early.
        if(!(this.showFirst && position == 0)){
            //nothing
        }
        else{
            View view = layoutInflater.inflate(LayoutIds.galleryItem, parent,
                    false);
            r = view.findViewById(R.id.bottom_gallery_root);
            ImageView imageView = r.findViewById(R.id.bottom_gallery_first_icon);

            // The placeholder shows its selected image when new items exist. A gallery with no
            // product type, which is every effect gallery, always shows the plain placeholder.
            if (productType != null && !productType.isFrame() && AppSettings.getNewItemCount(this.productType.getPath()) > 0)
            {
                imageView.setImageResource(DrawableIds.placeholderSelected);
            }
            else if (productType != null && productType.isFrame() && AppSettings.hasNewItems())
            {
                imageView.setImageResource(DrawableIds.placeholderSelected);
            }
            else
			{
                imageView.setImageResource(DrawableIds.placeholder);
            }
            return r;
        }

		// A reused view has its outline background reset so that an earlier selection does not
		// carry over to this position.
		if(convertView != null && (convertView instanceof RelativeLayout) && convertView.getId() != R.id.bottom_gallery_root && convertView.getVisibility() == View.VISIBLE) {
			r = (RelativeLayout) convertView;
            ImageView img = r.findViewById(R.id.bottom_gallery_outline);
			img.setBackgroundResource(DrawableIds.itemBackground);//clear
		}
		else {
			RelativeLayout effectItem;
			View view = layoutInflater.inflate(LayoutIds.galleryItem, parent, false);
			// The inflated layout holds one subview per gallery kind, and only the one matching
			// this gallery is returned.
			if (this.effectType == AddingEffectType.Cleavage ){
                effectItem = view.findViewById(R.id.bottom_gallery_cleavage_item);
            }
            else if ((this.productType != null) && (this.productType.isFrame())) {
                effectItem = view.findViewById(R.id.bottom_gallery_frame_item);
            }
            else {
                effectItem = view.findViewById(R.id.bottom_gallery_effect_item);
            }
			r = effectItem;
		}
		
		//add selected border for cleavage
		if(position == this.selectedPosition) {
			if(this.effectType == AddingEffectType.Cleavage) {
				ImageView img = r.findViewById(R.id.bottom_gallery_outline);
				img.setBackgroundResource(DrawableIds.itemBackgroundSelected);//select
			}
		}
		
		// Cleavage draws its bitmap into the outline view, and every other gallery draws into the
		// thumbnail view.
		if(bitmap != null) {
			if (this.effectType == AddingEffectType.Cleavage) {
				 ((ImageView) r.findViewById(R.id.bottom_gallery_outline)).setImageBitmap(bitmap);
			}
			else {
				 ((ImageView) r.findViewById(R.id.bottom_gallery_thumbnail)).setImageBitmap(bitmap);
			}
		}
		else {
			//hide nonexist images
			android.view.ViewGroup.LayoutParams params = r.getLayoutParams();
			params.width = 0;
			r.setLayoutParams(params);
			r.setVisibility(View.GONE);
		}
		return r;
	}
	
	/**
	 * Out-of-range positions are ignored. A valid one triggers notifyDataSetChanged so the old and
	 * new selections are redrawn.
	 */
	public void setSelectedPosition(int position) {
		if(position < 0 || position >= this.getCount()) {
			return;
		}
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}	
}
