package com.belvanor.yalabena;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link RecyclerView.Adapter} that displays event posts and opens {@link singleEvent}
 * when an item is clicked.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    /**
     * One map per event. The keys match the ones intro puts, such as "title", "recurring" and
     * "pastevent". The constructor keeps this reference rather than building its own list.
     */
    private final ArrayList<HashMap<String, String>> mValues;
    private final ItemFragment.OnListFragmentInteractionListener mListener;

    public MyItemRecyclerViewAdapter(ArrayList<HashMap<String, String>> items, ItemFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTitle.setText(mValues.get(position).get("title"));
        holder.mDate.setText(mValues.get(position).get("event_date"));
        holder.mTime.setText(mValues.get(position).get("event_time"));
        holder.mVenueTitle.setText(mValues.get(position).get("venueTitle"));
        holder.mVenueDetails.setText(mValues.get(position).get("venue_loc_detail"));
        holder.mEventCat.setText(mValues.get(position).get("category"));
        // The fields below have no view of their own. They ride on the holder so the click handler
        // can send them to singleEvent.
        holder.mContent = mValues.get(position).get("content");
        holder.mImageURL = mValues.get(position).get("url");
        holder.mVenue_lanlit = mValues.get(position).get("venue_lanlit");
        holder.mYBurl = mValues.get(position).get("yburl");
        holder.mPastEvent = mValues.get(position).get("pastevent");
        // "recurring" must be a decimal integer string. A missing key or an empty value throws
        // NumberFormatException here, which is why intro stores "0" for an empty frequency.
        holder.mRecurring = Integer.parseInt(mValues.get(position).get("recurring"));
        holder.mFacebook = mValues.get(position).get("facebook");
        holder.mEndDate = mValues.get(position).get("enddate");

        // set past event image background when if "pastevent" == true
        // also I have to set it to not visible when it is new event, because as we know recycler view recycle views that leads to
        // make view contains an old data with new assigned view
        if (holder.mPastEvent.equals("true") && holder.mRecurring < 2){
            // Recurring events (2 or more) never show the past-event image, even when their start
            // date has passed.
            holder.mPastEventImage.setVisibility(View.VISIBLE);
        } else {
            holder.mPastEventImage.setVisibility(View.INVISIBLE);
        }

        //set recurring event indicator if "recurring" > 1, also I have to set it to not visible when it is new event,
        // because as we know recycler view recycle views that leads to
        //make view contains an old data with new assigned view
        if (holder.mRecurring > 1){
            holder.mRecurringTV.setVisibility(View.VISIBLE);
            // mEndDate is "0" when intro found no end date, so the text then reads "End: 0".
            holder.mRecurringTV.setText("Recurring event\nEnd: " + holder.mEndDate);
        } else {
            holder.mRecurringTV.setVisibility(View.INVISIBLE);
        }


        // I used scale type center_crop in XML, but unfortunately I have to programmatically set scale type to fit_xy,
        // because as we know recycler view recycle views that leads to make view contains an old data with new assigned view,
        // so center_corp may lead to not fit the image inside imageview correctly
        holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);

        //Using Ion library to cache images
        Ion.with(holder.mImage)
                .placeholder(R.drawable.lvholder)
                .load(mValues.get(position).get("url"));

        // mListener is only checked for null and is never called. With a null listener, rows do
        // nothing on click.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    final Context context = v.getContext();
                    final Intent intent = new Intent(context, singleEvent.class);
                    // Values are read from the holder at click time, on the UI thread, so they
                    // belong to the event the tapped row shows.
                    intent.putExtra("CONTENT", holder.mContent);
                    intent.putExtra("DATE", holder.mDate.getText());
                    intent.putExtra("TIME", holder.mTime.getText());
                    intent.putExtra("TITLE", holder.mTitle.getText());
                    intent.putExtra("VenueTITLE", holder.mVenueTitle.getText());
                    // The "VenueCAT" key carries the category text. These key names must
                    // match the ones singleEvent reads.
                    intent.putExtra("VenueCAT", holder.mEventCat.getText());
                    intent.putExtra("IMAGE", holder.mImageURL);
                    intent.putExtra("mVenueDetails", holder.mVenueDetails.getText());
                    intent.putExtra("Venue_Lanlit", holder.mVenue_lanlit);
                    intent.putExtra("YBURL", holder.mYBurl);
                    intent.putExtra("FACEBOOK", holder.mFacebook);
                    new Thread() {
                        public void run() {
                            context.startActivity(intent);

                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final TextView mTitle;
        final TextView mVenueTitle;
        final TextView mVenueDetails;
        final TextView mEventCat;
        final TextView mDate;
        final TextView mTime;
        final TextView mRecurringTV;
        final ImageView mImage;
        ImageView mPastEventImage;

        /**
         * These plain fields are overwritten on every onBindViewHolder, so a recycled holder never
         * keeps the previous event's values.
         */
        String mContent;
        String mVenue_lanlit;
        String mImageURL;
        String mYBurl;
        String mPastEvent;
        int mRecurring;
        String mFacebook;
        String mEndDate;

        /**
         * Views are looked up once per inflated row, so binding a recycled row needs no further
         * findViewById calls.
         */
        private ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.name);
            mVenueTitle = (TextView) view.findViewById(R.id.venuetitle);
            mVenueDetails = (TextView) view.findViewById(R.id.venuedatail);
            mEventCat = (TextView) view.findViewById(R.id.cat);
            mDate = (TextView) view.findViewById(R.id.date);
            mTime = (TextView) view.findViewById(R.id.time);
            mRecurringTV = (TextView) view.findViewById(R.id.recurring);
            mImage = (ImageView) view.findViewById(R.id.listbg);
            mPastEventImage = (ImageView) view.findViewById(R.id.pasteventbg);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }
    }
}
