// Stand-in for the cards library (not served): the card grid adapter with multi-choice
// (CardGridArrayMultiChoiceAdapter). Works as the list one (i); a() gives the ticked cards.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class m extends i {

    public m(Context context, List<a_2> cards) {
        super(context, cards);
    }

    /** The ticked cards, last position first. */
    public ArrayList<a_2> a() {
        return c();
    }
}
