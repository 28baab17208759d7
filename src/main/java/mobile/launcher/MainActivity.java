/*
 * Shows the user's installed apps in a list whose adapter is filtered on each change of the search
 * text. onCreate builds the adapter through loadApps before wiring the listeners, because every
 * listener reads the adapter field. A tap hands the row's package name to
 * PackageUtils.launchOrOpenStore, and a long press hands it to PackageUtils.uninstallApp. When a
 * result comes back with the uninstall request code, loadApps builds a new adapter from the
 * current package list, so an app that was removed drops out of the list.
 */
package mobile.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

/**
 * The launcher screen: the installed apps in a list, filtered by the search field above it. A tap
 * opens an app, a long press asks to uninstall it.
 */
public class MainActivity extends Activity {
    private AppListAdapter adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        loadApps();

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter runs its matching off the main thread and publishes later, so
                // the list changes a moment after the text does.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) ->
                PackageUtils.launchOrOpenStore(this, adapter.getItem(position).packageName));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            PackageUtils.uninstallApp(this, adapter.getItem(position).packageName);
            // Returning true consumes the long press, so it is not also handled as a tap.
            return true;
        });
    }

    private void loadApps() {
        // Passing false leaves out system packages and packages with no version name, as
        // PackageUtilsTest checks.
        adapter = new AppListAdapter(this, R.layout.app_manager_row,
                PackageUtils.getInstalledApps(false, this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PackageUtils.REQUEST_CODE_UNINSTALL) {
            // The check looks only at the request code and ignores resultCode, so a cancelled
            // uninstall also rebuilds the list.
            loadApps();
        }
    }
}
