package com.lorlator.appl.as.data.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import com.lorlator.ad.Node;
import com.lorlator.appl.as.Detail;
import com.lorlator.appl.as.Extra;
import com.lorlator.appl.as.Group;
import com.lorlator.appl.as.model.Summary;

public class ExcelReaderTest {

	private static void detailRow(Sheet sheet, int r, String key, String value, String name, String code, String extra) {
		Row row = sheet.createRow(r);
		String[] cells = { key, value, name, code, "label" + r };
		for (int i = 0; i < cells.length; i++)
			row.createCell(9 + i).setCellValue(cells[i]);
		if (extra != null)
			row.createCell(14).setCellValue(extra);
	}

	private static HSSFWorkbook workbook() {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet details = wb.createSheet();
		details.createRow(0).createCell(9).setCellValue("title");
		details.createRow(1).createCell(9).setCellValue("header");
		detailRow(details, 2, "K1", "V1", "n1", "c1", "x");
		detailRow(details, 3, "K1", "V1", "n2", "c2", " ");
		detailRow(details, 4, "K2", "V2", "n3", "c3", null);
		Sheet summaries = wb.createSheet();
		for (int r = 0; r < 5; r++) {
			Row row = summaries.createRow(r);
			for (int c = 1; c <= 7; c++) {
				if (r == 1)
					row.createCell(c).setCellValue(c * 1.0);
				else
					row.createCell(c).setCellValue(r == 2 ? "H" + c : "r" + r);
			}
		}
		return wb;
	}

	@Test
	public void readsSheetsByPosition() {
		ExcelReader reader = new ExcelReader(workbook());

		List<Summary> summaries = reader.readSummaries();
		assertEquals(7, summaries.size());
		assertEquals("3", summaries.get(2).getNumber());
		assertEquals("H3", summaries.get(2).getHeader());
		assertEquals("r3 r4 ", summaries.get(2).getText());

		List<Node<Group>> groups = reader.readGroups();
		assertEquals(2, groups.size());
		assertEquals("K1", groups.get(0).item.getName());
		assertEquals(1, groups.get(0).children.size());
		assertEquals("V2", groups.get(1).children.get(0).item.getName());

		List<Detail> details = reader.readDetails(Collections.singletonMap("V1", "g1"));
		assertEquals(3, details.size());
		assertEquals("g1", details.get(1).getGroup());
		assertEquals("c2", details.get(1).getCode());
		assertNull(details.get(2).getGroup());

		List<Extra> extras = reader.readExtras(Collections.singletonMap("c1", "ref1"), Arrays.asList("type"));
		assertEquals(1, extras.size());
		assertEquals("x", extras.get(0).getValue());
		assertEquals("ref1", extras.get(0).getReference());
		assertEquals("type", extras.get(0).getType());
	}
}
