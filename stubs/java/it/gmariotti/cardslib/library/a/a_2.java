// Stand-in for the cards library (not served): the card (Card). Holds what the adapter shows:
// an inner layout or the title, a header, a thumbnail, and the click and long-click listeners.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    final Context context;
    final int innerLayout;
    String title;
    Object tag;
    o header;
    t thumbnail;
    b_2 clickListener;
    e longClickListener;

    public a_2(Context context) {
        this(context, 0);
    }

    /** innerLayout: the layout shown inside the card; 0 shows the card's title instead. */
    public a_2(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    /** Binds the inner views: parent is the card's inner frame, view the inflated inner layout. */
    public void a(ViewGroup parent, View view) {
    }

    public Context m() {
        return context;
    }

    public void a(o header) {
        this.header = header;
    }

    public void setCardHeader(o header) {
        this.header = header;
    }

    public void a(t thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOnClickListener(b_2 listener) {
        this.clickListener = listener;
    }

    public void setOnLongClickListener(e listener) {
        this.longClickListener = listener;
    }
}
