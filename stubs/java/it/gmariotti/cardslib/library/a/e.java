// Stand-in for the cards library (not served): the card long-click listener
// (Card.OnLongCardClickListener); returns true when it used the long click.
package it.gmariotti.cardslib.library.a;

import android.view.View;

public interface e {
    boolean a(a_2 card, View view);
}
