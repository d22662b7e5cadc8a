/*
 * Shows a one-column list of every app that has a launcher entry and hands it to an adapter
 * together with the packages already chosen. The chosen list is read as a JSON array from the same
 * preference file and key that the notification service reads on every notification. The screen
 * also starts loading a native banner ad and an interstitial ad, and the interstitial is destroyed
 * along with the activity.
 */
package com.pellaro.call.sms.flashalerts.notif;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.ads.NativeBannerAdHolder;
import app.ads.NativeBannerAdLoadListener;
import app.applist.AppListAdapter;
import app.applist.EmptyInterstitialListener;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.pellaro.call.sms.flashalerts.R;

import java.util.ArrayList;
import java.util.Random;

public class TDNotifChoosenActivity extends AppCompatActivity {
    /**
     * Kept as a field, not a local, so onDestroy can reach and destroy the ad loaded in onCreate.
     */
    public InterstitialAd interstitialAd;
    public RecyclerView recyclerView;
    /**
     * Stays empty when nothing has been saved, so the adapter then receives an empty chosen list.
     */
    public ArrayList<String> myAppList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_activity_notif_choosen);



        recyclerView = findViewById(R.id.recycler_view);
        Gson gsonConverter =new Gson();
        SharedPreferences sp = getSharedPreferences("com.pellaro.call.sms.flashalerts.applist.pref", MODE_PRIVATE);

        // The value is null until a list of chosen apps has been saved
        String myPkgs = sp.getString("com.pellaro.call.sms.flashalerts.applist.db", null);
        if (myPkgs!= null){
            // With the raw ArrayList type Gson builds the elements itself; a JSON array of strings
            // such as ["a.b","c.d"] gives a two-element list of String.
            myAppList = gsonConverter.fromJson(myPkgs, ArrayList.class);
        }
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A package with several launcher activities still appears only once in this list.
        ArrayList<String> allApps = getPackageNames();
        AppListAdapter appListAdapter = new AppListAdapter(TDNotifChoosenActivity.this, allApps, myAppList);
        recyclerView.setAdapter(appListAdapter);


        NativeBannerAdHolder nativeBannerAdHolder = new NativeBannerAdHolder();

        nativeBannerAdHolder.nativeBannerAd = new NativeBannerAd(TDNotifChoosenActivity.this, "NATIVE_BANNER_PLACEMENT_ID");
        NativeBannerAdLoadListener listener = new NativeBannerAdLoadListener(nativeBannerAdHolder, TDNotifChoosenActivity.this);
        NativeAdBase nativeBannerAd  = nativeBannerAdHolder.nativeBannerAd;
        // Loading is asynchronous; the result goes to the listener, which was given the holder and
        // this activity.
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());



        Random rand = new Random();
        // nextInt(3) gives 0 to 2, so n is 1 to 3; n equal to 1 or 3 picks the first placement and
        // 2 the second, so the first is picked two times in three.
        int  n = rand.nextInt(3) + 1;
        String placementId;
        if (n==1) {
            placementId = "INTERSTITIAL_PLACEMENT_ID_1";
        }else if (n==2) {
            placementId = "INTERSTITIAL_PLACEMENT_ID_2";
        }else{ placementId = "INTERSTITIAL_PLACEMENT_ID_1"; }
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, placementId);
        EmptyInterstitialListener interstitialAdListener = new EmptyInterstitialListener(TDNotifChoosenActivity.this);
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Packages of all activities that answer MAIN with CATEGORY_LAUNCHER, each once, in the order
     * the package manager returns them.
     */
    private ArrayList<String> getPackageNames() {
        ArrayList<String> packageNames = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );

        for (ResolveInfo ri : getPackageManager().queryIntentActivities(intent, 0)) {
            // contains is a linear scan of the list built so far, so a package already added is
            // skipped and the first-seen order is kept.
            if (!packageNames.contains(ri.activityInfo.applicationInfo.packageName))
                packageNames.add(ri.activityInfo.applicationInfo.packageName);
        }

        return  packageNames;
    }

    @Override
    public void onDestroy() {
        // interstitialAd is still null if onCreate failed before assigning it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
