/*
 * Binds a list of ProgramData entries to list rows through the GPlusListAdapter base, which
 * receives the scroll listener and the same item list. Each getRowView call first reapplies the
 * Dosis-Bold font across the whole activity content view. It then reuses or inflates a row and its
 * ViewHolder and fills the labels from the entry at that position. The trimmed service type string
 * decides three things: whether a flight time range shows, which date layout and label
 * setServiceType writes, and which icon setImageViewBackground sets.
 */
package com.syteto.program;

import android.app.Activity;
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

import tools.FontChangeCrawler;
import tools.ImageDownloader;

public class ProgramAdapter extends GPlusListAdapter {

	private ImageDownloader imageDownloader = new ImageDownloader();
	/**
	 * Must be an Activity, because getRowView casts it to reach the content view; it also supplies
	 * the assets, the inflater and the string resources.
	 */
	private Context context;
	/**
	 * Read by getCount, getItem and getRowView; it is the list passed to the superclass until
	 * setProgramDataArrayList swaps it.
	 */
	private ArrayList<ProgramData> programDataArrayList;

	public ProgramAdapter(Context context, SpeedScrollListener scrollListener,
			ArrayList<ProgramData> items) {
		super(context, scrollListener, items);
		this.context = context;
		this.programDataArrayList = items;
	}

