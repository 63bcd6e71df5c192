/*
 * Fills the tour list rows from a list of TurlarData through GPlusListAdapter's getRowView hook. A
 * row is inflated from turlar_adapter_row only when no recycled view is offered, and its child
 * views are cached in a TurlarViewHolder kept in the view's tag. Each row shows the tour Ix,
 * header and short description, and its image background is chosen from the category string.
 * getCount and getItem read this class's own list field, which setTurlarDataArrayList can swap.
 */
package com.syteto.turlar;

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

public class TurlarAdapter extends GPlusListAdapter {
    private ArrayList<TurlarData> turlarDataArrayList;
    private Context context;

    public TurlarAdapter(Context context, SpeedScrollListener speedScrollListener, ArrayList<TurlarData> turlarDataArrayList) {
        // The same list reference goes both to the superclass and to this class's own field.
        super(context, speedScrollListener, turlarDataArrayList);
        this.context = context;
        this.turlarDataArrayList = turlarDataArrayList;

    }

    /**
     * Replaces only this class's field, not the list held by the superclass; the caller must call
     * notifyDataSetChanged afterwards, as the activity's handler does.
     */
    public void setTurlarDataArrayList(ArrayList<TurlarData> turlarDataArrayList) {
        this.turlarDataArrayList = turlarDataArrayList;
    }

    /**
     * The id is just the position, so an id is not tied to a tour once the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return turlarDataArrayList.get(position);
    }

    @Override
    public int getCount() {
        return turlarDataArrayList.size();
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {

        TurlarViewHolder turlarViewHolder;// to reference the child views for later actions
        TurlarData turlarData = turlarDataArrayList.get(position);

        // inflate the layout
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params while leaving the list view to add it.
            convertView = LayoutInflater.from(context).inflate(R.layout.turlar_adapter_row, parent, false);

            // well set up the ViewHolder
            turlarViewHolder = new TurlarViewHolder();
            turlarViewHolder.turlar_img_adp_row_imageView = (ImageView) convertView.findViewById(R.id.turlar_img_adp_row_imageView);
            turlarViewHolder.turlar_img_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.turlar_img_adp_row_Ix_textView);
            turlarViewHolder.turlar_img_adp_row_header_textView = (TextView) convertView.findViewById(R.id.turlar_img_adp_row_header_textView);

            turlarViewHolder.turlar_img_adp_row_shortDesc_textView = (TextView) convertView.findViewById(R.id.turlar_img_adp_row_shortDesc_textView);
            turlarViewHolder.turlar_img_adp_row_Gallery_textView = (TextView) convertView.findViewById(R.id.turlar_img_adp_row_Gallery_textView);
            // store the holder with the view
            convertView.setTag(turlarViewHolder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            turlarViewHolder = (TurlarViewHolder) convertView.getTag();
        }

        // populate the views with the turlar data
        turlarViewHolder.turlar_img_adp_row_Ix_textView.setText(turlarData.getIx());
        turlarViewHolder.turlar_img_adp_row_header_textView.setText(turlarData.getHeader());
        // org.json's getString turns a JSON null into the text "null", so that string, not a null
        // reference, marks a missing description.
        if (!turlarData.getShortDesc().equals("null")) {
            // Visibility must be restored here too, since a recycled row may have been hidden for
            // an earlier tour.
            turlarViewHolder.turlar_img_adp_row_shortDesc_textView.setVisibility(View.VISIBLE);
            turlarViewHolder.turlar_img_adp_row_shortDesc_textView.setText(turlarData.getShortDesc());
        } else {
            // The text is cleared as well as hidden, so a recycled row drops the previous tour's
            // description.
            turlarViewHolder.turlar_img_adp_row_shortDesc_textView.setVisibility(View.GONE);
            turlarViewHolder.turlar_img_adp_row_shortDesc_textView.setText("");
        }
        setRowImage(turlarViewHolder, turlarData.getCategory());

        return convertView;
    }

    /**
     * Matches the category exactly and case-sensitively; any other value, including the empty
     * string the parser gives for a missing category, falls back to the culture drawable. The
     * drawable is set as the view's background, not its image source.
     */
    private void setRowImage(TurlarViewHolder turlarViewHolder, String category) {
        //Category: Culture & Sigthseeing & Citytur,Spor, Shopping,Disco&Night,Sea&Pool, Food and Drink,Concert&Event, Kids
        if (category.equals("Culture & Sigthseeing & Citytur"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.culture);
        else if (category.equals("Spor"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.spor);
        else if (category.equals("Shopping"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.shop);
        else if (category.equals("Disco&Night"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.disco);
        else if (category.equals("Sea&Pool"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.pool);
        else if (category.equals("Food and Drink"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.food);
        else if (category.equals("Concert&Event"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.concert);
        else if (category.equals("Kids"))
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.kids);
        else
            turlarViewHolder.turlar_img_adp_row_imageView.setBackgroundResource(R.drawable.culture);

    }

    /**
     * Static, so a holder keeps no reference to the adapter; one instance lives in the tag of each
     * inflated row.
     */
    static class TurlarViewHolder {
        ImageView turlar_img_adp_row_imageView;
        TextView turlar_img_adp_row_header_textView;
        TextView turlar_img_adp_row_Ix_textView;
        TextView turlar_img_adp_row_shortDesc_textView;
        TextView turlar_img_adp_row_Gallery_textView;
    }
}
