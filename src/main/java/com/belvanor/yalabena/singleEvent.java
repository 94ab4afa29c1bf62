package com.belvanor.yalabena;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;

/**
 * Detail screen for one event, filled from the extras MyItemRecyclerViewAdapter sends. It places a
 * map marker when the venue has coordinates.
 */
public class singleEvent extends AppCompatActivity implements OnMapReadyCallback {

    TextView Venuetitle;
    TextView eventTitle;
    PhotoView eventHeadBg;
    TextView DateTime;
    TextView contentTV;
    TextView eventCAT;
    TextView facebookurltv;
    TextView facebooktv;
    Button share;
    Button openURL;
    String YBurl;
    String Venue_lanlit;
    String VenueTitleString;


    private GoogleMap mMap;

    ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // If you need to enable Home button, you need following two lines:
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Utils.darkenStatusBar(this, R.color.colorPrimaryDark);

        mScrollView = (ScrollView) findViewById(R.id.scrollv);

        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Stops the ScrollView from claiming the gesture, so the embedded map can be
                // dragged.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        eventTitle = (TextView) findViewById(R.id.eventtitle);
        eventHeadBg = (PhotoView) findViewById(R.id.eventheadbg);
        contentTV = (TextView) findViewById(R.id.content);
        Venuetitle = (TextView) findViewById(R.id.venuetitle);
        DateTime = (TextView) findViewById(R.id.datetime);
        eventCAT = (TextView) findViewById(R.id.category);
        facebookurltv = (TextView) findViewById(R.id.facebookurl);
        facebooktv = (TextView) findViewById(R.id.facebook);

        // share button, used to share the event post url
        share = (Button) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // YBurl is assigned from the extras later in onCreate, before any click can be
                // handled.
                sendIntent.putExtra(Intent.EXTRA_TEXT, YBurl);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // open URL button, used to open the event post in a browser
        openURL = (Button) findViewById(R.id.openurl);
        openURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Opening url in a broweser
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(YBurl));
                startActivity(i);
            }
        });

        Intent i = getIntent();
        Bundle b = i.getExtras();

        // The keys below must match the putExtra names used in MyItemRecyclerViewAdapter.
        if(b!=null)
        {
            String date =(String) b.get("DATE");
            String time =(String) b.get("TIME");
            String content =(String) b.get("CONTENT");
            contentTV.setText("\n"+content);
            String title =(String) b.get("TITLE");
            VenueTitleString =(String) b.get("VenueTITLE");
            String mVenueDetails =(String) b.get("mVenueDetails");
            String eventCATstring =(String) b.get("VenueCAT");
            String facebook =(String) b.get("FACEBOOK");
            eventCAT.setText(eventCATstring);

            YBurl =(String) b.get("YBURL");
            Venue_lanlit =(String) b.get("Venue_Lanlit");
            eventTitle.setText(title);
            // The venue title and address appear on two lines.
            Venuetitle.setText(VenueTitleString + "\n" + mVenueDetails);
            DateTime.setText(date +" ; "+time);
            facebookurltv.setText(facebook);

            getSupportActionBar().setTitle(title);

            //get an image to show as event post head image (Full image)
            String image =(String) b.get("IMAGE");
            Ion.with(eventHeadBg)
                    .placeholder(R.drawable.lvholder)
                    .load(image);

            // hide facebook textviews if no facebook event url was found for this event post
            if (facebook.equals("0")){
                facebookurltv.setVisibility(View.GONE);
                facebooktv.setVisibility(View.GONE);
            }
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs after onCreate, so Venue_lanlit has already been read from the extras by
        // then.
        mapFragment.getMapAsync(this);
    }

    /**
     * Called when the map is ready; adds a marker at the venue coordinates and centers the camera on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // if no location coordinates were found, no need to show maps and adding marker
        if (!Venue_lanlit.equals("0")) {
            mMap = googleMap;

            //building marker pinpoint to the location by using Venue_Lanlit coordinate data from the event post
            String latlng[] = Venue_lanlit.split(",");     //split coord. data from one string
            Double lat = Double.parseDouble(latlng[0]);     // get lat. now we can use it in action
            Double lng = Double.parseDouble(latlng[1]);     // get lng. now we can use it in action
            LatLng eventMap = new LatLng(lat, lng);

            //now build marker pinpoint and set location title!
            mMap.addMarker(new MarkerOptions().position(eventMap).title(VenueTitleString));
            // Zoom is limited to the range 10 to 18.
            mMap.setMinZoomPreference(10);          //set min zoom
            mMap.setMaxZoomPreference(18);          //set max zoom

            //move camera and center the pinpoint
            mMap.moveCamera(CameraUpdateFactory.newLatLng(eventMap));

        } else {
            Toast.makeText(this, "Can't find Map/Location coordinates!", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onSupportNavigateUp(){
        // Up behaves like Back: it finishes this screen instead of starting a new parent activity.
        onBackPressed();
        return true;
    }




}
