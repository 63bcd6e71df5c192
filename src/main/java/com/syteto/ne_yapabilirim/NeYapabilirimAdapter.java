/*
 * Binds each parsed entry to a row view for the list, built on GPlusListAdapter, which receives
 * the context, scroll listener and list at construction. getRowView reuses recycled rows through a
 * view holder kept in the view's tag, and fills in the header, the optional short description and
 * a category image. Each row also carries the entry's index and tour flag in text views, which the
 * activity's click listener reads back when the row is tapped.
 */
package com.syteto.ne_yapabilirim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;

import java.util.ArrayList;

public class NeYapabilirimAdapter extends GPlusListAdapter
{
    private ArrayList<NeYapabilirimData> neYapabilirimDataArrayList;
    private Context context;


    public NeYapabilirimAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<NeYapabilirimData> neYapabilirimDataArrayList)
    {
        super(context, scrollListener, neYapabilirimDataArrayList);
        this.context=context;
        this.neYapabilirimDataArrayList=neYapabilirimDataArrayList;
    }

    /**
     * Replaces only this class's reference, which getItem, getCount and getRowView read; the
     * reference passed to the superclass constructor is not updated here.
     */
    public void setNeYapabilirimDataArrayList(ArrayList<NeYapabilirimData> neYapabilirimDataArrayList)
    {
        this.neYapabilirimDataArrayList = neYapabilirimDataArrayList;
    }

    @Override
    public long getItemId(int position)
    {
        // An entry's id is its position in the list.
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return neYapabilirimDataArrayList.get(position);
    }

    @Override
    public int getCount()
    {
        return neYapabilirimDataArrayList.size();
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class NeYapabilirimViewHolder
    {
        ImageView ne_yapabilirim_img_adp_row_imageView;
        TextView ne_yapabilirim_img_adp_row_Ix_textView;
        TextView ne_yapabilirim_img_adp_row_header_textView;
        TextView ne_yapabilirim_img_adp_row_shortDesc_textView;
        TextView ne_yapabilirim_img_adp_row_isTour_textView;
    }
    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent)
    {
        NeYapabilirimData data = neYapabilirimDataArrayList.get(position);
        NeYapabilirimViewHolder holder;

        // A row is inflated only when no recycled view is passed in; otherwise its holder comes
        // back from the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.ne_yapabilirim_adapter_row, parent, false);

            holder = new NeYapabilirimViewHolder();
            holder.ne_yapabilirim_img_adp_row_imageView= (ImageView) convertView.findViewById(R.id.ne_yapabilirim_img_adp_row_imageView);
            holder.ne_yapabilirim_img_adp_row_Ix_textView=(TextView) convertView.findViewById(R.id.ne_yapabilirim_img_adp_row_Ix_textView);
            holder.ne_yapabilirim_img_adp_row_header_textView= (TextView) convertView.findViewById(R.id.ne_yapabilirim_img_adp_row_header_textView);
            holder.ne_yapabilirim_img_adp_row_shortDesc_textView= (TextView) convertView.findViewById(R.id.ne_yapabilirim_img_adp_row_shortDesc_textView);
            holder.ne_yapabilirim_img_adp_row_isTour_textView= (TextView) convertView.findViewById(R.id.ne_yapabilirim_img_adp_row_isTour_textView);
            convertView.setTag(holder);
        } else
        {
            holder = (NeYapabilirimViewHolder) convertView.getTag();
        }

        holder.ne_yapabilirim_img_adp_row_Ix_textView.setText(data.getIx());
        holder.ne_yapabilirim_img_adp_row_header_textView.setText(data.getHeader());
        // A short description equal to the literal text "null" is hidden. Both branches set
        // visibility and text, because a recycled row may still show another entry's values.
        if(!data.getShortDesc().equals("null"))
        {
            holder.ne_yapabilirim_img_adp_row_shortDesc_textView.setVisibility(TextView.VISIBLE);
            holder.ne_yapabilirim_img_adp_row_shortDesc_textView.setText(data.getShortDesc());
        }else
        {
            holder.ne_yapabilirim_img_adp_row_shortDesc_textView.setVisibility(TextView.GONE);
            holder.ne_yapabilirim_img_adp_row_shortDesc_textView.setText("");
        }

        // Written as "true" or "false" so the activity can parse it back with
        // Boolean.parseBoolean.
        holder.ne_yapabilirim_img_adp_row_isTour_textView.setText(data.isTour()+"");
        setRowImage(holder, data.getCategory());



        return convertView;
    }


    /**
     * Picks a drawable by exact, case-sensitive match on the category name. Any other name sets
     * resource 0, which clears the background so a recycled row does not keep the previous entry's
     * image.
     */
    private void setRowImage(NeYapabilirimViewHolder holder, String category)
    {
        if(category.equals("Culture & Sigthseeing & Citytur"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.culture);
        }
        else if(category.equals("Spor"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.spor);
        }
        else if(category.equals("Food and Drink"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.food);
        }
        else if(category.equals("Disco&Night"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.disco);
        }
        else if(category.equals("Sea&Pool"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.pool);
        }
        else if(category.equals("Shopping"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.shop);
        }
        else if(category.equals("Concert & Event"))
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(R.drawable.concert);
        }
        else
        {
            holder.ne_yapabilirim_img_adp_row_imageView.setBackgroundResource(0);
        }

    }
}
