// Stands in for the device's search manager service, which reads each activity's searchable
// meta-data (android.app.searchable) from the manifest: Robolectric's SearchManager shadow answers
// getSearchableInfo with null, so the action bar's SearchView would neither submit a query to
// SearchActivity (ACTION_SEARCH) nor ask SuggestionProvider for suggestions. This Robolectric
// shadow builds the SearchableInfo from the component's own meta-data, as the platform does.
// Registered in the tests' robolectric.properties (shadows=...,stubs.DeviceSearchManager).
package stubs;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

@Implements(SearchManager.class)
public class DeviceSearchManager extends ShadowSearchManager {

	@Implementation
	@Override
	protected SearchableInfo getSearchableInfo(ComponentName componentName) {
		Context context = RuntimeEnvironment.getApplication();
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
			// Only this component's own meta-data is read; the platform also follows an
			// android.app.default_searchable pointer to another activity, which here gives null.
			return SearchableInfo.getActivityMetaData(context, info, Process.myUserHandle().getIdentifier());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
