package com.lorlator.dao.records;

import java.math.BigDecimal;
import java.util.List;

/**
 * A minimum score of a rule: the score (1 is full credit) over the item codes it covers.
 */
public class Score2 {
	private final BigDecimal score;
	private final List<String> codes;

	public Score2(BigDecimal score, List<String> codes) {
		this.score = score;
		this.codes = codes;
	}

	public BigDecimal getScore() {
		return score;
	}

	public List<String> getCodes() {
		return codes;
	}
}
