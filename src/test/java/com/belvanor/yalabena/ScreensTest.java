/*
 * Starts MainActivity directly with two hand-built event maps and checks the list rows, the
 * singleEvent detail screen opened by tapping a row, its share and open buttons, the map marker,
 * touch handling and Up navigation. open is the shared path: it clicks a row, waits until the list
 * starts an intent, builds singleEvent from that intent, and idles the looper so that posted work
 * such as map callbacks runs. Position 0 is Concert, with coordinates and no Facebook link;
 * position 1 is Market, with an end date, a Facebook link and "0" coordinates.
 */
package com.belvanor.yalabena;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list and detail screens' jobs, from MainActivity started with events shaped as intro builds them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Rebuilt before each test by openList.
     */
    private MainActivity list;
    private RecyclerView rows;

    /**
     * Fills every key that the screens read; the id is the title's first three letters, for
     * example "Con" for Concert.
     */
    private static HashMap<String, String> event(String title, String date, String pastevent, String recurring,
                                                 String enddate, String lanlit, String facebook) {
        HashMap<String, String> event = new HashMap<>();
        event.put("id", title.substring(0, 3));
        event.put("title", title);
        event.put("content", title + " content");
        event.put("event_date", date);
        event.put("event_time", "19:00:00");
        event.put("category", "[" + title + " category]");
        event.put("url", "https://events-site.example/" + title + ".jpg");
        event.put("venueTitle", title + " venue");
        event.put("venue_loc_detail", title + " street");
        event.put("venue_lanlit", lanlit);
        event.put("yburl", "https://events-site.example/pec-events/" + title + "/");
        event.put("pastevent", pastevent);
        event.put("recurring", recurring);
        event.put("facebook", facebook);
        event.put("enddate", enddate);
        return event;
    }

    @Before
    public void openList() {
        ArrayList<HashMap<String, String>> events = new ArrayList<>();
        events.add(event("Concert", "07/03/2018", "true", "1", "0", "31.95,35.93", "0"));
        events.add(event("Market", "01/05/2018", "true", "2", "31-05-2099", "0", "https://facebook.example/events/2"));
        // setup runs create, start and resume, so the fragment's rows exist before the first test
        // line.
        list = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("eventsPosts", events)).setup().get();
        rows = (RecyclerView) list.findViewById(R.id.list);
    }

    /**
     * Throws if the id is missing from the row or does not belong to a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row as a user does and opens the detail screen that it starts. */
    private singleEvent open(int position) throws Exception {
        // Child index equals list position here because both rows fit on screen from the top.
        rows.getChildAt(position).performClick();
        // The row's click may start the detail screen from posted work, so the looper is driven
        // until an intent appears.
        Start.runUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so every call to open needs a fresh click.
        singleEvent detail = Robolectric.buildActivity(singleEvent.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * The map arrives through a posted callback, so the array is filled only after idle; the
     * result is null if the callback never ran.
     */
    private static GoogleMap map(singleEvent detail) {
        GoogleMap[] map = new GoogleMap[1];
        ((WorkaroundMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void rowsShowTheirEventsAndRecycledRowsTheNewOne() {
        // Both events fit on screen, so both rows are laid out.
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Concert|07/03/2018|19:00:00|Concert venue|Concert street|[Concert category]",
                String.join("|", text(row, R.id.name), text(row, R.id.date), text(row, R.id.time),
                        text(row, R.id.venuetitle), text(row, R.id.venuedatail), text(row, R.id.cat)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pasteventbg).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.recurring).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.listbg)).getDrawable());

        // A past event that recurs shows no past-event mark, and shows its end date instead.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(row), 1);
        // Each visibility checked below was set the opposite way by row 0, so binding position 1
        // into the same holder shows that every one is set, not left over.
        assertEquals("Market", text(row, R.id.name));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.pasteventbg).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recurring).getVisibility());
        assertEquals("Recurring event\nEnd: 31-05-2099", text(row, R.id.recurring));
    }

    @Test
    public void tapOpensDetailWithTheEvent() throws Exception {
        singleEvent detail = open(1);
        assertEquals("Market", detail.getIntent().getStringExtra("TITLE"));
        assertEquals("Market", text(detail.getWindow().getDecorView(), R.id.eventtitle));
        assertEquals("Market", detail.getSupportActionBar().getTitle());
        View screen = detail.getWindow().getDecorView();
        // Date and time are joined with " ; ", venue name and street sit on two lines, and the
        // content starts with a newline.
        assertEquals("01/05/2018 ; 19:00:00|Market venue\nMarket street|[Market category]|\nMarket content|https://facebook.example/events/2",
                String.join("|", text(screen, R.id.datetime), text(screen, R.id.venuetitle), text(screen, R.id.category),
                        text(screen, R.id.content), text(screen, R.id.facebookurl)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.eventheadbg)).getDrawable());
        int primaryDark = ContextCompat.getColor(detail, R.color.colorPrimaryDark);
        int statusBar = detail.getWindow().getStatusBarColor();
        // Comparing channel sums works because scaling HSV value below one, as
        // Utils.darkenStatusBar does with 0.8, lowers every channel.
        assertTrue(Color.red(statusBar) + Color.green(statusBar) + Color.blue(statusBar)
                < Color.red(primaryDark) + Color.green(primaryDark) + Color.blue(primaryDark));

        // Each open(0) starts a new detail screen; Concert's Facebook value "0" hides both
        // Facebook views entirely.
        assertEquals(View.GONE, open(0).findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, open(0).findViewById(R.id.facebookurl).getVisibility());
    }

    @Test
    public void shareAndOpenUrlSendTheEventUrl() throws Exception {
        singleEvent detail = open(0);
        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Both buttons use the event's "yburl" value, not its image "url".
        assertEquals("https://events-site.example/pec-events/Concert/", share.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.openurl).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://events-site.example/pec-events/Concert/"), view.getData());
    }

    @Test
    public void mapMarksTheVenueOrToastsWithoutCoordinates() throws Exception {
        GoogleMap map = map(open(0));
        // Concert's "31.95,35.93" becomes a single marker, with latitude first.
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Concert venue", marker.title);
        assertEquals(31.95, marker.position.latitude, 0);
        assertEquals(35.93, marker.position.longitude, 0);
        // 10 and 18 differ from GoogleMap's starting values of 2 and 21, so these checks show that
        // the zoom preferences were set.
        assertEquals(10, map.minZoom, 0);
        assertEquals(18, map.maxZoom, 0);
        assertEquals(marker.position, map.cameraTarget);

        // Market's "0" coordinates produce no marker and a toast instead.
        assertTrue(map(open(1)).markers.isEmpty());
        assertEquals("Can't find Map/Location coordinates!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchOnMapStopsScrollViewIntercepting() throws Exception {
        singleEvent detail = open(0);
        long now = SystemClock.uptimeMillis();
        // The fragment's view is the wrapper FrameLayout, so this event reaches the touch
        // listener.
        detail.getSupportFragmentManager().findFragmentById(R.id.map).getView()
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        int flagDisallowIntercept = 0x80000;
        // Read by reflection because ViewGroup has no public getter; the bit is set once
        // requestDisallowInterceptTouchEvent(true) reaches mScrollView.
        assertTrue((ReflectionHelpers.<Integer>getField(detail.mScrollView, "mGroupFlags") & flagDisallowIntercept) != 0);
    }

    @Test
    public void upFinishesDetailAndLeavesList() throws Exception {
        singleEvent detail = open(0);
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        // The Up button is the toolbar's ImageButton child, and it has no id to find it by.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
        // Up finishes only the detail screen and leaves the list open.
        assertFalse(list.isFinishing());
    }
}
