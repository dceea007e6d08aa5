/*
 * Supplies the minimum and zero RecordValue for AbstractSerde, which receives the RecordValue
 * class token in the constructor.
 */
package com.lorlator.appl.serde;

public class RecordSerde extends AbstractSerde<RecordValue> {

	public RecordSerde() {
		super(RecordValue.class);
	}

	private static final String minValueText;
	// XOR-decodes the constant string
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 151;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 161;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 251;
					break;
				default:
					mask = 204;
					break;
			}
			chars[index] = (char) (chars[index] ^ (139 ^ mask));
			index++;
		} while (index < chars.length);
		minValueText = new String(chars).intern();
	}

	@Override
	public RecordValue getMinValue() {
		// Builds a new RecordValue on every call, pairing Integer.MIN_VALUE with the text set once
		// when the class loads.
		return new RecordValue(Integer.MIN_VALUE, minValueText);
	}

	@Override
	public RecordValue getZeroValue() {
		// The zero value pairs 0 with a null text, unlike the minimum, which carries the static
		// text.
		return new RecordValue(0, null);
	}
}
