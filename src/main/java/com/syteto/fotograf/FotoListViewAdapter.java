/*
 * Shows a list of photo comments, where each row is a map of string fields, and lets the signed-in
 * user delete their own comments. getView builds a row, fills in the comment's fields, and
 * compares its CustomerId with the user number loaded from preferences. That check decides whether
 * the delete area shows and whether the row can be clicked. A confirmed delete runs deleteComment,
 * which passes the request URL through static Variables fields, calls the service off the UI
 * thread, then reopens FotografIslemActivity and finishes the current screen.
 */
package com.syteto.fotograf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.Variables;
import com.syteto.foto_paylas.FotografIslemActivity;

public class FotoListViewAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    HashMap<String, String> hashMap;
    Context context;
    ArrayList<HashMap<String, String>> arrayList;
    /**
     * Shared by every row and overwritten on each getView call, so it only holds the last bound
     * row's owner; the ownership check uses it right after it is set.
     */
    private String CustomerId;

    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and getView see later
     * changes to it.
     */
    public FotoListViewAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.foto_list_adp_row, viewGroup, false);

        hashMap = arrayList.get(position);

        TextView mFotoListAdpNameText = (TextView) itemView.findViewById(R.id.foto_list_adp_Name_text);
        TextView mFotoListAdpIxText = (TextView) itemView.findViewById(R.id.foto_list_adp_Ix_text);
        TextView mFotoListAdpCommentText = (TextView) itemView.findViewById(R.id.foto_list_adp_Comment_text);
        TextView mFotoListAdpCreateDateTimeText = (TextView) itemView.findViewById(R.id.foto_list_adp_CreateDateTime_text);
        TextView mFotoListAdpShareId = (TextView) itemView.findViewById(R.id.foto_list_adp_ShareIx_text);
        TextView mFotoListAdpCustomerId = (TextView) itemView.findViewById(R.id.foto_list_adp_CustomerId_text);
        RatingBar mFotoListAdpRatingBar = (RatingBar) itemView.findViewById(R.id.foto_list_adp_ratingBar);
        LinearLayout mFotoListAdpLinDelete = (LinearLayout) itemView.findViewById(R.id.foto_list_adp_lin_delete);

        mFotoListAdpNameText.setText(hashMap.get("Name"));
        mFotoListAdpCommentText.setText(hashMap.get("Comment"));
        mFotoListAdpIxText.setText(hashMap.get("Ix"));
        mFotoListAdpShareId.setText(hashMap.get("ShareIx"));
        // Keeps the first ten characters, so a value shaped like YYYY-MM-DDThh:mm:ss is shown as
        // YYYY-MM-DD; a shorter string throws StringIndexOutOfBoundsException.
        mFotoListAdpCreateDateTimeText.setText(hashMap.get("CreateDateTime").substring(0, 10));
        // The rating arrives as text, so "3.5" is parsed and shown as three and a half stars; a
        // null or non-numeric value throws.
        mFotoListAdpRatingBar.setRating(Float.valueOf(hashMap.get("Rating")));
        mFotoListAdpCustomerId.setText(hashMap.get("CustomerId"));

        // Made final so the click and dialog listeners below capture this row's comment index, not
        // the shared field's value.
        final String CommentIx = mFotoListAdpIxText.getText().toString();
        CustomerId = mFotoListAdpCustomerId.getText().toString();

        MySharedPreferences mMySharedPreferences = new MySharedPreferences();
        // The stored user number is reloaded for each row and written to the static
        // Variables.MUS_NO, which other code can read.
        Variables.MUS_NO = mMySharedPreferences.loadPreferences(context, "MUS NO");

        // Only the author of a comment may delete it
        if (CustomerId.equals(Variables.MUS_NO)) {
            mFotoListAdpLinDelete.setVisibility(View.VISIBLE);
            // Only rows owned by the current user get a click handler, so other users' rows never
            // open the delete dialog.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                    alertDialog.setMessage("Are You Sure?");
                    alertDialog.setTitle("Delete");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only after the user confirms.
                            deleteComment(CommentIx);
                        }
                    });
                    // The empty handler only lets the NO button dismiss the dialog.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            });
        } else {
            mFotoListAdpLinDelete.setVisibility(View.GONE);
        }
        return itemView;
    }

    private void deleteComment(String commentIx) {
        // The query fragment goes through a static field because onPreExecute reads it to build
        // the request URL.
        Variables.COMMENT_SHARE_IX = "&CommentIx=" + commentIx;
        new AsyncTask<Void, Void, Void>() {

            JSONObject jsonObject;
            JSONArray jsonArray;
            String message;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The URL, including the user token, is assembled on the UI thread before
                // doInBackground sends it.
                Variables.URL_DELETE_PHOTO_COMMENT = "https://service.example/App/Share.aspx?Op=DeleteComment"
                        + "&AgencyIx=2"
                        + "&TokenId=" + GetTokens.getUserToken(context)
                        + Variables.COMMENT_SHARE_IX;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The response is expected as {"Table":[{"message":...}]}. JSON errors are
                    // only logged; onPostExecute then shows the failure and reloads the screen.
                    jsonObject = JSONParser.getJSONFromURL(context, Variables.URL_DELETE_PHOTO_COMMENT);

                    // Only the first entry of the Table array is read; its message field carries
                    // the result.
                    jsonArray = jsonObject.getJSONArray("Table");
                    jsonObject = jsonArray.getJSONObject(0);
                    message = jsonObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // With the literal on the left, a message that was never set is treated as a
                // failure without a NullPointerException; any value other than "Successful" shows
                // the error toast.
                if (!"Successful".equals(message)) {
                    Toast.makeText(context, context.getString(R.string.str_hata), Toast.LENGTH_LONG).show();
                }

                // Reopen the photo screen so the comment list is reloaded
                Intent intent = new Intent(context, FotografIslemActivity.class);

                // The photo details are read back from static Variables fields so the reopened
                // screen shows the same photo.
                intent.putExtra("PhotoUrl", Variables.INTENT_PHOTO_URL);
                intent.putExtra("Description", Variables.INTENT_DESCRIPTION);
                intent.putExtra("IsLike", Variables.INTENT_IS_LIKE);
                intent.putExtra("CreateDateTime", Variables.INTENT_CREATE_DATE_TIME);
                intent.putExtra("CustomerId", Variables.INTENT_CUSTOMER_ID);

                // The new screen is started before this one is finished; the cast below requires
                // the adapter's context to be an Activity.
                context.startActivity(intent);

                ((Activity) context).finish();
            }
        }.execute();
    }
}
