/*
 * Binds one TrackItem to a view for the recent list, using recent_inner_content unless another
 * layout id is passed in. Its a override looks up the title, thumbnail, duration and description
 * views in the given ViewGroup. It fills each one only when the matching TrackItem value is
 * non-null: getTitle for the title, getDetailTwo for the duration, getDetailOne as the image URL
 * and getDetailThree for the description.
 */
package com.selravik.firetube.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import it.gmariotti.cardslib.library.a.a_2;

public class RecentCard extends a_2 {

    protected TrackItem track;
    /**
     * These four view fields are reassigned on every call to a and stay null until then.
     */
    protected TextView titleView;
    protected ImageView thumbnailView;
    protected TextView durationView;
    protected TextView descriptionView;
    final RecentFragment recentFragment;

    public RecentCard(RecentFragment recentFragment, Context context) {
        this(recentFragment, context, R.layout.recent_inner_content);
    }

    public RecentCard(RecentFragment recentFragment, Context context, int innerLayout) {
        super(context, innerLayout);
        this.recentFragment = recentFragment;
    }

    public TrackItem getTrack() {
        return this.track;
    }

    /**
     * setTrack must run before this, since track is dereferenced without a check; if the layout
     * lacks one of the ids, that view is null and setting its value throws whenever the matching
     * value is non-null.
     */
    @Override
    public void a(ViewGroup viewGroup, View view) {
        // Retrieve text views (title)
        titleView = (TextView) viewGroup
                .findViewById(R.id.carddemo_myapps_main_inner_title);
        // User image (optional)
        thumbnailView = (ImageView) viewGroup
                .findViewById(R.id.userVideoThumbImageView);
        // Duration and description lookups use the video_row_item ids rather than the carddemo
        // ones used for the title.
        durationView = (TextView) viewGroup
                .findViewById(R.id.video_row_item_duration);
        descriptionView = (TextView) viewGroup
                .findViewById(R.id.video_row_item_description);

        // Configure the title
        if (track.getTitle() != null)
            titleView.setText(track.getTitle());
        // Duration
        if (track.getDetailTwo() != null)
            durationView.setText(track.getDetailTwo());
        // Thumbnail
        if (track.getDetailOne() != null)
            com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(thumbnailView, track.getDetailOne());
        // Description
        if (track.getDetailThree() != null)
            descriptionView.setText(track.getDetailThree());
    }



    public void setTrack(TrackItem track) {
        this.track = track;
    }


    final void clearViews() {

    }

}
