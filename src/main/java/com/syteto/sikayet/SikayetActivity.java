/*
 * Shows a complaint form with a category spinner, a text box and a send button. On start a
 * background task fills the category list, and the spinner is then set to its hint row. Picking a
 * category sets the title that is put in front of the text. Sending builds a request URL in a
 * shared Variables field, fetches it off the UI thread and keeps the reply in YorumEkleParser. If
 * the reply is Successful, the form panel is swapped for a confirmation panel and a dialog is
 * shown.
 */
package com.syteto.sikayet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteto.tusba.R;
import com.syteto.yorum.YorumEkleParser;

import java.util.ArrayList;

import tools.GetTokens;
import tools.JSONParser;
import tools.Tools;
import tools.Variables;

public class SikayetActivity extends AppCompatActivity {

    private TextView message_text_header;
    ImageView message_button_back;
    Spinner sikayetSpinner;
    ArrayList<String> sikayetArrayList;
    EditText sikayetEditText;
    Button sikayetGonder;
    RelativeLayout sikayetFirst, sikayetSecond;
    SpinnerAdapter spinnerAdapter;
    String[] sikayetler;
    /**
     * Set only by the spinner listener. The hint row at position 4 has no case, so this keeps its
     * starting value until a real category is picked.
     */
    String sikayetBaslik = "";
    /**
     * Read from the text box on each tap of send, and read again in the send task when the URL is
     * built.
     */
    String sikayet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sikayet);
        initialize();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just after onCreate, so coming back to this screen from
        // another one reports the visit again.
        Tools.dealWithPageVisit(SikayetActivity.this, "COMPLAINT", "", Variables.ReferType.COMPLAINT);
        super.onResume();
    }

    private void initialize(){
        Typeface tf = Typeface.createFromAsset(getAssets(), "Dosis-ExtraBold.ttf");

        sikayetSpinner = (Spinner) findViewById(R.id.sikayetSpinner);
        sikayetSpinner.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // Only starts an async task, so the adapter is attached to the spinner later, on the UI
        // thread, after initialize has returned.
        getSikayetList();
        sikayetSpinner.setOnItemSelectedListener(onItemSelectedListener);

        sikayetEditText = (EditText) findViewById(R.id.sikayetEditText);

        message_text_header = (TextView) findViewById(R.id.message_text_header);
        message_text_header.setTypeface(tf);
        message_text_header.setText(getResources().getString(R.string.str_sikayet_));

        message_button_back = (ImageView) findViewById(R.id.message_button_back);
        message_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sikayetGonder = (Button) findViewById(R.id.sikayetGonder);
        sikayetGonder.setTypeface(tf);
        sikayetGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sikayet = String.valueOf(sikayetEditText.getText());
                // Any non-empty text is sent, even text of only spaces or newlines. Only an empty
                // box shows the prompt dialog instead.
                if (sikayet.length() > 0) {
                    sikayetGonder();
                }
                else{
                    Tools.makeAlertDialog(SikayetActivity.this, "",
                            getResources().getString(R.string.lutfen_sikayet), null, null);
                }
            }
        });

        sikayetFirst = (RelativeLayout) findViewById(R.id.sikayetFirst);
        sikayetFirst.setVisibility(View.VISIBLE);

        sikayetSecond = (RelativeLayout) findViewById(R.id.sikayetSecond);
        sikayetSecond.setVisibility(View.GONE);
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions follow the order the list is filled in getSikayetList. The fifth entry,
            // the hint at position 4, matches no case and leaves the title unchanged. The titles
            // are fixed strings, not the resource labels shown in the spinner.
            switch (position){
                case 0:
                    sikayetBaslik = "Acenta Şikayetleri";
                    break;
                case 1:
                    sikayetBaslik = "Otel Şikayetleri";
                    break;
                case 2:
                    sikayetBaslik = "Tur Şikayetleri";
                    break;
                case 3:
                    sikayetBaslik = "Rehber Şikayetleri";
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void sikayetGonder(){
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set on the UI thread before doInBackground reads it. Title and text are
                // URI-encoded separately and joined by a plain colon, and each newline in the text
                // becomes a space first. For example, title Otel Şikayetleri with text a, newline,
                // b gives Otel%20%C5%9Eikayetleri:a%20b.
                Variables.URL_ADD_COMMENT = "https://service.example/App/Comment.aspx?Op=Add" +
                        "&AgencyIx=" + "2" + "&TokenId=" + GetTokens.getUserToken(SikayetActivity.this) + "&TourIx=&Comment=" +
                        Uri.encode(sikayetBaslik) + ":" + Uri.encode(sikayet.replaceAll("\\n", " ")) + "&Rating=" + "0";
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The reply is kept as a string in YorumEkleParser, which is how onPostExecute
                // gets it back after the thread change.
                YorumEkleParser.setResult(JSONParser.getJSONFromURL(SikayetActivity.this, Variables.URL_ADD_COMMENT).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("RESULT_SIKAYET", YorumEkleParser.getResult());
                // Only an exact match with Successful counts. Any other reply puts the form panel
                // back so the user can send again.
                if(YorumEkleParser.getResult().equals("Successful")){
                    sikayetFirst.setVisibility(View.GONE);
                    sikayetSecond.setVisibility(View.VISIBLE);

                    AlertDialog alertDialog = new AlertDialog.Builder(SikayetActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_yorum_eklendi));
                    // The empty listener lets the dialog close on OK, and the confirmation panel
                    // stays shown.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
                else{
                    sikayetFirst.setVisibility(View.VISIBLE);
                    sikayetSecond.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * The last list entry is a hint. getCount leaves it out of the dropdown, but the spinner can
     * still be set to it, and it is then drawn as an empty row showing the hint text.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {

        public SpinnerAdapter(@NonNull Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            // The display has to be reduced by 1 to exclude the hint.
            return super.getCount() - 1;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Both the selected view and the dropdown rows come from here, so every row is a newly
         * inflated sikayet_spinner layout whatever resource ids were given to the constructor or
         * to setDropDownViewResource.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.sikayet_spinner, parent, false);
            TextView sikayetTextView = (TextView) view.findViewById(R.id.sikayetTextView);
            sikayetTextView.setText(String.valueOf(sikayetArrayList.get(position)));

            // This is true only for the hint: with five entries getCount is 4, which is the hint's
            // index. Its label is cleared so that the hint text shows.
            if (position == getCount()) {
                ((TextView)view.findViewById(R.id.sikayetTextView)).setText("");
                sikayetTextView.setHint(getResources().getString(R.string.sikayet_hint));
            }

            return view;
        }
    }

    private void getSikayetList(){
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new list is made on each call before the background step adds to it, so
                // entries from an earlier run do not pile up.
                sikayetArrayList = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The order matters: the four labels must match the switch positions in
                // onItemSelectedListener, and the placeholder must come last for the adapter to
                // treat it as the hint.
                sikayetArrayList.add(getResources().getString(R.string.acente_sikayetleri));
                sikayetArrayList.add(getResources().getString(R.string.otel_sikayetleri));
                sikayetArrayList.add(getResources().getString(R.string.tur_sikayetleri));
                sikayetArrayList.add(getResources().getString(R.string.rehber_sikayetleri));
                sikayetArrayList.add("Hint");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                spinnerAdapter = new SpinnerAdapter(
                        SikayetActivity.this, // Context
                        R.id.sikayetSpinner, // Layout
                        sikayetArrayList // Array
                );

                // Set Adapter to Spinner
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sikayetSpinner.setAdapter(spinnerAdapter);
                // Selects the last index, 4, so the spinner opens showing the hint rather than a
                // category.
                sikayetSpinner.setSelection(sikayetArrayList.size() - 1);
            }
        }.execute();
    }

}
