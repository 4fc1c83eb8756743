/*
 * Binds each DictionaryEntry to a two-line platform row, with the title on top and the description
 * below.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TermsAdapter extends ArrayAdapter<DictionaryEntry> {
	public TermsAdapter(Activity activity, DictionaryEntry[] terms) {
		// text1 is named as the field so the base class's toString binding lands there before
		// getView overwrites it.
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, terms);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).description);
		return view;
	}
}
