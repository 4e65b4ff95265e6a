/*
 * Builds and shows the detail screen for one gateway as a single scrolling list of rows drawn from
 * a flat list of strings. fillDetails reads the category from UserDefinedGateways.gatewayCategory
 * and the selected gatewayName. It lays out protocol sections with their channel rows, adds the
 * device names found in the stored gateway details, and then adds an editable configuration
 * section. It records the positions of the special rows in index fields. The inner adapter reads
 * the list and those indices on every getView call and styles each row by its content and
 * position, so fillDetails must finish before the list is drawn. Edits are written back into the
 * same list.
 */
package com.melvirex.activity;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvirex.datamanager.GWDetails;
import com.melvirex.datamanager.GWMetaData;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GatewayDetail extends ListActivity{
	
	
	GatewayUIDataManager gwUIDataManager;
	ArrayList<String> gatewayProtocols,protocolHeaders;
	ListAdapter listAdapter;
	ArrayList<ArrayList<String>> child;
	public static String gatewayName;
	/**
	 * These static values, when non-null or non-zero, take precedence over the stored name,
	 * address and port below; being static, they are shared by every instance of this screen.
	 */
	static String loaclGWName = null;
	static String localipAddress = null;
	static int localPort = 0;
	GWDetails gwDetails;
	/**
	 * Positions in gatewayProtocols that getView compares against; each is taken as size()-1 right
	 * after the row it marks is added.
	 */
	int gatewayConfigIndex,gatewayNameIndex,portIndex,gatewayIpIndex;
	int width,labelWidth,valueWidth;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		width = Utility.getDisplayWidth();
		// For example, a display width of 800 gives labelWidth 200 and valueWidth 800*33/100 =
		// 264, using integer division.
		labelWidth = width/4;
		valueWidth = width *33/100;;
		fillDetails();
	}
	
	protected void onResume(){
		super.onResume();
	}
	
	void fillDetails(){
		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this, InitApplication.dataManager);
		child = new ArrayList<ArrayList<String>>();
		protocolHeaders = new ArrayList<String>();
		gatewayProtocols = new ArrayList<String>();
		// Both checks ignore case, so "HTTP" or "Network" take the else branch, which builds a
		// single fixed section instead of one section per protocol.
		if(!UserDefinedGateways.gatewayCategory.equalsIgnoreCase("http") && !UserDefinedGateways.gatewayCategory.equalsIgnoreCase("network")){
			GWMetaData gwMetaData = gwUIDataManager.getGatewayMetaData(UserDefinedGateways.gatewayCategory);
			for(int i=0;i<gwMetaData.getProtocols().size();i++){
				protocolHeaders.add(gwMetaData.getProtocols().get(i).toString());
			}
			if(protocolHeaders!=null){
			for (int i = 0; i < protocolHeaders.size(); i++) {
				gatewayProtocols.add(protocolHeaders.get(i).toString());
				// Each protocol adds its header, one row per channel and an empty spacer; a
				// protocol with 2 channels gives header, "Channel 1", "Channel 2", "" for 4 rows.
				int channelSize = gwMetaData.getChannelsForProtocol(protocolHeaders.get(i).toString());
				for (int j = 0; j < channelSize; j++) {
					gatewayProtocols.add("Channel " + (j + 1));
				}
				gatewayProtocols.add("");
			}
			}
		}else{
			// protocolHeaders stays empty here, so the device loop below does nothing, and this
			// category row is not styled as a header by getView.
			String type = UserDefinedGateways.gatewayCategory;
			gatewayProtocols.add(type);
			gatewayProtocols.add("Devices");
			gatewayProtocols.add("");
		}
		if(gatewayName!=null){
			gwDetails = gwUIDataManager.getGatewayDetails(UserDefinedGateways.gatewayCategory,gatewayName);
			if(gwDetails!=null){
				for(int i =0; i<protocolHeaders.size() ; i++) {
					HashMap<Integer, HashMap<Integer, String>> channelDevices = gwDetails.getGatewayChannels(protocolHeaders.get(i).toString());
					// indexOf returns the first row with the header's text, which is the header
					// itself because channel rows begin with "Channel ".
					int index = gatewayProtocols.indexOf(protocolHeaders.get(i).toString());
					if(channelDevices != null && channelDevices.size() != 0){
						// Channel n's row is the n-th row after the header.
						for (Integer integer : channelDevices.keySet()) {
							if(channelDevices.get(integer) != null){
								Iterator it = channelDevices.get(integer).values().iterator();
								// For example, with the header at row 4 and channel key 2, row 6
								// "Channel 2" becomes "Channel 2   " followed by the device name.
								String channelAndDevice = gatewayProtocols.get(index+integer);
								// Only the first device of the channel is appended
								while (it.hasNext()) {
									String deviceName = it.next().toString();
									channelAndDevice = channelAndDevice + "   " + deviceName;
									gatewayProtocols.set(index+integer, channelAndDevice);
									break;
								}
							}
						}
					}
				}
			}	
		}
		// The configuration section always follows the protocol rows: a title, label and value
		// pairs for name and address, a spacer, and for Network categories a port pair.
		gatewayProtocols.add("Gateway Configuration");
		gatewayProtocols.add("Name");
		// Taken after "Name" is added, so gatewayConfigIndex marks the "Name" label row, which
		// getView draws with header styling.
		gatewayConfigIndex = gatewayProtocols.size()-1;
		if(gatewayName!=null){
			if(loaclGWName!=null){
				gatewayProtocols.add(loaclGWName);
			}else{
				gatewayProtocols.add(gatewayName);
			}
		}else{
			if(loaclGWName!=null)
				gatewayProtocols.add(loaclGWName);
			else
				gatewayProtocols.add("New Gateway");
		}
		gatewayNameIndex = gatewayProtocols.size()-1;
		gatewayProtocols.add("IPv4 Address");
		// If details exist but neither a local nor a stored address is set, no value row is added
		// and gatewayIpIndex lands on the "IPv4 Address" label itself.
		if(gwDetails!=null){
			if(localipAddress!=null){
				gatewayProtocols.add(localipAddress);
			}else if(gwDetails.getGatewayAddress()!=null){
				gatewayProtocols.add(gwDetails.getGatewayAddress());
			}
		}else{
			if(localipAddress!=null){
				gatewayProtocols.add(localipAddress);
			}else 
				gatewayProtocols.add("192.168.1.70");
		}
		gatewayIpIndex = gatewayProtocols.size()-1;
		gatewayProtocols.add("");
		// contains is case-sensitive here, unlike the equalsIgnoreCase checks above.
		if(UserDefinedGateways.gatewayCategory.contains("Network")){
			gatewayProtocols.add("Port");
			if(gwDetails!=null){
				if(localPort!=0){
					gatewayProtocols.add(localPort+"");
				}else if(gwDetails.getGatewayPort()!=0){
					gatewayProtocols.add(gwDetails.getGatewayPort()+"");
				}
			}else{
				if(localPort!=0){
					gatewayProtocols.add(localPort+"");
				}else 
					gatewayProtocols.add("0");
			}
		}
		// Without the port rows, portIndex points at the spacer added above, and because getView
		// tests for an empty string first, that row still draws as a spacer.
		portIndex = gatewayProtocols.size()-1;
		listAdapter = new EfficientAdapter(this);
		setListAdapter(listAdapter);
	}

	/**
	 * Turns each string in gatewayProtocols into a freshly built row view; positions double as ids
	 * and items.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		          public EfficientAdapter(Context context) {
		              mInflater = LayoutInflater.from(context);
		          }

		          /**
		           * The number of rows equals the number of entries in gatewayProtocols.
		           *
		           * @see android.widget.ListAdapter#getCount()
		           */
		          public int getCount() {
		              return gatewayProtocols.size();
		          }

		          /**
		           * Returns the position itself as the item.
		           *
		           * @see android.widget.ListAdapter#getItem(int)
		           */
		          public Object getItem(int position) {
		              return position;
		          }

		          /**
		           * Use the position as the id.
		           *
		           * @see android.widget.ListAdapter#getItemId(int)
		           */
		          public long getItemId(int position) {
		              return position;
		          }
		          
		          
		          /**
		           * Base styling shared by header and plain rows: 64-pixel-tall, full-width,
		           * black, left-aligned, with 36 pixels of left padding; callers then set the text
		           * and extra styling.
		           */
		          public TextView getTextView() {
		        	  	TextView textView;
		        		  AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
		                  textView = new TextView(GatewayDetail.this);
		                  textView.setLayoutParams(lp);
		                  textView.setTextColor(Color.BLACK);
		                  textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		                  textView.setPadding(36, 0, 0, 0);
						return textView;
		          }
		          
		         
		          /**
		           * Holds only the most recent edit row built by getView; each call to
		           * getEditTextView creates a new view.
		           */
		          EditText editText;
		          public EditText getEditTextView() {
		        	  	
		        	   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
		        	 	EditText editText = new EditText(GatewayDetail.this);
		        	 	editText.setLayoutParams(lp);
		        	 	editText.setTextColor(Color.BLACK);
		        	 	editText.setHintTextColor(Color.BLACK);
		        		editText.setSingleLine(true);
		        	 	editText.setFocusable(true);
		        	 	editText.setFocusableInTouchMode(true);
		        	 	editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        	 	editText.setPadding(36, 0, 0, 0);
		        	 	// The placeholder hint is always replaced by the caller with the row's
		        	 	// current value.
		        	 	editText.setHint("Test");
		        	 	editText.setBackgroundResource(R.drawable.rounded_edges);
						return editText;
		          }
		          
		          /**
		           * Make a view to hold each row.
		           *
		           * @see android.widget.ListAdapter#getView(int, android.view.View,
		           *      android.view.ViewGroup)
		           */
		          public View getView(final int position, View convertView, ViewGroup parent) {
		              // convertView is never reused, so every call builds a new view; rows are
		              // chosen in this order: spacer, header, editable field, plain text.
		              String currentString = gatewayProtocols.get(position).toString();
		              View view;
		              if(currentString.equalsIgnoreCase("")){
		            	  view = new View(GatewayDetail.this);
		            	  AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
		            	  view.setLayoutParams(lp);
		            	  view.setPadding(36, 0, 0, 0);
		              }else if(protocolHeaders.contains(currentString) || (position==gatewayConfigIndex)){
		            	  
		            	  	// Protocol headers and the row at gatewayConfigIndex are drawn in
		            	  	// larger gray text.
		            	  	TextView textView;
		            	  	textView = getTextView();
			            	view = textView;
			            	textView.setText(currentString);
			            	textView.setTextSize(25);
		            	    textView.setTextColor(Color.GRAY);
		            	  
		              }else if(position==gatewayIpIndex ||position==gatewayNameIndex || position==portIndex){
		            	  // All three branches build the same field; the current value is shown
		            	  // only as a hint, so the field's own text starts empty each time the row
		            	  // is rebuilt.
		            	  if(position==gatewayIpIndex){
		            		  editText = getEditTextView();
		            		  editText.setHint(gatewayProtocols.get(position).toString());
		            	  } else if(position==gatewayNameIndex){
		            		  editText = getEditTextView();
		            		  editText.setHint(gatewayProtocols.get(position).toString());
		            	  }else{
		            		  editText = getEditTextView();
		            		  editText.setHint(gatewayProtocols.get(position).toString());
		            	  }
		            	  // Keep the edited value in the list so it survives row recreation
		            	  TextWatcher textWatcher = new TextWatcher() {
		            			
		            			@Override
		            			public void onTextChanged(CharSequence s, int start, int before, int count) {
		            			}
		            			
		            			@Override
		            			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		            			}
		            			
		            			@Override
		            			public void afterTextChanged(Editable s) {
		            				// The captured position is final, so each watcher writes only
		            				// to its own row. An emptied field keeps the last value, as an
		            				// empty string would turn the row into a spacer.
		            				if(s.length() != 0)
		            				gatewayProtocols.set(position, s.toString());
		            			}
		            		};
		            		editText.addTextChangedListener(textWatcher);
		            		view = editText;
		              }else{
				    	// Remaining rows, such as channel rows, "Devices" and labels, are drawn as
				    	// boxed, read-only text.
				    	TextView textView;
						textView = getTextView();
				    	view = textView;
					    textView.setText(currentString);
					    textView.setBackgroundResource(R.drawable.rounded_edges);
		              }
		              
              return view;
          }

      }	

}
