/*
 * Reuses the row built by ListAdapterWithoutArrows and sets its image view to the chevron on every
 * call, so a recycled convertView always shows it too.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * List rows with a text and an arrow telling that the row leads on.
 */
public class GenericListAdapter extends ListAdapterWithoutArrows {

	public GenericListAdapter(Activity context, ArrayList<String> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.image)).setImageResource(R.drawable.morechev);
		return row;
	}
}
