/*
 * Wraps the map's view in a FrameLayout whose dispatchTouchEvent calls the registered listener and
 * then passes the event on unchanged. The listener runs for every event of a gesture, not only the
 * first. setListener may be called before or after the view exists, because the field is read only
 * at dispatch time. With no listener set, touches reach the map as usual.
 */
package com.belvanor.yalabena;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener of each touch, so that a ScrollView around it can let the
 * map be dragged.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout wrapper = new FrameLayout(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (mListener != null) {
                    mListener.onTouch();
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        wrapper.addView(super.onCreateView(inflater, parent, savedInstanceState));
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
