package com.selravik.firetube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.selravik.firetube.fragments.HotTracksFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsDrawerHotTracksAndCollapsedPlayer() throws Exception {
        MainActivity activity = launch();
        assertEquals("FireTube", activity.getActionBar().getTitle() == null
                ? activity.getTitle().toString() : activity.getActionBar().getTitle().toString());
        ListAdapter drawer = MainActivity.drawerList.getAdapter();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < drawer.getCount(); i++) {
            entries.append(drawer.getItem(i)).append('|');
        }
        System.out.println("drawer: " + entries);
        assertTrue(MainActivity.currentFragment instanceof HotTracksFragment);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, MainActivity.slidingPanel.getPanelState());
        GridView grid = (GridView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 12);
        assertEquals(12, grid.getAdapter().getCount());
        assertFalse(MainActivity.canSignIn(activity));
    }
}
