/*
 * Temperature sampling modes, each printed through toString as its capitalised label rather than
 * its constant name.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.sampling;

/**
 * Available temperature sampling modes.
 */
public enum TemperatureSamplingMode {

	DAILY("Daily"), HOURLY("Hourly");

	private final String text;

	private TemperatureSamplingMode(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return this.text;
	}
}
