/*
 * Shows a one-row list that a background thread fills with the result of a gateway discovery run
 * through GatewayUIDataManager, then hands a tapped address to the add-gateway screen. The field
 * gatewayString and the adapter share one ArrayList, so the worker thread never touches it: it
 * posts the clear-and-add to the UI thread and calls notifyDataSetChanged there. Leaving the
 * screen, by a tap or by back, reaches onDestroy, which stops any search still waiting.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;

import java.util.ArrayList;

/**
 * Finds GC-100 and iTach gateways on the network by their beacons.
 * It listens for the category in UserDefinedGateways.gatewayCategory off the UI thread, lists the
 * address found, and a tap on it opens AddNewGateway with that address.
 */
public class DiscoverGateways extends Activity {

	GatewayUIDataManager gwUIDataManager;
	/**
	 * Backs the adapter directly; it holds the searching row first and later exactly one row,
	 * either the discovered address or the no-gateways text.
	 */
	ArrayList<String> gatewayString = new ArrayList<String>();
	GenericListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which is why the title bar layout
		// is applied only after the content is set.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(
				DiscoverGateways.this, InitApplication.dataManager);
		setContentView(R.layout.listviewphone);
		ListView listView = (ListView) findViewById(R.id.listviewphone);

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			TextView myTitleText = (TextView) findViewById(R.id.myTitle);
			if (myTitleText != null) {
				myTitleText.setText("Discover Gateway");
				myTitleText.setTextSize(22);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setGravity(Gravity.CENTER_VERTICAL);
				myTitleText.setTextColor(Color.WHITE);
			}
		}

		gatewayString.add("** Searching for Gateways **");
		adapter = new GenericListAdapter(this, gatewayString);
		listView.setAdapter(adapter);

		// A row holding an address opens the add screen with it; the placeholder rows do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!gatewayString.get(position).startsWith("**")) {
					// The address and a cleared gatewayName reach the add screen through its
					// statics, so they are set before startNewActivity opens it.
					AddNewGateway.gatewayName = null;
					AddNewGateway.localipAddress = gatewayString.get(position);
					StartApplicationLaunch.isAppActivity = true;
					InitApplication.utils.startNewActivity(DiscoverGateways.this,
							"Add Gateway");
					// finish takes this screen off the back stack, and its onDestroy then stops
					// the discovery.
					finish();
				}
			}
		});

		// getGatewaysDiscovered blocks until a beacon matches or the beacon window ends.
		new Thread(new Runnable() {
			public void run() {
				gwUIDataManager.startDiscoverGateways(
						UserDefinedGateways.gatewayCategory, GatewayListSubType.subType);
				final String discovered = gwUIDataManager.getGatewaysDiscovered();
				runOnUiThread(new Runnable() {
					public void run() {
						// This runs on the UI thread because the list is the adapter's data; a
						// null result shows the no-gateways text in place of an address.
						gatewayString.clear();
						gatewayString.add(discovered != null ? discovered
								: ResourceStrings.getNoGatewaysText());
						adapter.notifyDataSetChanged();
					}
				});
			}
		}, "GateWay Discover Screen").start();
	}

	@Override
	protected void onDestroy() {
		// Ends a search still running when the screen is left.
		gwUIDataManager.stopDiscoverGateways();
		super.onDestroy();
	}
}
