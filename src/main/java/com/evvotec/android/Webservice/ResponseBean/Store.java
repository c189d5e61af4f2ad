/*
 * Holds one store's values and hands them back through getters and setters, with no checks or
 * conversion. markerIcon is a public field, read and written directly rather than through
 * accessors.
 */
package com.evvotec.android.Webservice.ResponseBean;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * One store from the store locator's XML reply; fields the reply lacks stay null.
 */
public class Store {

	/**
	 * Boxed so a missing coordinate stays null; unboxing it into a float throws
	 * NullPointerException.
	 */
	private Float latitude;
	private Float longitude;
	/**
	 * The text fields hold whatever string the setter was given, null and empty included.
	 */
	private String companyName;
	private String address1;
	private String address2;
	private String postalCode;
	private String county;
	private String city;
	private String country;
	private String phone;
	private String email;
	private String internet;
	private String extra1;
	private String extra2;
	private String extra3;

	//Is not a part of the response
	public BitmapDescriptor markerIcon;

	/**
	 * May return null, so check before unboxing or arithmetic.
	 */
	public Float getLatitude() {
		return latitude;
	}

	/**
	 * Accepts null, which marks the coordinate as absent again.
	 */
	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInternet() {
		return internet;
	}

	public void setInternet(String internet) {
		this.internet = internet;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}
}
