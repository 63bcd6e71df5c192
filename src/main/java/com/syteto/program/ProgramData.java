/*
 * Holds one program entry as ProgramParser builds it and ProgramAdapter reads it, with a getter
 * and a setter for each field. Values are stored as given with no checks, so any of them may be
 * null.
 */
package com.syteto.program;

/**
 * Bu sınıf Program Listesini göstermek için simple data model, pojo object
 * olarak kullanılmaktadır.
 * 
 */

public class ProgramData {

	private String Ix;
	/**
	 * ProgramAdapter compares this against exact names such as "Arrival Flight"; ProgramParser
	 * trims it first.
	 */
	private String ServiceType;
	private String ServiceName;
	private String Remarks;
	/**
	 * ArrTime and DepTime keep the raw server text, unlike ServiceDateTime.
	 */
	private String ArrTime;
	private String DepTime;
	/**
	 * Already reformatted by ProgramParser to dd.MM.yyyy, four spaces, HH:mm, or null when the
	 * source value read as "null".
	 */
	private String ServiceDateTime;
	private String TourTicketNo;
	private String PictureUrl_Medium;
	private String TicketSerial;
	private String TicketNo;

	public String getPictureUrl_Medium() {
		return PictureUrl_Medium;
	}

	public void setPictureUrl_Medium(String pictureUrl_Medium) {
		PictureUrl_Medium = pictureUrl_Medium;
	}

	public String getTourTicketNo() {
		return TourTicketNo;
	}

	public void setTourTicketNo(String tourTicketNo) {
		TourTicketNo = tourTicketNo;
	}

	/**
	 * ArrTime comes before DepTime in the argument order; swapping them would swap the two ends of
	 * a flight's time range.
	 */
	public ProgramData(String Ix, String ServiceType, String ServiceName,
			String Remarks, String ArrTime, String DepTime,
			String ServiceDateTime, String TourTicketNo,
			String PictureUrl_Medium, String TicketSerial, String TicketNo) {
		this.Ix = Ix;
		this.ServiceType = ServiceType;
		this.ServiceName = ServiceName;
		this.Remarks = Remarks;
		this.ArrTime = ArrTime;
		this.DepTime = DepTime;
		this.ServiceDateTime = ServiceDateTime;
		this.TourTicketNo = TourTicketNo;
		this.PictureUrl_Medium = PictureUrl_Medium;
		this.TicketSerial = TicketSerial;
		this.TicketNo = TicketNo;
	}

	public String getIx() {
		return Ix;
	}

	public void setIx(String ix) {
		this.Ix = ix;
	}

	public String getServiceType() {
		return ServiceType;
	}

	public void setServiceType(String serviceType) {
		this.ServiceType = serviceType;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		this.ServiceName = serviceName;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		this.Remarks = remarks;
	}

	public String getArrTime() {
		return ArrTime;
	}

	public void setArrTime(String arrTime) {
		this.ArrTime = arrTime;
	}

	public String getDepTime() {
		return DepTime;
	}

	public void setDepTime(String depTime) {
		this.DepTime = depTime;
	}

	public String getServiceDateTime() {
		return ServiceDateTime;
	}

	public void setServiceDateTime(String serviceDateTime) {
		ServiceDateTime = serviceDateTime;
	}

	public String getTicketSerial() {
		return TicketSerial;
	}

	public void setTicketSerial(String ticketSerial) {
		TicketSerial = ticketSerial;
	}

	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

}
