/*
 * Shows a portrait screen that lists comments for a tour, a region or an activity, and lets the
 * logged-in customer add a rated comment or delete one of their own. onCreate builds the views and
 * adapter, then getData fetches the list on a background task, passes it to the adapter through
 * myHandler and attaches the adapter on the UI thread. Adding and deleting go through YorumGonder
 * and deleteComment, which build request URLs in the shared Variables class and call JSONParser in
 * the background. The calling screen sets Variables.TO_YORUM, which picks the id sent with each
 * request and the screen the back button reopens.
 */
package com.syteto.yorum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.bolge_hakkinda.BolgeInfoActivity;
import com.syteto.ne_yapabilirim.NeYapabilirimInfoActivity;
import com.syteto.turlar.TurInfoActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class YorumActivity extends AppCompatActivity {

    LinearLayout yorum_lin_addComment;
    LinearLayout yorum_lin_list;
    Button yorum_add_button;
    TextView yorum_add_textView;
    ImageView yorum_imageView;

    /**
     * The adapter is built in initialize while yorumDataArrayList is still null; the fetched list
     * reaches it later through setYorumDataArrayList in myHandler.
     */
    ListView yorumlarListView;
    ArrayList<YorumData> yorumDataArrayList;
    YorumAdapter yorumAdapter;
    ProgressDialog progressDialog;

    /**
     * Kept as a field so YorumGonder can dismiss the add-comment dialog after sending, and onStop
     * can dismiss it too.
     */
    Dialog dialog;

    /**
     * CustomerId comes from the tapped row; ratingBarValue and editTextValue are filled by the add
     * dialog and read when YorumGonder builds its URL.
     */
    private String CustomerId;
    private String ratingBarValue;
    private String editTextValue;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_yorum);
        // initialize must run first because getData, myHandler and setYorumImage all use the list
        // view, adapter and image view it looks up.
        initialize();
        getData();
        setYorumImage();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so each visit to this screen is recorded, not
        // only the first.
        Tools.dealWithPageVisit(this,"COMMENT_LIST","",Variables.ReferType.COMMENT_LIST);


        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens a screen after leaving: BilgilerimActivity when IS_FROM_BILGILERIM is set,
        // otherwise chosen by TO_YORUM, where any value other than the two named ones leads to
        // NeYapabilirimInfoActivity.
        if(!Variables.IS_FROM_BILGILERIM) {
        if (Variables.TO_YORUM.equals("TurInfoActivity"))
            startActivity(new Intent(this,TurInfoActivity.class));
        else if(Variables.TO_YORUM.equals("BolgeInfoActivity"))
            startActivity(new Intent(this,BolgeInfoActivity.class));
        else
            startActivity(new Intent(this, NeYapabilirimInfoActivity.class));}
        else
        startActivity(new Intent(this, BilgilerimActivity.class));
        finish();

    }

    private void initialize(){
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"Dosis-ExtraBold.ttf");
        // Fonts are replaced on the content view's children, so this only works after
        // setContentView has inflated the layout.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is taken from the inflated layout and bound to this screen's
        // DrawerLayout and toolbar.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.yorum_drawer_layout), toolbar);

        yorum_lin_addComment = (LinearLayout) findViewById(R.id.yorum_lin_addComment);
        yorum_lin_list = (LinearLayout) findViewById(R.id.yorum_lin_list);
        yorum_add_button = (Button) findViewById(R.id.yorum_add_button);
        yorum_add_textView = (TextView) findViewById(R.id.yorum_add_textView);
        yorum_imageView = (ImageView) findViewById(R.id.yorum_imageView);
        yorumlarListView = (ListView) findViewById(R.id.yorumlarListView);
        setListViewClick();

        // One listener instance is both registered on the list view and handed to the adapter.
        speedScrollListener = new SpeedScrollListener();
        yorumlarListView.setOnScrollListener(speedScrollListener );
        yorumAdapter = new YorumAdapter(this, speedScrollListener,yorumDataArrayList);
    }

    private void setListViewClick(){
        yorumlarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // row 0 is the header picture, it has no comment fields
                if (position == 0)
                    return;
                // getChildAt counts only views on screen, so the list position is shifted by the
                // first visible one; position 7 with first visible 5 gives child 2.
                TextView yorum_adp_row_Ix_textView = (TextView) parent.getChildAt(
                        position - yorumlarListView.getFirstVisiblePosition()).
                        findViewById(R.id.yorum_adp_row_Ix_textView);

                TextView yorum_adp_row_CustomerId_textView = (TextView) parent.getChildAt(
                        position - yorumlarListView.getFirstVisiblePosition()).
                        findViewById(R.id.yorum_adp_row_CustomerId_textView);

                LinearLayout yorum_adp_row_lin_delete = (LinearLayout) parent.getChildAt(
                        position - yorumlarListView.getFirstVisiblePosition()).
                        findViewById(R.id.yorum_adp_row_lin_delete);

                // A tap only arms the row's delete area; deleting takes a tap on the row and then
                // a tap on its delete area.
                yorum_adp_row_lin_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // the fields of this control's own row, not of the last tapped one
                       CustomerId = yorum_adp_row_CustomerId_textView.getText().toString();
                       Variables.YORUM_IX = yorum_adp_row_Ix_textView.getText().toString();
                       MySharedPreferences mySharedPreferences = new MySharedPreferences();
                       // The customer number is reloaded from preferences on each delete tap, so
                       // the ownership check uses the value currently stored.
                       Variables.MUS_NO = mySharedPreferences.loadPreferences(YorumActivity.this,"MUS NO");

                       // Only the comment's own customer gets the confirmation; a tap on someone
                       // else's comment does nothing.
                       if(CustomerId.equals(Variables.MUS_NO))
                        makeDeleteAlert();

                    }
                });



            }
        });
    }

    private void getData(){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Shown on the UI thread before the fetch starts; onPostExecute or onStop
                // dismisses it.
                progressDialog = new ProgressDialog(YorumActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                yorumDataArrayList = new ArrayList<YorumData>();
                // Tour and activity screens both send TOUR_IX plus LANGUAGE, region screens send
                // REGION_IX only, and any other TO_YORUM keeps the previous URL in Variables. The
                // id is appended right after the token with no separator added here.
                if(Variables.TO_YORUM.equals("TurInfoActivity") || Variables.TO_YORUM.equals("NeYapabilirimInfoActivity"))
                    Variables.URL_GET_COMMENT_LIST =  "https://app-backend.example/App/Comment.aspx?Op=List&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this) + Variables.TOUR_IX
                                                       + Variables.LANGUAGE;

                else if(Variables.TO_YORUM.equals("BolgeInfoActivity"))
                    Variables.URL_GET_COMMENT_LIST =  "https://app-backend.example/App/Comment.aspx?Op=List&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this) + Variables.REGION_IX;

                // The fetched JSON is turned back into text and parsed into the list of rows.
                YorumParser yorumParser = new YorumParser(JSONParser.getJSONFromURL(YorumActivity.this,Variables.URL_GET_COMMENT_LIST).toString());
                yorumDataArrayList = yorumParser.getYorumDataArrayList();
                // Posts to the UI thread, since views cannot be changed from this background
                // thread.
                setYorumAddVisibility(yorumDataArrayList);

                // myHandler was created on the main thread, so this message runs handleMessage
                // there, pushing the new list into the adapter.
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);

                try {
                    // wait needs the monitor of this task object, hence the synchronized block;
                    // without it wait throws IllegalMonitorStateException.
                    synchronized (this) {
                        // Pauses 100 ms before posting the runnable below; the handler message was
                        // queued earlier on the same main looper.
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On a true IS_VALID_JSON the adapter is attached and refreshed;
                                // otherwise an error alert is shown, with MainActivity passed to
                                // Tools.makeAlertDialog.
                                if (Variables.IS_VALID_JSON) {
                                    yorumlarListView.setAdapter(yorumAdapter);
                                    yorumAdapter.notifyDataSetChanged();
                                } else {
                                    Tools.makeAlertDialog(YorumActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);

                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any exception from dismissing is logged under this tag and not rethrown.
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    Log.e("YORUM PRO EX", ex.toString());
                }

            }
        }.execute();
    }

    private void setYorumAddVisibility(final ArrayList<YorumData> yorumDataArrayList){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Since row 0 is the header, a size of one means no comments, so the add panel is
                // shown instead of the list. Any other size, zero included, shows the list and
                // stretches the add button to fill its parent.
                if(yorumDataArrayList.size()==1) {
                    yorum_lin_addComment.setVisibility(View.VISIBLE);
                    yorum_lin_list.setVisibility(View.GONE);
                }
                else {
                    yorum_lin_list.setVisibility(View.VISIBLE);
                    yorum_lin_addComment.setVisibility(View.GONE);
                    yorum_add_button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
                }
            }
        });
    }

    /**
     * Created during field setup on the main thread, so it is bound to the main looper.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Hands over the list that the latest getData run built in doInBackground.
            yorumAdapter.setYorumDataArrayList(yorumDataArrayList);
            yorumAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The URL set here holds no comment or rating; YorumGonder rebuilds it with both before any
     * request is sent.
     */
    public void yorum_add_buttonClick(View v){
        if(Variables.TO_YORUM.equals("TurInfoActivity"))
            Variables.URL_ADD_COMMENT =  "https://app-backend.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this)
                                         + Variables.TOUR_IX;
        else if(Variables.TO_YORUM.equals("BolgeInfoActivity"))
            Variables.URL_ADD_COMMENT =  "https://app-backend.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this)
                                          + Variables.REGION_IX;
        final MySharedPreferences mySharedPreferences = new MySharedPreferences();



        // A stored customer number equal to the string "null" means no one is logged in; both
        // branches show the same login alert, and the guest branch also clears IS_GUEST.
        if(mySharedPreferences.loadPreferences(this,"MUS NO").equals("null")){
           if(Variables.IS_GUEST) {
               Variables.IS_GUEST = false;
               Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
           }
           else
            Tools.makeAlertDialog(this,"",getResources().getString(R.string.str_please_login),null,null);
        }

       else if(!mySharedPreferences.loadPreferences(this,"Voucher").substring(0,1).equals("R") && !mySharedPreferences.loadPreferences(this,"Voucher").substring(0,1).equals("r")){
           // Reached for a logged-in customer whose stored Voucher starts with neither R nor r; a
           // voucher starting with either shows an alert with empty title and message instead.
           makeYorumEkleDialog();
       }

        else
            Tools.makeAlertDialog(this,"","",null,null);
    }

    private void makeYorumEkleDialog(){
        // Records the visit to the send screen each time the dialog opens.
        Tools.dealWithPageVisit(this, "COMMENT_SEND","",Variables.ReferType.COMMENT_SEND);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.yorum_ekle_dialog, null);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);

        final EditText yorum_ekle_dialog_edit = (EditText) promptView.findViewById(R.id.yorum_ekle_dialog_edit);
        final Button yorum_ekle_dialog_button = (Button) promptView.findViewById(R.id.yorum_ekle_dialog_button);
        final RatingBar yorum_ekle_dialog_ratingBar = (RatingBar) promptView.findViewById(R.id.yorum_ekle_dialog_ratingBar);

        // Defaults used if the user never touches the rating bar; editTextValue is replaced by the
        // typed text before sending.
        ratingBarValue="5";
        editTextValue = ". ";

        yorum_ekle_dialog_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps only the first character of the float text, so 3.5 stars gives "3.5" and
                // then "3", and 5.0 gives "5".
                ratingBarValue = String.valueOf(yorum_ekle_dialog_ratingBar.getRating()).substring(0,1);
            }
        });

        // Re-enabled each time a new dialog is built; it is disabled on send so a second tap
        // cannot start another request.
        yorum_ekle_dialog_button.setEnabled(true);
        yorum_ekle_dialog_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                editTextValue =yorum_ekle_dialog_edit.getText().toString().trim();



                // The text is trimmed first, so a whitespace-only comment counts as empty and only
                // shows the prompt alert.
                if (editTextValue.length()<=0)
                    Tools.makeAlertDialog(YorumActivity.this, "",getResources().getString(R.string.str_yorum_yaz), null, null);

                else{
                    editTextValue =editTextValue.trim();
                    yorum_ekle_dialog_button.setEnabled(false);
                YorumGonder();}


            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        dialog.show();
        // The size is set after show; a 1080 by 1920 screen gives a 1060 by 960 dialog.
        dialog.getWindow().setLayout(width - 20, height/2);
    }

    private void YorumGonder(){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread; the comment is URL-encoded as UTF-8, so "nice tour" is
                // sent as "nice+tour". If encoding throws, the stack trace is printed and the
                // previous URL stays.
                if(Variables.TO_YORUM.equals("TurInfoActivity") || Variables.TO_YORUM.equals("NeYapabilirimInfoActivity")){
                    try {
                        Variables.URL_ADD_COMMENT =  "https://app-backend.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this)
                                                     + Variables.TOUR_IX + "&Comment=" + URLEncoder.encode(editTextValue,"utf-8") + "&Rating=" + ratingBarValue;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                else if(Variables.TO_YORUM.equals("BolgeInfoActivity")) {
                    try {
                        Variables.URL_ADD_COMMENT =  "https://app-backend.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this)
                                                     + Variables.REGION_IX + "&Comment=" + URLEncoder.encode(editTextValue,"utf-8") + "&Rating=" + ratingBarValue;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
               // The response text is stored in YorumEkleParser so onPostExecute on the UI thread
               // can read it back.
               YorumEkleParser.setResult(JSONParser.getJSONFromURL(YorumActivity.this,Variables.URL_ADD_COMMENT).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is closed whatever the result.
                dialog.dismiss();
                // Only the exact text "Successful" counts; its OK button restarts this activity so
                // the list is fetched again, and any other text is shown in a toast.
                if(YorumEkleParser.getResult().equals("Successful")){
                    AlertDialog alertDialog = new AlertDialog.Builder(YorumActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_yorum_eklendi));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(YorumActivity.this,YorumActivity.class));
                            YorumActivity.this.finish();
                        }
                    });
                    alertDialog.setIcon(R.drawable.mini_icon);
                    alertDialog.show();

                }
                else
                Toast.makeText(YorumActivity.this, YorumEkleParser.getResult(), Toast.LENGTH_LONG).show();

            }
        }.execute();

    }

    private void setYorumImage(){
        ImageDownloader imageDownloader = new ImageDownloader();
        // Sets the shared corner value to 0 before this download.
        ImageDownloader.BITMAP_CORNER=0;

        Variables.URL_GET_PICTURE_MEDIUM="http://app-backend.example/Content/Upload/Images/Medium/";

        // No download happens when YORUM_PICTURE equals the empty string.
        if(!Variables.YORUM_PICTURE.equals(""))
            imageDownloader.download(this, Variables.URL_GET_PICTURE_MEDIUM + Variables.YORUM_PICTURE, yorum_imageView);
    }

    /**
     * Yes starts deleteComment; No has an empty listener, so the alert just closes.
     */
    void makeDeleteAlert(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getResources().getString(R.string.str_emin));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

               deleteComment();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    private void deleteComment(){
    new AsyncTask<Void,Void,Void>(){
        @Override
        protected void onPreExecute() {
            // Built on the UI thread from the YORUM_IX that the row tap stored in Variables.
            Variables.URL_DELETE_COMMENT = "https://app-backend.example/App/Comment.aspx?Op=Delete&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumActivity.this)
                                            + "&CommentIx=" + Variables.YORUM_IX;

            super.onPreExecute();
        }

        @Override
            protected Void doInBackground(Void... params) {

                // Stores the response in YorumEkleParser; onPostExecute does not check it.
                YorumEkleParser.setResult(JSONParser.getJSONFromURL(YorumActivity.this,Variables.URL_DELETE_COMMENT).toString());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Restarts this activity after any delete response, reloading the list from the
                // server.
                startActivity(new Intent(YorumActivity.this,YorumActivity.class));
                YorumActivity.this.finish();

            }
        }.execute();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Both dialogs belong to this activity and are closed whenever it stops being visible.
        if(progressDialog!=null)
            progressDialog.dismiss();

        if (dialog!=null)
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Marks in the shared Variables class that this activity has been destroyed.
        Variables.IS_DESTROY = true;
    }

    /**
     * Assigned in initialize and shared with the adapter.
     */
    SpeedScrollListener speedScrollListener;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tools.setLanguage runs before the framework saves the instance state.
        Tools.setLanguage(this);

        super.onSaveInstanceState(outState);
    }
}
