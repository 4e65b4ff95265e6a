/*
 * Puts each string of the caller's list into R.id.text of a genericlistview row; edits to that
 * list show after notifyDataSetChanged.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List rows of genericlistview showing one text each; getItem returns that text.
 */
public class ListAdapterWithoutArrows extends ArrayAdapter<String> {

	public ListAdapterWithoutArrows(Activity context, ArrayList<String> items) {
		super(context, R.layout.genericlistview, R.id.text, items);
	}
}
