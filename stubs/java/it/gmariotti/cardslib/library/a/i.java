// Stand-in for the cards library (not served): the card list adapter with multi-choice
// (CardArrayMultiChoiceAdapter). Shows each card as a CardView: its header title, its thumbnail
// (loaded from the URL) and its inner layout, or its title when it has none. A tap reaches the
// card's click listener; a long click reaches its long-click listener, which may start the
// action mode with a(Activity). While the mode is on, taps and long clicks tick and untick cards
// instead; c() gives the ticked cards; ending the mode clears the ticks.
package it.gmariotti.cardslib.library.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.List;

public abstract class i extends ArrayAdapter<a_2> implements ActionMode.Callback {
    private static final int TICKED_COLOR = 0x6633B5E5;

    /**
     * Ticks are kept here by position; the library instead has the ListView run its modal
     * multi-choice mode and keeps them as the list's checked items.
     */
    private final SparseBooleanArray ticked = new SparseBooleanArray();
    private ActionMode actionMode;

    public i(Context context, List<a_2> cards) {
        super(context, 0, cards);
    }

    /** Called when a card is ticked (checked true) or unticked while the action mode is on. */
    public abstract void a(ActionMode mode, int position, long id, boolean checked, CardView cardView, a_2 card);

    /** Starts the multi-choice action mode with this adapter as its callback; false when already on. */
    public boolean a(Activity activity) {
        if (actionMode != null) {
            return false;
        }
        activity.startActionMode(this);
        return actionMode != null;
    }

    /** The ticked cards, last position first. */
    public ArrayList<a_2> c() {
        ArrayList<a_2> cards = new ArrayList<a_2>();
        for (int k = ticked.size() - 1; k >= 0; k--) {
            if (ticked.valueAt(k) && ticked.keyAt(k) < getCount()) {
                cards.add(getItem(ticked.keyAt(k)));
            }
        }
        return cards;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        ticked.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        a_2 card = getItem(position);
        // Builds the card in code on every call and empties a recycled CardView first, where the
        // library inflates its card layouts from XML.
        CardView cardView = convertView instanceof CardView ? (CardView) convertView : new CardView(context);
        cardView.removeAllViews();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cardView.setPadding(padding, padding, padding, padding);

        if (card.header != null && card.header.title != null) {
            TextView headerView = new TextView(context);
            headerView.setTypeface(Typeface.DEFAULT_BOLD);
            headerView.setText(card.header.title);
            cardView.addView(headerView);
        }

        LinearLayout row = new LinearLayout(context);
        cardView.addView(row);
        if (card.thumbnail != null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.thumbnail.a(row, imageView);
            if (card.thumbnail.url != null) {
                UrlImageViewHelper.setUrlDrawable(imageView, card.thumbnail.url);
            }
        }

        FrameLayout inner = new FrameLayout(context);
        row.addView(inner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View innerView;
        if (card.innerLayout != 0) {
            innerView = LayoutInflater.from(context).inflate(card.innerLayout, inner, false);
        } else {
            TextView titleView = new TextView(context);
            titleView.setText(card.title);
            innerView = titleView;
        }
        inner.addView(innerView);
        card.a(inner, innerView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick(position, (CardView) v);
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onCardLongClick(position, (CardView) v);
            }
        });
        // A fixed translucent color marks ticked cards; the library shows them through the list's
        // checked, activated state.
        cardView.setBackgroundColor(ticked.get(position) ? TICKED_COLOR : Color.TRANSPARENT);
        return cardView;
    }

    private void onCardClick(int position, CardView cardView) {
        a_2 card = getItem(position);
        if (actionMode != null) {
            toggle(position, cardView);
        } else if (card.clickListener != null) {
            card.clickListener.a(card, cardView);
        }
    }

    private boolean onCardLongClick(int position, CardView cardView) {
        if (actionMode != null) {
            toggle(position, cardView);
            return true;
        }
        a_2 card = getItem(position);
        if (card.longClickListener == null) {
            return false;
        }
        boolean used = card.longClickListener.a(card, cardView);
        // The long click that starts the mode ticks its own card.
        if (actionMode != null) {
            toggle(position, cardView);
        }
        return used;
    }

    private void toggle(int position, CardView cardView) {
        boolean checked = !ticked.get(position);
        if (checked) {
            ticked.put(position, true);
        } else {
            ticked.delete(position);
        }
        cardView.setBackgroundColor(checked ? TICKED_COLOR : Color.TRANSPARENT);
        a(actionMode, position, getItemId(position), checked, cardView, getItem(position));
    }
}
