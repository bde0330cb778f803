package cn.jalvetix.app.ncov.system.core;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.xuexiang.xpage.base.XPageActivity;

/**
 * Shows the layout from getLayoutId() and binds its views; without a layout the activity hosts pages.
 */
public class BaseActivity extends XPageActivity {

    /**
     * The layout id, or 0 to keep the page container.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Whether the activity may be closed by a slide; the app has no slide-back.
     */
    protected boolean isSupportSlideBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With 0 the content set up by super.onCreate stays, so the activity can host pages.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // This runs even without a layout and binds against whatever content view is set.
        ButterKnife.bind(this);
    }
}
