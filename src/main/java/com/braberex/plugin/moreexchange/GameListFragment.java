/*
 * Shows a list of app entries and opens the one that is tapped. newInstance stores the list both
 * in a field and in the fragment arguments, and onCreate then reloads it from the arguments.
 * onCreateView wraps the list in a GameListAdapter. A tap turns the entry's action string into a
 * URI and starts a view intent for it.
 */
package com.braberex.plugin.moreexchange;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braberex.plugin.GameApplication;
import com.braberex.plugin.moreexchange.adapter.GameListAdapter;
import com.braberex.plugin.moreexchange.data.AppData;

import java.io.Serializable;
import java.util.List;

public final class GameListFragment extends ListFragment {
    private List apps;

    public static GameListFragment newInstance(List apps) {
        GameListFragment gameListFragment = new GameListFragment();
        gameListFragment.apps = apps;
        // Kept in the arguments too, so a fragment that the system recreates has its list.
        Bundle args = new Bundle();
        // The list must implement Serializable, or this cast throws.
        args.putSerializable("apps", (Serializable) apps);
        gameListFragment.setArguments(args);
        return gameListFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field from the arguments. A fragment not built by newInstance has no
        // arguments, and getArguments then returns null.
        apps = (List) getArguments().getSerializable("apps");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GameListAdapter adapter = new GameListAdapter(getActivity(),apps);
        this.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		// Taps are ignored when there is no list or the position lies past its end.
		if (apps!=null && position<apps.size()) {
			try {
				String action = ((AppData)apps.get(position)).action;
				Uri uri = Uri.parse(action);
				Intent viewApp = new Intent(Intent.ACTION_VIEW, uri);
				GameApplication app = (GameApplication) getActivity().getApplication();
				if (app.isGooglePlayEnable() && (((AppData)apps.get(position)).action.startsWith("market://"))) {
					Intent googlePlayIntent = app.getPackageManager().getLaunchIntentForPackage("com.android.vending");
					if (googlePlayIntent != null) {
						viewApp.setComponent(googlePlayIntent.getComponent());
					}
				}
				// If no activity handles the URI, the exception below is swallowed and the tap
				// does nothing.
				viewApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(viewApp);
			} catch (ActivityNotFoundException anfe) {
			}
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
