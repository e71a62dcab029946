/*
 * Pairs a section's header title with the adapter that supplies its rows, plus the owning
 * composite.
 */
package com.selravik.firetube.adapter;

import android.widget.Adapter;

class AdapterSection {
	Adapter adapter;
	final CompositeAdapter owner;
	String title;

	AdapterSection(CompositeAdapter owner, String title, Adapter adapter) {
		super();
		this.owner = owner;
		this.title = title;
		this.adapter = adapter;
	}
}
