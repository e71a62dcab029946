/*
 * Joins several titled adapters into one list in which each section is a header row followed by
 * that section's rows. Every position-based method walks the sections in the order they were
 * added. For each section it subtracts the section's size (its row count plus one for the header)
 * until the position falls inside one. Subclasses draw header rows through getHeaderView. Sections
 * are only added here, through addSection.
 */
package com.selravik.firetube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeAdapter extends BaseAdapter {
	private List sections;
	private static int headerViewType = 0;

	public CompositeAdapter() {
		sections = new ArrayList();
	}

	public void addSection(String s, Adapter adapter) {
		sections.add(new AdapterSection(this, s, adapter));
	}

	public int getCount() {
		int i = 0;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			AdapterSection adaptersection = (AdapterSection) iterator.next();
			// Each section adds one header row; for example, sections with 3 and 2 rows give
			// 3+1+2+1 = 7.
			i = i + adaptersection.adapter.getCount() + 1;
		}

		return i;
	}

	public Object getItem(int i) {
		AdapterSection adaptersection;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			adaptersection = (AdapterSection) iterator.next();
			// Position 0 of a section is its header, so the section object itself is returned
			// instead of an item.
			if (i == 0)
				return adaptersection;
			int j = 1 + adaptersection.adapter.getCount();
			if (i < j)
				return adaptersection.adapter.getItem(i - 1);
			i -= j;
		}

		// Positions past the last section yield null.
		return null;
	}

	public long getItemId(int i) {
		return i;
	}

	// The header uses its own view type; each section's view types follow,
	// shifted past the types of the sections before it.
	public int getItemViewType(int i) {
		// Item types start at 1, just past the header type 0.
		int j = headerViewType + 1;
		Iterator iterator = sections.iterator();
		do {
			if (!iterator.hasNext()) {
				// A position past the end gets -1.
				j = -1;
				break;
			}
			AdapterSection adaptersection = (AdapterSection) iterator.next();
			if (i == 0) {
				j = headerViewType;
				break;
			}
			int k = 1 + adaptersection.adapter.getCount();
			if (i < k) {
				// For example, if the first section has 2 view types, a type-0 row in the second
				// section gets 1+2+0 = 3.
				j = j + adaptersection.adapter.getItemViewType(i - 1);
				break;
			}
			i -= k;
			j = j + adaptersection.adapter.getViewTypeCount();
		} while (true);
		return j;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		int j = 0;
		View result = null;
		Iterator iterator = sections.iterator();
		do {
			if (!iterator.hasNext())
				break;
			AdapterSection adaptersection = (AdapterSection) iterator.next();
			if (i == 0) {
				// j counts the sections already passed, so the header receives its section's
				// index.
				result = getHeaderView(adaptersection.title, j, view, viewgroup);
				break;
			}
			int k = 1 + adaptersection.adapter.getCount();
			if (i < k) {
				// The caller's recycled view is passed straight to the section's adapter.
				result = adaptersection.adapter.getView(i - 1, view, viewgroup);
				break;
			}
			i -= k;
			j++;
		} while (true);
		return result;
	}

	public int getViewTypeCount() {
		// Starts at 1 for the header type, so the total covers every value getItemViewType returns
		// for a valid row.
		int i = 1;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			AdapterSection adaptersection = (AdapterSection) iterator.next();
			i = i + adaptersection.adapter.getViewTypeCount();
		}

		return i;
	}

	protected abstract View getHeaderView(String s, int i, View view, ViewGroup viewgroup);

	public boolean isEnabled(int i) {
		boolean flag = false;
		// Header rows are disabled. A position past the end gets type -1 and so counts as enabled.
		if (getItemViewType(i) != headerViewType)
			flag = true;
		return flag;
	}

}
