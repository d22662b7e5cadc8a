package com.pellaro.call.sms.flashalerts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.k.l;
import b.b.k.o;
import b.b.k.w;
import b.b.k.z;

import app.ads.InterstitialAdHolder;
import app.ads.InterstitialAdListenerAdapter;
import app.ads.InterstitialAdLoader;
import app.ads.NativeBannerPrimaryLoader;

import com.facebook.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * Main hub: drawer navigation, entries into MainActivity, share and rate actions, plus
 * native-banner and interstitial ads.
 */
public class tdStartActivityMain extends l implements NavigationView.a_2 {
    public LinearLayout notifyLayout;
    public LinearLayout rateUsLayout;
    public LinearLayout shareLayout;
    public LinearLayout callsLayout;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.n(Gravity.START)) {
            drawer.b(Gravity.START);
        } else {
            g_3.a();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Install the toolbar as the support action bar
        o delegate = (o) t();
        if (delegate.d instanceof Activity) {
            delegate.G();
            b.b.k.a_2 actionBar = delegate.i_2;
            if (actionBar instanceof z) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.j_2 = null;
            if (actionBar != null) {
                actionBar.h();
            }
            Window window;
            Window.Callback callback;
            if (toolbar != null) {
                Object host = delegate.d;
                w toolbarActionBar = new w(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.k, delegate.g_3);
                delegate.i_2 = toolbarActionBar;
                window = delegate.f_3;
                callback = toolbarActionBar.c;
            } else {
                delegate.i_2 = null;
                window = delegate.f_3;
                callback = delegate.g_3;
            }
            window.setCallback(callback);
            delegate.g();
        }
        NativeBannerPrimaryLoader nativeBannerPrimaryLoader = new NativeBannerPrimaryLoader();
        nativeBannerPrimaryLoader.loadNativeBannerAd(this);
        // A Handler made on the main thread already posts to the UI thread, so runOnUiThread runs
        // the body directly. After 1.2 s the interstitial is shown only if it has finished
        // loading; otherwise nothing appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tdStartActivityMain.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (InterstitialAdLoader.interstitialAd != null && InterstitialAdLoader.interstitialAd.isAdLoaded()) {
                            InterstitialAdLoader.interstitialAd.show();
                        }
                    }
                });
            }
        }, 1200);
        ((ImageView) findViewById(R.id.menuebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (!drawerLayout.n(Gravity.START)) {
                    drawerLayout.s(Gravity.START);
                } else {
                    drawerLayout.b(Gravity.END);
                }
            }
        });
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus);
        callsLayout = (LinearLayout) findViewById(R.id.calls);
        notifyLayout = (LinearLayout) findViewById(R.id.notify);
        shareLayout = (LinearLayout) findViewById(R.id.share);
        callsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(tdStartActivityMain.this, MainActivity.class);
                // Calls and notifications open the same MainActivity and differ only in this
                // extra: "1" here, "0" for notifications.
                localIntent.putExtra("STRING_I_NEED", String.valueOf(1));
                tdStartActivityMain.this.startActivity(localIntent);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The share text carries a fixed package id, while the rate link below builds its
                // id from getPackageName().
                intent.putExtra("android.intent.extra.TEXT", "Hey check out my app at: https://play.google.com/store/apps/details?id=com.pellaro.call.sms.flashalerts");
                intent.setType("text/plain");
                tdStartActivityMain.this.startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String playStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
            }
        });
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(tdStartActivityMain.this, MainActivity.class);
                localIntent.putExtra("STRING_I_NEED", String.valueOf(0));
                tdStartActivityMain.this.startActivity(localIntent);
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        b.b.k.c_2 toggle = new b.b.k.c_2(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        if (drawer.u == null) {
            drawer.u = new ArrayList<>();
        }
        drawer.u.add(toggle);
        toggle.f();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // This loads the ad that the delayed show in onCreate reads; the ad loaded in onResume
        // goes to InterstitialAdHolder instead.
        InterstitialAdLoader.loadInterstitialAd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the native banner is requested twice on first
        // start and again on every return.
        new NativeBannerPrimaryLoader().loadNativeBannerAd(this);
        // Each resume replaces the held interstitial with a new instance and starts a fresh load.
        InterstitialAdHolder.interstitialAd = new InterstitialAd(this, "INTERSTITIAL_AD_PLACEMENT_ID");
// Create the listener for the Interstitial Ad
        InterstitialAdListenerAdapter interstitialAdListener = new InterstitialAdListenerAdapter();
        InterstitialAdHolder.interstitialAd.loadAd(
                InterstitialAdHolder.interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
