/*
 * Mirrors each change that the row's switch reports into the adapter's shared selection, then
 * saves the full list, so the stored choice follows the switch.
 */
package app.applist;

import com.suke.widget.SwitchButton;

public  class AppSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final AppListAdapter adapter;
    public final AppListAdapter.AppViewHolder holder;
    public final String packageName;

    public AppSwitchListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder, String packageName){
        this.adapter = adapter;
        this.holder = holder;
        this.packageName = packageName;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (!isChecked) {
            holder.appSwitch.setChecked(false);
            // remove drops one occurrence of the name and does nothing when the name is absent.
            adapter.selectedPackages.remove(packageName);
        } else {
            holder.appSwitch.setChecked(true);
            // A row tap adds the package too before the switch reports the change, so it is added
            // only once.
            if (!adapter.selectedPackages.contains(packageName)) adapter.selectedPackages.add(packageName);
        }
        // The whole list is saved, not only this package, because saveSelectedApps overwrites the
        // stored value.
        adapter.saveSelectedApps(adapter.selectedPackages);
    }
}
