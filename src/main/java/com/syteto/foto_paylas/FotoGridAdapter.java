/*
 * Binds each row map of photo data into a newly inflated grid cell, and opens a detail screen when
 * a cell is tapped. getView inflates foto_grid_item, copies the string fields of the position's
 * map into the cell's text views, and passes SmallPhotoUrl to the ImageLoader built in the
 * constructor for the background image. The click handler looks up the same map again and writes
 * the share parameter and photo URL into static Variables fields. It then starts
 * FotografIslemActivity with the map's fields as extras and finishes the host, so context must be
 * an Activity.
 */
package com.syteto.foto_paylas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

import tools.Variables;

public class FotoGridAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	Context context;
	ArrayList<HashMap<String, String>> hashMapArrayList;
	/**
	 * Holds the map of whichever row was last bound or clicked, because getView and every click
	 * listener overwrite it; the keys read below also include SmallPhotoUrl and CommentCount.
	 */
	HashMap<String, String> hashMap= new HashMap<String, String>();// PhotoUrl, Description, Ix, IsLike, LikeCount, CustomerId, CustomerIx, CreateDateTime

	TextView foto_grid_row_Ix_text;
	TextView foto_grid_row_Description_text;
	TextView foto_grid_row_CustomerIx_text;
	TextView foto_grid_row_CustomerId_text;
	TextView foto_grid_row_CreateDateTime_text;
	TextView foto_grid_row_IsLike_text;
	TextView foto_grid_row_Like_Count_text;
	TextView foto_grid_row_Comment_Count_text;
	ImageView foto_grid_row_like_image;
	ImageView foto_grid_row_comment_image,foto_grid_row_back_image;
	LinearLayout foto_grid_row_main_lin;
	
	public FotoGridAdapter(Context context,ArrayList<HashMap<String, String>> arrayList){
		this.context=context;
		// The list is kept by reference, so the adapter reflects later changes to it once the grid
		// asks for the count and views again.
		this.hashMapArrayList=arrayList;
		imageLoader=new ImageLoader(context);
	}
	

	@Override
	public int getCount() {		return hashMapArrayList.size();	}
	@Override
	public Object getItem(int position) {return null;	}
	@Override
	public long getItemId(int position) {	return position;	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh cell and leaves convertView unused, so every lookup below
		// runs on a new view.
		View view=inflater.inflate(R.layout.foto_grid_item, root,false);
		hashMap=hashMapArrayList.get(position);

		foto_grid_row_Ix_text = (TextView)view.findViewById(R.id.foto_grid_row_Ix_text);
		foto_grid_row_Description_text = (TextView)view.findViewById(R.id.foto_grid_row_Description_text);
		foto_grid_row_CustomerIx_text = (TextView)view.findViewById(R.id.foto_grid_row_CustomerIx_text);
		foto_grid_row_CustomerId_text = (TextView)view.findViewById(R.id.foto_grid_row_CustomerId_text);
		foto_grid_row_CreateDateTime_text = (TextView)view.findViewById(R.id.foto_grid_row_CreateDateTime_text);
		foto_grid_row_IsLike_text = (TextView)view.findViewById(R.id.foto_grid_row_IsLike_text);
		foto_grid_row_Like_Count_text = (TextView)view.findViewById(R.id.foto_grid_row_Like_Count_text);
		foto_grid_row_Comment_Count_text = (TextView)view.findViewById(R.id.foto_grid_row_Comment_Count_text);
		
		foto_grid_row_like_image =(ImageView)view.findViewById(R.id.foto_grid_row_like_image);
		foto_grid_row_comment_image =(ImageView)view.findViewById(R.id.foto_grid_row_comment_image);
		foto_grid_row_back_image =(ImageView)view.findViewById(R.id.foto_grid_row_back_image);
		foto_grid_row_main_lin =(LinearLayout)view.findViewById(R.id.foto_grid_row_main_lin);
		
		// The grid cell shows the SmallPhotoUrl image, while PhotoUrl is only handed on when the
		// cell is tapped.
		imageLoader.DisplayImage(hashMap.get("SmallPhotoUrl"),foto_grid_row_back_image);

		foto_grid_row_Ix_text.setText(hashMap.get("Ix"));
		foto_grid_row_Description_text.setText(hashMap.get("Description"));
		foto_grid_row_CustomerIx_text.setText(hashMap.get("CustomerIx"));
		foto_grid_row_CustomerId_text.setText(hashMap.get("CustomerId"));
		foto_grid_row_CreateDateTime_text.setText(hashMap.get("CreateDateTime"));
		foto_grid_row_IsLike_text.setText(hashMap.get("IsLike"));
		foto_grid_row_Like_Count_text.setText(hashMap.get("LikeCount"));
		foto_grid_row_Comment_Count_text.setText(hashMap.get("CommentCount"));
	

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The map is fetched again by position at click time, because by then the shared
				// hashMap field may hold another row's map.
				hashMap=hashMapArrayList.get(position);
				// An Ix of "15" gives "&ShareIx=15", which is stored statically for other code to
				// append to a request.
				Variables.SHARE_IX="&ShareIx="+ hashMap.get("Ix");
				Variables.PHOTO_URL= hashMap.get("PhotoUrl");
				Intent intent = new Intent(context, FotografIslemActivity.class);
				intent.putExtra("PhotoUrl", hashMap.get("PhotoUrl"));
				intent.putExtra("Description",hashMap.get("Description"));
				intent.putExtra("LikeCount",hashMap.get("LikeCount"));
				
				intent.putExtra("Ix",hashMap.get("Ix"));
				intent.putExtra("IsLike",hashMap.get("IsLike"));
				intent.putExtra("LikeCount",hashMap.get("LikeCount"));
				intent.putExtra("CustomerId",hashMap.get("CustomerId"));
				intent.putExtra("CustomerIx",hashMap.get("CustomerIx"));
				intent.putExtra("CreateDateTime",hashMap.get("CreateDateTime"));
				// The flag is cleared before the activity starts, so the opened screen sees it as
				// false.
				Variables.IS_FROM_BILGILERIM=false;
				// The new activity is started before finish, and the cast throws
				// ClassCastException if the adapter was built with a non-Activity context.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		return view;
	}
}
