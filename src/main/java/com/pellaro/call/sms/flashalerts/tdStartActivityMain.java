/*
 * Serves as the main hub after setup: a fullscreen screen with a toolbar, a navigation drawer and
 * four tiles. The calls and notify tiles both open MainActivity, passing "1" or "0" in the
 * "STRING_I_NEED" extra; share sends a fixed text, and rate opens the Play Store page for the
 * running package. On the ad side, a native banner loads on create and on every resume, and 1.2 s
 * after creation the interstitial held by InterstitialAdLoader is shown if it has loaded.
 * Separately, the static interstitial in InterstitialAdHolder is recreated on each resume and
 * released in onDestroy.
 */
package com.pellaro.call.sms.flashalerts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.InterstitialAdHolder;
import app.ads.InterstitialAdListenerAdapter;
import app.ads.InterstitialAdLoader;
import app.ads.NativeBannerPrimaryLoader;

import com.facebook.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

public class tdStartActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The four tiles, looked up in onCreate after the layout is set.
     */
    public LinearLayout notifyLayout;
    public LinearLayout rateUsLayout;
    public LinearLayout shareLayout;
    public LinearLayout callsLayout;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NativeBannerPrimaryLoader nativeBannerPrimaryLoader = new NativeBannerPrimaryLoader();
        nativeBannerPrimaryLoader.loadNativeBannerAd(this);
        // Handler() binds to the main looper here, so the runOnUiThread inside runs at once on
        // that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tdStartActivityMain.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows whatever interstitial InterstitialAdLoader holds at that moment,
                        // and only if it has finished loading; otherwise nothing is shown.
                        if (InterstitialAdLoader.interstitialAd != null && InterstitialAdLoader.interstitialAd.isAdLoaded()) {
                            InterstitialAdLoader.interstitialAd.show();
                        }
                    }
                });
            }
        }, 1200);
        // The menu button toggles the drawer, opening it when closed and closing it when open.
        findViewById(R.id.menuebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
        rateUsLayout = findViewById(R.id.rateus);
        callsLayout = findViewById(R.id.calls);
        notifyLayout = findViewById(R.id.notify);
        shareLayout = findViewById(R.id.share);
        callsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(tdStartActivityMain.this, MainActivity.class);
                // String.valueOf(1) gives "1"; the notify tile sends "0", and this extra is the
                // only difference between the two tiles.
                intent.putExtra("STRING_I_NEED", String.valueOf(1));
                tdStartActivityMain.this.startActivity(intent);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared link has a fixed package id, whereas the rate tile builds its link
                // from getPackageName.
                intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.pellaro.call.sms.flashalerts");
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
                Intent intent = new Intent(tdStartActivityMain.this, MainActivity.class);
                intent.putExtra("STRING_I_NEED", String.valueOf(0));
                tdStartActivityMain.this.startActivity(intent);
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Starts after the delayed show was posted, so that show finds this ad only if it loads
        // within the 1200 ms.
        InterstitialAdLoader.loadInterstitialAd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the native banner is
        // requested twice.
        new NativeBannerPrimaryLoader().loadNativeBannerAd(this);
        // Each resume destroys the held interstitial, replaces it with a new instance and starts a
        // fresh load.
        if (InterstitialAdHolder.interstitialAd != null) InterstitialAdHolder.interstitialAd.destroy();
        InterstitialAdHolder.interstitialAd = new InterstitialAd(this, "INTERSTITIAL_AD_PLACEMENT_ID");
// Create the listener for the Interstitial Ad
        InterstitialAdListenerAdapter interstitialAdListener = new InterstitialAdListenerAdapter();
        // Loading is asynchronous, and its outcome goes to the listener adapter.
        InterstitialAdHolder.interstitialAd.loadAd(
                InterstitialAdHolder.interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Every item only closes the drawer, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The held interstitial was made with this activity, so it is released with it.
        if (InterstitialAdHolder.interstitialAd != null) InterstitialAdHolder.interstitialAd.destroy();
        // Clearing the field lets the next onResume skip destroy on an ad that has already been
        // released.
        InterstitialAdHolder.interstitialAd = null;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only defers to the superclass, because this screen requests no permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
