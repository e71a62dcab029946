// Stand-in for the cards library (not served): the card thumbnail (CardThumbnail), an image
// loaded from its URL.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class t {
    String url;

    public t(Context context) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Sets up the image view (size and such) before the image loads; parent holds it. */
    public void a(ViewGroup parent, View imageView) {
    }
}
