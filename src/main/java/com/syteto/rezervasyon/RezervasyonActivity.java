/*
 * Runs a tour reservation screen whose four panels (passengers, dates, times, ticket) share one
 * layout and are switched by visibility. onCreate calls initialize, which binds the views, starts
 * the tour picture download and installs list listeners. When Variables.IS_FROM_BOUGHT is set,
 * showOnlyTicketData loads an existing ticket instead, from the server or from JSON cached in
 * shared preferences. In the booking path, the OK button fetches dates with getDateData, a date
 * click stores the pick in selectedDate and Variables.DATE, and the date button sends the claim
 * through makeClaim, whose success shows the ticket panel. Each network step is an AsyncTask:
 * doInBackground writes fields or static Variables, and onPostExecute reads them on the UI thread,
 * so the static Variables.IS_VALID_JSON flag carries results between the two halves and across
 * tasks.
 */
package com.syteto.rezervasyon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.program.ProgramActivity;
import com.syteto.turlar.TurInfoActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.SaveBitmap;
import tools.Tools;
import tools.Variables;

/**
 * Implements View.OnClickListener so the single onClick switch serves every button that initialize
 * registers with this; list rows and the spinner use their own listeners. State lives in instance
 * fields and in static fields of Variables and TurInfoParser, which the tasks below write on
 * worker threads and read back in onPostExecute.
 */
