package com.syteto.galeri;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one gallery picture per page; each map holds the picture's URL under "image".
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> hashMapArrayList;

    public ViewPagerAdapter(Context context, ArrayList<HashMap<String, String>> hashMapArrayList) {
        this.context = context;
        this.hashMapArrayList = hashMapArrayList;
    }

    @Override
    public int getCount() {
        return hashMapArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
        ImageView viewpager_item_imageView = (ImageView) page.findViewById(R.id.viewpager_item_imageView);
        Picasso.with(context).load(hashMapArrayList.get(position).get("image")).into(viewpager_item_imageView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
