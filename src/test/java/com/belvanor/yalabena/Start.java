/*
 * Holds the launch helpers that IntroTest and ScreensTest share, plus a start test that runs the
 * whole app once and prints what each screen shows. startSite must run before launch, because it
 * rewrites intro's static URL fields, which the launched activity reads. runUntil drives the main
 * looper by hand, and shown flattens a view tree into its visible texts.
 */
package com.belvanor.yalabena;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.google.android.gms.maps.model.Marker;

import eventsite.EventSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. It starts the stand-in events site (with -Devents=FILE, another
 * data file), launches the launcher activity, and prints each screen: the list, then the detail
 * screen of the first row, tapped. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Reads the "events" system property for the data file, falling back to EventSite.DATA.
        EventSite site = startSite(System.getProperty("events", EventSite.DATA));
        Activity splash = launch();
        runUntil(splash::isFinishing);
        // Builds the list from the intent that intro started, as the system would.
        MainActivity list = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        System.out.println("== List: " + rows.getAdapter().getItemCount() + " events");
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A new holder is built and bound for every position, so events beyond the laid-out
            // rows are printed too.
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(row, i);
            // The past-event mark shows no text, so it is printed as a tag.
            boolean past = row.itemView.findViewById(R.id.pasteventbg).getVisibility() == View.VISIBLE;
            System.out.println("-- " + (past ? "[past event mark] " : "") + shown(row.itemView));
        }
        // An empty list has no row to tap, so no detail screen is printed.
        if (rows.getChildCount() > 0) {
            rows.getChildAt(0).performClick();
            runUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
            singleEvent detail = Robolectric.buildActivity(singleEvent.class, shadowOf(list).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Detail of the first row\n" + shown(detail.getWindow().getDecorView()));
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            ((WorkaroundMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
                for (Marker marker : map.markers) {
                    System.out.println("Map marker: " + marker.title + " at " + marker.position.latitude + "," + marker.position.longitude);
                }
            });
            // The map callback is posted, so markers are printed only once the looper idles here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        site.stop();
    }

    /** Starts the stand-in site and points intro's two urls at it, keeping their paths. */
    static EventSite startSite(String dataFile) throws Exception {
        EventSite site = new EventSite(dataFile);
        for (String name : new String[]{"urlEvents", "urlVenues"}) {
            Field field = intro.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, ((String) field.get(null)).replaceFirst("^\\w+://[^/]+", site.address()));
        }
        return site;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as a launcher does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity that the manifest declares.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, and a timeout ends the loop without throwing,
        // so the caller's own checks report the failure; the 10 ms sleep lets work on other
        // threads progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts that a view shows, a line each. */
    static String shown(View view) {
        // A view that is not visible contributes nothing, and neither do its children, even
        // visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty TextViews add no blank line.
            return text.length() > 0 ? text + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        // Views that are neither text nor groups fail the loop test at once and return "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
