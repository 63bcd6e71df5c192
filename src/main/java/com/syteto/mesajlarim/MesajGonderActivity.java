/*
 * Runs one chat conversation. On open it marks the screen as open, clears the badge count, and
 * loads messages from the server, or from the response cached for this conversation when offline.
 * Both loaders are AsyncTasks that fill a list of string maps in doInBackground. On the main
 * thread they hand that list to a new MesajGonderAdapter and scroll to the last row, or show an
 * error dialog when Variables.IS_VALID_JSON was turned false. Sending URL-encodes the typed text
 * into a request, calls the server off the main thread, then reloads the whole conversation. A
 * receiver registered in onResume and removed in onPause reloads on each broadcast while online,
 * and all loads share the static URL, cache text and validity flag in Variables.
 */
package com.syteto.mesajlarim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;

/**
 * Chat screen for one conversation, chosen by Variables.MESSAGE_CUSTOMER_ID when it opens and kept
 * in Variables.ACTIVE_MESSAGE_CUSTOMER, which sends and reloads use (a push sets
 * MESSAGE_CUSTOMER_ID to its sender while this screen is open). It loads messages from the
 * server, or from the cached response when offline, sends new ones, and reloads when the
 * "unique_name" broadcast arrives.
 */
public class MesajGonderActivity extends AppCompatActivity {
    /**
     * Shows the conversation; each load gives it a new adapter rather than updating the old one in
     * place.
     */
    ListView mesaj_gonder_list;
    LinearLayout mesaj_gonder_lin_edit;
    EditText mesaj_gonder_edit;
    Button mesaj_gonder_btn;
    TextView message_text_header;
    ImageView message_button_back;
    /**
     * URL-encoded text of the latest tap on the send button, set on the main thread before the
     * send task builds its URL; an empty value means nothing is sent.
     */
    String message;

    /**
     * Null until the first load finishes with valid data; after that each load swaps in a new
     * instance, which the edit-field click and the send callback then read.
     */
    MesajGonderAdapter mesajGonderAdapter;
    //BroadCaster
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Any broadcast that carries extras reloads the conversation, but only while online; a
        // broadcast without extras, or one received offline, is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.i("MESAJ_GONDER_BROADCAST", "mesaj");
                if (Tools.checkInternetConnection(MesajGonderActivity.this)) {
                    setListviewData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps rotation from rebuilding the activity, which would rerun
        // initialize and its load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mesaj_gonder);

        Log.i("MESAJ_GONDER_ON_CREATE", "INSIDE");

        // Views, listeners and the first load are all set up in initialize.
        initialize();
    }


    @Override
    public void onBackPressed() {
        // Online, back opens MesajlarimActivity and finishes this screen; offline it falls back to
        // the default back behaviour.
        if (Tools.checkInternetConnection(MesajGonderActivity.this)) {
            Intent intent = new Intent(this, MesajlarimActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the header name means a later conversation whose rows match none of the name
        // rules will not show this contact's name.
        Variables.MESSAGE_NAME = "";
        super.onDestroy();
    }

    // Masks the user token before a request URL is written to the log
    private static String hideToken(String url) {
        // Replaces everything after TokenId= up to the next & or the end, e.g.
        // ...&TokenId=abc123&Message=hi becomes ...&TokenId=***&Message=hi.
        return url.replaceAll("TokenId=[^&]*", "TokenId=***");
    }

    /**
     * Order matters here: ACTIVE_MESSAGE_CUSTOMER must be copied from MESSAGE_CUSTOMER_ID before
     * the first load, because both the request URL and the cache key the server load writes read
     * it.
     */
    private void initialize() {
        /** changing fonts **/
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // Only views already inside the content view at this point get the font; rows inflated
        // later by the adapter are not passed through the crawler.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        // Shared flag; onResume sets it again and onPause clears it.
        Variables.IS_MESSAGE_GONDER_OPEN = true;

        try {
            // Opening a conversation resets the stored notification count and the launcher badge;
            // any exception there is swallowed so the screen still opens.
            Variables.setNotificationCount(MesajGonderActivity.this, 0);
            ShortcutBadger.removeCount(this);
        } catch (Exception ex) {

        }

        mesaj_gonder_edit = (EditText) findViewById(R.id.mesaj_gonder_edit);

        mesaj_gonder_list = (ListView) findViewById(R.id.mesaj_gonder_list);
        MySharedPreferences msp = new MySharedPreferences();
        // The cache key is the fixed prefix plus the conversation id, the same key setListviewData
        // writes after every server load.
        Variables.CACHE_GUIDE_MESSAGE = msp.loadPreferences(this, "CACHE GUIDE MESSAGE" + Variables.MESSAGE_CUSTOMER_ID);
        Variables.ACTIVE_MESSAGE_CUSTOMER = Variables.MESSAGE_CUSTOMER_ID;
        // Online, the conversation is always fetched fresh; offline, the cached response is parsed
        // instead.
        if (Tools.checkInternetConnection(MesajGonderActivity.this)) {
            setListviewData();
        } else {
            if (Variables.CACHE_GUIDE_MESSAGE != "null") {
                setListviewDataFromCache();
            }
        }


        mesaj_gonder_lin_edit = (LinearLayout) findViewById(R.id.mesaj_gonder_lin_edit);
        // Tapping the edit field scrolls to the last message once there are more than two rows;
        // posting to the list runs the scroll after pending layout, and the catch covers a tap
        // before any load has set the adapter.
        mesaj_gonder_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesaj_gonder_list.post(new Runnable() {
                    public void run() {
                        try {
                            if (mesajGonderAdapter.getCount() > 2) {
                                mesaj_gonder_list.setSelection(mesajGonderAdapter.getCount() - 1);
                            }
                        } catch (Exception ex) {
                            Log.i("MESAJ_GONDER_ACT_EX", ex.toString());
                        }
                    }
                });
            }
        });

