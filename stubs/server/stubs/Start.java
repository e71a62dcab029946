// The README's start command: the host's part. Starts the stand-in servers and the device's part,
// launches MainActivity in Robolectric with the launcher's intent, lets Hot Tracks load from the
// stand-in and prints what the first screen shows. Run only by the start command (-Dtest=Start).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Server.start();
		Device.install(RuntimeEnvironment.getApplication());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		AbsListView grid = (AbsListView) activity.findViewById(R.id.my_grid);
		long end = System.currentTimeMillis() + 15000;
		while ((grid.getAdapter() == null || grid.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== FireTube, first screen ==");
		System.out.println("Action bar: " + activity.getActionBar().getTitle());
		System.out.println("Drawer: " + texts(MainActivity.drawerList));
		System.out.println("Player panel: " + MainActivity.slidingPanel.getPanelState());
		System.out.println("Hot Tracks cards:");
		for (String title : texts(grid)) {
			System.out.println("  " + title);
		}
	}

	private static List<String> texts(AbsListView list) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
