/*
 * Shows a fullscreen intro screen in which a Timer advances a NumberProgressBar by one step every
 * 100 ms after a 200 ms delay, while a native ad loads through NativeAdLoadListener. When the bar
 * reaches its max, onProgressChange hides the bar and reveals the button, and the button opens
 * PrivacyActivity and finishes this screen. The timer is shared with onBackPressed and onDestroy,
 * and both cancel it.
 */
package com.pellaro.call.sms.flashalerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.ads.NativeAdHolder;
import app.ads.NativeAdLoadListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.facebook.ads.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity implements OnProgressBarListener{

    /**
     * Created in onCreate and cancelled on back press or destroy, so the ticks stop once the
     * screen goes away.
     */
    public Timer timer;
    public Button button;
    public NumberProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);

        button = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setOnProgressBarListener(this);

        timer = new Timer();
        // Reaching a max of m takes about 200 + 100·m ms, so a max of 100 would take about 10.2 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, while the progress bar may be
                // touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.incrementProgressBy(1);
                    }
                });
            }
        }, 200,100);

        NativeAdHolder nativeAdHolder = new NativeAdHolder();
        // The holder carries the ad object so the listener built next can reach the same instance
        // when the load finishes.
        nativeAdHolder.nativeAd = new NativeAd(this, "NATIVE_AD_PLACEMENT_ID");
        NativeAdLoadListener nativeAdLoadListener = new NativeAdLoadListener(nativeAdHolder, this);
        nativeAdHolder.nativeAd.loadAd(
                nativeAdHolder.nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdLoadListener)
                        .build());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Splash.this, PrivacyActivity.class);
                Splash.this.startActivity(intent);
                Splash.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only defers to the superclass, because this screen requests no permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        try{
            // Timer.cancel can be called more than once, so cancelling here and again in onDestroy
            // is harmless.
            if (this.timer != null) {
                this.timer.cancel();
            }}catch (Exception ex){
            ex.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        try{
            if (this.timer != null) {
                this.timer.cancel();
            }}catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChange(int current, int max) {
        // The timer keeps ticking after max, but the swap to the button happens on the tick that
        // first equals max.
        if(current == max) {
            progressBar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }
    }
}
