package com.selravik.firetube.adapter;

import android.widget.Adapter;

/**
 * Pairs a header title with the adapter whose rows follow that header.
 */
class AdapterSection {
	Adapter adapter;
	final CompositeAdapter owner;
	String title;

	AdapterSection(CompositeAdapter compositeadapter, String s, Adapter adapter) {
		super();
		this.owner = compositeadapter;
		this.title = s;
		this.adapter = adapter;
	}
}
