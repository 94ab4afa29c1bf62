package com.belvanor.yalabena;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. It checks connectivity, downloads up to 100 event posts plus their venues, sorts
 * them by date, then passes the list to MainActivity and closes itself.
 */
public class intro extends Activity {

    /**
     * count=100 caps one response. The progress bar is sized to the number of posts actually
     * returned.
     */
    private static String urlEvents = "https://events-site.example/api/get_recent_posts/?post_type=pec-events&include=url,title,content,thumbnail,taxonomy_pec_events_category,custom_fields&custom_fields=pec_date,pec_location,pec_recurring_frecuency,pec_fb_event,pec_end_date&count=100";
    /**
     * The venue ID is appended to this URL, so "post_id=" must stay the last parameter.
     */
    private static String urlVenues = "https://events-site.example/api/get_post/?post_type=pec-venues&include=title,custom_fields&custom_fields=pec_venue_map,pec_venue_map_lnlat&post_id=";
    ProgressBar progressbar;
    TextView progresstext;
    ArrayList<HashMap<String, String>> eventsPosts;
    /**
     * Post count of the current response, used as the divisor in onProgressUpdate.
     */
    int arrayCount;
    Intent intent;

    boolean isConnected;
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        progressbar = (ProgressBar) findViewById(R.id.introprogressBar);
        progresstext = (TextView) findViewById(R.id.progresstext);
        eventsPosts = new ArrayList<>();

        // The connectivity check runs off the UI thread. The dialog is posted back with
        // runOnUiThread because it creates views, and so is the task, whose onPreExecute runs on
        // the thread that executes it and sets the progress bar.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isConnected = CheckConnection.isConnected(intro.this);

