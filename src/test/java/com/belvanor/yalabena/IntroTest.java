/*
 * Drives the launcher activity intro from start to finish under Robolectric. Each test points
 * intro's URLs at a local EventSite serving a JSON file, or at a closed one, launches the splash
 * screen, and runs the main looper until the screen finishes. It then checks the event maps handed
 * to MainActivity, the progress bar, toasts, and the venue entries kept in default preferences.
 * eventsOf is the shared path from launch to the handed-over list, and it also checks that the
 * next activity started is MainActivity.
 */
package com.belvanor.yalabena;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import eventsite.EventSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's jobs, run as the program runs them, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Fixes the order of the "|"-joined strings that downloadsSortsAndHandsOnEvents compares, so
     * reordering it means rewriting every expected string.
     */
    private static final String[] KEYS = {"title", "event_date", "event_time", "pastevent", "recurring", "enddate",
            "category", "url", "venueTitle", "venue_loc_detail", "venue_lanlit", "facebook", "yburl"};

    /**
     * Base of the absolute URLs expected in results; these come from the served data and from
     * intro's default image, not from the local address that startSite points requests at.
     */
    private static final String SITE = "https://events-site.example/";

    /** Runs intro to its end and returns the events it hands to MainActivity. */
    @SuppressWarnings("unchecked")
    private static ArrayList<HashMap<String, String>> eventsOf(Activity splash) throws Exception {
        // runUntil gives up silently after ten seconds; if intro never finishes, no activity has
        // been started and the next line fails on a null intent.
        Start.runUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return (ArrayList<HashMap<String, String>>) next.getSerializableExtra("eventsPosts");
    }

    @Test
    public void noNetworkShowsDialogThatFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, CheckConnection.isConnected returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Start.launch();
        // The dialog may appear only after posted work runs, so the looper is driven until it
        // exists.
        Start.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is looked up by the appcompat id because the dialog is the support
        // AlertDialog.
        assertEquals("CONNECTION ERROR", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("There is a problem with internet connection"));
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        // The dialog cannot be cancelled and the screen stays open, so only the positive button
        // leads out.
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void downloadsSortsAndHandsOnEvents() throws Exception {
        EventSite site = Start.startSite(EventSite.DATA);
        Activity splash = Start.launch();
        ArrayList<HashMap<String, String>> posts = eventsOf(splash);
        // With four events, the bar ends determinate and full at 4 of 4, and the text shows "100
        // %".
        assertFalse(((intro) splash).progressbar.isIndeterminate());
        assertEquals(4, ((intro) splash).progressbar.getMax());
        assertEquals(4, ((intro) splash).progressbar.getProgress());
        assertEquals("100 %", ((intro) splash).progresstext.getText().toString());
        List<String> events = new ArrayList<>();
        for (HashMap<String, String> event : posts) {
            List<String> values = new ArrayList<>();
            for (String key : KEYS) {
                values.add(event.get(key));
            }
            events.add(String.join("|", values));
        }
        // Dates are dd/MM/yyyy, so the expected order 07/03/2018, 01/05/2018, 15/01/2099,
        // 01/02/2099 is chronological even though it is not in string order. Fields without data
        // hold "0". An event with no categories gets "Other", and one without a venue gets the
        // placeholder name and address.
        assertEquals(Arrays.asList(
                "Spring Concert|07/03/2018|19:00:00|true|1|0|[Music, Art]|" + SITE + "wp-content/uploads/concert.jpg"
                        + "|City Hall|1 Main Street|31.95,35.93|0|" + SITE + "pec-events/spring-concert/",
                "Weekly Market|01/05/2018|10:00:00|true|2|31-05-2099|[Food]|" + SITE + "wp-content/uploads/2018/01/logo224x120new.png"
                        + "|City Hall|1 Main Street|31.95,35.93|0|" + SITE + "pec-events/weekly-market/",
                "Film Night \u2013 Classics|15/01/2099|20:30:00|false|0|0|[Cinema]|" + SITE + "wp-content/uploads/film-medium.jpg"
                        + "|Open Air Cinema|Riverside Park|0|https://facebook.example/events/103|" + SITE + "pec-events/film-night/",
                "Park Run|01/02/2099|07:00:00|false|0|0|Other|" + SITE + "wp-content/uploads/run.jpg"
                        + "|NO VENUE NAME WAS FOUND|NO VENUE ADDRESS DETAILS WERE FOUND|0|0|" + SITE + "pec-events/park-run/"),
                events);
        site.stop();
    }

    @Test
    public void venueIsAskedOnceThenReadFromPreferences() throws Exception {
        EventSite site = Start.startSite(EventSite.DATA);
        // The first run fetches venue 11 and stores "title::address::lat,lng" under its id.
        eventsOf(Start.launch());
        assertEquals("City Hall::1 Main Street::31.95,35.93",
                MyUtility.getStringFromPreferences(RuntimeEnvironment.getApplication(), null, "11"));
        eventsOf(Start.launch());
        // Counts venue requests across both runs: one for venue 11 means the second run read it
        // from preferences.
        long venue11 = site.requests.stream().filter(r -> r.endsWith("post_id=11")).count();
        long venue12 = site.requests.stream().filter(r -> r.endsWith("post_id=12")).count();
        // Venue 12 has no coordinates, so it is not kept and is asked again.
        assertEquals(1, venue11);
        assertEquals(2, venue12);
        site.stop();
    }

    @Test
    public void unreachableSiteToastsAndOpensEmptyList() throws Exception {
        // Starting and then stopping the site leaves the URLs pointing at a closed port, so
        // HttpHandler returns null.
        Start.startSite(EventSite.DATA).stop();
        // Even on failure, intro still starts MainActivity, with an empty list.
        assertTrue(eventsOf(Start.launch()).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't get json from server"));
    }

    @Test
    public void unexpectedJsonToastsParsingError() throws Exception {
        Path data = Files.createTempFile("events", ".json");
        // The single post has only id, title, url and content, none of the custom fields the other
        // data carries, and the run ends with the parsing-error toast and an empty list.
        Files.write(data, "{\"posts\":[{\"id\":1,\"title\":\"t\",\"url\":\"u\",\"content\":\"c\"}],\"venues\":[]}".getBytes(StandardCharsets.UTF_8));
        EventSite site = Start.startSite(data.toString());
        assertTrue(eventsOf(Start.launch()).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
        site.stop();
    }

    @Test
    public void unfetchedVenueAndOtherImageSizesKeepEveryEvent() throws Exception {
        // The template takes the id and the day of a 2099 date, and names venue 99, which the
        // site's data does not contain; the post has only a "thumbnail" image size.
        String post = "{\"id\":%d,\"title\":\"t\",\"url\":\"u\",\"content\":\"c\",\"thumbnail_images\":{\"thumbnail\":{\"url\":\"small.jpg\"}},"
                + "\"taxonomy_pec_events_category\":[],\"custom_fields\":{\"pec_date\":[\"2099-01-0%d 10:00:00\"],\"pec_location\":[\"99\"],"
                + "\"pec_recurring_frecuency\":[\"\"],\"pec_fb_event\":[\"\"]}}";
        Path data = Files.createTempFile("events", ".json");
        // For example, String.format(post, 2, 2) gives post id 2 dated 2099-01-02 10:00:00.
        Files.write(data, ("{\"posts\":[" + String.format(post, 1, 1) + "," + String.format(post, 2, 2) + "],\"venues\":[]}").getBytes(StandardCharsets.UTF_8));
        EventSite site = Start.startSite(data.toString());
        ArrayList<HashMap<String, String>> posts = eventsOf(Start.launch());
        assertEquals(2, posts.size());
        for (HashMap<String, String> event : posts) {
            // With no image size other than "thumbnail", both events get the default logo URL.
            assertEquals(SITE + "wp-content/uploads/2018/01/logo224x120new.png", event.get("url"));
            assertEquals("NO VENUE NAME WAS FOUND|NO VENUE ADDRESS DETAILS WERE FOUND|0",
                    event.get("venueTitle") + "|" + event.get("venue_loc_detail") + "|" + event.get("venue_lanlit"));
        }
        // A venue that was never fetched leaves no entry under its id.
        assertEquals(null, MyUtility.getStringFromPreferences(RuntimeEnvironment.getApplication(), null, "99"));
        site.stop();
    }
}
