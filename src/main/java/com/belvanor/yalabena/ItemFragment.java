/*
 * Builds a vertical RecyclerView in code and gives its adapter the host's eventsPosts, with the
 * host itself as the listener. The cast means the fragment works only inside MainActivity.
 * eventsPosts must already be set when this view is created, and a null list is passed to the
 * adapter as it is.
 */
package com.belvanor.yalabena;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list of MainActivity's events, one row each, with MainActivity as the rows' listener.
 */
public class ItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new MyItemRecyclerViewAdapter(activity.eventsPosts, activity));
        return recyclerView;
    }

    /**
     * Declares no methods; MainActivity implements it and is passed as the adapter's second
     * argument.
     */
    public interface OnListFragmentInteractionListener {
    }
}
