/*
 * Dialog styled by R.style.DialogEffect with a dark gray window background; the playlist tasks
 * show it as their progress dialog.
 */
package com.selravik.firetube.savebar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.selravik.firetube.R;

public class EffectDialog extends Dialog {

	public EffectDialog(Context context) {
		super(context, R.style.DialogEffect);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.DKGRAY));
	}

}
