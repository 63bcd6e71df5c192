/*
 * Lists the comments on a photo and lets the signed-in customer delete their own. getView inflates
 * a row for each position and fills it from that position's map. It then compares the row's
 * CustomerId with the value loaded from MySharedPreferences under "MUS NO". Only matching rows
 * show the delete area and get a click listener, which asks for confirmation and then calls
 * deleteComment. deleteComment builds a request URL from the user token and comment index and
 * calls the server on a background thread. It shows an error toast unless the reply is
 * "Successful", then reopens FotografIslemActivity from values held in Variables and finishes the
 * current activity.
 */
package com.syteto.foto_paylas;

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

public class FotoListViewAdapter extends BaseAdapter {
	Context context;
	/**
	 * Overwritten by every getView call with that row's customer id, so between calls it holds the
	 * last bound row's value.
	 */
	private String CustomerId;
	ArrayList<HashMap<String, String>> arrayList;

	LayoutInflater layoutInflater;


	HashMap<String, String> hashMap;// ShareIx, Comment, Name, CreateDateTime,  Rating

	public FotoListViewAdapter(Context context,ArrayList<HashMap<String, String>> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	@Override
	public int getCount() {	return arrayList.size();	}
	@Override
	public Object getItem(int position) {	return null;	}
	@Override
	public long getItemId(int position) {	return 0;	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.foto_list_adp_row, root, false);

		hashMap=arrayList.get(position);
		TextView foto_list_adp_Name_text =(TextView)view.findViewById(R.id.foto_list_adp_Name_text);
		final	TextView foto_list_adp_Ix_text =(TextView)view.findViewById(R.id.foto_list_adp_Ix_text);
		TextView foto_list_adp_Comment_text =(TextView)view.findViewById(R.id.foto_list_adp_Comment_text);
		TextView foto_list_adp_CreateDateTime_text =(TextView)view.findViewById(R.id.foto_list_adp_CreateDateTime_text);
		TextView	foto_list_adp_ShareIx_text =(TextView)view.findViewById(R.id.foto_list_adp_ShareIx_text);
		final	TextView foto_list_adp_CustomerId_text =(TextView)view.findViewById(R.id.foto_list_adp_CustomerId_text);
		RatingBar foto_list_adp_ratingBar=(RatingBar)view.findViewById(R.id.foto_list_adp_ratingBar);
		LinearLayout foto_list_adp_lin_delete=(LinearLayout)view.findViewById(R.id.foto_list_adp_lin_delete);

		foto_list_adp_Name_text.setText(hashMap.get("Name"));
		foto_list_adp_Comment_text.setText(hashMap.get("Comment"));
		foto_list_adp_Ix_text.setText(hashMap.get("Ix"));
		foto_list_adp_ShareIx_text.setText(hashMap.get("ShareIx"));
		// Keeps the first ten characters of the stored value, so a 19-character value shows only
		// its first 10; a shorter value throws StringIndexOutOfBoundsException and a missing key
		// throws NullPointerException.
		foto_list_adp_CreateDateTime_text.setText(hashMap.get("CreateDateTime").substring(0,10));
		// The rating text must parse as a float; non-numeric text throws NumberFormatException.
		foto_list_adp_ratingBar.setRating(Float.valueOf(hashMap.get("Rating")));
		foto_list_adp_CustomerId_text.setText(hashMap.get("CustomerId"));
		// Read back as a final local so the dialog listener deletes this row's comment, not
		// whichever row was bound last.
		final String CommentIx=foto_list_adp_Ix_text.getText().toString();
		CustomerId=foto_list_adp_CustomerId_text.getText().toString();

		MySharedPreferences mySharedPreferences = new MySharedPreferences();
		// Reloaded on every getView and stored in the shared static field, so the comparison uses
		// the current stored value.
		Variables.MUS_NO = mySharedPreferences.loadPreferences(context, "MUS NO");

		// Only the author of the comment can delete it
		if(CustomerId.equals(Variables.MUS_NO)){
			foto_list_adp_lin_delete.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setMessage("Are You Sure?");
					alertDialog.setTitle("Delete");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only YES leads to deletion; the NO listener is empty, so the
									// dialog just closes.
									deleteComment(CommentIx);
								}
							});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					alertDialog.show();

				}
			});
		}else{
			foto_list_adp_lin_delete.setVisibility(View.GONE);
		}
		return view;
	}
	private void deleteComment(String CommentIx) {
		// Kept in a static field so onPreExecute can append it to the URL, for example CommentIx
		// "42" gives "&CommentIx=42".
		Variables.COMMENT_SHARE_IX ="&CommentIx="+ CommentIx;
		new AsyncTask<Void, Void, Void>() {
			String message;
			JSONObject jsonObject;
			JSONArray jsonArray;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The URL is built on the UI thread before the request, using the current user
				// token.
				Variables.URL_DELETE_PHOTO_COMMENT ="https://photoshare.example/App/Share.aspx?Op=DeleteComment&AgencyIx=2&TokenId="+ GetTokens.getUserToken(context) + Variables.COMMENT_SHARE_IX;
			}
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// Runs off the main thread; a JSONException is only printed, which leaves
					// message null.
					jsonObject = JSONParser.getJSONFromURL(context, Variables.URL_DELETE_PHOTO_COMMENT);
					jsonArray = jsonObject.getJSONArray("Table");
					// Only the first object of the "Table" array is read for the result message.
					jsonObject = jsonArray.getJSONObject(0);
					message = jsonObject.getString("message");

				} catch (JSONException e) {	e.printStackTrace();}
				return null;
			}
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Comparing from the literal side also treats a null message as a failure without
				// throwing.
				if (!"Successful".equals(message)) {
					Toast.makeText(context, context.getString(R.string.str_hata), Toast.LENGTH_LONG).show();
				}
				// The detail screen is reopened whether or not the delete succeeded, using extras
				// saved in Variables rather than this adapter's rows.
				Intent intent = new Intent(context, FotografIslemActivity.class);
				intent.putExtra("PhotoUrl", Variables.INTENT_PHOTO_URL);
				intent.putExtra("Description",Variables.INTENT_DESCRIPTION);
				intent.putExtra("IsLike",Variables.INTENT_IS_LIKE);
				intent.putExtra("CreateDateTime",Variables.INTENT_CREATE_DATE_TIME);
				intent.putExtra("CustomerId",Variables.INTENT_CUSTOMER_ID);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}.execute();

	}
}
