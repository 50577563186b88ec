/*
 * Shows a settings screen whose rows are ContextTask objects. onCreate builds the list, adding an
 * IndicatorSettingItem only when it reports itself available, wraps the list in the inner
 * SettingAdapter and hands it to the ListView. Tapping a row pulls the task back out of the
 * adapter and runs its execute method. The adapter draws each row's title and lets indicator items
 * bind their own right-side image.
 */
package com.torvavel.photoart.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ContextTask;
import app.core.IndicatorSettingItem;

public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    public ListView listView;
    public List<ContextTask> items;
    public SettingAdapter adapter;
    public ContextTask selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_setting_activity);

        // Must run before the list is wired up below, because it is what assigns listView; the top
        // bar's back button simply finishes the activity.
        initViews();

        items = new ArrayList<>();
        selectedItem = new IndicatorSettingItem(SettingActivity.this);
        // When the item is unavailable the list stays empty and the screen shows no rows, which
        // getCount reports as zero.
        if (selectedItem.isAvailable()) {
            items.add(selectedItem);
        }

        adapter = new SettingAdapter(SettingActivity.this, items);


        listView.setAdapter(adapter);
        // The activity itself is the click listener; see onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public String getPageName() {
        return "page_setting";
    }

    public final void initViews() {
        ((TopBarLayout) findViewById(R.id.top_bar)).setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        listView = findViewById(R.id.list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the adapter rather than the items field, so it runs whatever the
        // adapter holds at that position.
        ContextTask task = (ContextTask) parent.getAdapter().getItem(position);
        task.execute();
    }

    public class SettingAdapter extends BaseAdapter {

        public List<ContextTask> items;
        public Context context;

        public SettingAdapter(Context context, List<ContextTask> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items == null ? null : this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ContextTask item = (ContextTask) getItem(i);
            // Reuses a recycled row when the ListView offers one and inflates a new, unattached
            // row otherwise; the title is set on every call so a recycled row never keeps its old
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.setting_item_layout, viewGroup, false);
            }

            ((TextView) convertView.findViewById(R.id.txt_title)).setText(item != null ? item.getName() : "");
            // Indicator items bind the right-side ImageView themselves; for other tasks it is left
            // untouched.
            if (item instanceof IndicatorSettingItem) {
                ((IndicatorSettingItem) item).bindIndicator(((ImageView) convertView.findViewById(R.id.iv_right_indicate)));
            }
            return convertView;
        }
    }
}
