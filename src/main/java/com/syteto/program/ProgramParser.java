/*
 * Turns a JSON reply into a list of ProgramData, parsing once in the constructor; callers then
 * read the result with getProgramDataArrayList. The outcome is reported through the shared static
 * flag Variables.IS_VALID_JSON. The flag is set true at the start and false when the "Table" array
 * is absent or a JSONException occurs.
 */
package com.syteto.program;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class ProgramParser {
	/**
	 * Created fresh on each parse. If parsing fails partway through the array, it keeps the rows
	 * built before the failure.
	 */
	private ArrayList<ProgramData> programDataArrayList;

	private JSONObject jsonObject;
	/**
	 * Scratch values for the element being read; each is overwritten per element and passed to the
	 * ProgramData constructor.
	 */
	private String Ix;
	private String ServiceType;
	private String ServiceName;
	private String Remarks;
	private String DepTime;
	private String ArrTime;
	private String ServiceDateTime;
	private String TicketSerial;
	private String TourTicketNo;
	private String PictureUrl_Medium;
	private String TicketNo;

	public ProgramParser(String strJSON) {
		this.jsonParser(strJSON);
	}

	private void jsonParser(String strJSON) {
		Variables.IS_VALID_JSON = true;
		try {
			programDataArrayList = new ArrayList<ProgramData>();
			jsonObject = new JSONObject(strJSON);
			if (jsonObject.has("Table")) {
				JSONArray jsonArray = jsonObject.getJSONArray("Table");
				JSONObject jObject = null;

				for (int i = 0; i < jsonArray.length(); i++) {
					jObject = jsonArray.getJSONObject(i);
					// getString throws JSONException for a missing key, so one incomplete element
					// ends the whole loop.
					this.Ix = jObject.getString("Ix");
					// Trimmed so the adapter's exact type comparisons still match values padded
					// with spaces.
					this.ServiceType = jObject.getString("ServiceType")
							.trim();
					this.ServiceName = jObject.getString("ServiceName");
					this.Remarks = jObject.getString("Remarks");
					this.TourTicketNo = jObject.getString("TourTicketNo");

					// Reorders a raw value laid out as yyyy-MM-ddTHH:mm: characters 8–9 give the
					// day, 5–6 the month, 0–3 the year and 11–15 the time. A value shorter than 16
					// characters throws StringIndexOutOfBoundsException, which the JSONException
					// handler does not catch.
					if (!"null".equals(jObject.getString("ServiceDateTime"))) {
						this.ServiceDateTime = jObject
								.getString("ServiceDateTime").substring(8, 10)
								+ "."
								+ jObject.getString("ServiceDateTime")
										.substring(5, 7)
								+ "."
								+ jObject.getString("ServiceDateTime")
										.substring(0, 4)
								+ "    "
								+ jObject.getString("ServiceDateTime")
										.substring(11, 16);
					} else
						this.ServiceDateTime = null;

					this.DepTime = jObject.getString("DepTime");
					this.ArrTime = jObject.getString("ArrTime");
					this.PictureUrl_Medium = jObject
							.getString("PictureUrl_Medium");
					this.TicketSerial = jObject.getString("TicketSerial");
					this.TicketNo = jObject.getString("TicketNo");

					programDataArrayList.add(new ProgramData(this.Ix,
							this.ServiceType, this.ServiceName, this.Remarks,
							this.ArrTime, this.DepTime, this.ServiceDateTime,
							this.TourTicketNo, this.PictureUrl_Medium,
							this.TicketSerial, this.TicketNo));
				}
			} else
				Variables.IS_VALID_JSON = false;
		} catch (JSONException e) {
			Variables.IS_VALID_JSON = false;
		}
	}

	public ArrayList<ProgramData> getProgramDataArrayList() {
		return programDataArrayList;
	}

}
