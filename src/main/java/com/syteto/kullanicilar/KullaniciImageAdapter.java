/*
 * Binds a list of KullaniciData records to list rows through GPlusListAdapter, which receives the
 * scroll-speed listener and calls getRowView for each row. getRowView inflates
 * kullanici_image_adapter_row only when no recycled view is offered. It caches the child views in
 * a KullaniciViewHolder stored as the view's tag, then writes every field into its TextView.
 * getCount, getItem and getRowView all read kullaniciDataArrayList, which
 * setKullaniciDataArrayList can replace. Every row shows the same bundled drawable as a rounded
 * bitmap, and only the Adi text gets the Dosis-ExtraBold face.
 */
package com.syteto.kullanicilar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.ImageHelper;
import tools.ImageDownloader;

public class KullaniciImageAdapter extends GPlusListAdapter{

    private Context context;
    /**
     * This is the list the adapter reads. The setter replaces it, but the list passed to super in
     * the constructor stays as it was given.
     */
    private ArrayList<KullaniciData> kullaniciDataArrayList;
    private ImageDownloader imageDownloader;

    public KullaniciImageAdapter(Context context, SpeedScrollListener speedScrollListener,
                                 ArrayList<KullaniciData> kullaniciDataArrayList) {
        super(context, speedScrollListener, kullaniciDataArrayList);

        this.context = context;
        this.kullaniciDataArrayList = kullaniciDataArrayList;
        this.imageDownloader = new ImageDownloader();
    }


    @Override
    public int getCount() {
        return kullaniciDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return kullaniciDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup viewGroup) {

        // position must lie within the list; an index past its end throws
        // IndexOutOfBoundsException.
        final KullaniciData kullaniciData = kullaniciDataArrayList.get(position);

        KullaniciViewHolder holder;

        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself. The parent
            // is still passed so that the row's layout params are applied.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.kullanici_image_adapter_row, viewGroup, false);
            holder = new KullaniciViewHolder();

            holder.kul_img_adp_row_imageView = (ImageView) convertView.findViewById(R.id.kul_img_adp_row_imageView);
            holder.kul_img_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.pro_img_adp_row_Ix_textView);
            holder.kul_img_adp_row_turop_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_turop_textView);
            holder.kul_img_adp_row_turopAdi_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_turopAdi_textView);
            holder.kul_img_adp_row_voucher_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_voucher_textView);
            holder.kul_img_adp_row_sira_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_sira_textView);
            holder.kul_img_adp_row_unvan_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_unvan_textView);
            holder.kul_img_adp_row_adi_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_adi_textView);
            holder.kul_img_adp_row_yasi_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_yasi_textView);
            holder.kul_img_adp_row_milliyet_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_milliyet_textView);
            holder.kul_img_adp_row_milliyetAdi_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_milliyetAdi_textView);
            holder.kul_img_adp_row_mosNo_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_mosNo_textView);
            holder.kul_img_adp_row_tvCustNo_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_tvCustNo_textView);
            holder.kul_img_adp_row_guideId_textView = (TextView) convertView.findViewById(R.id.kul_img_adp_row_guideId_textView);

            convertView.setTag(holder);
        } else {
            // A recycled view keeps the previous row's texts, so every field below is set again on
            // each bind.
            holder = (KullaniciViewHolder) convertView.getTag();
        }

        // The typeface is loaded from assets on each bind and applied only to the Adi field. The
        // other texts keep the layout's typeface.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Dosis-ExtraBold.ttf");
        holder.kul_img_adp_row_turop_textView.setText(kullaniciData.getTurop());
        holder.kul_img_adp_row_turopAdi_textView.setText(kullaniciData.getTuropAdi());
        holder.kul_img_adp_row_voucher_textView.setText(kullaniciData.getVoucher());
        holder.kul_img_adp_row_sira_textView.setText(kullaniciData.getSira());
        holder.kul_img_adp_row_unvan_textView.setText(kullaniciData.getUnvan());
        holder.kul_img_adp_row_adi_textView.setText(kullaniciData.getAdi());
        holder.kul_img_adp_row_adi_textView.setTypeface(typeface);
        holder.kul_img_adp_row_yasi_textView.setText(kullaniciData.getYasi());
        holder.kul_img_adp_row_milliyet_textView.setText(kullaniciData.getMilliyet());
        holder.kul_img_adp_row_milliyetAdi_textView.setText(kullaniciData.getMilliyetAdi());
        holder.kul_img_adp_row_mosNo_textView.setText(kullaniciData.getMosNo());
        holder.kul_img_adp_row_tvCustNo_textView.setText(kullaniciData.getTvCustNo());
        holder.kul_img_adp_row_guideId_textView.setText(kullaniciData.getGuideId());

        // The picture does not depend on kullaniciData: each row decodes the same drawable and
        // rounds it.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.me);
        holder.kul_img_adp_row_imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 300));
        return convertView;
    }

    /**
     * Being static, a holder keeps no reference to the adapter. Its views are found once at
     * inflation and reused for every later bind of that row view.
     */
    static class KullaniciViewHolder{
        ImageView kul_img_adp_row_imageView;
        TextView kul_img_adp_row_Ix_textView, kul_img_adp_row_turop_textView, kul_img_adp_row_turopAdi_textView, kul_img_adp_row_voucher_textView,
                kul_img_adp_row_sira_textView, kul_img_adp_row_unvan_textView, kul_img_adp_row_adi_textView, kul_img_adp_row_yasi_textView,
                kul_img_adp_row_milliyet_textView, kul_img_adp_row_milliyetAdi_textView, kul_img_adp_row_mosNo_textView,
                kul_img_adp_row_tvCustNo_textView, kul_img_adp_row_guideId_textView;
    }

    /**
     * Later calls to getCount, getItem and getRowView read the new list.
     */
    public void setKullaniciDataArrayList(ArrayList<KullaniciData> kullaniciDataArrayList){
        this.kullaniciDataArrayList = kullaniciDataArrayList;
    }
}
