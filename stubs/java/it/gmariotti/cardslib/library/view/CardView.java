// Stand-in for the cards library (not served): the view of one card (CardView). The adapter
// (it.gmariotti.cardslib.library.a.i) fills it from the card, top to bottom: header, then
// thumbnail and inner content side by side.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.widget.LinearLayout;

public class CardView extends LinearLayout {

    public CardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
