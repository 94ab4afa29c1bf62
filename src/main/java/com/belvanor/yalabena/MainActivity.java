/*
 * Takes the event list from the starting intent and then inflates the list layout.
 */
package com.belvanor.yalabena;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list screen: shows ItemFragment over the events that intro sends as "eventsPosts".
 */
public class MainActivity extends AppCompatActivity implements ItemFragment.OnListFragmentInteractionListener {

    /**
     * Package-private so that ItemFragment can read it; it is null when the intent carries no
     * "eventsPosts" extra.
     */
    ArrayList<HashMap<String, String>> eventsPosts;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set when fragments restored there
        // build their views.
        eventsPosts = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("eventsPosts");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
