/*
 * Builds a PDF batch report with one section per organization member. generate runs a query keyed
 * by the organization's client id, keeps rows whose user id is in a member set fetched for the
 * date range, and hands each kept row to writeMemberSection; that method writes a title, a header
 * block and text paragraphs, plus a score table that addScoreTable fills from a second query per
 * user. The detailed flag, fixed at construction, chooses the member lookup, the subtitle, the
 * expiry line and one of two families of bundle keys. SQL text, column names and bundle keys all
 * come from decrypt, which reads a 41-entry table filled once by the static initializer and caches
 * each entry on first use.
 */
package com.lorlator.tx.report.helper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.clock.ResultReader;
import com.lorlator.appl.certification.Member;
import com.lorlator.appl.organization.Organization;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.pdf.builder.PdfBuilder;
import com.lorlator.pdf.DocumentFinisher;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

public class ReportBuilder {

	/**
	 * A row's percentage must be strictly greater than this to take the first wording in
	 * addScoreTable, so exactly 77 falls to the second branch.
	 */
	private static final float scoreThreshold = 77;
	/**
	 * Only the non-detailed report uses this: it prints an expiry date this many days from now,
	 * taken from the request's CalendarFactory.
	 */
	private static final int expiryDays = 90;

	private final Organization organization;
	private final Member memberQuery;
	private final Timestamp startDate;
	private final Timestamp endDate;
	private final String title;
	private final boolean detailed;

	/**
	 * The raw table is filled once by the static initializer; the decoded table is a cache with
	 * the same indexes, and each slot stays null until decrypt first asks for it.
	 */
	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;

	// Splits and unmasks the encoded string table used by decrypt()
	static {
		// Holds at most 41 segments; the sources together must not produce more, or the count++
		// store throws ArrayIndexOutOfBoundsException during class loading.
		String[] strings = new String[41];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// Only the first segment of each source has a fixed length; after that, the char that
		// follows a segment gives the next segment's length.
		int partLength = 13;
		// Starts at -1 because every loop pass begins with position++: at the start of a source
		// that lands on 0, and later it steps past the length char.
		int position = -1;
		int key = 12;
		boolean lastBlob = false;
		while (true) {
			position++;
			String part = blob.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask depends only on the char's position within its segment and repeats
				// every seven chars, so chars 0 and 7 share the same mask.
				switch (j % 7) {
					case 0: mask = 198; break;
					case 1: mask = 57; break;
					case 2: mask = 182; break;
					case 3: mask = 45; break;
					case 4: mask = 86; break;
					case 5: mask = 93; break;
					default: mask = 71; break;
				}
				// Each char is flipped with the source's key combined with the positional mask, so
				// one segment needs both the pass key and its offset to be restored.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning makes each restored segment the canonical String instance, which is what
			// decrypt later reads by index.
			strings[count++] = new String(chars).intern();
			position += partLength;
			// If chars remain, the char at position is the next segment's length; continue then
			// lands position on that segment's first char.
			if (position < blobLength) {
				partLength = blob.charAt(position);
				continue;
			}
			// The loop runs over exactly two sources: the first time one runs out, lastBlob is
			// false and the second source is loaded; the second time, it stops.
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = "".length();
			// The second source uses its own first-segment length and key, so its segments decode
			// differently from the first source's.
			partLength = 14;
			position = -1;
			key = 204;
		}
		encryptedStrings = strings;
		// Sized to match the raw table so that an index that is valid in one is valid in the
		// other.
		decryptedStrings = new String[41];
	}

	public ReportBuilder(
			Organization organization,
			Member memberQuery,
			Timestamp startDate,
			Timestamp endDate,
			String title,
			boolean detailed) {

		this.organization = organization;
		this.memberQuery = memberQuery;
		this.startDate = startDate;
		this.endDate = endDate;
		this.title = title;
		this.detailed = detailed;
	}

