package cn.fenlavo.motu.photowonder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * The adjust guide of the makeup screen: how to place the points, with or without a face found
 * ("hasface" extra); a tap closes it.
 */
public class MakeupGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_makeup_guide);
        TextView text = findViewById(R.id.e_guide_text);
        text.setText(getIntent().getBooleanExtra("hasface", false)
                ? R.string.e_makeup_guide_face : R.string.e_makeup_guide_noface);
        findViewById(R.id.e_guide_root).setOnClickListener(v -> finish());
    }
}
