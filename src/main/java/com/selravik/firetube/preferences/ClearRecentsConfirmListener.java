/*
 * On confirmation, empties the recent list by storing the JSON form of an empty list under the
 * "recent" key of the private "ftPrefs" preferences, then shows a long toast.
 */
package com.selravik.firetube.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.selravik.firetube.R;
import com.selravik.firetube.player.utilities.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;

class ClearRecentsConfirmListener implements DialogInterface.OnClickListener {
    final ClearRecentsClickListener parent;

    ClearRecentsConfirmListener(ClearRecentsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Raw ArrayList; only its empty JSON form matters.
        final ArrayList emptyList = new ArrayList<>();
        // This is the same "ftPrefs" file the settings fragment binds to.
        final SharedPreferences prefs = parent.fragment.getActivity().getSharedPreferences("ftPrefs", Context.MODE_PRIVATE);
        try{
            String json = JsonUtils.toJson(emptyList);
            // commit() writes synchronously before the toast appears, and its boolean result is
            // not checked.
            prefs.edit().putString("recent", json).commit();
        }
        catch(IOException e){
            // If serialization throws, the stored "recent" value stays as it was, and the toast
            // below still appears.
            e.printStackTrace();
        }
        Toast.makeText(parent.fragment.listView.getContext(), R.string.recents_cleared, Toast.LENGTH_LONG).show();
    }
}