public class RezervasyonActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The four panels of the flow. Which one is showing drives onBackPressed: initialize starts on
     * the user panel, the OK button swaps to the date panel, and makeClaim, makeBook or the ticket
     * loaders reveal the ticket panel.
     */
    RelativeLayout rezervasyon_relativeUser, rezervasyon_relativeDate, rezervasyon_relativeTime, rezervasyon_relativeTicket;

    TextView rezervasyon_textView, rezervasyon_text_UserList, rezervasyon_text_Miktar, rezervasyon_text_Date, rezervasyon_text_Time, rezervasyon_text_Header, rezervasyon_text_TourPickUpTime, rezervasyon_textView_Header, rezervasyon_textView_Date, rezervasyon_textView_Date_Time;
    ImageView rezervasyon_imageView;
    Button rezervasyon_button_date, rezervasyon_button_time, rezervasyon_button_ok, rezervasyon_button_buy, rezervasyon_button_user;
    Spinner rezervasyon_spinner_Date;
    Button reservation_plus_button, reservation_minus_button;
    TextView reservation_kisi_textView;

    /**
     * Running sum kept by the UserListAdapter add and remove buttons. A passenger older than 17
     * adds the whole TurInfoParser.Price and anyone else adds half by integer division, so Price
     * "75" gives 75 or 37; the sum is shown in rezervasyon_textView after each change.
     */
    int totalPrice=0;

    ListView rezervasyon_listView_User, rezervasyon_listView_Date, rezervasyon_listView_Time;
    WebView rezervasyon_webView;

    UserListAdapter userListAdapter;

    DateListAdapter dateListAdapter;

    TimeListAdapter timeListAdapter;
    /**
     * Raw list that holds the date labels; getDateData replaces it before each fetch and then
     * wraps the new list in the date list's single-choice ArrayAdapter.
     */
    ArrayList arrayList;
    ArrayList<UserJSON> userJSONArrayList;
    /**
     * dateArrayList feeds the spinner's CustomAdapter and myHandler. userMosNoArrayList and
     * userAdiArrayList collect, in click order, the values of rows added with the Ekle button, and
     * makeBook and makeBuy join the first into the CustomerIds parameter.
     */
    ArrayList<String> dateArrayList, timeArrayList, userMosNoArrayList, userAdiArrayList;

    /**
     * Maps a DayOfWeek code "0" to "8" to the Date string of the row that carried it, so
     * setDateClick can turn a displayed label back into a date; getDateData rebuilds it on each
     * fetch.
     */
    HashMap<String, String> specialDateHashMap;
    /**
     * Strings shared between steps: kisiSayisi follows the counter text after each plus or minus
     * press, and sonKisi freezes the count when OK is pressed, for makeClaim. makeBook fills
     * Tutar, Doviz and TRYTutar, which makeBuy sends back as Price, and makeBuy fills BiletSeri,
     * BiletNo and Error.
     */
    String selectedDate, selectedTime, kisiSayisi, kisiSayisiLast, sonKisi, BiletNo, BiletSeri, Error, Tutar, Doviz, TRYTutar, Kur;

    LayoutInflater inflater;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the adapter. The message contents are ignored: any message refreshes the date
     * adapter, but only while Variables.IS_VALID_JSON is true.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if(Variables.IS_VALID_JSON==true){
                // Points the adapter at the current dateArrayList object before notifying, because
                // getDateData and getUserData replace that field with a new list rather than
                // clearing it.
                dateListAdapter.setArrayList(dateArrayList);
                dateListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa);

        inflater = getLayoutInflater();

        // Created before initialize so the field is never null; getDateData later swaps in a fresh
        // map from its worker thread.
        specialDateHashMap = new HashMap<>();
        initialize();

        // initialize has already bound every view, which showOnlyTicketData needs because it hides
        // the panels and then fills the ticket views from a network or cached response.
        if (Variables.IS_FROM_BOUGHT) {
            showOnlyTicketData();
        }
    }

    @Override
    protected void onResume() {
        // Reports the visit under the RESERVATION page name before the base class resumes; it runs
        // each time the screen comes back to the front, not only on first creation.
        Tools.dealWithPageVisit(this, "RESERVATION", "", Variables.ReferType.RESERVATION);
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // While booking, back steps through the panels in reverse: from the user panel it leaves
        // for TurInfoActivity, from the date panel it returns to the user panel, and from the
        // ticket panel it returns to the date panel. isShown needs the view and all its ancestors
        // visible, and the first matching panel wins.
        if(Variables.IS_FROM_BOUGHT == false)
        {
            if (rezervasyon_relativeUser.isShown()) {
                startActivity(new Intent(this, TurInfoActivity.class));
                finish();
            } else if (rezervasyon_relativeDate.isShown()) {
                rezervasyon_relativeDate.setVisibility(View.GONE);
                rezervasyon_relativeUser.setVisibility(View.VISIBLE);
            } else if (rezervasyon_relativeTicket.isShown()) {
                rezervasyon_relativeTicket.setVisibility(View.GONE);
                rezervasyon_relativeDate.setVisibility(View.VISIBLE);
            }
            else
            {
                super.onBackPressed();
            }
        }

        else if(Variables.IS_FROM_PROGRAM)
        {
            // Past the first test IS_FROM_BOUGHT is true, and the remaining tests pick the screen
            // the ticket was opened from, checking the program origin before the tour-info one.
            startActivity(new Intent(this, ProgramActivity.class));
            finish();
        }

        else if(Variables.IS_FROM_BOUGHT && Variables.IS_FROM_TOUR_INFO == false)
        {
            // Reached for a bought ticket opened neither from the program nor from tour info.
            startActivity(new Intent(this, BilgilerimActivity.class));
            finish();
        }

        else if(Variables.IS_FROM_TOUR_INFO == true)
        {
            startActivity(new Intent(this, TurInfoActivity.class));
            finish();
        }

        else
        {
            super.onBackPressed();
        }

    }

    private void initialize() {
        // Must run after setContentView, because it walks the views under android.R.id.content and
        // swaps their font to the asset named here.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        reservation_plus_button = (Button)findViewById(R.id.reservation_plus_button);
        reservation_plus_button.setOnClickListener(this);
        reservation_minus_button = (Button)findViewById(R.id.reservation_minus_button);
        reservation_minus_button.setOnClickListener(this);
        // The counter starts at 1, so the minus button stays inert until plus is pressed.
        reservation_minus_button.setClickable(false);
        reservation_kisi_textView = (TextView)findViewById(R.id.reservation_kisi_textView);
        reservation_kisi_textView.setText("1");

        rezervasyon_spinner_Date = (Spinner) findViewById(R.id.rezervasyon_spinner_Date);
        rezervasyon_textView_Date = (TextView) findViewById(R.id.rezervasyon_textView_Date);
        rezervasyon_textView_Date_Time = (TextView) findViewById(R.id.rezervasyon_textView_Date_Time);
        rezervasyon_textView_Header  = (TextView) findViewById(R.id.rezervasyon_textView_Header);

        // The header comes from the static TurInfoParser state, which the screen that opened this
        // one must already have filled.
        rezervasyon_textView_Header.setText(TurInfoParser.Header);

        rezervasyon_relativeUser = (RelativeLayout) findViewById(R.id.rezervasyon_relativeUser);
        rezervasyon_relativeDate = (RelativeLayout) findViewById(R.id.rezervasyon_relativeDate);
        rezervasyon_relativeTime = (RelativeLayout) findViewById(R.id.rezervasyon_relativeTime);
        rezervasyon_relativeTicket = (RelativeLayout) findViewById(R.id.rezervasyon_relativeTicket);

        // Start on the user panel; rezervasyon_relativeTime keeps whatever visibility the layout
        // gives it.
        rezervasyon_relativeUser.setVisibility(View.VISIBLE);
        rezervasyon_relativeDate.setVisibility(View.GONE);
        rezervasyon_relativeTicket.setVisibility(View.GONE);

        rezervasyon_webView = (WebView) findViewById(R.id.rezervasyon_webView);

        rezervasyon_button_user = (Button) findViewById(R.id.rezervasyon_button_user);
        rezervasyon_button_user.setOnClickListener(this);
        rezervasyon_button_date = (Button) findViewById(R.id.rezervasyon_button_date);
        // The date and time confirm buttons stay disabled until a list row is clicked and the
        // click listeners enable them, so makeClaim can only run after a date pick has written
        // Variables.DATE.
        rezervasyon_button_date.setEnabled(false);
        rezervasyon_button_date.setOnClickListener(this);
        rezervasyon_button_time = (Button) findViewById(R.id.rezervasyon_button_time);
        rezervasyon_button_time.setEnabled(false);
        rezervasyon_button_time.setOnClickListener(this);
        rezervasyon_button_ok = (Button) findViewById(R.id.rezervasyon_button_ok);
        rezervasyon_button_ok.setOnClickListener(this);
        rezervasyon_button_buy = (Button) findViewById(R.id.rezervasyon_button_buy);
        rezervasyon_button_buy.setOnClickListener(this);

        rezervasyon_textView = (TextView) findViewById(R.id.rezervasyon_textView);

        rezervasyon_text_UserList = (TextView) findViewById(R.id.rezervasyon_text_UserList);
        rezervasyon_text_Miktar = (TextView) findViewById(R.id.rezervasyon_text_Miktar);
        rezervasyon_text_Date = (TextView) findViewById(R.id.rezervasyon_text_Date);
        rezervasyon_text_Time = (TextView) findViewById(R.id.rezervasyon_text_Time);
        rezervasyon_text_Header  = (TextView) findViewById(R.id.rezervasyon_text_Header);
        rezervasyon_text_Header.setText(TurInfoParser.Header);
        rezervasyon_text_TourPickUpTime = (TextView) findViewById(R.id.rezervasyon_text_TourPickUpTime);
        rezervasyon_imageView = (ImageView) findViewById(R.id.rezervasyon_imageView);
        // The picture loads asynchronously from the medium-size base URL followed by the tour's
        // picture path.
        getPicture(Variables.URL_GET_PICTURE_MEDIUM + TurInfoParser.PictureUrl_Medium);

        rezervasyon_listView_Date = (ListView) findViewById(R.id.rezervasyon_listView_Date);
        rezervasyon_listView_Time = (ListView) findViewById(R.id.rezervasyon_listView_Time);

        // Installed now, although rezervasyon_listView_Time only gets its adapter from
        // getTimeData; until then the list has no rows to click.
        setlistViewTimeClick();

        makeJSONObject();


    }

    /**
     * Downloads one bitmap in the background and then stores a copy through SaveBitmap.
     * onPreExecute shows the loading drawable as background, doInBackground returns the decoded
     * bitmap or null, and onPostExecute either shows the bitmap or falls back to a white
     * background. The saving step runs in both cases.
     */
    private void getPicture(String strURL) {
        new AsyncTask<String, Void, Bitmap>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                rezervasyon_imageView.setBackgroundResource(R.drawable.loading);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                URL url;
                HttpURLConnection httpURLConn;
                InputStream inStream;
                Bitmap bitmap = null;
                try{
                    url = new URL(strURL);
                    Log.i("getPicture",strURL);
                    httpURLConn = (HttpURLConnection)url.openConnection();
                    // A non-200 status is turned into an exception so it takes the same catch path
                    // as a network error: the error is logged and null is returned.
                    if(httpURLConn.getResponseCode()==HttpURLConnection.HTTP_OK){
                        inStream = httpURLConn.getInputStream();
                        // decodeStream also returns null for data it cannot decode, which
                        // onPostExecute handles like a failed download.
                        bitmap = BitmapFactory.decodeStream(inStream);
                    }else
                        throw new Exception("Failed to connect!");
                }catch(Exception e){
                    Log.e("Image Error:",e.getMessage());
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if(bitmap != null)
                    rezervasyon_imageView.setImageBitmap(bitmap);
                else{
                    rezervasyon_imageView.setBackgroundColor(Color.WHITE);
                }

                // The condition compares TicketNo against "", null and "null". When it passes, the
                // copy is named serial-dash-number, so serial "A" and number "12" give "A-12", and
                // getCacheData later reads "A-12.jpg" back through SaveBitmap.setBitmap. Otherwise
                // the copy gets a fixed name.
                if (TurInfoParser.TicketNo != "" && TurInfoParser.TicketNo != null && TurInfoParser.TicketNo != "null") {
                    SaveBitmap.imageDownload(RezervasyonActivity.this, strURL, TurInfoParser.TicketSerial + "-" + TurInfoParser.TicketNo);
                } else SaveBitmap.imageDownload(RezervasyonActivity.this, strURL, "TurInfoParser");
            }
        }.execute();
    }

    /**
     * Loads the customer's passenger list into the user list and seeds the date spinner with the
     * tour's own date. The five lists are replaced first, so passengers added earlier are
     * forgotten, and totalPrice is the only selection state carried over.
     */
    private void getUserData() {
        // A local list, distinct from the arrayList field; the anonymous task captures this one,
        // so its rows never reach the field.
        ArrayList arrayList = new ArrayList<>();
        userMosNoArrayList = new ArrayList<>();
        userAdiArrayList = new ArrayList<>();
        userJSONArrayList=new ArrayList<>();
        dateArrayList=new ArrayList<>();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The URL is rebuilt on every call so that it carries the current user token from
                // GetTokens.
                Variables.URL_USER_LIST = "https://tours.example/App/Login.aspx?Op=SelectUser&AgencyIx=2&TokenId=" + GetTokens.getUserToken(RezervasyonActivity.this);
                // The regex replaces the TokenId value, up to the next &, with asterisks before
                // logging.
                Log.i("URL USER LIST",Variables.URL_USER_LIST.replaceAll("TokenId=[^&]*", "TokenId=***"));
            }

            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject;
                try {
                    jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_USER_LIST);

                    // A JSONException anywhere, whether from a missing Table or from a missing
                    // field in any row, ends the loop silently; rows parsed before it stay in the
                    // list.
                    JSONArray jArray = jsonObject.getJSONArray("Table");


                    for (int i = 0; i < jArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jObject = jArray.getJSONObject(i);

                        // Stored under MosNo although the response field is MusNo; UserListAdapter
                        // reads the MosNo key.
                        map.put("MosNo", jObject.getString("MusNo"));
                        map.put("Adi", jObject.getString("Adi"));
                        map.put("Voucher", jObject.getString("Voucher"));
                        // An empty age becomes "18", which the Ekle handler treats as older than
                        // 17, so that passenger is charged the full Price.
                        map.put("Yasi", jObject.getString("Yasi").isEmpty()? "18" : jObject.getString("Yasi"));
                        map.put("Turop", jObject.getString("Turop"));
                        arrayList.add(map);
                    }
                } catch (JSONException e) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                userListAdapter = new UserListAdapter(RezervasyonActivity.this, arrayList);
                rezervasyon_listView_User.setAdapter(userListAdapter);

                HashMap<String, String> dateMap = new HashMap<>();
                // Takes TourDateTime as starting with a year-month-day form: characters 0-3, 5-6
                // and 8-9 are reordered into day.month.year joined by dots. A value shorter than
                // ten characters throws StringIndexOutOfBoundsException here on the UI thread.
                String tarih = TurInfoParser.TourDateTime.substring(8,10) + "." + TurInfoParser.TourDateTime.substring(5,7) + "."
                        + TurInfoParser.TourDateTime.substring(0,4);
                dateMap.put("Tarih", tarih);
                dateArrayList.add(tarih);

                rezervasyon_textView_Date.setText("");
                rezervasyon_textView_Header.setText(TurInfoParser.Header);
                // CustomAdapter overrides both view methods and inflates custom_spinner itself, so
                // rows are built from that layout rather than from the resource id passed here.
                rezervasyon_spinner_Date.setAdapter(new CustomAdapter(RezervasyonActivity.this, R.id.bilgilerim_spinner, dateArrayList));

                // The listener is attached before setSelection(0), so the initial selection also
                // reaches it and raises its count.
                rezervasyon_spinner_Date.setOnItemSelectedListener(myOnItemSelectedListener);
                rezervasyon_spinner_Date.setSelection(0);
            }
        }.execute();


    }

    /**
     * Fetches the dates bookable for Variables.TOUR_CODE and shows them in the single-choice date
     * list. Rows whose DayOfWeek code is "0" to "8" display a string resource instead of their
     * date, and specialDateHashMap keeps the way back; other rows show the Date string itself.
     * Variables.REGION and Variables.LANGUAGE are joined with no separator in the Region
     * parameter.
     */
    private void getDateData() {


        arrayList = new ArrayList<>();
        dateArrayList=new ArrayList<>();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Variables.URL_GET_AVAILABLE_DATES = "https://tours.example/App/Reservation.aspx?Op=GetAvailableDates&AgencyIx=2&TokenId=" + GetTokens.getUserToken(RezervasyonActivity.this)
                        + "&TourCode=" + Variables.TOUR_CODE + "&Region=" + Variables.REGION + Variables.LANGUAGE + "&CustomerId=" + Variables.MUS_NO;
                Log.i("URL GET AVAILABLE DATES", Variables.URL_GET_AVAILABLE_DATES.replaceAll("TokenId=[^&]*", "TokenId=***"));




            }

            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject;
                try {
                    jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_GET_AVAILABLE_DATES);

                    JSONArray jArray = jsonObject.getJSONArray("Table");

                    // Rebuilt on each fetch. With duplicate codes the later row wins: two rows
                    // coded "2" with dates D1 and D2 both display the same label, and setDateClick
                    // resolves either one to D2.
                    specialDateHashMap = new HashMap<>();

                    // DayOfWeek codes are shown as labels; specialDateHashMap maps each code back to its date
                    for (int i = 0; i < jArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jObject = jArray.getJSONObject(i);


                        map.put("Tarih", jObject.getString("Date"));

                        if (jObject.getString("DayOfWeek").equals("0")) {
                            arrayList.add(getResources().getString(R.string.str_bugun));
                            specialDateHashMap.put("0", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("1")) {
                            arrayList.add(getResources().getString(R.string.str_yarin));
                            specialDateHashMap.put("1", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("2")) {
                            arrayList.add(getResources().getString(R.string.str_pazartesi));
                            specialDateHashMap.put("2", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("3")) {
                            arrayList.add(getResources().getString(R.string.str_sali));
                            specialDateHashMap.put("3", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("4")) {
                            arrayList.add(getResources().getString(R.string.str_carsamba));
                            specialDateHashMap.put("4", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("5")) {
                            arrayList.add(getResources().getString(R.string.str_persembe));
                            specialDateHashMap.put("5", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("6")) {
                            arrayList.add(getResources().getString(R.string.str_cuma));
                            specialDateHashMap.put("6", jObject.getString("Date"));

                        }
                        else if (jObject.getString("DayOfWeek").equals("7")) {
                            arrayList.add(getResources().getString(R.string.str_cumartesi));
                            specialDateHashMap.put("7", jObject.getString("Date"));
                        }
                        else if (jObject.getString("DayOfWeek").equals("8")) {
                            arrayList.add(getResources().getString(R.string.str_pazar));
                            specialDateHashMap.put("8", jObject.getString("Date"));
                        }
                        else{
                            // For codes outside "0" to "8" the raw Date is shown; setDateClick
                            // finds no matching label and uses that text directly as the date.
                            arrayList.add(jObject.getString("Date"));

                        }
                    }

                } catch (JSONException e) {

                }



                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // dateListAdapter is kept for myHandler, while the list view itself gets a plain
                // single-choice ArrayAdapter over the same labels, so each row's text sits in
                // android.R.id.text1.
                dateListAdapter = new DateListAdapter(getApplicationContext(), arrayList);
                rezervasyon_listView_Date.setAdapter(new ArrayAdapter<String>(RezervasyonActivity.this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, arrayList));
                rezervasyon_listView_Date.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // Installed after the adapter, so its reads of android.R.id.text1 match the row
                // layout; it replaces any listener set earlier on this list.
                setDateClick();


            }
        }.execute();

    }

    /**
     * Turns the clicked label back into a date string. Each known resource label is compared in
     * turn and, on a match, looked up by its code: the row showing str_yarin resolves to
     * specialDateHashMap.get("1"), the Date of the row coded "1". Unmatched text is taken as the
     * date itself. The result goes to selectedDate and to the static Variables.DATE that makeClaim
     * puts in its URL.
     */
    private void setDateClick() {
        rezervasyon_listView_Date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rezervasyon_button_date.setEnabled(true);

                // getChildAt indexes only the rows on screen, so the position is shifted by the
                // first visible one: position 7 with first visible 5 is child 2.
                TextView rez_user_adp_Tarih_text = (TextView) ((ListView) parent).getChildAt(position - rezervasyon_listView_Date.getFirstVisiblePosition()).findViewById(android.R.id.text1);
                if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_bugun))) {

                    selectedDate = specialDateHashMap.get("0");
                } else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_yarin))) {

                    selectedDate = specialDateHashMap.get("1");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_pazartesi) )) {

                    selectedDate = specialDateHashMap.get("2");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_sali) )) {

                    selectedDate = specialDateHashMap.get("3");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_carsamba) )) {

                    selectedDate = specialDateHashMap.get("4");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_persembe))) {

                    selectedDate = specialDateHashMap.get("5");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_cuma))) {

                    selectedDate = specialDateHashMap.get("6");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_cumartesi) )) {

                    selectedDate = specialDateHashMap.get("7");
                }else if (rez_user_adp_Tarih_text.getText().toString().equals(getResources().getString(R.string.str_pazar))) {

                    selectedDate = specialDateHashMap.get("8");
                }
                else
                {
                    selectedDate = rez_user_adp_Tarih_text.getText().toString();
                }
                // Written on every click, so the last row clicked decides the date sent later.
                Variables.DATE = selectedDate;


            }
        });
    }

    /**
     * Click handler for date rows built from rez_date_adp_row. It colors the clicked row's text
     * with color_paylas_button, resets the other rows to accentColor, and stores the row text as
     * the date. checkedItemPosition is read once when the listener is created and then tracks the
     * last click.
     */
    private void setlistViewDateClick() {
        rezervasyon_listView_Date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int checkedItemPosition = rezervasyon_listView_Date.getCheckedItemPosition();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rezervasyon_button_date.setEnabled(true);
                TextView rez_user_adp_Tarih_text = (TextView) ((ListView)parent).getChildAt(position-rezervasyon_listView_Date.getFirstVisiblePosition()).findViewById(R.id.rez_user_adp_Tarih_text);
                if (position != checkedItemPosition) {
                    checkedItemPosition = position;
                    rez_user_adp_Tarih_text.setTextColor(getResources().getColor(R.color.color_paylas_button));
                }
                Log.i("DATE LIST", "Position:" + position + "    CheckedItem:" + checkedItemPosition + "  Count:" + rezervasyon_listView_Date.getCount() + "  ChildCount:" + rezervasyon_listView_Date.getChildCount());
                // Walks every adapter position, but getChildAt has a view only for rows on screen;
                // where it returns null, the resulting exception is caught and logged and the loop
                // moves on.
                for (int x = 0; x < rezervasyon_listView_Date.getCount(); x++) {
                    if (checkedItemPosition != x) {
                        try {
                            TextView rez_user_adp_Tarih_text2 = (TextView) ((ListView)parent).getChildAt(x).findViewById(R.id.rez_user_adp_Tarih_text);
                            rez_user_adp_Tarih_text2.setTextColor(getResources().getColor(R.color.accentColor));
                        }catch(Exception e)
                        {
                            Log.e("DATE LISTVIEW EX",e.toString());
                        }
                    }
                }
                selectedDate = rez_user_adp_Tarih_text.getText().toString();
                Log.i("Dateeee",Variables.DATE);
                Variables.DATE = selectedDate;
                rezervasyon_button_date.setEnabled(true);
            }
        });
    }

    /**
     * Same highlight pattern as setlistViewDateClick, applied to the time list and keeping the
     * picked text in selectedTime. The reset loop here has no try/catch, so each index below
     * getCount has to have a child view.
     */
    private void setlistViewTimeClick() {
        rezervasyon_listView_Time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int checkedItemPosition = rezervasyon_listView_Time.getCheckedItemPosition();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                rezervasyon_button_time.setEnabled(true);
                TextView rez_user_adp_Tarih_text = (TextView)((ListView)parent).getChildAt(position-rezervasyon_listView_Time.getFirstVisiblePosition()).findViewById(R.id.rez_user_adp_Tarih_text);
                if (position != checkedItemPosition) {
                    checkedItemPosition = position;
                    rez_user_adp_Tarih_text.setTextColor(getResources().getColor(R.color.color_paylas_button));
                }
                for (int x = 0; x < rezervasyon_listView_Time.getCount(); x++) {
                    if (checkedItemPosition != x) {
                        TextView rez_user_adp_Tarih_text2 = (TextView) ((ListView)parent).getChildAt(x).findViewById(R.id.rez_user_adp_Tarih_text);
                        rez_user_adp_Tarih_text2.setTextColor(getResources().getColor(R.color.accentColor));
                    }
                }
                selectedTime = rez_user_adp_Tarih_text.getText().toString();
            }
        });
    }

    /**
     * Fills the time list with a single row. The static JSON is parsed only to supply a Table
     * array; its first element is fetched, but its Saat value is not read.
     */
    private void getTimeData() {
        ArrayList arrayList = new ArrayList<>();
        timeArrayList = new ArrayList<>();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Variables.URL_USER_LIST = "https://tours.example/App/Login.aspx?Op=SelectUser&AgencyIx=2&TokenId=" + GetTokens.getUserToken(RezervasyonActivity.this);
            }

            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(getStaticTimeJSON());

                    JSONArray jArray = jsonObject.getJSONArray("Table");


                    // The bound of 1 yields exactly one row even though the static JSON lists
                    // three times.
                    for (int i = 0; i < 1; i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jObject = jArray.getJSONObject(i);

                        // the time is taken from the tour's date-time, not from the static JSON
                        String saat=TurInfoParser.TourDateTime.substring(11,19);
                        // Characters 11 to 18 of TourDateTime, eight in all: a value laid out as
                        // yyyy-MM-ddTHH:mm:ss gives HH:mm:ss.
                        map.put("Saat",saat);

                        arrayList.add(map);
                    }
                } catch (JSONException e) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                timeListAdapter = new TimeListAdapter(RezervasyonActivity.this, arrayList);
                rezervasyon_listView_Time.setAdapter(timeListAdapter);
            }
        }.execute();
    }


    /**
     * One switch for every button registered in initialize.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.reservation_minus_button:
                // Decrements only while kisiSayisi is above 1, so the counter never drops below 1;
                // at 1 the button is made unclickable instead. kisiSayisi is written only by these
                // two cases, so it matches the text from the first press on.
                if(!(Integer.valueOf(kisiSayisi)<=1))
                {
                    reservation_minus_button.setClickable(true);
                    // Reads the displayed count, subtracts one and writes it back, so "3" becomes
                    // "2".
                    reservation_kisi_textView.setText(String.valueOf(Integer.valueOf((String) reservation_kisi_textView.getText())-1));
                    kisiSayisi = (String) reservation_kisi_textView.getText();
                }
                else
                {
                    reservation_minus_button.setClickable(false);
                }
                break;

            case R.id.reservation_plus_button:
                // Plus re-enables minus and has no upper limit, so "1" becomes "2".
                reservation_minus_button.setClickable(true);
                reservation_kisi_textView.setText(String.valueOf(Integer.valueOf((String) reservation_kisi_textView.getText())+1));
                kisiSayisi = (String) reservation_kisi_textView.getText();
                break;

            case R.id.rezervasyon_button_ok:

                // Freezes the count at OK time. makeClaim sends it as PeopleCount, multiplies the
                // price by it and shows it on the ticket panel.
                sonKisi = reservation_kisi_textView.getText().toString();
                if(Integer.valueOf(sonKisi)>0) {
                    // The panel switches at once; the date list fills when the fetch in
                    // getDateData completes.
                    getDateData();
                    rezervasyon_relativeUser.setVisibility(View.GONE);
                    rezervasyon_relativeDate.setVisibility(View.VISIBLE);
                }
                else
                {
                    Toast.makeText(this, getResources().getString(R.string.str_secim_yap), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.rezervasyon_button_date:
            	// Sends the booking claim for the date stored by the date list click; if it
            	// succeeds, the ticket panel is revealed.
            	makeClaim();
                break;

            case R.id.rezervasyon_button_time:
                // Shows a confirmation dialog only; Tools.makeAlertDialog gets this activity class
                // as its target.
                Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_rez_ok), null, RezervasyonActivity.class);
                break;

            case R.id.rezervasyon_button_buy:
            	// During booking, the buy button is disabled before the dialog so a second tap
            	// cannot raise another. For a bought ticket it acts like the back key and follows
            	// onBackPressed's origin checks.
            	if(!Variables.IS_FROM_BOUGHT){
	                rezervasyon_button_buy.setEnabled(false);
                Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_rez_ok), null, TurInfoActivity.class);
            	}
                else
                {
                	onBackPressed();
                }
                
                break;
        }
    }

    /**
     * Fixed JSON with three Tarih entries, in the same Table shape the server responses use.
     */
    private String getStaticDateJSON() {
        return "{\"Table\":[" +
                "{\"Tarih\":\"Bug\u00fcn\"}" +
                ",{\"Tarih\":\"Yar\u0131n\"}" +
                ",{\"Tarih\":\"Cuma\"}" +
                "]}";
    }

    /**
     * Fixed JSON with three Saat entries; getTimeData parses it and reads only its first element.
     */
    private String getStaticTimeJSON() {
        return "{\"Table\":[" +
                "{\"Saat\":\"19:00\"}" +
                ",{\"Saat\":\"20:00\"}" +
                ",{\"Saat\":\"21:00\"}" +
                "]}";
    }


    
    /**
     * Shows one row per passenger map, each with Ekle and Sil buttons. Rows are inflated afresh on
     * each getView call with no recycling, and getItem and getItemId return fixed values, so the
     * position is the only link between a row and its data.
     */
    class UserListAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        Context context;
        ArrayList<HashMap<String, String>> arrayList;
        HashMap<String, String> hashMap;

        public UserListAdapter(Context context, ArrayList arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = (LayoutInflater) context.getSystemService(RezervasyonActivity.this.LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.rez_user_adp_row, parent, false);
            // hashMap is a shared field overwritten for each row; the click handlers below read
            // the row's own final TextViews instead, so each handler stays bound to its row.
            hashMap = arrayList.get(position);

            final TextView rez_user_adp_Adi_text = (TextView) itemView.findViewById(R.id.rez_user_adp_Adi_text);
            final TextView rez_user_adp_MosNo_text = (TextView) itemView.findViewById(R.id.rez_user_adp_MosNo_text);
            final TextView rez_user_adp_Voucher_text = (TextView) itemView.findViewById(R.id.rez_user_adp_Voucher_text);
            final TextView rez_user_adp_Yasi_text = (TextView) itemView.findViewById(R.id.rez_user_adp_Yasi_text);
            final Button rez_user_adp_Ekle_button = (Button) itemView.findViewById(R.id.rez_user_adp_Ekle_button);
            final Button rez_user_adp_Sil_button = (Button) itemView.findViewById(R.id.rez_user_adp_Sil_button);


            rez_user_adp_Adi_text.setText(hashMap.get("Adi"));
            rez_user_adp_MosNo_text.setText(hashMap.get("MosNo"));
            rez_user_adp_Voucher_text.setText(hashMap.get("Voucher"));
            rez_user_adp_Yasi_text.setText(hashMap.get("Yasi"));

            rez_user_adp_Ekle_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds the row's number and name to the selection lists, adds its price share
                    // to totalPrice, swaps Ekle for Sil, and records a UserJSON for the row.
                    userMosNoArrayList.add(rez_user_adp_MosNo_text.getText().toString());
                    userAdiArrayList.add(rez_user_adp_Adi_text.getText().toString());
                    try{
                        // adults (over 17) pay full price, children half
                        if(Integer.valueOf(rez_user_adp_Yasi_text.getText().toString()) > 17)
                        {
                            // Both branches parse TurInfoParser.Price, and the child branch
                            // divides by 2 in integer arithmetic, so Price "75" adds 37. A
                            // non-numeric age or price lands in the catch and leaves totalPrice as
                            // it was.
                            totalPrice +=  Integer.valueOf(TurInfoParser.Price);
                        }
                        else
                        {
                            totalPrice +=  Integer.valueOf(TurInfoParser.Price)/2;
                        }
                    }catch(Exception e)
                    {
                        totalPrice += 0;
                    }
                    rezervasyon_textView.setText(String.valueOf(totalPrice));
                    rez_user_adp_Ekle_button.setVisibility(View.GONE);
                    rez_user_adp_Sil_button.setVisibility(View.VISIBLE);

                    // Name, age, voucher and number come from the row; the other five fields are
                    // filled with fixed strings.
                    userJSONArrayList.add(new UserJSON(
                            rez_user_adp_Adi_text.getText().toString(),
                            rez_user_adp_Yasi_text.getText().toString(),
                            rez_user_adp_Voucher_text.getText().toString(),
                            rez_user_adp_MosNo_text.getText().toString(),
                            "Ahmet Yilmaz",
                            "DemoTours",
                            "Gebze",
                            "Marmara",
                            "02.12.2015"
                             ));
                }
            });

            rez_user_adp_Sil_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrayList.remove(Object) drops only the first equal entry, so with duplicate
                    // names or numbers one copy remains.
                    userMosNoArrayList.remove(rez_user_adp_MosNo_text.getText().toString());
                    userAdiArrayList.remove(rez_user_adp_Adi_text.getText().toString());
                    int sayi = 0;
                    // Keeps the index of the last UserJSON whose MusNo matches the row; sayi
                    // starts at 0.
                    for (UserJSON user: userJSONArrayList) {
                        if(user.MusNo.equals(rez_user_adp_MosNo_text.getText().toString())){
                            sayi = userJSONArrayList.indexOf(user);
                        }
                    }
                    userJSONArrayList.remove(sayi);
                    // Subtracts the same share the add handler added, so an add followed by a
                    // remove returns totalPrice to its prior value when both age and Price parse.
                    if(Integer.valueOf(rez_user_adp_Yasi_text.getText().toString()) > 17)
                    {
                        totalPrice -=  Integer.valueOf(TurInfoParser.Price);
                    }
                    else
                    {
                        totalPrice -=  Integer.valueOf(TurInfoParser.Price)/2;
                    }
                    rezervasyon_textView.setText(String.valueOf(totalPrice));
                    rez_user_adp_Sil_button.setVisibility(View.GONE);
                    rez_user_adp_Ekle_button.setVisibility(View.VISIBLE);
                }
            });

            return itemView;
        }
    }

    /**
     * Books the selected passengers for Variables.DATE and stores the returned Tutar, Doviz and
     * TRYTutar, which makeBuy later needs. On a valid response the ticket panel shows the
     * passenger names and the amount; otherwise an error dialog points to MainActivity.
     */
    private void makeBook() {
    	
        new AsyncTask<Void, Void, Void>() {
        	ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                
                
                // Joins the selected numbers with commas and then drops the last comma: ["7","9"]
                // gives "7,9," and then "7,9". The substring needs at least one selected
                // passenger.
                String alinacakKisilerString = "";
                for(String msNo : userMosNoArrayList){
                	alinacakKisilerString += msNo + ",";
                }
                
                alinacakKisilerString = alinacakKisilerString.substring(0, alinacakKisilerString.length()-1);
                
                // Variables.TOUR_IX is appended directly after the token value, so any parameter
                // separator has to be part of that string.
                Variables.URL_RESERVATION_BOOK = "https://tours.example/App/Reservation.aspx?Op=Book&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RezervasyonActivity.this) + Variables.TOUR_IX + "&CustomerIds=" + alinacakKisilerString + "&Date=" + Variables.DATE;
                Log.i("URL RES BOOK", Variables.URL_RESERVATION_BOOK.replaceAll("TokenId=[^&]*", "TokenId=***"));
                
                // The dialog is shown on the UI thread before the request. A failing show is only
                // logged, and onPostExecute wraps dismiss in the same way.
                progressDialog = new ProgressDialog(RezervasyonActivity.this);
        		progressDialog.setMessage("Loading...");
        		progressDialog.setIndeterminate(false);
        		try{
        			progressDialog.show();
        		}catch(Exception e){
        			Log.e("BOLGEINFO PROGRESS EX",e.toString());
        		}
            }

            @Override
            protected Void doInBackground(Void... params) {

                JSONObject jsonObject;
                // Set true just before the request; only a JSONException while reading the Table
                // clears it, and onPostExecute reads this static flag to pick its branch.
                Variables.IS_VALID_JSON = true;
                jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_RESERVATION_BOOK);

                try {
                    JSONArray jArray = jsonObject.getJSONArray("Table");

                    // Only the first row of Table is read.
                    JSONObject jObject = jArray.getJSONObject(0);
                    if(jObject.getString("Tutar")!="null")
                    {
                    	Tutar = jObject.getString("Tutar");
                    }
                    if(jObject.getString("Doviz")!="null")
                    {
                    	Doviz = jObject.getString("Doviz");
                    }
                    if(jObject.getString("TRYTutar")!="null")
                    {
                    	TRYTutar = jObject.getString("TRYTutar");
                    }
                    Log.i("BOOK " + TurInfoParser.Header, String.valueOf(jArray));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    Variables.IS_VALID_JSON = false;
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(Variables.IS_VALID_JSON == true)
                {
                	String info = "";
                	for(String adi : userAdiArrayList)
                	{
                		info += adi + "\n";
                	}
                	rezervasyon_text_UserList.setText(info);
                	
	                rezervasyon_relativeTime.setVisibility(View.GONE);
	                rezervasyon_relativeUser.setVisibility(View.GONE);
	                rezervasyon_relativeTicket.setVisibility(View.VISIBLE);
	                rezervasyon_relativeDate.setVisibility(View.GONE);
	
	                // Builds the amount line from Tutar, Doviz, a slash, TRYTutar and TL: "100",
	                // "EUR" and "3000" give "100 EUR / 3000 TL".
	                rezervasyon_text_Miktar.setText(Tutar+" "+Doviz+" / "+TRYTutar+" TL");
	                rezervasyon_text_Date.setText(selectedDate);
                    rezervasyon_textView_Date_Time.setText(selectedDate);
                }
                else if(Variables.IS_VALID_JSON == false)
                {
                    Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
                try{
                	progressDialog.dismiss();
                }catch(Exception e){
                	
                }
            }
        }.execute();

    }

    /**
     * Buys tickets for the booked passengers and records the returned serial and number. Price is
     * sent as Tutar immediately followed by Doviz, such as "100EUR"; both values come from
     * makeBook, so makeBook has to have completed first.
     */
    private void makeBuy() {
        new AsyncTask<Void, Void, Void>() {
        	ProgressDialog progressDialog;
        	JSONObject jsonObject;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                
                
                String alinacakKisilerString = "";
                for(String msNo : userMosNoArrayList){
                	alinacakKisilerString += msNo + ",";
                }
                
                alinacakKisilerString = alinacakKisilerString.substring(0, alinacakKisilerString.length()-1);
                
                Variables.URL_RESERVATION_BUY = "https://tours.example/App/Reservation.aspx?Op=Buy&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RezervasyonActivity.this) + Variables.TOUR_IX + "&CustomerIds=" + alinacakKisilerString + "&Date=" + Variables.DATE + "&Price=" + Tutar + Doviz;
                Log.i("URL RES BUY", Variables.URL_RESERVATION_BUY.replaceAll("TokenId=[^&]*", "TokenId=***"));
                
                progressDialog = new ProgressDialog(RezervasyonActivity.this);
        		progressDialog.setMessage("Loading...");
        		progressDialog.setIndeterminate(false);
        		try{
        			progressDialog.show();
        		}catch(Exception e){
        			Log.e("BOLGEINFO PROGRESS EX",e.toString());
        		}
            }

            @Override
            protected Void doInBackground(Void... params) {

                
                Variables.IS_VALID_JSON = true;
                jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_RESERVATION_BUY);


                try {
                	// The response counts as valid only if Table exists and its first row carries
                	// Error, BiletSeri and BiletNo; each missing key clears IS_VALID_JSON. The
                	// serial and number are also copied into TurInfoParser, where getPicture,
                	// getTicketData and getCacheData use them as keys.
                	if(jsonObject.has("Table")){
	                    JSONArray jArray = jsonObject.getJSONArray("Table");
	
	                    JSONObject jObject = jArray.getJSONObject(0);
	                    if(jObject.has("Error")==true)
	                    {
	                        Error=jObject.getString("Error");
	                    }
	                    else
	                    {
	                        Variables.IS_VALID_JSON=false;
	                    }
	
	                    if(jObject.has("BiletSeri")==true) {
	                        BiletSeri = jObject.getString("BiletSeri");
	                        TurInfoParser.TicketSerial = BiletSeri;
	                    }
	                    else
	                    {
	                        Variables.IS_VALID_JSON=false;
	                    }
	
	                    if(jObject.has("BiletNo")==true) {
	                        BiletNo = jObject.getString("BiletNo");
	                        TurInfoParser.TicketNo = BiletNo;
	                    }
	                    else
	                    {
	                        Variables.IS_VALID_JSON=false;
	                    }
	
	                    Log.i("BUY " + TurInfoParser.Header, String.valueOf(jArray));
                	}
                	else
                	{
                		Variables.IS_VALID_JSON=false;
                	}
                } catch (JSONException e) 
                {
                	e.printStackTrace();
                	Variables.IS_VALID_JSON = false;
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(Variables.IS_VALID_JSON == true)
                {
                    // Error "0" marks success: IS_FROM_BOUGHT is set and the dialog targets this
                    // activity, whose onCreate then takes the showOnlyTicketData path. Any other
                    // Error value shows the exceeded message with no target.
                    if(Error.equals("0"))
                    {
                        Log.i("BUY JSON",jsonObject.toString());
                        Variables.IS_FROM_BOUGHT=true;
                        Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_rez_ok), null, RezervasyonActivity.class);

                    }
                    else
                    {
                        Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_exceeded), null, null);
                    }

                }
                else
                {
                	Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
                try{
                	progressDialog.dismiss();
                }catch(Exception e){
                	
                }
            }
        }.execute();
    }
    /**
     * Plain holder for one selected passenger; of its fields, only MusNo is read here, by the Sil
     * handler to find the entry to remove.
     */
    class UserJSON{
        String Adi;
        String Yas;
        String Voucher;
        String MusNo;
        String DefaultRehber;
        String TurOp;
        String Tur;
        String Bolge;
        String Tarih;

        public UserJSON(
                String Adi, String Yas, String Voucher, String MusNo,
                String DefaultRehber, String TurOp, String Tur, String Bolge,
                String Tarih) {
            this.Adi = Adi;
            this.Yas = Yas;
            this.Voucher = Voucher;
            this.MusNo = MusNo;
            this.DefaultRehber = DefaultRehber;
            this.TurOp = TurOp;
            this.Tur = Tur;
            this.Bolge = Bolge;
            this.Tarih = Tarih;
        }

    }

    /**
     * Assembles a local JSONArray holding a {"Table":"Tbl"} marker object followed by one object
     * with fixed values for the nine UserJSON fields.
     */
    private void makeJSONObject (){
        JSONArray jArrayUserData = new JSONArray();
        JSONObject jObjectType = new JSONObject();
        try {
            jObjectType.put("Table", "Tbl");
            jArrayUserData.put(jObjectType);
            JSONObject jObjectData = new JSONObject();
            jObjectData.put("Adi", "Ahmet");
            jObjectData.put("Yas", "28");
            jObjectData.put("Voucher", "123");
            jObjectData.put("MusNo", "demouser");
            jObjectData.put("DefaultRehber", "Mehmet");
            jObjectData.put("TurOp", "SampleOp");
            jObjectData.put("Tur", "Gebze");
            jObjectData.put("Bolge", "Kocaeli");
            jObjectData.put("Tarih", "02.12.2015");
            jArrayUserData.put(jObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Map-based adapter that shows each row's Tarih value using the view-holder pattern.
     * setArrayList lets myHandler point it at a new list before notifyDataSetChanged.
     */
    class DateListAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        Context context;
        ArrayList<HashMap<String, String>> arrayList;
        HashMap<String, String> hashMap;

        public DateListAdapter(Context context, ArrayList arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        public ArrayList<HashMap<String, String>> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            hashMap = arrayList.get(position);

            DateViewHolder viewHolder;

            // A null convertView means a new row: it is inflated with the activity's inflater
            // field and its TextView is cached in the tag. Recycled rows reuse the cached holder.
            if (convertView == null) {
                layoutInflater = (LayoutInflater) context.getSystemService(RezervasyonActivity.this.LAYOUT_INFLATER_SERVICE);
            viewHolder = new DateViewHolder();
            convertView = inflater.inflate(R.layout.rez_date_adp_row, parent, false);

            viewHolder.rez_user_adp_Tarih_text = (TextView) convertView.findViewById(R.id.rez_user_adp_Tarih_text);


            convertView.setTag(viewHolder);
            } else {
                viewHolder = (DateViewHolder) convertView.getTag();
            }

            viewHolder.rez_user_adp_Tarih_text.setText(hashMap.get("Tarih"));

            return convertView;

        }

        class DateViewHolder {
            TextView rez_user_adp_Tarih_text;
        }
    }

    /**
     * Shows each map's Saat value in a freshly inflated rez_date_adp_row; getTimeData gives it a
     * one-element list.
     */
    class TimeListAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        Context context;
        ArrayList<HashMap<String, String>> arrayList;
        HashMap<String, String> hashMap;

        public TimeListAdapter(Context context, ArrayList arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = (LayoutInflater) context.getSystemService(RezervasyonActivity.this.LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.rez_date_adp_row, parent, false);
            hashMap = arrayList.get(position);

            TextView rez_user_adp_Tarih_text = (TextView) itemView.findViewById(R.id.rez_user_adp_Tarih_text);

            rez_user_adp_Tarih_text.setText(hashMap.get("Saat"));

            return itemView;
        }
    }

    /**
     * Counts onItemSelected calls. Spinner reports its initial selection too, so the first call
     * arrives with count 0 and later picks arrive with count above 0.
     */
    AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        int count = 0;
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(count>0) {
            }
            count++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Sends the BuyClaim request for sonKisi people on Variables.DATE and, when the server's
     * Result is "Successfull", switches to the ticket panel showing the count and the date. An
     * empty TurInfoParser.Price is first replaced by "0" in the shared static field itself.
     */
    private void makeClaim() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;
            String Result;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(TurInfoParser.Price.equals("")){
                    TurInfoParser.Price = "0";
                }
                // The total is price times people: Price "40" and sonKisi "3" give 120, which is
                // sent as "120" followed by Variables.TOUR_CURRENCY with no separator.
                int totalPriceINT = Integer.parseInt(TurInfoParser.Price) * Integer.parseInt(sonKisi);
                String totalPriceSTR = String.valueOf(totalPriceINT);
                Variables.URL_RESERVATION_CLAIM = "https://tours.example/App/Reservation.aspx?Op=BuyClaim&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RezervasyonActivity.this) + Variables.TOUR_IX + "&CustomerId=" + Variables.MUS_NO + "&PeopleCount=" + sonKisi
                        + "&Price=" + totalPriceSTR + Variables.TOUR_CURRENCY + "&Date=" + Variables.DATE;
                Log.i("URL RES BOOK", Variables.URL_RESERVATION_CLAIM.replaceAll("TokenId=[^&]*", "TokenId=***"));

                progressDialog = new ProgressDialog(RezervasyonActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                try{
                    progressDialog.show();
                }catch(Exception e){
                    Log.e("BOLGEINFO PROGRESS EX",e.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject;

                try {
                    jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_RESERVATION_CLAIM);
                    // Result stays null when the request or the parsing fails with a
                    // JSONException.
                    JSONObject json = new JSONObject(jsonObject.toString());
                    JSONArray jArray = json.getJSONArray("Table");
                    JSONObject jObject = jArray.getJSONObject(0);
                    Result = jObject.getString("Result");


                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The constant sits on the left of equals, so a null Result simply takes the error
                // branch.
                if("Successfull".equals(Result)){



                    rezervasyon_relativeTime.setVisibility(View.GONE);
                    rezervasyon_relativeUser.setVisibility(View.GONE);
                    rezervasyon_relativeTicket.setVisibility(View.VISIBLE);
                    rezervasyon_relativeDate.setVisibility(View.GONE);

                    rezervasyon_text_Miktar.setText(sonKisi);
                    rezervasyon_text_Miktar.setVisibility(View.VISIBLE);
                    rezervasyon_text_Date.setText(selectedDate);
                    rezervasyon_textView_Date_Time.setText(selectedDate);

                }else{
                    Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }

                try{
                    progressDialog.dismiss();
                }catch(Exception e){

                }
            }
        }.execute();
    }

    /**
     * Hides every panel and then loads the ticket; whichever loader succeeds reveals the ticket
     * panel. The network is tried only when REQUEST_CACHE is false and Tools reports a connection;
     * otherwise the cached JSON is used.
     */
    private void showOnlyTicketData() {

        rezervasyon_relativeTicket.setVisibility(View.GONE);
        rezervasyon_relativeUser.setVisibility(View.GONE);
        rezervasyon_relativeDate.setVisibility(View.GONE);
        rezervasyon_relativeTime.setVisibility(View.GONE);
        if (!Variables.REQUEST_CACHE) {
            if (Tools.checkInternetConnection(this))
                getTicketData();
            else getCacheData();
        } else getCacheData();

    }

    /**
     * Rebuilds the ticket view from the JSON that ticketJSONParser saved in preferences under
     * "CACHE TICKET" plus TurInfoParser.TicketNo. The preference is read in onPreExecute, parsed
     * in the background into static Variables fields and CancellationPolicy, and shown in
     * onPostExecute together with the picture saved by getPicture.
     */
    private void getCacheData() {
        new AsyncTask<Void, Void, Void>(){

            private String Ix, TourCode, TourOp, Voucher, CustomerId, HotelCode, TourDateTime,
                    TourRegionCode, Price, Adult, Kid, Baby, Currency, CreateDateTime, CancellationPolicy, TourIx, Rate;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                Log.i("URL_PURCHASED", "From Cache Data!");
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                Variables.CACHE_TICKET_JSON = mySharedPreferences.loadPreferences(RezervasyonActivity.this, "CACHE TICKET" + TurInfoParser.TicketNo);

                Log.i("CACHE_TICKET" + TurInfoParser.TicketNo, Variables.CACHE_TICKET_JSON);
            }

            @Override
            protected Void doInBackground(Void... params) {

                jsonParser(Variables.CACHE_TICKET_JSON);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (Variables.IS_VALID_JSON) {


                    rezervasyon_relativeTicket.setVisibility(View.VISIBLE);

                    rezervasyon_textView_Date_Time.setText(getResources().getString(R.string.date) + " " +  Variables.TICKET_DATE_TIME);
                    rezervasyon_textView_Date.setText("");
                    rezervasyon_text_Miktar.setText(Variables.TICKET_PRICE);
                    rezervasyon_text_UserList.setText(Variables.TICKET_PARTICIPANTS.replaceAll(",", "\n"));
                    rezervasyon_text_Header.setText(Variables.TICKET_HEADER.toUpperCase() + " " + getResources().getString(R.string.str_ticket));
                    rezervasyon_textView_Header.setText(Variables.TICKET_HEADER);
                    rezervasyon_webView.getSettings().setDefaultFontSize(11);
                    // The entity replacements restore escaped markup before wrapping, so
                    // "&lt;b&gt;" becomes "<b>" and "&amp;nbsp;" becomes a space. The wrapped text
                    // goes through Html.fromHtml, and the resulting string is loaded into the
                    // WebView as UTF-8 HTML.
                    String policy = String.valueOf(Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#333333; \">"+CancellationPolicy.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;nbsp;", " ")+"</body>]]>"));
                    rezervasyon_webView.loadDataWithBaseURL(null, policy, "text/html", Xml.Encoding.UTF_8.toString(), null);
                    rezervasyon_webView.setBackgroundColor(Color.TRANSPARENT);
                    if(!Variables.TOUR_PICKUP_TIME.equals("")) {
                        rezervasyon_text_TourPickUpTime.setText(getResources().getString(R.string.str_pick_up_time) + ":" + Variables.TOUR_PICKUP_TIME);
                    }else rezervasyon_text_TourPickUpTime.setText("");

                    // The picture file name matches the name getPicture gives its saved copy, with
                    // .jpg appended.
                    if(TurInfoParser.TicketNo != "null") {

                        SaveBitmap.setBitmap(RezervasyonActivity.this, rezervasyon_imageView, TurInfoParser.TicketSerial + "-" + TurInfoParser.TicketNo + ".jpg");
                        Log.i("CACHE_RES_PICTURE", "" + TurInfoParser.TicketNo);
                    }
                    else
                    {
                        Log.i("CACHE_RES_PICTURE", "null");
                    }
                }
                else
                {
                    Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
            }

            // Starts from a valid flag and clears it for each missing key among TourDate, Price,
            // Participants, TourPickUpTime, CancellationPolicy and Excursion, and also for a
            // missing Table or a parse error. Every row overwrites the same fields, so the last
            // row wins; an empty Table leaves the flag true and sets nothing.
            private void jsonParser(String strJSON) {
                JSONObject json;

                Variables.IS_VALID_JSON = true;
                try {
                    json = new JSONObject(strJSON);

                    if (json.has("Table")) {
                        JSONArray informationArray = json.getJSONArray("Table");


                        for (int i = 0; i < informationArray.length(); i++) {
                            JSONObject informationObject = informationArray.getJSONObject(i);

                            if (informationObject.has("TourDate")) {
                                TourDateTime = informationObject.getString("TourDate");
                                Variables.TICKET_DATE_TIME = TourDateTime;
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("Price")) {
                                Variables.TICKET_PRICE = informationObject.getString("Price");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("Participants")) {
                                Variables.TICKET_PARTICIPANTS = informationObject.getString("Participants");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("TourPickUpTime")) {
                                Variables.TOUR_PICKUP_TIME = informationObject.getString("TourPickUpTime");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("CancellationPolicy")) {
                                CancellationPolicy = informationObject.getString("CancellationPolicy");
                            } else Variables.IS_VALID_JSON = false;

                            if(informationObject.has("Excursion")){
                                Variables.TICKET_HEADER = informationObject.getString("Excursion");
                            } else Variables.IS_VALID_JSON = false;

                        }

                    } else Variables.IS_VALID_JSON = false;
                } catch (JSONException e) {
                    Variables.IS_VALID_JSON = false;
                }
            }
        }.execute();
    }

    /**
     * Fetches the ticket by serial and number, caches the raw JSON and fills the ticket panel.
     * onPostExecute checks validity before cancellation, so a cancelled reservation is reported
     * only when its response also failed validation.
     */
    private void getTicketData() {
        new AsyncTask<Void, Void, Void>(){

            private String Ix, TourCode, TourOp, Voucher, CustomerId, HotelCode, TourDateTime,
                    TourRegionCode, Price, Adult, Kid, Baby, Currency, CreateDateTime, CancellationPolicy, TourIx, Rate, TourPickUpTime;

            ProgressDialog progressDialog;



            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reset before every fetch, because ticketJSONParser sets it only when a Result
                // field is present.
                Variables.IS_TICKET_CANCELED = false;
                Variables.URL_RESERVATION_TICKET = "https://tours.example/App/Reservation.aspx?Op=Ticket&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RezervasyonActivity.this) + "&TicketSerial=" + TurInfoParser.TicketSerial + "&TicketNo=" + TurInfoParser.TicketNo;
                Log.i("URL_TICKET", Variables.URL_RESERVATION_TICKET.replaceAll("TokenId=[^&]*", "TokenId=***"));

                progressDialog = new ProgressDialog(RezervasyonActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                try{
                    progressDialog.show();
                }catch(Exception e){
                    Log.e("TURINFO_PROGRESS_EX",e.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                JSONObject jsonObject = JSONParser.getJSONFromURL(RezervasyonActivity.this, Variables.URL_RESERVATION_TICKET);
                // The parser receives the response's string form, so the same text can be cached
                // and later parsed again by getCacheData.
                ticketJSONParser(jsonObject.toString());


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (Variables.IS_VALID_JSON ) {

                    rezervasyon_relativeTicket.setVisibility(View.VISIBLE);

                    rezervasyon_textView_Date_Time.setText(getResources().getString(R.string.date) + " " +  Variables.TICKET_DATE_TIME);
                    rezervasyon_textView_Date.setText("");
                    rezervasyon_text_Miktar.setText(Variables.TICKET_PRICE);
                    try {
                        rezervasyon_text_Header.setText(TurInfoParser.Header.toUpperCase() + " " + getResources().getString(R.string.str_ticket));
                    }catch (Exception e) {

                    }
                    rezervasyon_text_UserList.setText(Variables.TICKET_PARTICIPANTS.replaceAll(",", "\n"));
                    rezervasyon_webView.getSettings().setDefaultFontSize(11);
                    String policy = String.valueOf(Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#333333; \">"+CancellationPolicy.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;nbsp;", " ")+"</body>]]>"));
                    rezervasyon_webView.loadDataWithBaseURL(null, policy, "text/html", Xml.Encoding.UTF_8.toString(), null);
                    rezervasyon_webView.setBackgroundColor(Color.TRANSPARENT);
                } else if (Variables.IS_TICKET_CANCELED) {
                    Tools.makeAlertDialog(RezervasyonActivity.this, "", "Rezervasyonunuz iptal edilmi\u015ftir.", null, BilgilerimActivity.class);
                } else {
                    Tools.makeAlertDialog(RezervasyonActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }

                // Runs after all three outcomes, using whatever pickup time the static field holds
                // from this parse or an earlier one.
                if(!Variables.TOUR_PICKUP_TIME.equals("")) {
                    rezervasyon_text_TourPickUpTime.setText(getResources().getString(R.string.str_pick_up_time) + ":" + Variables.TOUR_PICKUP_TIME);
                }else rezervasyon_text_TourPickUpTime.setText("");

                try{
                    progressDialog.dismiss();
                }catch(Exception e){
                    Log.e("PROGRESS",e.toString());
                }
            }

            private void ticketJSONParser(String strJSON) {
                JSONObject json;

                Variables.IS_VALID_JSON = true;
                // Clearing REQUEST_CACHE sends the next showOnlyTicketData back to the network
                // when a connection exists.
                Variables.REQUEST_CACHE = false;

                Variables.CACHE_TICKET_JSON = strJSON;
                MySharedPreferences mySharedPreferences = new MySharedPreferences();


                // Writes only when loadPreferences returns the string "null" for this key. A
                // ticket already stored is left in place, so later fetches do not replace the
                // first cached copy.
                if(mySharedPreferences.loadPreferences(RezervasyonActivity.this, "CACHE TICKET"+TurInfoParser.TicketNo).equals("null")){
                    mySharedPreferences.savePreferences(RezervasyonActivity.this, "CACHE TICKET"+TurInfoParser.TicketNo, Variables.CACHE_TICKET_JSON);
                }


                Log.i("CACHE_TICKET" + Variables.RES_IX, mySharedPreferences.loadPreferences(RezervasyonActivity.this, "CACHE TICKET"+TurInfoParser.TicketNo));

                try {
                    json = new JSONObject(strJSON);

                    if (json.has("Table")) {
                        JSONArray informationArray = json.getJSONArray("Table");


                        for (int i = 0; i < informationArray.length(); i++) {
                            JSONObject informationObject = informationArray.getJSONObject(i);

                            if (informationObject.has("TourDate")) {
                                TourDateTime = informationObject.getString("TourDate");
                                Variables.TICKET_DATE_TIME = TourDateTime;
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("Price")) {
                                Variables.TICKET_PRICE = informationObject.getString("Price");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("Participants")) {
                                Variables.TICKET_PARTICIPANTS = informationObject.getString("Participants");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("TourPickUpTime")) {
                                Variables.TOUR_PICKUP_TIME = informationObject.getString("TourPickUpTime");
                            } else Variables.IS_VALID_JSON = false;

                            if (informationObject.has("CancellationPolicy")) {
                                CancellationPolicy = informationObject.getString("CancellationPolicy");
                            } else Variables.IS_VALID_JSON = false;


                            // Any Result other than the cancellation text resets the flag, so when
                            // several rows carry Result, the last of them decides.
                            if (informationObject.has("Result")) {
                                if (informationObject.getString("Result").equals("Reservation is cancelled")) {
                                    Variables.IS_TICKET_CANCELED = true;
                                } else {
                                    Variables.IS_TICKET_CANCELED = false;
                                }
                            }

                        }

                    } else Variables.IS_VALID_JSON = false;
                } catch (JSONException e) {
                    Variables.IS_VALID_JSON = false;
                }
            }
        }.execute();
    }

    /**
     * Spinner adapter whose rows and drop-down rows both come from custom_spinner. The item count
     * comes from the list given to the constructor, while the text comes from the dateArrayList
     * field, so the two agree only while that field still refers to the list passed in.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView custom_spinner_textView = (TextView) row.findViewById(R.id.custom_spinner_textView);
            custom_spinner_textView.setText(dateArrayList.get(position));
            return row;
        }
    }

}
