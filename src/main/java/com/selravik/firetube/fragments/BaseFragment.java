/*
 * Base class for the app's titled fragments. Each subclass supplies a string resource id, which
 * becomes the activity title once the activity is created. The action bar's home item navigates up
 * to the parent activity through NavUtils.
 */
package com.selravik.firetube.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

public abstract class BaseFragment extends Fragment {
	public abstract int getTitleResId();

	protected void updateTitle() {
		getActivity().setTitle(getTitleResId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate "up" to the parent activity.
			NavUtils.navigateUpFromSameTask(getActivity());

			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateTitle();
	}
}