	@Override
	public int getCount() {
		return programDataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return programDataArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an entry only while the list
		// order does not change.
		return position;
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// Runs on every row bind and walks the whole activity content view, not just this row.
		FontChangeCrawler fontChanger = new FontChangeCrawler(
				context.getAssets(), "Dosis-Bold.ttf");
		fontChanger.replaceFonts((ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content));
		ViewHolder holder = null;
		ProgramData programData = programDataArrayList.get(position);
		// Inflated with attachToRoot false because the list view adds the row itself. The holder
		// is stored in the tag so that binds of a recycled view skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.program_image_adapter_row, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pro_img_adp_row_Ix_textView.setText(programData.getIx());
		// Remarks must not be null, because makeUpperCase splits the text before the empty check
		// below runs; an empty remark gives an empty string and hides the label.
		holder.pro_img_adp_row_remarks_textView
				.setText(makeUpperCase(programData.getRemarks()));
		if (programData.getRemarks().equals("")) {
			holder.pro_img_adp_row_remarks_textView.setVisibility(View.GONE);
		} else {
			holder.pro_img_adp_row_remarks_textView.setVisibility(View.VISIBLE);
		}
		// Picture Url
		try {
			holder.pro_img_adp_row_PictureUrl_Medium_textView
					.setText(programData.getPictureUrl_Medium());
		} catch (Exception e) {
		}
		// Both an empty DepTime and the literal text "null" count as no time.
		if (!programData.getDepTime().equals("")
				&& !programData.getDepTime().equals("null")) {
			try {
				// Only flights show a time range. Characters 11–15 of each raw time are taken,
				// which is HH:mm for a value laid out as yyyy-MM-ddTHH:mm. Other types, a time
				// too short to slice and a missing time clear the text so a recycled row does not
				// show a stale range.
				if (programData.getServiceType().equals("Arrival Flight")
						|| programData.getServiceType().equals(
								"Departure Flight"))
					holder.pro_img_adp_row_serviceTime_textView
							.setText(programData.getDepTime().substring(11, 16)
									+ " - "
									+ programData.getArrTime().substring(11, 16));
				else
					holder.pro_img_adp_row_serviceTime_textView.setText("");

			} catch (Exception e) {
				holder.pro_img_adp_row_serviceTime_textView.setText("");
			}
		} else
			holder.pro_img_adp_row_serviceTime_textView.setText("");
		holder.pro_img_adp_row_serviceName_textView.setText(programData
				.getServiceName());
		try {
			// ServiceDateTime is null when the row has no date. The exception from substring is
			// caught here, and both labels are cleared so a recycled row does not keep the
			// previous row's date and type.
			setServiceType(holder.pro_img_adp_row_serviceType_textView,
					programData.getServiceType(),
					holder.pro_img_adp_row_serviceDate_textView,
					programData.getServiceDateTime());
		} catch (Exception e) {
			holder.pro_img_adp_row_serviceDate_textView.setText("");
			holder.pro_img_adp_row_serviceType_textView.setText("");
		}

		// Uses the same type string as setServiceType. An unmatched type leaves the background the
		// recycled row already had.
		setImageViewBackground(holder.pro_img_adp_row_imageView,
				programData.getServiceType());

		// Tour Ticket No
		try {
			holder.pro_img_adp_TourTicketNo_textView.setText(programData
					.getTourTicketNo());
		} catch (Exception e) {
		}

		// Ticket No and Serial
		try {
			holder.pro_img_adp_TicketNo_textView.setText(programData
					.getTicketNo());
			holder.pro_img_adp_TicketSerial_textView.setText(programData
					.getTicketSerial());
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Replaces the list read by getCount, getItem and getRowView; it does not notify the list view
	 * itself.
	 */
	public void setProgramDataArrayList(
			ArrayList<ProgramData> programDataArrayList) {
		this.programDataArrayList = programDataArrayList;
	}

	/**
	 * Picks the icon by exact match on the service type. Departure Transfer and Sub Transfer share
	 * one drawable, and any other type sets nothing.
	 */
	private void setImageViewBackground(ImageView row_imageView,
			String serviceType) {
		if (serviceType.equals("Arrival Flight")) {
			row_imageView.setBackgroundResource(R.drawable.arrival_flight);
		} else if (serviceType.equals("Arrival Transfer")) {
			row_imageView.setBackgroundResource(R.drawable.arrival_transfer);
		} else if (serviceType.equals("Check In")) {
			row_imageView.setBackgroundResource(R.drawable.check_in);
		} else if (serviceType.equals("Check Out")) {
			row_imageView.setBackgroundResource(R.drawable.check_out);
		} else if (serviceType.equals("Departure Flight")) {
			row_imageView.setBackgroundResource(R.drawable.departure_flight);
		} else if (serviceType.equals("Departure Transfer")) {
			row_imageView.setBackgroundResource(R.drawable.departure_tansfer);
		} else if (serviceType.equals("Sub Transfer")) {
			row_imageView.setBackgroundResource(R.drawable.departure_tansfer);
		} else if (serviceType.equals("Tour")) {
			row_imageView.setBackgroundResource(R.drawable.turlar_);
		}
	}

	/**
	 * ServiceDateTime comes from ProgramParser as dd.MM.yyyy, four spaces, then HH:mm, 19
	 * characters in all. substring(0, 10) is the date, and substring(12, 19) is the last two
	 * spaces plus HH:mm, so flights and transfers show the date, three spaces, then the time.
	 * Check In, Check Out and Tour show the date only. A null or shorter value throws, and
	 * getRowView catches it. Sub Transfer gets fixed text instead of a resource, and an unmatched
	 * type writes neither label.
	 */
	private void setServiceType(TextView textView, String serviceType,
			TextView serviceDate, String serviceDateTime) {

		if (serviceType.equals("Arrival Flight")) {
			serviceDate.setText(serviceDateTime.substring(0, 10) + " "
					+ serviceDateTime.substring(12, 19));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_arrival_ucus)));
		} else if (serviceType.equals("Arrival Transfer")) {
			serviceDate.setText(serviceDateTime.substring(0, 10) + " "
					+ serviceDateTime.substring(12, 19));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_arrival_transfer)));
		} else if (serviceType.equals("Check In")) {
			serviceDate.setText(serviceDateTime.substring(0, 10));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_check_in)));
		} else if (serviceType.equals("Check Out")) {
			serviceDate.setText(serviceDateTime.substring(0, 10));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_check_out)));
		} else if (serviceType.equals("Departure Flight")) {
			serviceDate.setText(serviceDateTime.substring(0, 10) + " "
					+ serviceDateTime.substring(12, 19));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_departure_ucus)));
		} else if (serviceType.equals("Departure Transfer")) {
			serviceDate.setText(serviceDateTime.substring(0, 10) + " "
					+ serviceDateTime.substring(12, 19));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.str_departure_transfer)));
		} else if (serviceType.equals("Sub Transfer")) {
			serviceDate.setText(serviceDateTime.substring(0, 10) + " "
					+ serviceDateTime.substring(12, 19));
			textView.setText("Sub Transfer");
		} else if (serviceType.equals("Tour")) {
			serviceDate.setText(serviceDateTime.substring(0, 10));
			textView.setText(makeUpperCase(context.getResources().getString(
					R.string.tour)));
		}
	}

	// ViewHolder Class
	class ViewHolder {
		/**
		 * Holds the child views of one inflated row so that repeated binds avoid findViewById;
		 * getRowView keeps it in the row's tag.
		 */
		ImageView pro_img_adp_row_imageView;
		TextView pro_img_adp_row_Ix_textView;
		ImageView pro_img_adp_row_right_imageView;
		TextView pro_img_adp_row_serviceType_textView;
		TextView pro_img_adp_row_remarks_textView;
		TextView pro_img_adp_row_serviceDate_textView;
		TextView pro_img_adp_row_serviceName_textView;
		TextView pro_img_adp_row_serviceTime_textView;
		TextView pro_img_adp_TourTicketNo_textView;
		TextView pro_img_adp_row_PictureUrl_Medium_textView;
		TextView pro_img_adp_TicketNo_textView;
		TextView pro_img_adp_TicketSerial_textView;

		/**
		 * Looks up each child by id once. The date label starts empty, so it stays blank until
		 * setServiceType succeeds for the row.
		 */
		public ViewHolder(View v) {
			pro_img_adp_row_imageView = (ImageView) v
					.findViewById(R.id.pro_img_adp_row_imageView);
			pro_img_adp_row_Ix_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_Ix_textView);
			pro_img_adp_row_serviceType_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_serviceType_textView);
			pro_img_adp_row_remarks_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_remarks_textView);
			pro_img_adp_row_serviceDate_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_serviceDate_textView);
			pro_img_adp_row_serviceName_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_serviceName_textView);
			pro_img_adp_row_serviceTime_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_serviceTime_textView);
			pro_img_adp_TourTicketNo_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_TourTicketNo_textView);
			pro_img_adp_row_PictureUrl_Medium_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_row_PictureUrl_Medium_textView);
			pro_img_adp_TicketNo_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_TicketNo_textView);
			pro_img_adp_TicketSerial_textView = (TextView) v
					.findViewById(R.id.pro_img_adp_TicketSerial_textView);
			pro_img_adp_row_serviceDate_textView.setText("");
		}
	}// End Of ViewHolder Class

	/**
	 * This method sets first letters to uppercase
	 * 
	 * @return String (Uppercased string)
	 */
	private String makeUpperCase(String inputString) {
		// Splits on single spaces and joins the pieces with one space each, so inner runs of
		// spaces survive as empty words. For example, "ARRIVAL  flight" becomes "Arrival  Flight".
		// Trailing spaces are lost, because split drops trailing empty pieces. If the first piece
		// is empty, as for empty input or input that starts with a space, nothing is appended and
		// the result is empty.
		String[] strArray = inputString.split(" ");
		StringBuilder builder = new StringBuilder();
		if (strArray[0].length() > 0) {

			builder.append(Character.toUpperCase(strArray[0].charAt(0))
					+ strArray[0].subSequence(1, strArray[0].length())
							.toString().toLowerCase());
			for (int i = 1; i < strArray.length; i++) {
				builder.append(" ");
				// consecutive spaces yield empty words
				if (strArray[i].length() > 0) {
					builder.append(Character.toUpperCase(strArray[i].charAt(0))
							+ strArray[i].subSequence(1, strArray[i].length())
									.toString().toLowerCase());
				}
			}
		}
		return builder.toString();
	}

}
