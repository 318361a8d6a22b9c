/*
 * Immutable chat message whose picture URL is derived from the sender id; combine merges two
 * messages into one.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelMessage {

	public final String senderId;
	public final String username;
	public final String message;
	public final String time;
	public final int messageType;
	public final String pictureUrl;
	
	/**
	 * The first %s takes the fixed base URL and the second the sender id, so sender "42" yields
	 * the base followed by users/42/picture.
	 */
	private static final String urlFormat = "%susers/%s/picture";

	public static ModelMessage combine(ModelMessage message1, ModelMessage message2)
	{
		String messageString = message1.message + "\n" + message2.message;

		// Texts are joined by a newline, so "Hi" and "Bye" become "Hi\nBye"; the username comes
		// from message1, but time, type and sender, and so the picture, come from message2.
		return new ModelMessage(message1.username, messageString, message2.time, message2.messageType, message2.senderId);
	}

	public ModelMessage(String username, String message, String time,
						int messageType, String senderId) {
		super();
		this.senderId = senderId;
		this.username = username;
		this.message = message;
		this.time = time;
		this.messageType = messageType;
		this.pictureUrl = String.format(urlFormat, "https://rideshare-app.example/", this.senderId);
	}

}
