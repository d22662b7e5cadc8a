/*
 * Shows one row per package name with the app's label, icon and a switch, and keeps the
 * switched-on names in selectedPackages, a list it shares with AppRowClickListener and
 * AppSwitchListener. Each bind reads that list to set the row's switch and attaches fresh
 * listeners for the row's package. The listeners change the list in place and then call
 * saveSelectedApps, which stores the whole list as JSON in shared preferences.
 */
package app.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.R;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, reach the package manager and open the preferences file.
     */
    public Context context;
    /**
     * Package names in display order; entry i is row i, so the list's size is the item count.
     */
    public List<String> packages;
    /**
     * Changed in place by the row and switch listeners through this field, read on every bind to
     * set each switch, and written out after every change.
     */
    public ArrayList<String> selectedPackages;

    public AppListAdapter(Context context, List<String> packages, ArrayList<String> selectedPackages) {
        this.context = context;
        this.packages = packages;
        this.selectedPackages = selectedPackages;
    }


    /**
     * Replaces the stored value in full on each call rather than merging, so the argument must
     * hold the whole selection. A list of two names is stored as a JSON array of those two
     * strings, and an empty list as an empty array. apply() writes to disk in the background, so
     * the call returns before the write ends.
     */
    public void saveSelectedApps(ArrayList<String> selectedPackages) {
        SharedPreferences.Editor editor;
        SharedPreferences preferences = context.getSharedPreferences(
                "com.pellaro.call.sms.flashalerts.applist.pref",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        Gson gson = new Gson();
        String json;
        // serialize the selection to JSON, a missing list is written as JSON null
        if (selectedPackages == null) {
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(jsonNull, gson.newJsonWriter(writer));
            } catch (IOException ioException) {
                // The method declares no checked exceptions, so JsonIOException must be unchecked
                // and a write failure reaches the caller.
                throw new JsonIOException(ioException);
            }
            json = writer.toString();
        } else {
            // Gson writes the list by its runtime class, which gives a JSON array of the names.
            Class listClass = selectedPackages.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(selectedPackages, listClass, gson.newJsonWriter(writer));
            } catch (IOException ioException) {
                throw new JsonIOException(ioException);
            }
            json = writer.toString();
        }
        editor.putString("com.pellaro.call.sms.flashalerts.applist.db", json).apply();
    }


    /**
     * Holds the four views of one row, looked up once when the row is inflated so that later binds
     * do no searching; each id must exist in md_app_list_item.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public CardView cardWrapper;
        public ImageView appIcon;
        public TextView appName;
        public SwitchButton appSwitch;

        public AppViewHolder(View itemView) {
            super(itemView);
            cardWrapper = itemView.findViewById(R.id.cvWrapper);
            appIcon = itemView.findViewById(R.id.imAppLogo);
            appName = itemView.findViewById(R.id.appName);
            appSwitch = itemView.findViewById(R.id.swApp);
        }
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's own size params apply.
        return new AppViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.md_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        final String packageName = packages.get(position);
        PackageManager packageManager = context.getPackageManager();
        String appName;
        try {
            // Flags 0 asks for no extra data. An unknown or removed package leaves the name empty
            // instead of ending the bind.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } else {
                appName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = "";
        }
        Drawable appIcon;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package whose icon is not found shows the launcher icon from this app's own
            // resources.
            appIcon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }

        // The state comes from selectedPackages, so a recycled holder shows this package's state,
        // not the last one it displayed. Without the effect it is set at once and reported to no
        // listener, so no animation still running reports it to the next package bound here.
        appHolder.appSwitch.setEnableEffect(false);
        appHolder.appSwitch.setChecked(selectedPackages.contains(packageName));
        appHolder.appSwitch.setEnableEffect(true);
        appHolder.appName.setText(appName);
        appHolder.appIcon.setImageDrawable(appIcon);

        // New listeners are made on each bind, so a recycled holder acts on the package it now
        // shows and not on the one it held before.
        appHolder.cardWrapper.setOnClickListener(new AppRowClickListener(this, appHolder, packageName));
        appHolder.appSwitch.setOnCheckedChangeListener(new AppSwitchListener(this, appHolder, packageName));
    }


    @Override
    public int getItemCount() {
        return packages.size();
    }

}
