// Stand-in for the cards library (not served): the card header (CardHeader), shown as its title.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class o {
    String title;

    public o(Context context) {
    }

    public void b(String title) {
        this.title = title;
    }
}
