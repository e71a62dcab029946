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

    ClearRecentsConfirmListener(ClearRecentsClickListener temp){
        parent = temp;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Recents are reset by storing an empty JSON list under "recent", so the key stays
        // present.
        final ArrayList final_video_list = new ArrayList<>();
        // This is the same "ftPrefs" file the settings fragment binds to.
        final SharedPreferences clearprefs = parent.fragment.getActivity().getSharedPreferences("ftPrefs", Context.MODE_PRIVATE);
        try{
            String dub = JsonUtils.toJson(final_video_list);
            // commit writes synchronously, before the toast appears.
            clearprefs.edit().putString("recent", dub).commit();
        }
        catch(IOException g){
            g.printStackTrace();
        }
        Toast.makeText(parent.fragment.listView.getContext(), R.string.recents_cleared, Toast.LENGTH_LONG).show();
    }
}
