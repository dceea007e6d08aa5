package com.lorlator.appl.tincan.json;

/** The score of a Tin Can result; each part may be missing. */
public class TincanJsonScore {
	private Float scaled;
	private Float raw;
	private Float min;
	private Float max;

	public Float getScaled() {
		return scaled;
	}

	public Float getRaw() {
		return raw;
	}

	public Float getMin() {
		return min;
	}

	public Float getMax() {
		return max;
	}
}
