// Stand-in for the cards library (not served): the card click listener (Card.OnCardClickListener).
package it.gmariotti.cardslib.library.a;

import android.view.View;

public interface b_2 {
    void a(a_2 card, View view);
}
