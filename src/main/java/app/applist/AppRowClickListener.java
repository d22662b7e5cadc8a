/*
 * Handles a tap anywhere on a row's card. It flips the row's switch from its current state, adds
 * or removes the package in the adapter's shared selection to match, and then saves the whole
 * selection.
 */
package app.applist;

import android.view.View;

public class  AppRowClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final AppListAdapter.AppViewHolder holder;
    public final String packageName;

    public AppRowClickListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder, String packageName) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View view) {
        if (holder.appSwitch.isChecked()) {
            holder.appSwitch.setChecked(false);
            adapter.selectedPackages.remove(packageName);
        } else {
            holder.appSwitch.setChecked(true);
            adapter.selectedPackages.add(packageName);
        }
        adapter.saveSelectedApps(adapter.selectedPackages);
    }
}
