/*
 * Tests importing YouTube playlists from the settings screen of a signed-in app. importBy opens
 * the import option, picks the username or channel-id mode, types the text and confirms. choices
 * then waits for the next dialog, which lists the playlists to tick. One test installs the premium
 * key package, ticks two playlists and checks the toasts and the saved track counts. The other
 * test checks the toasts shown for an unknown user and for a user with no playlists.
 */
package com.selravik.firetube.related;

import static com.selravik.firetube.preferences.SettingsTest.openSettings;
import static com.selravik.firetube.preferences.SettingsTest.press;
import static com.selravik.firetube.preferences.SettingsTest.signedIn;
import static com.selravik.firetube.preferences.SettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ImportTest extends AppTestCase {

    /**
     * Launches the app, signs in one fixed account and opens the settings fragment, so each test
     * starts already signed in.
     */
    private PreferenceFragment signedInSettings() throws Exception {
        return openSettings(signedIn(launch(), "ann@example.com"));
    }

    /** Import: by username (negative) or channel id (positive), the text typed, OK. */
    private static AlertDialog importBy(PreferenceFragment settings, int button, String text) {
        // The first press picks the mode in the dialog this tap opens. After that, the latest
        // dialog is the text input, whose view is the EditText.
        tap(settings, "import_playlist");
        press(button);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        // The returned dialog is the one choices compares against, so it can notice when the list
        // dialog replaces it.
        return press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits for the dialog that follows the input dialog: the playlists to tick. */
    private static ListView choices(AlertDialog input) throws Exception {
        // Waits on a change of dialog identity rather than a fixed delay, because the list only
        // appears once the lookup answers.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != input);
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    @Test
    public void importsTickedPlaylistsWithAllTheirPages() throws Exception {
        // the premium key: the server keeps free users' playlists to 20 songs, the marathon has 55
        PackageInfo key = new PackageInfo();
        key.packageName = "com.selravik.firetubekey";
        // Installed before signedInSettings launches the app, so the key is already present when
        // the app starts.
        shadowOf(app.getPackageManager()).installPackage(key);
        PreferenceFragment settings = signedInSettings();

        // Username "bigmixes" yields 57 playlists. Item 56 is the 57th entry because positions
        // start at 0, so a last entry named "Mix 57" shows that the whole list arrived.
        ListView mixes = choices(importBy(settings, DialogInterface.BUTTON_NEGATIVE, "bigmixes"));
        assertEquals(57, mixes.getAdapter().getCount());
        assertEquals("Mix 57", mixes.getAdapter().getItem(56));
        // The negative button leaves the list without importing anything.
        press(DialogInterface.BUTTON_NEGATIVE);

        // Channel-id mode yields 3 playlists. Positions 1 and 2 are ticked and position 0 is left
        // out, so only two playlists are saved.
        ListView nova = choices(importBy(settings, DialogInterface.BUTTON_POSITIVE, "UCAMpkpC_8KYAf0b-6FpaosP"));
        assertEquals(3, nova.getAdapter().getCount());
        nova.performItemClick(null, 1, 1);
        nova.performItemClick(null, 2, 2);
        press(DialogInterface.BUTTON_POSITIVE);

        // showedToast checks each message separately, so the two saves may finish in either order.
        waitFor(() -> ShadowToast.showedToast("\"Nova Lane - Marathon\" saved successfully")
                && ShadowToast.showedToast("\"Road Trip\" saved successfully"));
        // the drawer: its entries, then the saved playlists with every track
        assertEquals(6, MainActivity.getDrawerList().getAdapter().getCount());
        // Maps each saved title to its track count. Map.of equality then also proves that nothing
        // else was saved.
        Map<String, Integer> saved = new HashMap<>();
        for (Playlist p : MainActivity.getUserPlaylists()) {
            saved.put(p.getTitle(), p.getTracks().size());
        }
        // 55 tracks is more than the 20 the comment above gives for free users, so the key took
        // effect and every page of the marathon was fetched.
        assertEquals(Map.of("Nova Lane - Marathon", 55, "Road Trip", 8), saved);
    }

    @Test
    public void unknownUserAndUserWithoutPlaylistsToast() throws Exception {
        PreferenceFragment settings = signedInSettings();
        // Both lookups reuse one settings fragment. Each wait matches the exact text of the latest
        // toast, so the first toast cannot satisfy the second wait.
        importBy(settings, DialogInterface.BUTTON_NEGATIVE, "nosuchuser");
        waitFor(() -> "No YouTube user found with that name".equals(ShadowToast.getTextOfLatestToast()));
        importBy(settings, DialogInterface.BUTTON_NEGATIVE, "quietlistener");
        waitFor(() -> "This user has no public playlists".equals(ShadowToast.getTextOfLatestToast()));
    }
}
