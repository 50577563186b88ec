package cn.fenlavo.motu.photowonder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the guide layout named by the "layoutResource" extra; a tap closes it.
 */
public class FunctionGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getIntent().getIntExtra("layoutResource", 0);
        if (layout == 0) {
            finish();
            return;
        }
        View view = getLayoutInflater().inflate(layout, null);
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}
