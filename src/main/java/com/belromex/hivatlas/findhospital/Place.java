/*
 * Holds one result as PlacesService builds it; the fields are set only by the constructor, and the
 * getters hand them back unchanged.
 */
package com.belromex.hivatlas.findhospital;

/**
 * One place of a Places search answer.
 */
public class Place {
	private String name;
	private String reference;
	private String icon;
	/**
	 * Latitude and longitude in degrees, read from the result's geometry.location.
	 */
	private double latitude;
	private double longitude;

	public Place(String name, String reference, String icon, double latitude,
			double longitude) {
		this.name = name;
		this.reference = reference;
		this.icon = icon;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public String getIcon() {
		return icon;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