	/**
	 * Runs in a fixed order: member lookup, main query, report generator, document, one section
	 * per row, finish, then recordGenerated. Any SQLException, IOException or DocumentException
	 * along the way leaves the report unrecorded and passes to the caller.
	 */
	public final BatchReportGenerator generate(
				TransactionContext context,
				Connection connection)
			throws SQLException, IOException, DocumentException {

		Set<String> onDemandCourseMemberSet;
		// The detailed and plain reports draw on different member lookups over the same start and
		// end dates.
		if (detailed) {
			onDemandCourseMemberSet = this.memberQuery.findDetailedMemberNames(
				connection,
				this.startDate,
				this.endDate);
		} else {
			onDemandCourseMemberSet =
				memberQuery.findMemberNames(connection, this.startDate, this.endDate);
		}
		String query = decrypt(-23878, -24445);

		BatchReportGenerator report;
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			// The main query has one parameter, the organization's client id, so every row belongs
			// to that client.
			statement.setString(1, this.organization.getClientId());
			try (ResultSet rs = statement.executeQuery()) {
				//Open the report generator
				MessageBundle bundle = context.getBundle();
				ContextManager contextManager = context.getContextManager();
				report = new BatchReportGenerator(
						contextManager,
						context.getUserSession().getUserId(),
						decrypt(-23915, -6985),
						this.localizedSubtitle(bundle),
						context.getContextManager().getConfiguration().getReportSettings().getOutputPath(),
						context.getConnection());
				//Initialize the PDF document using the report object
				PdfBuilder pdfBuilder;
				pdfBuilder = new PdfBuilder();
				// try-with-resources closes the document before recordGenerated runs, so a failure
				// while writing or finishing stops the report from being recorded.
				try (Document document = pdfBuilder.createDocument(
					report.outputStream, title, decrypt(-23876, -29215))) {
					//Open the document
					document.open();
					//Add sections to the document
					while (rs.next()) {
						// Column 12 is read by position, while writeMemberSection reads its fields
						// by name, so the query's column order must keep the user id in slot 12.
						String userId = rs.getString(12);
						// An empty member set disables the filter: every row gets a section. For
						// example, with the set {"a"}, rows for "a" are written and rows for "b"
						// are skipped.
						if (onDemandCourseMemberSet.isEmpty()
								|| onDemandCourseMemberSet.contains(userId)) {
							// Sections are written through pdfBuilder and not through the local
							// document variable.
							this.writeMemberSection(
								connection, bundle, rs, pdfBuilder,
								context.calendarFactory());
						}
					}
					//Finish the document
					DocumentFinisher.finish(document, contextManager.getPdfSettings());
				} // automatically closes document
				//If all goes well, take note that the report was generated
				report.recordGenerated(connection);
			} // automatically closes rs
		} // automatically closes statement
		//Return the report
		return report;
	}

	/**
	 * Writes one member's section from the current row without moving the cursor. All columns are
	 * read first, and a member with a blank user name returns before anything is written, so they
	 * get no page break and no table.
	 */
	private final void writeMemberSection(
				Connection connection, // for the score table to fetch the data
				ResourceBundle bundle,
				ResultSet rs,
				PdfBuilder pdfBuilder,
				CalendarFactory calendar)
			throws DocumentException, SQLException {
		//Parse applicable metadata from the result set row for this member
		String memberName = ResultReader.getString(rs, decrypt(-23913, 481));
		String employeeId = ResultReader.getString(rs, decrypt(-23921, 4032));
		String organization = ResultReader.getString(rs, decrypt(-23933, -15490));
		String address = ResultReader.getString(rs, decrypt(-23908, -536));
		String cityStateZip = ResultReader.getString(rs, decrypt(-23923, -4298));
		String contactInfo = ResultReader.getString(rs, decrypt(-23916, -27650));
		String userName = ResultReader.getString(rs, decrypt(-23905, -20977));
		// getInt returns 0 for SQL NULL as well as for a stored zero, so both cases show the
		// bundle message below instead of a number.
		int score = rs.getInt(decrypt(-23912, 30137));
		String totalScore;
		if (score == 0) {
			totalScore = bundle.getString(decrypt(-23929, 11167));
		} else {
			// For any non-zero score, the plain integer text is used; for example, 85 becomes
			// "85".
			totalScore = score + "";
		}
		Timestamp completionDate = rs.getTimestamp(decrypt(-23932, 7186));
		String keySegment;
		// keySegment is placed between a shared prefix and different suffixes below, so the
		// detailed and plain reports read parallel sets of bundle keys.
		if (this.detailed) {
			keySegment = decrypt(-23909, 3577);
		} else {
			keySegment = decrypt(-23928, 6833);
		}
		//Members without a user name are skipped
		if (Validate.isBlank(userName))
			return;
		//Insert a new page break and set a title
		Document document = pdfBuilder.getDocument();
		// A new page comes before any text, so each member's section begins on its own page.
		document.newPage();
		Paragraph p = pdfBuilder
			.createParagraph(memberName
				+ decrypt(-23873, 28894)
				+ bundle.getString(decrypt(-23885, -2695))
				+ decrypt(-23922, -8493));
		p.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p);
		//Add the header block
		Paragraph headerParagraph = createHeaderParagraph(pdfBuilder,
			employeeId, organization, address, cityStateZip, contactInfo);
		document.add(headerParagraph);
		//Add the organization paragraph
		Paragraph paragraph = pdfBuilder.createParagraph(
			bundle.getString(decrypt(-23879, 28696))
			+ " "
			+ organization
			+ decrypt(-23922, -8493));
		// The body text is looked up with a key built from prefix, keySegment and suffix, so both
		// report styles need matching entries in the bundle.
		paragraph.add(
			bundle.getString(
				decrypt(-23911, -11051)
				+ keySegment
				+ decrypt(-23936, 30508)));
		paragraph.add("\n");
		paragraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
		document.add(paragraph);
		//Add the score table
		addScoreTable(
			connection, pdfBuilder,
			bundle,
			memberName,
			completionDate,
			userName,
			calendar);
		//Add the paragraph with the total score
		Paragraph detailParagraph = pdfBuilder.
			createParagraph(bundle.getString(
				decrypt(-23911, -11051)
				+ keySegment
				+ decrypt(-23930, -13641))
				+ decrypt(-23922, -8493));
		// The key's message is a MessageFormat pattern, with totalScore filling its first
		// argument; a score of 85 fills it with "85".
		detailParagraph.add(
			MessageFormat.format(
				bundle.getString(
					decrypt(-23911, -11051)
					+ keySegment
					+ decrypt(-23920, 27049)),
				totalScore));
		detailParagraph.add(decrypt(-23875, 24243));
		detailParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
		document.add(detailParagraph);
		// Add the closing paragraph
		Paragraph closingParagraph = pdfBuilder.createParagraph(
			bundle.getString(
				decrypt(-23911, -11051)
				+ keySegment
				+ decrypt(-23924, -30665)));
		closingParagraph.setAlignment(Paragraph.ALIGN_LEFT);
		document.add(closingParagraph);
	}

	/**
	 * Public and static, so it needs no instance state. Its first line joins organization, address
	 * and employee id with spaces; city/state/zip and contact info each take their own line.
	 */
	public static Paragraph createHeaderParagraph(
			PdfBuilder pdfBuilder,
			String employeeId,
			String organization,
			String address,
			String cityStateZip,
			String contactInfo) {
		Paragraph paragraph = pdfBuilder.createParagraph(
			organization + " " + address + " " + employeeId + "\n");
		paragraph.add(cityStateZip + "\n");
		paragraph.add(contactInfo + "\n");
		paragraph.add(decrypt(-23922, -8493));
		paragraph.setAlignment(Paragraph.ALIGN_LEFT);
		return paragraph;
	}

	/**
	 * Adds a table to the document through pdfBuilder. It starts with an info cell and two header
	 * cells, then adds two cells per row of the per-user score query: the query's third column and
	 * a status text.
	 */
	private void addScoreTable(
				Connection connection,
				PdfBuilder pdfBuilder,
				ResourceBundle bundle,
				String memberName,
				Timestamp completionDate,
				String userName,
				CalendarFactory calendar)
			throws DocumentException, SQLException {
		//Initialize a table to store information on this person's scores
		PdfPTable table = pdfBuilder.createTable();
		{
			// The decoded value is not used
			decrypt(-23910, 28710);
			String leftCellText = bundle.getString(decrypt(-23935, 17441))
					+ decrypt(-23931, 10898)
					+ memberName
					+ "\n"
					+ bundle.getString(decrypt(-23927, 1355))
					+ decrypt(-23931, 10898)
					+ EKPDate.showDate(completionDate, bundle.getLocale(),
							calendar);
			// Only the plain report prints the expiry line, dated expiryDays after now and
			// formatted in the bundle's locale.
			if (!this.detailed) {
				leftCellText = leftCellText
						+ decrypt(-23926, -1547)
						+ bundle.getString(decrypt(-23874, -3017))
						+ decrypt(-23931, 10898)
						+ EKPDate.showDate(EKPDate.getDaysFromNow(expiryDays, calendar),
								bundle.getLocale(), calendar);
			}
			table.addCell(pdfBuilder.createInfoCell(leftCellText));
			table.addCell(pdfBuilder.createHeaderCell(bundle
					.getString(decrypt(-23918, -29001))));
			table.addCell(pdfBuilder.createHeaderCell(bundle.getString(decrypt(-23885, -2695))));

			{
				String query = decrypt(-23914, -18587);

				try (PreparedStatement statement = connection.prepareStatement(query)) {

					// The score query has one parameter, the member's user name from the main row,
					// which is also why blank user names are skipped earlier.
					statement.setString(1, userName);
					try (ResultSet rs = statement.executeQuery()) {
						while (rs.next()) {
							float scoreVal = rs.getFloat(0x1);
							float total = rs.getFloat(0x2);
							String se = ResultReader.getStringAt(rs, 3);
							// The division is done in float. If total is 0, the result is Infinity
							// or NaN and the check below sends the row to the status branch; for
							// example, 39 of 50 gives 78.
							double percentage = scoreVal / total * 100f;
							// Rows with a zero total, or with a score of zero or less, get the
							// status text. For example, 0 of 50 gives 0 and falls through to the
							// else branch.
							if (total != 0 && percentage > 0) {
								String building;
								// For example, 78 is above 77 and takes the first wording, while
								// 35 of 50 gives 70 and takes the second.
								if (percentage > scoreThreshold) {
									building = bundle
										.getString(decrypt(-23917, -3795));
									building += "\n";
									building += bundle
										.getString(decrypt(-23925, -18349));
								} else {
									building = bundle
										.getString(decrypt(-23906, 31841));
									building += "\n";
									// Only below the threshold does the second line depend on the
									// detailed flag; above it, both report styles use the same
									// keys.
									if (this.detailed) {
										building += bundle.getString(
												decrypt(-23934, -1867));
									} else {
										building += bundle.getString(
												decrypt(-23907, -17978));
									}
								}
								table.addCell(pdfBuilder.createCell(se));
								table.addCell(pdfBuilder.createCell(building));
							} else {
								String status = bundle.getString(decrypt(-23877, 31907));
								table.addCell(pdfBuilder.createCell(se));
								table.addCell(pdfBuilder.createCell(status));
							}
						}
					} // automatically closes rs
				} // automatically closes statement
			}
		}
		// The table is added only after every score row has been read, and the blank paragraph
		// that follows puts space between it and the total-score paragraph.
		pdfBuilder.getDocument().add(table);
		pdfBuilder.getDocument().add(pdfBuilder.createParagraph("\n"));
	}

	/**
	 * Picks one of two bundle keys by the detailed flag; getString throws MissingResourceException
	 * if the bundle lacks that key.
	 */
	private final String localizedSubtitle(ResourceBundle bundle) {
		String messageKey;
		if (this.detailed) {
			messageKey = decrypt(-23919, 403);
		} else {
			messageKey = decrypt(-23880, 22947);
		}
		return bundle.getString(messageKey);
	}

	// Decodes one entry of the string table on first use and caches it
	private static String decrypt(int id, int seed) {
		// The id is XORed with a fixed constant and only its low 16 bits are kept as the index,
		// which must fall from 0 to 40. For example, -23878 is 0xFFFFA2BA as an int, and 0xA2BA ^
		// 0xA29B gives index 33.
		int index = (id ^ 0xffffa29b) & 0xffff;
		// Each slot is decoded at most once per filled cache entry; later calls with the same id
		// return the interned string stored here, whatever seed they pass.
		if (decryptedStrings[index] == null) {
			char[] chars = encryptedStrings[index].toCharArray();
			int base;
			// Only the low byte of the entry's first char selects the base; every value from 0 to
			// 255 has a case, and default covers 255.
			switch (chars[0] & 0xff) {
				case 0: base = 129; break;
				case 1: base = 247; break;
				case 2: base = 231; break;
				case 3: base = 250; break;
				case 4: base = 197; break;
				case 5: base = 229; break;
				case 6: base = 181; break;
				case 7: base = 199; break;
				case 8: base = 109; break;
				case 9: base = 128; break;
				case 10: base = 251; break;
				case 11: base = 145; break;
				case 12: base = 85; break;
				case 13: base = 167; break;
				case 14: base = 162; break;
				case 15: base = 208; break;
				case 16: base = 253; break;
				case 17: base = 214; break;
				case 18: base = 84; break;
				case 19: base = 140; break;
				case 20: base = 10; break;
				case 21: base = 241; break;
				case 22: base = 126; break;
				case 23: base = 44; break;
				case 24: base = 75; break;
				case 25: base = 120; break;
				case 26: base = 104; break;
				case 27: base = 34; break;
				case 28: base = 154; break;
				case 29: base = 225; break;
				case 30: base = 183; break;
				case 31: base = 179; break;
				case 32: base = 122; break;
				case 33: base = 156; break;
				case 34: base = 228; break;
				case 35: base = 136; break;
				case 36: base = 160; break;
				case 37: base = 31; break;
				case 38: base = 161; break;
				case 39: base = 203; break;
				case 40: base = 47; break;
				case 41: base = 114; break;
				case 42: base = 255; break;
				case 43: base = 48; break;
				case 44: base = 20; break;
				case 45: base = 15; break;
				case 46: base = 235; break;
				case 47: base = 163; break;
				case 48: base = 227; break;
				case 49: base = 26; break;
				case 50: base = 51; break;
				case 51: base = 86; break;
				case 52: base = 11; break;
				case 53: base = 7; break;
				case 54: base = 195; break;
				case 55: base = 226; break;
				case 56: base = 37; break;
				case 57: base = 71; break;
				case 58: base = 97; break;
				case 59: base = 238; break;
				case 60: base = 118; break;
				case 61: base = 174; break;
				case 62: base = 194; break;
				case 63: base = 149; break;
				case 64: base = 52; break;
				case 65: base = 88; break;
				case 66: base = 209; break;
				case 67: base = 0; break;
				case 68: base = 24; break;
				case 69: base = 110; break;
				case 70: base = 9; break;
				case 71: base = 60; break;
				case 72: base = 223; break;
				case 73: base = 246; break;
				case 74: base = 180; break;
				case 75: base = 218; break;
				case 76: base = 42; break;
				case 77: base = 78; break;
				case 78: base = 172; break;
				case 79: base = 222; break;
				case 80: base = 4; break;
				case 81: base = 14; break;
				case 82: base = 28; break;
				case 83: base = 93; break;
				case 84: base = 254; break;
				case 85: base = 87; break;
				case 86: base = 69; break;
				case 87: base = 148; break;
				case 88: base = 165; break;
				case 89: base = 139; break;
				case 90: base = 224; break;
				case 91: base = 66; break;
				case 92: base = 207; break;
				case 93: base = 53; break;
				case 94: base = 23; break;
				case 95: base = 41; break;
				case 96: base = 98; break;
				case 97: base = 19; break;
				case 98: base = 82; break;
				case 99: base = 57; break;
				case 100: base = 29; break;
				case 101: base = 113; break;
				case 102: base = 196; break;
				case 103: base = 177; break;
				case 104: base = 43; break;
				case 105: base = 63; break;
				case 106: base = 106; break;
				case 107: base = 107; break;
				case 108: base = 95; break;
				case 109: base = 36; break;
				case 110: base = 1; break;
				case 111: base = 244; break;
				case 112: base = 116; break;
				case 113: base = 213; break;
				case 114: base = 61; break;
				case 115: base = 135; break;
				case 116: base = 242; break;
				case 117: base = 185; break;
				case 118: base = 54; break;
				case 119: base = 12; break;
				case 120: base = 164; break;
				case 121: base = 102; break;
				case 122: base = 111; break;
				case 123: base = 16; break;
				case 124: base = 175; break;
				case 125: base = 168; break;
				case 126: base = 166; break;
				case 127: base = 143; break;
				case 128: base = 215; break;
				case 129: base = 40; break;
				case 130: base = 58; break;
				case 131: base = 147; break;
				case 132: base = 137; break;
				case 133: base = 27; break;
				case 134: base = 141; break;
				case 135: base = 2; break;
				case 136: base = 5; break;
				case 137: base = 132; break;
				case 138: base = 72; break;
				case 139: base = 108; break;
				case 140: base = 77; break;
				case 141: base = 189; break;
				case 142: base = 83; break;
				case 143: base = 32; break;
				case 144: base = 59; break;
				case 145: base = 221; break;
				case 146: base = 230; break;
				case 147: base = 81; break;
				case 148: base = 158; break;
				case 149: base = 178; break;
				case 150: base = 38; break;
				case 151: base = 64; break;
				case 152: base = 46; break;
				case 153: base = 205; break;
				case 154: base = 171; break;
				case 155: base = 219; break;
				case 156: base = 245; break;
				case 157: base = 18; break;
				case 158: base = 125; break;
				case 159: base = 187; break;
				case 160: base = 249; break;
				case 161: base = 159; break;
				case 162: base = 237; break;
				case 163: base = 144; break;
				case 164: base = 74; break;
				case 165: base = 103; break;
				case 166: base = 151; break;
				case 167: base = 50; break;
				case 168: base = 45; break;
				case 169: base = 152; break;
				case 170: base = 146; break;
				case 171: base = 252; break;
				case 172: base = 211; break;
				case 173: base = 243; break;
				case 174: base = 117; break;
				case 175: base = 170; break;
				case 176: base = 192; break;
				case 177: base = 142; break;
				case 178: base = 184; break;
				case 179: base = 56; break;
				case 180: base = 182; break;
				case 181: base = 68; break;
				case 182: base = 193; break;
				case 183: base = 76; break;
				case 184: base = 70; break;
				case 185: base = 216; break;
				case 186: base = 35; break;
				case 187: base = 112; break;
				case 188: base = 73; break;
				case 189: base = 217; break;
				case 190: base = 6; break;
				case 191: base = 17; break;
				case 192: base = 121; break;
				case 193: base = 8; break;
				case 194: base = 169; break;
				case 195: base = 123; break;
				case 196: base = 220; break;
				case 197: base = 248; break;
				case 198: base = 130; break;
				case 199: base = 25; break;
				case 200: base = 13; break;
				case 201: base = 239; break;
				case 202: base = 201; break;
				case 203: base = 39; break;
				case 204: base = 100; break;
				case 205: base = 212; break;
				case 206: base = 204; break;
				case 207: base = 236; break;
				case 208: base = 49; break;
				case 209: base = 65; break;
				case 210: base = 115; break;
				case 211: base = 188; break;
				case 212: base = 157; break;
				case 213: base = 94; break;
				case 214: base = 92; break;
				case 215: base = 133; break;
				case 216: base = 234; break;
				case 217: base = 101; break;
				case 218: base = 191; break;
				case 219: base = 198; break;
				case 220: base = 62; break;
				case 221: base = 79; break;
				case 222: base = 206; break;
				case 223: base = 21; break;
				case 224: base = 80; break;
				case 225: base = 210; break;
				case 226: base = 176; break;
				case 227: base = 200; break;
				case 228: base = 3; break;
				case 229: base = 124; break;
				case 230: base = 131; break;
				case 231: base = 67; break;
				case 232: base = 134; break;
				case 233: base = 96; break;
				case 234: base = 153; break;
				case 235: base = 33; break;
				case 236: base = 105; break;
				case 237: base = 173; break;
				case 238: base = 233; break;
				case 239: base = 138; break;
				case 240: base = 202; break;
				case 241: base = 30; break;
				case 242: base = 155; break;
				case 243: base = 90; break;
				case 244: base = 127; break;
				case 245: base = 89; break;
				case 246: base = 190; break;
				case 247: base = 55; break;
				case 248: base = 99; break;
				case 249: base = 91; break;
				case 250: base = 150; break;
				case 251: base = 232; break;
				case 252: base = 240; break;
				case 253: base = 22; break;
				case 254: base = 186; break;
				default: base = 119; break;
			}
			// Both starting keys are a seed byte minus base, wrapped into 0 to 255. For example,
			// seed -24445 has low 16 bits 0xA083, so the even key starts at 131 minus base and the
			// odd key at 160 minus base; with a base of 200 these give 187 and 216.
			int evenKey = (seed & 0xff) - base;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - base;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys. After each char, its key is rotated right
			// by three bits within a byte and XORed with the char just produced, so each output
			// char depends on every earlier char of the same parity.
			for (int j = 0; j < chars.length; j++) {
				if (j % 2 == 0) {
					chars[j] = (char) (chars[j] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
				} else {
					chars[j] = (char) (chars[j] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
				}
			}
			// Interning means repeated calls return the same instance for a slot, which the
			// prepared statements, column lookups and bundle keys above all reuse.
			decryptedStrings[index] = new String(chars).intern();
		}
		return decryptedStrings[index];
	}

}
