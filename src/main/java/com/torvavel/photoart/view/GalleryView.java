/*
 * A Gallery of sticker banners that behaves as an endless list: its adapter reports
 * Integer.MAX_VALUE items and maps each position onto three banner drawables and the loaded
 * products by modulo. On construction it installs the adapter as data source and as click and
 * selection listener, loads product data from a language-specific asset through DelayedTaskRunner,
 * and reaches Gallery's private fling runnable by reflection. onFling caps the fling velocity at
 * 3000, or falls back to the stock fling when reflection failed. Clicks open
 * MaterialDetailActivity for products without a target, raise the EffectManager stage and log
 * analytics.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.LanguageUtils;

import com.torvavel.photoart.materialstore.MaterialDetailActivity;
import com.torvavel.photoart.materialstore.ProductInformation;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.core.Analytics2;
import app.core.AppInfoUtils;
import app.core.DelayedTaskRunner;
import app.core.EffectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryView extends Gallery {
	
    public StickerAdapter adapter;
    /**
     * Both are set by reflection in initFling; either stays null if the lookup fails, and onFling
     * then uses the stock fling.
     */
    public Method startUsingVelocityMethod;
    public Object flingRunnable;
    
    public static class ViewHolder{
        public ImageView image;
        public ImageView adFlag;
    }
    
    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFling();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFling();
    }
    /**
     * Any language code starting with zh gets its own file; null and other codes get the default
     * file.
     */
    private String getStickerJson() {
        String language = LanguageUtils.getCloudLanguage(getContext());
        if (language != null && language.startsWith("zh")) {
            return "stickers/stickers_zh.json";
        }
        return "stickers/stickers.json";
    }

    public final void initFling() {
        adapter = new StickerAdapter();
    	setAdapter(adapter);
    	setOnItemClickListener(adapter);
    	setOnItemSelectedListener(adapter);
    	
    	// Because the adapter wraps positions by modulo, any start position maps onto a valid
    	// banner.
    	setSelection(1073741825);
        loadStickers();
    	try {
    		// Relies on the private field and nested class names of the framework Gallery; any
    		// exception is swallowed and leaves the fields null.
    		Field field = Gallery.class.getDeclaredField("mFlingRunnable");
    		field.setAccessible(true);
    		flingRunnable = field.get(this);
    		
    		
    		Class<?> cs = Class.forName("android.widget.Gallery$FlingRunnable");
    		
    		startUsingVelocityMethod = cs.getDeclaredMethod("startUsingVelocity", int.class);
    		startUsingVelocityMethod.setAccessible(true);
    	} catch (Exception e) {}
    }

    public final void loadStickers() {
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // data stays null when the text is empty or a JSON error is thrown, and null is
                // still handed to the adapter.
                String json = AppInfoUtils.readAssetText(getContext(), getStickerJson());
                ArrayList<ProductInformation> data = null;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject dataObj = new JSONObject(json).getJSONObject("data");
                        if (dataObj != null) {
                            JSONArray list = dataObj.getJSONArray("list");
                            if (list != null) {
                                data = new ArrayList<ProductInformation>();
                                int len = list.length();
                                // Together the two loops add every entry in order; an entry that
                                // is not an object gives null from optJSONObject.
                                for (int i = 0; i < len / 2; i++) {
                                    data.add(new ProductInformation(list.optJSONObject(i)));
                                }
                                for (int i = len / 2; i < len; i++) {
                                    data.add(new ProductInformation(list.optJSONObject(i)));
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                adapter.replaceProducts(data);
            }
        });
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
    	
    	// If either reflection result is missing, the normal Gallery fling runs with the real
    	// velocity.
    	if (null == flingRunnable ||  null == startUsingVelocityMethod) {
    	    super.onFling(e1, e2, velocityX, velocityY);
    	} else {
    		// super still runs, with zero velocity, and then the capped fling is started on the
    		// same runnable.
    		super.onFling(e1, e2, 0, 0);
    		final float mAnimationDuration = 3000.0f;  
    	    // Example: a velocityX of 5200 is cut to 3000 and -4000 to -3000, and the value is
    	    // negated before being passed to the runnable.
    	    if (velocityX > mAnimationDuration) {  
    	     velocityX = mAnimationDuration;  
    	    } else if (velocityX < -mAnimationDuration) {  
    	     velocityX = -mAnimationDuration;  
    	    }  
    	      
    	    try {
				startUsingVelocityMethod.invoke(flingRunnable, (int)-velocityX);
			} catch (Exception e) {}
    	}
    	// Always reports the fling as consumed.
    	return true;
    }
    /**
     * An inner class, so it can use the gallery's context.
     */
    public class StickerAdapter extends BaseAdapter implements OnItemClickListener,OnItemSelectedListener{
        public ArrayList<ProductInformation> products;
        public int [] bannerIds = new int[] {R.drawable.sticker_banner1,R.drawable.sticker_banner2,R.drawable.sticker_banner3};

        @Override
        public int getCount() {
            // Effectively an infinite list; no position is rejected for exceeding the product or
            // banner count.
            return Integer.MAX_VALUE;
        }

        @Override
        public ProductInformation getItem(int position) {
        	// Returns null until replaceProducts supplies a non-empty list; for example, position
        	// 7 with 3 products gives products.get(1).
        	if(products != null && products.size() > 0) {
        		return products.get(position%products.size());
        	} else {
        		return null;
        	}
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        public final void replaceProducts(ArrayList<ProductInformation> products) {
            // Clears the old list object in place before swapping references, so any other holder
            // of the previous list sees it emptied.
            if (this.products != null) {
                this.products.clear();
            }
            this.products = products;
        }

        public void updateAdFlag(ViewHolder holder,int position) {
        	// Only positions 0 and 1 change anything; any other value leaves visibility as it is.
        	if(position == 0) {
        		holder.image.setVisibility(View.VISIBLE);
        	} else if(position == 1) {
        		holder.image.setVisibility(View.GONE);
        	}
        	
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.sticker_gallery_item_layout, null);
                View itemView = convertView.findViewById(R.id.gallery_item_image);
                ImageView adImg = convertView.findViewById(R.id.ad_flag);

                ImageView image = itemView.findViewById(R.id.imageview);
                holder = new ViewHolder();
                holder.image = image;
                holder.adFlag = adImg;
                RelativeLayout itemLayout = (RelativeLayout) itemView;
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            
            // The banner is position mod 3, so position 7 shows the second banner; products are
            // not consulted here.
            holder.image.setImageResource(bannerIds[position % bannerIds.length]);
        	// The ad flag is hidden for every item, and the call below with 0 always makes the
        	// image visible.
        	holder.adFlag.setVisibility(View.GONE);
            updateAdFlag(holder,0);
            return convertView;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
           	try {
           		JSONObject jsonObj = new JSONObject();
           		jsonObj.put("event", "sh");
				// The logged position is the banner index from 0 to 2, not the raw adapter
				// position.
				jsonObj.put("pos", position % bannerIds.length);
			
           		Analytics2.init(getContext());
           		Analytics2.logEvent("sbjk", jsonObj);
			
           	} catch (JSONException e) {}
        }

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The product index is position mod the product count, independent of which banner is
        	// shown.
        	ProductInformation product = getItem(position);
			if (product != null) {
				// Only products without a target open the detail screen; others do nothing here.
				if (product.getTarget() == null) {
					Intent intent = new Intent(getContext(),MaterialDetailActivity.class);
					intent.putExtra("production", product);
					getContext().startActivity(intent);
				}
			}
        	
        	// The stage only ever moves up; a value of 3 or more is left unchanged.
        	if (EffectManager.getInstance().getStage() < 3) {
          		// raise the stored stage to 3 once a banner is clicked
        		EffectManager.getInstance().setStage(3);
           	}
        	try {
        		JSONObject jsonObj = new JSONObject();
        		jsonObj.put("event", "ck");
			    jsonObj.put("pos", position % bannerIds.length);
        		
        		Analytics2.init(getContext());
                Analytics2.logEvent("sbjk", jsonObj);
			
        	} catch (JSONException e) {}
        }
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
             
         }

    }
}
