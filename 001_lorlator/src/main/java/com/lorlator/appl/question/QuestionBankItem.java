package com.lorlator.appl.question;


import java.util.Date;
import java.util.List;

/**
 * A question of a pool as its question list shows it: id, name, title, kind, status, expiry date and the ids of
 * the language bundles it is written in.
 */
public class QuestionBankItem {

	public String id;

	public String name;

	public String title;

	public QuestionKind type;

	public QuestionFilter status;

	public Date expiryDate;

	public List<String> bundles;

	/** The kinds of question by the code they are stored under. */
	public enum QuestionKind {
		ESSAY(1), FILL_IN(2), ESSAY_CHOICE(3), CHOICE_SET(4), JUMBLE(5), MULTIPLE_CHOICE(6), MULTIPLE_SELECT(7),
		AUDIO(8), DRAG_AND_DROP(10), DROP_UP(11);

		private final int code;

		QuestionKind(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		static QuestionKind fromCode(int code) {
			for (QuestionKind kind : values()) {
				if (kind.code == code) {
					return kind;
				}
			}
			return null;
		}
	}
}
