/*
 * One row of group search results with free places, group size, price, rating and station data;
 * isConnectionHeader marks a row as a header instead of a group.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelSearchGroup {

	public int placesFree;
	public int groupSize;
	/**
	 * The price is held as text, not as a number.
	 */
	public String pricePerPerson;
	public float rating;
	public String groupId;
	public boolean isConnectionHeader;
	public boolean joined = false;
	public boolean hasFavorite = false;

	public String stationName = "";
	public String originStation = "";
	public boolean femaleOnly = false;
	public String destStation = "";
	public String originTime = "";
	public String hint;
	public boolean hasIntermediateStation = false;


	/**
	 * Sets isConnectionHeader to false, so every row built here is a group row; stationName,
	 * femaleOnly, hint and hasIntermediateStation keep their field defaults, with hint null.
	 */
	public ModelSearchGroup(int free, int total, String price, float ratingAvg, String Id, boolean joined, boolean hasFav, String originstation, String deststation, String origintime) {
		super();
		this.placesFree = free;
		this.pricePerPerson = price;
		this.groupId = Id;
		this.groupSize = total;
		this.rating = ratingAvg;
		this.isConnectionHeader = false;
		this.joined = joined;
		this.hasFavorite = hasFav;
		this.destStation = deststation;
		this.originStation = originstation;
		this.originTime = origintime;
	}

}