        message_text_header = (TextView) findViewById(R.id.message_text_header);


        message_button_back = (ImageView) findViewById(R.id.message_button_back);
        // Same routing as onBackPressed; the offline branch simply delegates to it.
        message_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.checkInternetConnection(MesajGonderActivity.this)) {
                    Intent intent = new Intent(MesajGonderActivity.this, MesajlarimActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        mesaj_gonder_btn = (Button) findViewById(R.id.mesaj_gonder_btn);
        mesaj_gonder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is encoded as UTF-8 so spaces and symbols survive in the query string,
                // e.g. "a b&c" becomes "a+b%26c"; an encoding failure leaves message empty, and
                // empty text is never sent.
                message = "";
                try {
                    message = URLEncoder.encode(mesaj_gonder_edit.getText().toString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "";
                }
                if (Tools.checkInternetConnection(MesajGonderActivity.this)) {
                    if (!message.equals("")) {
                        // Each send gets its own task: onPreExecute and onPostExecute run on the
                        // main thread and doInBackground on a worker thread.
                        new AsyncTask<Void, Void, Void>() {
                            String url;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                MySharedPreferences msp = new MySharedPreferences();
                                msp.loadPreferences(MesajGonderActivity.this, "Voucher");

                                //URL
                                url = Variables.URL_MESSAGE_SEND = "https://messaging.example/App/Message.aspx?Op=Send&AgencyIx=2&TokenId=" + GetTokens.getUserToken(MesajGonderActivity.this) + "&Message=" + message + "&Type=" + Variables.MESSAGE_SENDER + "&To=" + Variables.ACTIVE_MESSAGE_CUSTOMER + "&CustomerId=" + msp.loadPreferences(MesajGonderActivity.this, "MUS NO");
                                // The URL is built on the main thread and passed to doInBackground
                                // in this task's own url field, as the next send rebuilds the
                                // shared Variables.URL_MESSAGE_SEND before this one may have run.
                                Log.i("URL_MESSAGE_SEND", hideToken(Variables.URL_MESSAGE_SEND));
                            }

                            @Override
                            protected Void doInBackground(Void... arg0) {
                                String stringJSONObject = "";
                                // The server reply is only logged; whether the send worked shows
                                // up only in the reload that follows.
                                stringJSONObject = JSONParser.getJSONFromURL(MesajGonderActivity.this, url).toString();
                                Log.i("Message_Send_URL", hideToken(url));
                                Log.i("Message_Send_Result", stringJSONObject);

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // The reload fetches the whole conversation, including the message
                                // just sent, and later replaces the adapter; the notify below
                                // therefore acts on the adapter that is current now.
                                setListviewData();

                                // null while the first load has not shown a list
                                if (mesajGonderAdapter != null)
                                    mesajGonderAdapter.notifyDataSetChanged();
                                // The field is cleared only after the request returns, so the text
                                // stays visible while it is being sent.
                                mesaj_gonder_edit.setText("");
                            }
                        }.execute();
                    }
                } else {
                    // Offline, nothing is sent and the typed text stays in the field.
                    Tools.makeAlertDialog(MesajGonderActivity.this, "",
                            getResources().getString(R.string.str_tools_network),
                            null, null);
                }
            }
        });
    }

    /**
     * Fetches the conversation, stores the raw response as this conversation's cache, then parses
     * it; arrayList is filled only in doInBackground and read only in onPostExecute, which
     * AsyncTask runs after the worker finishes.
     */
    private void setListviewData() {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            JSONArray jsonArray;
            JSONObject jsonObject, messageJson;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                MySharedPreferences msp = new MySharedPreferences();
                // LANGUAGE is appended straight after the To value, with no separator added here.
                Variables.URL_MESSAGE_GET = "https://messaging.example/App/Message.aspx?Op=GetMessages&AgencyIx=2&TokenId=" + GetTokens.getUserToken(MesajGonderActivity.this) + "&CustomerId=" + msp.loadPreferences(MesajGonderActivity.this, "MUS NO") + "&To=" + Variables.ACTIVE_MESSAGE_CUSTOMER + Variables.LANGUAGE;
                Log.i("URL_MESSAGE_GET", hideToken(Variables.URL_MESSAGE_GET));
                // Reset to true before each load; any missing part below turns it false, and
                // onPostExecute picks between list and error dialog by it.
                Variables.IS_VALID_JSON = true;
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    MySharedPreferences msp = new MySharedPreferences();

                    jsonObject = JSONParser.getJSONFromURL(MesajGonderActivity.this, Variables.URL_MESSAGE_GET);

                    // The raw response is cached before it is checked, so even a reply without
                    // "Table" replaces the stored copy and is what an offline open later parses.
                    Variables.CACHE_GUIDE_MESSAGE = String.valueOf(jsonObject);
                    msp.savePreferences(MesajGonderActivity.this, "CACHE GUIDE MESSAGE" + Variables.ACTIVE_MESSAGE_CUSTOMER, Variables.CACHE_GUIDE_MESSAGE);
                    // Expected shape: an object with a "Table" array whose rows carry Ix,
                    // CreateDateTime, From, To, Text, IsRead and CustomerId; a missing field marks
                    // the whole load invalid, but the row is still added with the fields it has.
                    if (!jsonObject.has("Table")) {
                        Variables.IS_VALID_JSON = false;
                    } else {
                        jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();

                            messageJson = jsonArray.getJSONObject(i);

                            if (messageJson.has("Ix")) {
                                hashMap.put("Ix", messageJson.getString("Ix"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("CreateDateTime")) {
                                hashMap.put("CreateDateTime", messageJson.getString("CreateDateTime"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("From")) {
                                hashMap.put("From", messageJson.getString("From"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("To")) {
                                hashMap.put("To", messageJson.getString("To"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("Text")) {
                                hashMap.put("Text", messageJson.getString("Text"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("IsRead")) {
                                hashMap.put("IsRead", messageJson.getString("IsRead"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("CustomerId")) {
                                hashMap.put("CustomerId", messageJson.getString("CustomerId"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            arrayList.add(hashMap);
                            // Header name rule: for a Voucher starting with r or R, the From of
                            // User or Agency rows, otherwise the From of Guide or Agency rows;
                            // each match overwrites the last, so rows Guide from A then Agency
                            // from B give B. A row without Type throws here, is logged, and the
                            // loop goes on.
                            try {
                                String voucher = msp.loadPreferences(MesajGonderActivity.this, "Voucher");
                                if ((voucher.startsWith("r") || voucher.startsWith("R"))) {
                                    if (messageJson.getString("Type").equals("User")) {
                                        Variables.MESSAGE_NAME = messageJson.optString("From", "");
                                    } else if (messageJson.getString("Type").equals("Agency")) {
                                        Variables.MESSAGE_NAME = messageJson.optString("From", "");
                                    }
                                } else {
                                    if (messageJson.getString("Type").equals("Guide")) {
                                        Variables.MESSAGE_NAME = messageJson.optString("From", "");
                                    } else if (messageJson.getString("Type").equals("Agency")) {
                                        Variables.MESSAGE_NAME = messageJson.optString("From", "");
                                    }
                                }
                                Log.i("MESSAGE_NAME", Variables.MESSAGE_NAME);
                            } catch (Exception ex) {
                                Log.e("MESSAGE_NAME", ex.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception in this block ends parsing at the row where it happens and
                    // leaves the flag unchanged, so the rows parsed so far are still shown.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // On success a new adapter replaces the old one and the list jumps to the last row
                // after layout, e.g. 5 rows selects position 4.
                if (Variables.IS_VALID_JSON) {
                    message_text_header.setText(Variables.MESSAGE_NAME);
                    mesajGonderAdapter = new MesajGonderAdapter(MesajGonderActivity.this, arrayList);
                    mesaj_gonder_list.setAdapter(mesajGonderAdapter);
                    mesaj_gonder_list.post(new Runnable() {
                        public void run() {
                            mesaj_gonder_list.setSelection(mesajGonderAdapter.getCount() - 1);
                        }
                    });
                } else {
                    Tools.makeAlertDialog(MesajGonderActivity.this, "",
                            getResources().getString(R.string.str_hata),
                            null, MainActivity.class);
                }
            }
        }.execute();
    }

    /**
     * Builds each row from one message map. A message whose CustomerId equals the stored "MUS NO"
     * is drawn as sent; any other is drawn as received, with the image moved to the right and the
     * text placed to its left.
     */
    class MesajGonderAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> arrayList;
        LayoutInflater layoutInflater;
        HashMap<String, String> hashMap;
        private String CustomerId;

        public MesajGonderAdapter(Context context, ArrayList arrayList) {
            this.context = context;
            // The loader's list is kept as is, not copied.
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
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
            // A fresh row is inflated on every call and convertView is ignored, so layout changes
            // made to a received row never carry over into a recycled row that should look like a
            // sent one.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.mesaj_gonder_adp_row, parent, false);
            hashMap = arrayList.get(position);
            TextView mesaj_gonder_adp_text_Ix = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_Ix);
            TextView mesaj_gonder_adp_text_CreateDateTime = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_CreateDateTime);
            TextView mesaj_gonder_adp_text_From = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_From);
            TextView mesaj_gonder_adp_text_To = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_To);
            TextView mesaj_gonder_adp_text_Text = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_Text);
            TextView mesaj_gonder_adp_text_Type = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_Type);
            TextView mesaj_gonder_adp_text_IsRead = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_IsRead);
            TextView mesaj_gonder_adp_text_CustomerId = (TextView) convertView.findViewById(R.id.mesaj_gonder_adp_text_CustomerId);

            ImageView mesaj_gonder_image = (ImageView) convertView.findViewById(R.id.mesaj_gonder_image);

            LinearLayout mesaj_gonder_adp_lin_main = (LinearLayout) convertView.findViewById(R.id.mesaj_gonder_adp_lin_main);
            RelativeLayout mesaj_gonder_adp_rel_middle = (RelativeLayout) convertView.findViewById(R.id.mesaj_gonder_adp_rel_middle);
            RelativeLayout mesaj_gonder_adp_rel_top = (RelativeLayout) convertView.findViewById(R.id.mesaj_gonder_adp_rel_top);
            RelativeLayout mesaj_gonder_adp_rel_bottom = (RelativeLayout) convertView.findViewById(R.id.mesaj_gonder_adp_rel_bottom);


            mesaj_gonder_adp_text_Ix.setText(hashMap.get("Ix"));
            mesaj_gonder_adp_text_CreateDateTime.setText(hashMap.get("CreateDateTime"));
            mesaj_gonder_adp_text_From.setText(hashMap.get("From"));
            mesaj_gonder_adp_text_To.setText(hashMap.get("To"));
            mesaj_gonder_adp_text_Text.setText(hashMap.get("Text"));
            mesaj_gonder_adp_text_Type.setText(hashMap.get("Type"));
            mesaj_gonder_adp_text_IsRead.setText(hashMap.get("IsRead"));
            mesaj_gonder_adp_text_CustomerId.setText(hashMap.get("CustomerId"));

            // Ownership is judged by comparing this text with the stored "MUS NO", which is read
            // from preferences again for every row.
            CustomerId = mesaj_gonder_adp_text_CustomerId.getText().toString();
            MySharedPreferences msp = new MySharedPreferences();
            Variables.MUS_NO = msp.loadPreferences(context, "MUS NO");

            if (CustomerId.equals(Variables.MUS_NO)) {
                mesaj_gonder_adp_text_CreateDateTime.setTextColor(Color.WHITE);
                mesaj_gonder_adp_text_Text.setTextColor(Color.BLACK);

                mesaj_gonder_adp_text_Text.setBackgroundResource(R.drawable.message_send_back);
                mesaj_gonder_image.setImageResource(R.drawable.message_send_image);
            } else {
                mesaj_gonder_adp_text_CreateDateTime.setTextColor(Color.BLACK);
                mesaj_gonder_adp_text_Text.setTextColor(Color.BLACK);

                mesaj_gonder_adp_text_Text.setBackgroundResource(R.drawable.message_receive_back);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mesaj_gonder_image.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // setMargins takes pixels: 4 at the top and 30 on the right.
                layoutParams.setMargins(0, 4, 30, 0);
                mesaj_gonder_image.setLayoutParams(layoutParams);
                mesaj_gonder_image.setBackgroundResource(R.drawable.message_receive_image);

                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) mesaj_gonder_adp_text_Text.getLayoutParams();
                textLayoutParams.setMargins(0, 0, 0, 0);
                // Placing the text left of the right-aligned image puts the received bubble beside
                // it.
                textLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.mesaj_gonder_image);
                mesaj_gonder_adp_text_Text.setLayoutParams(textLayoutParams);
            }
            return convertView;
        }
    }

    /**
     * Parses the same way as setListviewData, but from the string stored under
     * MESSAGE_CUSTOMER_ID; it does not change the header name and catches only JSONException.
     */
    private void setListviewDataFromCache() {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            JSONArray jsonArray;
            JSONObject jsonObject, messageJson;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                Log.i("URL MESSAGE GET", "From Cache");
                Variables.IS_VALID_JSON = true;
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    MySharedPreferences msp = new MySharedPreferences();

                    Variables.CACHE_GUIDE_MESSAGE = msp.loadPreferences(MesajGonderActivity.this, "CACHE GUIDE MESSAGE" + Variables.MESSAGE_CUSTOMER_ID);
                    // If the stored text is not valid JSON, the JSONException skips all rows with
                    // the flag still true, so an empty list is shown.
                    jsonObject = new JSONObject(Variables.CACHE_GUIDE_MESSAGE);
                    if (!jsonObject.has("Table")) {
                        Variables.IS_VALID_JSON = false;
                    } else {
                        jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();

                            messageJson = jsonArray.getJSONObject(i);

                            if (messageJson.has("Ix")) {
                                hashMap.put("Ix", messageJson.getString("Ix"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("CreateDateTime")) {
                                hashMap.put("CreateDateTime", messageJson.getString("CreateDateTime"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("From")) {
                                hashMap.put("From", messageJson.getString("From"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("To")) {
                                hashMap.put("To", messageJson.getString("To"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("Text")) {
                                hashMap.put("Text", messageJson.getString("Text"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("IsRead")) {
                                hashMap.put("IsRead", messageJson.getString("IsRead"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            if (messageJson.has("CustomerId")) {
                                hashMap.put("CustomerId", messageJson.getString("CustomerId"));
                            } else {
                                Variables.IS_VALID_JSON = false;
                            }

                            arrayList.add(hashMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (Variables.IS_VALID_JSON) {
                    mesajGonderAdapter = new MesajGonderAdapter(MesajGonderActivity.this, arrayList);
                    mesaj_gonder_list.setAdapter(mesajGonderAdapter);
                    mesaj_gonder_list.post(new Runnable() {
                        public void run() {
                            mesaj_gonder_list.setSelection(mesajGonderAdapter.getCount() - 1);
                        }
                    });
                } else {
                    Tools.makeAlertDialog(MesajGonderActivity.this, "",
                            getResources().getString(R.string.str_hata),
                            null, MainActivity.class);
                }
            }
        }.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The language setting is applied again each time state is saved, before the superclass
        // stores the view state.
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause cleared this flag, so a resumed screen marks itself open again.
        Variables.IS_MESSAGE_GONDER_OPEN = true;
        Log.i("MESAJ_GONDER_ON_RESUME", "INSIDE");
        // Registered here and unregistered in onPause so broadcasts reload the list only while the
        // screen is in front; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws.
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
        // Records a MESSAGE page visit on every resume, not just the first.
        Tools.dealWithPageVisit(MesajGonderActivity.this, "MESSAGE", "", Variables.ReferType.MESSAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Variables.IS_MESSAGE_GONDER_OPEN = false;
        Log.i("MESAJ_GONDER_ON_PAUSE", "INSIDE");
        unregisterReceiver(mMessageReceiver);
    }
}
