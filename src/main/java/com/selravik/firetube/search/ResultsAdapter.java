package com.selravik.firetube.search;

import android.annotation.SuppressLint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the search results, which SearchTask appends to the same list, and keeps a multi-select
 * state keyed by row position.
 */
class ResultsAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private SparseBooleanArray selectedIds;
    private ArrayList results;

    ResultsAdapter(SearchActivity activity, ArrayList results)
    {
        this.results = results;
        selectedIds = new SparseBooleanArray();
        inflater = LayoutInflater.from(activity);
    }

    public int getCount()
    {
        return results.size();
    }

    public Object getItem(int position)
    {
        return getTrack(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public TrackItem getTrack(int position)
    {
        return (TrackItem) results.get(position);
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
            view = inflater.inflate(R.layout.search_list_item_user_video, null);
        TrackItem track = getTrack(position);
        // Fields as SearchTask stores them: detailOne the thumbnail URL, detailTwo the duration in
        // seconds, detailThree the uploader's text.
        ((TextView) view.findViewById(R.id.video_row_item_title)).setText(track.getTitle());
        ((TextView) view.findViewById(R.id.video_row_item_description)).setText(track.getDetailThree());
        int duration = Integer.parseInt(track.getDetailTwo());
        ((TextView) view.findViewById(R.id.video_row_item_duration)).setText(String.format(Locale.getDefault(), "%d:%02d", duration / 60, duration % 60));
        UrlImageViewHelper.setUrlDrawable((ImageView) view.findViewById(R.id.userVideoThumbImageView), track.getDetailOne());
        view.setBackgroundColor(selectedIds.get(position) ? 0x9934b5e4 : 0);
        return view;
    }

    public void toggleSelection(int position)
    {
        // Only true entries are stored, so size() is the number of selected rows.
        if (!selectedIds.get(position))
            selectedIds.put(position, true);
        else
            selectedIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount()
    {
        return selectedIds.size();
    }

    public SparseBooleanArray getSelectedIds()
    {
        return selectedIds;
    }

    public void removeSelection()
    {
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
