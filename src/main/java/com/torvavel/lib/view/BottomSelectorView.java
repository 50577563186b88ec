/*
 * Builds a row of selectable cells from styled XML attributes and reports taps to an
 * IndexClickListener. The constructor runs readAttributes, which reads the selector type, the item
 * resources and the background mode, then calls one builder. The builder makes image cells,
 * inflated tab cells, or text cells; text cells go in a horizontal scroll view when there are more
 * than four. Each builder fills its own view array and points selectedViews at it, and
 * setSelectedItem and getDefaultSelectView index that array. Cell ids equal their positions, so
 * onClick uses the tapped view's id as the index; for tabs, taps on positions 1 and 3 also record
 * a read state and rebuild the tabs to refresh their red dots.
 */
package com.torvavel.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ActivityUtils;
import app.util.LanguageUtils;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;
import app.core.EffectManager;
import app.core.FilterStyleable;

public class BottomSelectorView extends LinearLayout implements OnClickListener {

	public Context context;
	/**
	 * Left, middle and right cell backgrounds, held per instance. The array reference is fixed,
	 * but readAttributes may overwrite or zero its entries, and it does so before any cell is
	 * created.
	 */
	public final int[] backgroundResIds = new int[] { R.drawable.bottom_selector_left_,
			R.drawable.bottom_selector_mid_, R.drawable.bottom_selector_right_, };
	// 1: image items, 3: tab items, anything else: text items
	public int selectorType = 1;
	public ImageView[] imageViews = null;
	public TextView[] textViews = null;
	public View[] indicatorViews = null;
	/**
	 * Points at whichever of imageViews, tabViews or textViews was built last. setSelectedItem
	 * compares it by reference with textViews to decide whether to toggle indicators.
	 */
	public View[] selectedViews = null;
	public LinearLayout.LayoutParams defaultParams;
	public View[] tabViews;
	/**
	 * Number of items, taken from the resource array length or from setTextSelectorList. Every
	 * builder and setSelectedItem loops up to it.
	 */
	public int count = 0;
	/**
	 * onClick updates this before it asks the listener. Builders use it to index the view arrays,
	 * so it must stay below count.
	 */
	public int selectedIndex = 0;// default selected index
	public List<Drawable> drawables;
	public List<String> texts;
	public List<Integer> iconResIds;
	public int textAppearance;
	public IndexClickListener listener;

	/**
	 * Called when an item is clicked; returning true selects the item.
	 */
	public interface IndexClickListener {
		boolean onIndexClick(int position);
	}