                if (isConnected == true){

                    intro.this.runOnUiThread(new Runnable() {
                        public void run() {
                            new GetEvents().execute();
                        }
                    });
                }
                else {
                    intro.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ConnectionDialog();
                        }
                    });
                }
            }

        }).start();
    }

    // show AlertDialog if there is no internet connection or website can't be reached
    public void ConnectionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("There is a problem with internet connection or with the events website, please check connection or try later, THANKS. \n مشكلة باتصال الانترنت أو بالوصول لموقع الفعاليات، الرجاء فحص الانترنت أو المحاولة لاحقا. شكرا.");
        builder.setTitle("CONNECTION ERROR");
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        // Not cancelable, so OK is the only way out, and OK closes this activity.
        alert.setCancelable(false);
        alert.show();
    }

    // sorts maps by the dd/MM/yyyy date stored under the given key
    class MapComparator implements Comparator<Map<String, String>>
    {
        private final String key;

        public MapComparator(String key)
        {
            this.key = key;
        }

        @SuppressLint("SimpleDateFormat")
        DateFormat f = new SimpleDateFormat("dd/MM/yyyy");

        /**
         * Both values must be dd/MM/yyyy. A parse failure is rethrown as IllegalArgumentException,
         * which aborts the whole sort. Only dates are compared, and Collections.sort is stable, so
         * same-day events keep their download order.
         */
        public int compare(Map<String, String> o1, Map<String, String> o2)
        {
            try {
                return f.parse(o1.get(key)).compareTo(f.parse(o2.get(key)));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetEvents extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbar.setIndeterminate(false);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            String jsonStr = sh.makeServiceCall(urlEvents);

            // A null body means the request failed. The list then stays empty, and MainActivity is
            // still opened with it below.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray posts = jsonObj.getJSONArray("posts");

                    progressbar.setIndeterminate(false);

                    // Progress is set to i+1 in onProgressUpdate, so the bar is full once the last
                    // post is published.
                    progressbar.setMax(posts.length());

                    arrayCount = posts.length();

                    // looping through all event posts
                    for (int i = 0; i < posts.length(); i++) {

                        JSONObject c = posts.getJSONObject(i);

                        //variable for key values in json array
                        String id;
                        String title;
                        String content;
                        String event_date;
                        String event_time;
                        String url;
                        String event_location;
                        String venueTitle;
                        String venue_loc_detail;
                        String venue_lanlit;
                        String YBurl;
                        String pastevent;
                        String recurring;
                        String facebook;
                        String endDate;

                        id = c.getString("id");
                        // Html.fromHtml turns tags and entities in the API text into plain text.
                        title = Html.fromHtml(c.getString("title")).toString();
                        YBurl = Html.fromHtml(c.getString("url")).toString();
                        content = Html.fromHtml(c.getString("content")).toString();

                        //custom_fields array used to get all values in custom_fields like date,time,location
                        JSONObject custom_fields = c.getJSONObject("custom_fields");

                        // event date & time saved in one string, so we should convert it (yyyy-mm-dd time) to (dd/mm/yyyy [time])
                        JSONArray pec_date = custom_fields.getJSONArray("pec_date");
                        // Expects the date, one space, then the time. The date part "2018-03-07"
                        // becomes "07/03/2018". An empty pec_date leaves a single part, and then
                        // indexing [2] throws.
                        event_date = pec_date.optString(0);
                        String[] parts = event_date.split(" ");
                        String part1 = parts[0]; // event date
                        String[] part1parts = part1.split("-");
                        // converting (yyyy-mm-dd) to (dd/mm/yyyy)
                        event_date = part1parts[2] + "/" + part1parts[1] + "/" + part1parts[0];

                        //For now for sorting the date of event reason I want to filter past events from upcoming events
                        //I will use Past Event bg, instead of loading them slower with different adapter
                        pastevent = "false";
                        // test if date has passed already
                        try {
                            // we can't get a current date withoud time, so get date with time then get date without time then convert it to date format parse so we
                            // can compare current date with event date, note created date format parse is because we used ".before" later
                            @SuppressLint("SimpleDateFormat") String currentdateSTR = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                            // Formatting today and parsing it back drops the time of day, so the
                            // comparison is date against date.
                            Date currentdate = new SimpleDateFormat("dd-MM-yyyy").parse(currentdateSTR);
                            // before() is strict, so an event dated today still counts as
                            // upcoming.
                            if (new SimpleDateFormat("dd/MM/yyyy").parse(event_date).before(currentdate) ) {
                                pastevent = "true";
                            }
                        } catch (ParseException e1) {
                            // When parsing fails, pastevent stays "false".
                            e1.printStackTrace();
                        }

                        // Only the token after the first space is kept. Anything after a second
                        // space is dropped.
                        event_time = parts[1];

                        //this recurring is used to decide if we need to show recurring frequency and end date
                        //and it also decide if we need to display pastEvent Bg
                        //default is 0
                        JSONArray recurringArray = custom_fields.getJSONArray("pec_recurring_frecuency");
                        // An empty frequency becomes "0". Any other value must parse as an
                        // integer, both below and in the adapter.
                        recurring = recurringArray.optString(0);
                        if (recurring.equals("")){
                            recurring = "0";
                        }

                        //default is 0
                        JSONArray endDateArray;
                        endDate = "0";
                        // Only a frequency above 1 reads an end date. All others keep the "0"
                        // marker.
                        if (Integer.parseInt(recurring) > 1) {
                            endDateArray = custom_fields.getJSONArray("pec_end_date");
                            endDate = endDateArray.optString(0);
                            if (endDate.equals("")) {
                                endDate = "0";
                            } else {
                                //converting date format from yyyy-MM-dd to dd-MM-yyyy
                                String[] endDateParts = endDate.split("-");
                                // "2018-05-31" becomes "31-05-2018". This uses dashes, unlike
                                // event_date's slashes.
                                endDate = endDateParts[2] + "-" + endDateParts[1] + "-" + endDateParts[0];
                            }
                        }

                        //Get facebook event url if event have one
                        JSONArray facebookArray = custom_fields.getJSONArray("pec_fb_event");
                        facebook = facebookArray.optString(0);
                        if (facebook.equals("")){
                            // "0" is the marker singleEvent checks to hide the Facebook rows.
                            facebook = "0";
                        }

                        // image thumbnail, get full then medium then default image(which one has be assigned)
                        //Using try catch to avoid app crash if there is no image saved inside wordpress event post
                        JSONObject url_thumbnail_images = null;
                        // The fallback order is full, then medium, then the fixed logo. When
                        // "thumbnail_images" is absent, url_thumbnail_images stays null, and the
                        // resulting NullPointerException selects the logo, as a missing medium does.
                        try {
                            url_thumbnail_images = c.getJSONObject("thumbnail_images");
                            JSONObject urlfull = url_thumbnail_images.getJSONObject("full");
                            url = urlfull.getString("url");
                        } catch (JSONException e){
                            try {
                                JSONObject urlmedium = url_thumbnail_images.getJSONObject("medium");
                                url = urlmedium.getString("url");
                            } catch (NullPointerException | JSONException e2) {
                                // if even medium image was not found, so replace image with default logo image
                                url = "https://events-site.example/wp-content/uploads/2018/01/logo224x120new.png";
                            }
                        }

                        //category
                        JSONArray categories = c.getJSONArray("taxonomy_pec_events_category");
                        String catTitleString;
                        // in case we couldn't found category add "Other" option
                        if (categories.length() == 0){
                            catTitleString = "Other";
                        } else {
                            // collect the titles of all assigned categories
                                JSONObject categoryOBJ;
                                String[] catTitle = new String[categories.length()];
                                for (int xx = 0; xx < categories.length(); xx++) {
                                    categoryOBJ = categories.getJSONObject(xx);
                                    catTitle[xx] = categoryOBJ.getString("title");
                                }
                            // Arrays.toString gives bracketed, comma-separated text: two
                            // categories show as "[Music, Art]".
                            catTitleString = Arrays.toString(catTitle);
                        }

                        JSONArray pec_location = custom_fields.getJSONArray("pec_location");

                        //this is to get event venue ID which contains extra info (only ID)
                        event_location = pec_location.optString(0);

                        //now we have event venue ID, we want to get venue info from another json array using venue ID
                        //but I will check first if venue id exists in SharedPreferences
                        //if not, then open another makeserviseCall using other url to get venue info from
                        if (!(event_location.equals(""))) {

                            String venue_object_from_map;
                            // The venue ID is the preferences key. A hit is read below as three
                            // "::"-separated values: title, details and coordinates.
                            venue_object_from_map = MyUtility.getStringFromPreferences(intro.this, null, event_location);
                            if (venue_object_from_map == null) {

                                // Making a request to url providing venue ID and getting response
                                String jsonStr2 = sh.makeServiceCall(urlVenues + event_location);

                                // A failed request gives null: the venue is then shown as for a post
                                // with no venue, and nothing is saved, so the next start asks again.
                                if (jsonStr2 == null) {
                                    venueTitle = "NO VENUE NAME WAS FOUND";
                                    venue_loc_detail = "NO VENUE ADDRESS DETAILS WERE FOUND";
                                    venue_lanlit = "0";
                                } else {
                                    // Creating JSON Object
                                    JSONObject jsonObj2 = new JSONObject(jsonStr2);

                                    // Getting JSON Object
                                    JSONObject venueObj = jsonObj2.getJSONObject("post");

                                    // getting venue title
                                    venueTitle = Html.fromHtml(venueObj.getString("title")).toString();
                                    // if no title was found I want to assign "0" title
                                    if (venueTitle.equals("")){
                                        venueTitle = "0";
                                    }

                                    // Getting custom_fields Object
                                    JSONObject custom_fields_venue = venueObj.getJSONObject("custom_fields");

                                    // Getting venue detailed location
                                    JSONArray pec_venue_map = custom_fields_venue.getJSONArray("pec_venue_map");
                                    venue_loc_detail = pec_venue_map.optString(0);
                                    // if no venue detailed location was found I want to assign "0" value
                                    if (venue_loc_detail.equals("")){
                                        venue_loc_detail = "0";
                                    }

                                    // getting venue lanlit for location coordinates
                                    JSONArray venue_lanlit_array = custom_fields_venue.getJSONArray("pec_venue_map_lnlat");
                                    venue_lanlit = venue_lanlit_array.optString(0);
                                    // if no venue lanlit was found I want to assign "0" value
                                    if (venue_lanlit.equals("")){
                                        venue_lanlit = "0";
                                    }
                                    // now we have event venue title and detailed location
                                    if  (!(venueTitle.equals("0")) && !(venue_loc_detail.equals("0")) && !(venue_lanlit.equals("0"))) {
                                        //now I am saving these data in SharedPreferences
                                        MyUtility.addFavoriteItem(intro.this, venueTitle, event_location);
                                        MyUtility.addFavoriteItem(intro.this, venue_loc_detail, event_location);
                                        MyUtility.addFavoriteItem(intro.this, venue_lanlit, event_location);
                                    }
                                }
                            } else {
                                String[] venue_object_from_map_array = venue_object_from_map.split("::");
                                venueTitle = venue_object_from_map_array[0];
                                venue_loc_detail = venue_object_from_map_array[1];
                                venue_lanlit = venue_object_from_map_array[2];
                            }
                        } else {
                            // if no venue id found which is contains by no title and details in event post I assign string instead
                            venueTitle = "NO VENUE NAME WAS FOUND";
                            venue_loc_detail = "NO VENUE ADDRESS DETAILS WERE FOUND";
                            // A lanlit of "0" makes singleEvent skip the map marker.
                            venue_lanlit = "0";

                        }

                        // tmp hash map for single events posts
                        HashMap<String, String> event = new HashMap<>();

                        // event post node
                        event.put("id", id);
                        event.put("title", title);
                        event.put("content", content);
                        event.put("event_date", event_date);
                        event.put("event_time", event_time);
                        event.put("category", catTitleString);
                        event.put("url", url);
                        event.put("venueTitle", venueTitle);
                        event.put("venue_loc_detail", venue_loc_detail);
                        event.put("venue_lanlit", venue_lanlit);
                        event.put("yburl", YBurl);
                        event.put("pastevent", pastevent);
                        event.put("recurring", recurring);
                        event.put("facebook", facebook);
                        event.put("enddate", endDate);

                        // adding post to posts array
                        eventsPosts.add(event);

                        /* When calling protected void onProgressUpdate(Integer... progress) by the method
                         *  public final void publishProgress (Integer... progress), it’s actually the object
                         *  progress that is passed as the parameter, thus condition the type.*/
                        publishProgress(i);

                    }

                } catch (final JSONException e) {

                    Log.e("ContentValues", "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(intro.this,
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }

            } else {
                Log.e("ContentValues", "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(intro.this,
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }
            // This runs after a failed fetch too, where an empty list sorts to empty. Otherwise
            // events end up in ascending date order, so past ones come first.
            Collections.sort(eventsPosts, new MapComparator("event_date"));
            intent = new Intent(intro.this, MainActivity.class);
            // The ArrayList of HashMaps travels as a Serializable extra.
            intent.putExtra("eventsPosts", eventsPosts);

            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
            // i is zero-based, hence +1, so the final post fills the bar.
            progressbar.setProgress( progress[0]+1 );

            //Converting progress var from list array to float to be able to calculate progress as percentage directly in textView with 0 decimal values
            float percent = (float) (progress[0] + 1) / arrayCount * 100;
            progresstext.setText(String.format("%.0f", percent) + " %" );
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // intent is assigned at the end of doInBackground on both the success and failure
            // paths.
            startActivityForResult(intent, 500);
            finish();
        }

    }

}
