// Stand-in for the cards library (not served): the list of cards (CardListView), a ListView that
// shows the CardViews of its card adapter (it.gmariotti.cardslib.library.a.i).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