	public BottomSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
	}

	/**
	 * Position picks the background. With count 4, index 0 gets the left drawable, index 3 the
	 * right, and 1 and 2 the middle. With count 1 the single cell gets the left one. The id equals
	 * the index so onClick can use it as the position.
	 */
	public final ImageView createImageItem(int index) {
		ImageView item = new ImageView(context);
		imageViews[index] = item;
		item.setImageDrawable(drawables.get(index));
		item.setScaleType(ScaleType.CENTER_INSIDE);
		item.setId(index);
		item.setOnClickListener(this);
		if (index == 0) {
			item.setBackgroundResource(backgroundResIds[0]);
		} else if (index == count - 1) {
			item.setBackgroundResource(backgroundResIds[2]);
		} else {
			item.setBackgroundResource(backgroundResIds[1]);
		}

		return item;
	}
	
	/**
	 * Inflates one tab without attaching it and sets its red dot through updateRedDot, so
	 * rebuilding the tabs is what refreshes the dots.
	 */
	public final View createTabItem(int index) 
	{
		View item = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, this, false);
		item.setId(index);
		item.setOnClickListener(this);
		TextView txtTV = item.findViewById(R.id.tab_item_tv);
		txtTV.setTextAppearance(context, textAppearance);
		txtTV.setText(texts.get(index));
		ImageView iconIV = item.findViewById(R.id.tab_item_iv);
		iconIV.setImageResource(iconResIds.get(index));
		View redDot = item.findViewById(R.id.red_piont);
		updateRedDot(index,redDot);
		
		
		tabViews[index] = item;
		return item;
	}

	/**
	 * Each text cell is a RelativeLayout whose id is its position. The inner TextView gets
	 * position plus 100, keeping it apart from cell ids, and a hidden indicator bar sits at the
	 * top center to mark the selected cell.
	 */
	public final View createTextItem(int index) {
		RelativeLayout item = new RelativeLayout(context);
		item.setId(index);
		item.setOnClickListener(this);
		if (index == 0) {
			item.setBackgroundResource(backgroundResIds[0]);
		} else if (index == count - 1) {
			item.setBackgroundResource(backgroundResIds[2]);
		} else {
			item.setBackgroundResource(backgroundResIds[1]);
		}

		TextView textview = new TextView(context);
		textViews[index] = textview;
		textview.setText(texts.get(index));
		textview.setGravity(Gravity.CENTER);
		textview.setTextAppearance(context, R.style.bottom_selector_txt_style);
		textview.setMaxLines(2);
		textview.setId(index + 100);
		RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramsTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
		item.addView(textview, paramsTxt);

		View indicator = new View(context);
		indicatorViews[index] = indicator;
		indicator.setBackgroundResource(R.color.tint_color);
		indicator.setVisibility(View.GONE);
		RelativeLayout.LayoutParams paramsIndicator = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.bottomselectorview_indicateview_width), getResources()
						.getDimensionPixelSize(R.dimen.bottomselectorview_indicateview_height));
		paramsIndicator.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsIndicator.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.addView(indicator, paramsIndicator);

		return item;
	}

	public final void readAttributes(AttributeSet attrs) {
		defaultParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

		// Styled attribute indexes used below: 3 selector type (default 1), 2 item array, 5 tab
		// text appearance, 4 tab label array, 0 background mode, 1 custom background array.
		TypedArray arrays = context.obtainStyledAttributes(attrs, FilterStyleable.attrs);
		selectorType = arrays.getInt(3, 1);
		int array = arrays.getResourceId(2, 0);

		if (array != 0) {
			TypedArray ta = context.getResources().obtainTypedArray(array);
			count = ta.length();
			if (selectorType == 1) {
				drawables = new ArrayList<Drawable>();
				for (int i = 0; i < count; i++) {
					drawables.add(ta.getDrawable(i));
				}
			}else if (selectorType == 3) {
				// For tabs the item array holds icon resource ids. A separate label array, read
				// from index 4, must hold at least count strings.
				textAppearance = arrays.getResourceId(5, 0);
				iconResIds = new ArrayList<Integer>();
				for (int i = 0 ; i < count; i++) {
					iconResIds.add(ta.getResourceId(i, 0));
				}
				int     arrayLabels     = arrays.getResourceId(4, 0);
				TypedArray  labelsTA        = context.getResources().obtainTypedArray(arrayLabels);
				texts = new ArrayList<String>();
				for (int i = 0 ; i < count; i++) {
					texts.add(labelsTA.getString(i));
				}
				labelsTA.recycle();
			} else {

				texts = new ArrayList<String>();
				for (int i = 0; i < count; i++) {
					texts.add(ta.getString(i));
				}
			}
			ta.recycle();
		}

		// background style: 0 none, 1 default, 2 custom array
		int mode = arrays.getInt(0, 0);
		switch (mode) {
		case 0:
			backgroundResIds[0] = 0;
			backgroundResIds[1] = 0;
			backgroundResIds[2] = 0;
			break;
		case 1:
			break;
		case 2:
			int stylearray = arrays.getResourceId(1, 0);
			if (stylearray != 0) {
				TypedArray ta = context.getResources().obtainTypedArray(stylearray);
				// The custom array is used only when it has exactly three entries. An entry that
				// is not a resource keeps the current default.
				if (ta.length() == 3) {
					backgroundResIds[0] = ta.getResourceId(0, backgroundResIds[0]);
					backgroundResIds[1] = ta.getResourceId(1, backgroundResIds[1]);
					backgroundResIds[2] = ta.getResourceId(2, backgroundResIds[2]);
				}
				ta.recycle();
			}
			break;
		}

		arrays.recycle();

		// Views are built only when an item array was found. With count 0 nothing is added and
		// selectedViews stays null.
		if (count > 0) {
			if (selectorType == 1) {
				addImageSelectors();
				
			} else if(selectorType == 3){
				addTabSelectors(selectedIndex);
				
			} else {
				// Five or more text items go into a scroll view. Up to four share the width
				// equally through defaultParams.
				if (count > 4) {
					// use horizontal scroll view
					addScrollableTextSelectors();
				} else {
					addTextSelectors();
				}
			}
		}
	}

	public final boolean isSmallScreen() {
		// True for any language other than Japanese. That result picks fixed-width cells in
		// addScrollableTextSelectors.
		boolean isSmallScreen = !LanguageUtils.isJapanese(getContext());
		return isSmallScreen;
	}

	public final void addImageSelectors() {
		imageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			addView(createImageItem(i), i, defaultParams);
		}
		
		imageViews[selectedIndex].setSelected(true);
		selectedViews = imageViews;
	}

	/**
	 * Serves both the first build and the rebuild in onClick. clickPosition is marked selected and
	 * must be below count.
	 */
	public final void addTabSelectors(int clickPosition) {
		LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.gravity=Gravity.CENTER_VERTICAL;
		
		tabViews = new View[count];
		
		// remove existing tabs before rebuilding them
		removeAllViews();
		for (int i = 0; i < count; i++) 
		{
			addView(createTabItem(i), i, params);
		}
		
		tabViews[clickPosition].setSelected(true);
		selectedViews = tabViews;
	}
	
	public View getDefaultSelectView()
	{
		// For text items the selected TextView's parent is its RelativeLayout cell. For image and
		// tab items the parent is this selector.
		View defaultView = (View)selectedViews[selectedIndex].getParent();
		return defaultView;
	}
	
	public List<String> getTextList()
	{
		return texts;
	}

	public final void addTextSelectors() {
		textViews = new TextView[count];
		indicatorViews = new View[count];
		ImageView[] redDotViews = new ImageView[count];

		for (int i = 0; i < count; i++) {
			addView(createTextItem(i), i, defaultParams);
		}

		textViews[selectedIndex].setSelected(true);
		indicatorViews[selectedIndex].setVisibility(View.VISIBLE);
		selectedViews = textViews;
	}

	public final void addScrollableTextSelectors() {
		HorizontalScrollView scrollview = new HorizontalScrollView(context);
		scrollview.setHorizontalScrollBarEnabled(false);
		LinearLayout container = new LinearLayout(context);
		addView(scrollview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The context is cast to Activity, so this layout needs an Activity context.
		int screenWidth = ActivityUtils.getScreenWidth((Activity) getContext());

		FrameLayout.LayoutParams scrollFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		scrollview.addView(container, scrollFL);

		textViews = new TextView[count];
		indicatorViews = new View[count];
		ImageView[] redDotViews = new ImageView[count];
		LinearLayout.LayoutParams itemParams = null;
		// 4.5 items fit across the screen width
		if (isSmallScreen()) {
			// Example: a 1080 px wide screen gives cells of (int)(1080 / 4.5) = 240 px, so four
			// and a half cells show and the cut-off cell hints at scrolling. In the other branch,
			// cells wrap their text with 25 px margins on both sides.
			itemParams = new LinearLayout.LayoutParams((int) (screenWidth / 4.5f), LayoutParams.MATCH_PARENT);
		} else {
			itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			itemParams.setMargins(25, 0, 25, 0);
		}

		for (int i = 0; i < count; i++)
			container.addView(createTextItem(i), i, itemParams);

		textViews[selectedIndex].setSelected(true);
		indicatorViews[selectedIndex].setVisibility(View.VISIBLE);
		selectedViews = textViews;
	}
	
	/**
	 * Shows the red dot on tabs 1 and 3 until they have been read, except on first launch.
	 */
	public final void updateRedDot(int index,View redDot) 
	{
		// Any index other than 1 or 3, and any index on first launch, falls through to the last
		// branch and hides the dot.
		if (!AppPrefs.isFirstLaunch() && index ==1&&!EffectManager.getInstance().isTab1Read() ) 
		{
			redDot.setVisibility(View.VISIBLE);
		}
		else if (!AppPrefs.isFirstLaunch() && index ==3&&!EffectManager.getInstance().isTab3Read() ) 
		{
			redDot.setVisibility(View.VISIBLE);
		}
		else
		{
			redDot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) 
	{
		
		// The id equals the cell position, because every builder sets it that way.
		int index = view.getId();
		// Positions 3 and 1 are marked on every tap, whatever the selector type and whatever the
		// listener returns.
		if (index==3) 
		{
			EffectManager.getInstance().markTab3Clicked();
		}
		else if (index==1) 
		{
			EffectManager.getInstance().markTab1Clicked();
		}
		
		// Stored even when the listener declines the tap, so getDefaultSelectView follows the last
		// tap rather than the visible selection.
		selectedIndex = index;
		// Without a listener, or when it returns false, the visual selection stays as it was.
		if (listener != null && listener.onIndexClick(index)) 
		{
			setSelectedItem(index);
			// rebuild the tabs so the red dots are refreshed
			if(selectorType==3&&(index==1||index==3))
			{
				// The rebuild recreates every tab, so updateRedDot sees the new read state, and it
				// reselects the tapped position.
				addTabSelectors(index);
			}
			
			return;
		}
		
	}

	public void setOnItemClickListener(IndexClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Selects only the matching position and clears the rest, so an index outside 0..count-1
	 * clears them all. Indicators change only for text cells.
	 */
	public void setSelectedItem(int selectedItemIndex) {
		for (int i = 0; i < count; i++) {
			selectedViews[i].setSelected(i == selectedItemIndex);
			if (selectedViews == textViews) {
				indicatorViews[i].setVisibility(i == selectedItemIndex ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Only stores the value; cells already built are left as they are. onClick reads it when
	 * deciding whether to rebuild tabs.
	 */
	public void setSelectorType(int type) {
		selectorType = type;
	}

	/**
	 * Resolves each string resource id in order into texts and builds plain text cells. An empty
	 * array leaves count, texts and the views unchanged.
	 */
	public void setTextSelectorList(int[] items) {

		if (items.length > 0) {
			count = items.length;
			texts = new ArrayList<String>();

			for (int i = 0; i < count; i++) {
				texts.add(context.getResources().getString(items[i]));
			}
			addTextSelectors();
		}
	}
}
