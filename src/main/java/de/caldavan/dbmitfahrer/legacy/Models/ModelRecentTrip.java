/*
 * Read-only record of a previously used trip, kept as source and destination station ids with
 * their display names.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelRecentTrip {

	private String sourceId;
	private String sourceName;
	private String destinationId;
	private String destinationName;

	/**
	 * The argument order pairs each id with its name: source id, source name, destination id,
	 * destination name.
	 */
	public ModelRecentTrip(String sourceId, String sourceName,
			String destinationId, String destinationName) {
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.destinationId = destinationId;
		this.destinationName = destinationName;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getDestinationId() {
		return destinationId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	@Override
	public String toString() {
		// Names Aachen and Bonn with ids 1 and 2 give "Recent Trip [from Aachen (1) to Bonn (2)]".
		return String.format("Recent Trip [from %s (%s) to %s (%s)]",
				sourceName, sourceId, destinationName, destinationId);
	}
}
