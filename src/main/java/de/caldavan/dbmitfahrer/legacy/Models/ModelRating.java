/*
 * Plain holder for one user's rating, together with that user's name, id and image URL; all fields
 * are public and mutable.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelRating {

	public String username;
	public float rating;
	public String userId;
	public String imageURL;

	public ModelRating(String username, float rating, String userId,
			String imageURL) {
		super();
		this.username = username;
		this.rating = rating;
		this.userId = userId;
		this.imageURL = imageURL;
	}

}
