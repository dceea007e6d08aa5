/*
 * Turns text into a number wrapped in a Guava Optional: subclasses supply parseValue, and the
 * static factories return the Integer, Long and BigDecimal parsers. parseOptional is the public
 * entry point: it screens out blank text, calls parseValue, and turns a NumberFormatException into
 * an absent result after a debug log.
 */
package com.lorlator.util;

import com.google.common.base.Optional;
import com.lorlator.util.log.AppLogger;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public abstract class NumberParser<T extends Number>
{
	protected NumberParser() {}

	protected abstract T parseValue(String text)
			throws NumberFormatException;

	public static NumberParser<Integer> integerParser() {
		return new IntegerParser();
	}

	public static NumberParser<Long> longParser() {
		return new LongParser();
	}

	public static NumberParser<BigDecimal> decimalParser() {
		return new DecimalParser();
	}

	/**
	 * Null, empty or whitespace-only text gives absent without reaching parseValue; text for which
	 * parseValue throws also gives absent and is logged, not rethrown.
	 */
	public final Optional<T> parseOptional(String text) {
		if (StringUtils.isBlank(text)) {
			return Optional.absent();
		}
		try {
			return Optional.of(parseValue(text));
		}
		catch (NumberFormatException ex) {
			AppLogger.getLogger().debug(
					NumberParser.logPrefix + text + "");
		}
		return Optional.absent();
	}

	/**
	 * Put before the rejected text in the debug message; set once by the static block below.
	 */
	private static final String logPrefix;

	static {
		// decode the encoded log prefix
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		boolean decodeFirst = length <= 1;
		while (decodeFirst || index < length) {
			int key;
			switch (index % 7) {
			case 0:
				key = 160;
				break;
			case 1:
				key = 193;
				break;
			case 2:
				key = 195;
				break;
			case 3:
				key = 191;
				break;
			case 4:
				key = 64;
				break;
			case 5:
				key = 101;
				break;
			default:
				key = 141;
				break;
			}
			chars[index] = (char) (chars[index] ^ (61 ^ key));
			index++;
			decodeFirst = false;
		}
		logPrefix = new String(chars).intern();
	}

}
