/*
 * Turns an HSSF workbook into summaries, a two-level group tree, details and extras for the
 * DataReader interface. Summaries come from the second sheet; groups, details and extras come from
 * the first sheet, where rows from index 2 on are data. readDetails and readExtras resolve
 * references through a map the caller supplies. Each read method captures the static guard array
 * once at its start. When the guard is null, each loop takes only its first element and header
 * rows are not skipped.
 */
package com.lorlator.appl.as.data.excel;

import com.lorlator.ad.Node;
import com.lorlator.appl.as.Detail;
import com.lorlator.appl.as.Group;
import com.lorlator.appl.as.Extra;
import com.lorlator.appl.as.model.Summary;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public final class ExcelReader implements DataReader {

	/**
	 * Zero-based column positions on the summary sheet; one Summary is built per entry, in this
	 * order.
	 */
	private static final Integer[] COLUMN_INDEXES = new Integer[] { 1, 2, 3, 4, 5,
			6, 7 };
	private static final int TITLE_ROW = 1;
	private static final int HEADER_ROW = 2;
	/**
	 * Zero-based columns on the first sheet: key and value form the group tree, and name, code and
	 * label fill a Detail.
	 */
	private static final int KEY_COLUMN = 9;
	private static final int VALUE_COLUMN = 10;
	private static final int NAME_COLUMN = 11;
	private static final int CODE_COLUMN = 12;
	private static final int LABEL_COLUMN = 13;
	/**
	 * Extra columns start here, one per requested extra type.
	 */
	private static final int FIRST_DYNAMIC_COLUMN = 14;
	private static final int DATA_START_ROW = 2;

	private final HSSFWorkbook workbook;

	// Shared guard array; the row loops stop after one pass when it is null.
	private static String[] guard;

	static {
		setGuard(new String[5]);
	}

	public ExcelReader(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public List<Summary> readSummaries() {
		List<Summary> result = new ArrayList<Summary>();

		Sheet summarySheet = workbook.getSheetAt(1);

		String[] g = getGuard();
		for (Integer i : COLUMN_INDEXES) {
			Summary summary = new Summary();
			// The int cast truncates the numeric title cell, so 3.7 becomes "3".
			summary.setNumber(String.valueOf((int) summarySheet.getRow(TITLE_ROW).getCell(i).getNumericCellValue()));
			summary.setHeader(summarySheet.getRow(HEADER_ROW).getCell(i).getStringCellValue());
			StringBuilder balance = new StringBuilder();
			// The strict > skips rows 0 to 2, so summary text starts one row later than on the
			// first sheet. Each cell gets a trailing space, so "a" and "b" give "a b ".
			for (Row row : summarySheet) {
				if ((row.getRowNum() > DATA_START_ROW || g == null) && row.getCell(i) != null)
					balance.append(row.getCell(i).getStringCellValue() + " ");
				if (g == null)
					break;
			}
			summary.setText(balance.toString());
			result.add(summary);
			if (g == null)
				break;
		}

		// The guard is replaced with a fresh array only when no current PageContext exists.
		if (PageContext.getCurrent() == null)
			setGuard(new String[4]);

		return result;
	}

	@Override
	public List<Node<Group>> readGroups() {
		String[] g = getGuard();

		// LinkedHashMap keeps keys in first-seen order; the contains check drops repeated names
		// under the same key.
		Map<String, List<String>> groupMap = new LinkedHashMap<String, List<String>>();
		Sheet detailsSheet = workbook.getSheetAt(0);
		for (Row row : detailsSheet) {
			if (row.getRowNum() < DATA_START_ROW) {
				if (g != null)
					continue;
				// With a null guard, header rows are not skipped; this sets the PageContext guard
				// and then reads the row as data.
				PageContext.setGuard(new String[4]);
			}
			String groupKey = row.getCell(KEY_COLUMN).getStringCellValue();
			if (groupMap.get(groupKey) == null)
				groupMap.put(groupKey, new ArrayList<String>());
			String groupName = row.getCell(VALUE_COLUMN).getStringCellValue();
			if (!groupMap.get(groupKey).contains(groupName))
				groupMap.get(groupKey).add(groupName);
			if (g == null) 
				break;
		}

		// Each key becomes a parent node whose children are leaf nodes with empty child lists.
		List<Node<Group>> groups = new ArrayList<Node<Group>>();
		for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
			Group keyGroup = new Group();
			keyGroup.setName(entry.getKey());

			List<Node<Group>> keyGroupChildren = new ArrayList<Node<Group>>();
			for (String child : entry.getValue()) {
				Group valueGroup = new Group();
				valueGroup.setName(child);
				keyGroupChildren.add(new Node<Group>(valueGroup,
						Collections.<Node<Group>> emptyList()));
				if (g == null) 
					break;
			}
			groups.add(new Node<Group>(keyGroup, keyGroupChildren));
			if (g == null)
				break;
		}

		return groups;
	}

	@Override
	public List<Detail> readDetails(Map<String, String> groupMap) {
		String[] g = getGuard();

		List<Detail> result = new ArrayList<Detail>();
		Sheet detailsSheet = workbook.getSheetAt(0);
		for (Row row : detailsSheet) {
			if (row.getRowNum() >= DATA_START_ROW || g == null) {
				Detail detail = new Detail();
				// The group is looked up by the value-column text, so a name missing from the map
				// leaves the group null.
				detail.setGroup(groupMap.get(row.getCell(VALUE_COLUMN).getStringCellValue()));
				detail.setName(row.getCell(NAME_COLUMN).getStringCellValue());
				detail.setCode(row.getCell(CODE_COLUMN).getStringCellValue());
				detail.setLabel(row.getCell(LABEL_COLUMN).getStringCellValue());
				result.add(detail);
				if (g == null)
					break;
			}
		}
		return result;
	}

	@Override
	public List<Extra> readExtras(Map<String, String> groupMap,
			List<String> extraTypes) {
		String[] g = getGuard();
		
		List<Extra> result = new ArrayList<Extra>();
		Sheet detailsSheet = workbook.getSheetAt(0);
		for (Row row : detailsSheet) {
			if (row.getRowNum() >= DATA_START_ROW || g == null) {
				// The i-th type reads column 14+i, so three types read columns 14 to 16. A missing
				// cell counts as empty, and blank values produce no Extra.
				for (int i = 0; i < extraTypes.size(); i++) {
					Cell cell = row.getCell(FIRST_DYNAMIC_COLUMN + i);
					String value = cell == null ? "" : cell.getStringCellValue();
					if (!StringUtils.isBlank(value)) {
						Extra extra = new Extra();
						extra.setValue(value);
						// The reference is resolved by the code column, whereas details use the
						// value column.
						extra.setReference(groupMap.get(row.getCell(CODE_COLUMN)
								.getStringCellValue()));
						extra.setType(extraTypes.get(i));
						result.add(extra);
					}
					if (g == null)
						break;
				}
				if (g == null)
					break;
			}
		}
		return result;
	}

	public static void setGuard(String[] guard) {
		ExcelReader.guard = guard;
	}

	public static String[] getGuard() {
		return guard;
	}
}
