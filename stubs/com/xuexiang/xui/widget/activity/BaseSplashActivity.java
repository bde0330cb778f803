// Stand-in for XUI's BaseSplashActivity (com.xuexiang:xui): shows a splash screen for a while, then hands over.
package com.xuexiang.xui.widget.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashActivity extends AppCompatActivity {
    private FrameLayout splashView;

    protected abstract long getSplashDurationMillis();

    protected abstract void onCreateActivity();

    protected abstract void onSplashFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity();
    }

    protected void initSplashView(int drawableRes) {
        splashView = new FrameLayout(this);
        splashView.setBackgroundResource(drawableRes);
        setContentView(splashView);
    }

    protected void startSplash(boolean animated) {
        if (animated) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1.0f);
            fadeIn.setDuration(getSplashDurationMillis());
            splashView.startAnimation(fadeIn);
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashFinished, getSplashDurationMillis());
    }
}
