// Stand-in for the cards library (not served): the grid of cards (CardGridView), a GridView that
// shows the CardViews of its card adapter (it.gmariotti.cardslib.library.a.m).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import it.gmariotti.cardslib.library.a.m;

public class CardGridView extends GridView {

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows an outside adapter (setExternalAdapter) that wraps the card adapter and takes its views
     * from the card adapter's getView; the card adapter itself needs nothing more from the grid.
     */
    public void a(ListAdapter externalAdapter, m cardAdapter) {
        setAdapter(externalAdapter);
    }
}
