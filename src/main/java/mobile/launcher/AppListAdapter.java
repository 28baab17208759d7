/*
 * Shows installed apps as rows of icon and label and lets a search query narrow them by package
 * name. The adapter keeps two lists: items, the full list handed in, and filteredItems, which
 * every count, item and row lookup reads; at first they are the same list. The Filter builds a new
 * list from items for each query, and publishResults swaps it into filteredItems and refreshes the
 * view, so items itself is never changed. Row text colour follows the "theme" boolean from
 * AppConfig.
 */
package mobile.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.launcher.PackageUtils.AppInfo;

public class AppListAdapter extends ArrayAdapter<PackageUtils.AppInfo> implements Filterable {
    private static LayoutInflater inflater = null;
    private AppFilter filter = new AppFilter();
    /**
     * This is the full, unfiltered list, and every query is matched against it, so clearing the
     * query brings all apps back.
     */
    private ArrayList<PackageUtils.AppInfo> items;
    private ArrayList<PackageUtils.AppInfo> filteredItems;
    private final AppConfig config;

    AppListAdapter(Activity mainActivity, int resource,
                   ArrayList<PackageUtils.AppInfo> appsList) {
        super(mainActivity, resource, appsList);
        config = new AppConfig(mainActivity);
        try {
            items = appsList;
            filteredItems = appsList;
            inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public AppInfo getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Read on each row bind, so a theme change shows on the next redraw; true gives white
        // text, while false or a missing key gives dark grey.
        boolean isNightModeEnabled = config.getBoolean("theme", false);
        ViewHolder holder;

        try {
            // Recycled rows already carry their ViewHolder tag, so the two child view lookups run
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                v = inflater.inflate(R.layout.app_manager_row, null);

                holder = new ViewHolder();
                holder.icon = v.findViewById(R.id.fdrowimage);
                holder.title = v.findViewById(R.id.fdtext);

                v.setTag(holder);
            }

            holder.icon.setImageDrawable(filteredItems.get(position).icon);
            holder.title.setText(filteredItems.get(position).label);
            holder.title.setTextColor(!isNightModeEnabled ? Color.DKGRAY : Color.WHITE);

        } catch (Exception e) {

            e.printStackTrace();

        }
        return v;

    }

    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matches package names, not labels, and ignores case; an empty query matches every
            // app because any string contains "". For "Cam", com.android.camera2 matches.
            String query = constraint.toString().toLowerCase();

            FilterResults result = new FilterResults();
            final int count = items.size();
            final ArrayList<AppInfo> newItems = new ArrayList<AppInfo>(count);

            for (int i = 0; i < count; i++) {
                if (items.get(i).packageName.toLowerCase().contains(query))
                    newItems.add(items.get(i));
            }

            result.values = newItems;
            result.count = newItems.size();
            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Replacing the reference instead of editing the list keeps items whole for later
            // queries.
            filteredItems = (ArrayList<AppInfo>) results.values;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        ImageView icon;
        TextView title;

    }
}
