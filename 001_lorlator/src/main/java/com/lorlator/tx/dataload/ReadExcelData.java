package com.lorlator.tx.dataload;

import com.google.common.html.HtmlEscapers;
import com.lorlator.ad.Node;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.as.Detail;
import com.lorlator.appl.as.Extra;
import com.lorlator.appl.as.Group;
import com.lorlator.appl.as.data.excel.DataReader;
import com.lorlator.appl.as.data.excel.ExcelReader;
import com.lorlator.appl.as.model.Summary;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Reads the .xls workbook posted as the request's body through a {@link DataReader} and lists what it holds:
 * the summaries, the group tree, the details (each in the key group that its value group lies under) and the
 * extra values of the types that the parameter {@code extraTypes} names (comma-separated; each given the group
 * of its detail).
 */
@RequiredPermission(Permission.SYSTEM_ADMINISTRATION)
public class ReadExcelData implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		DataReader reader;
		try (HSSFWorkbook workbook = new HSSFWorkbook(context.getRequest().getInputStream())) {
			reader = new ExcelReader(workbook);
		}
		StringBuilder page = context.getPageBuffer();
		for (Summary summary : reader.readSummaries())
			row(page, "summary", summary.getNumber(), summary.getHeader(), summary.getText());
		Map<String, String> groupMap = new HashMap<String, String>();
		for (Node<Group> group : reader.readGroups()) {
			for (Node<Group> child : group.children) {
				groupMap.put(child.item.getName(), group.item.getName());
				row(page, "group", group.item.getName(), child.item.getName());
			}
		}
		Map<String, String> codeMap = new HashMap<String, String>();
		for (Detail detail : reader.readDetails(groupMap)) {
			codeMap.put(detail.getCode(), detail.getGroup());
			row(page, "detail", detail.getGroup(), detail.getName(), detail.getCode(), detail.getLabel());
		}
		String types = context.getStringParameter("extraTypes");
		List<String> extraTypes = StringUtils.isBlank(types) ? Arrays.<String>asList() : Arrays.asList(types.split(","));
		for (Extra extra : reader.readExtras(codeMap, extraTypes))
			row(page, "extra", extra.getReference(), extra.getType(), extra.getValue());
	}

	private static void row(StringBuilder page, String kind, String... cells) {
		page.append("<tr class=\"").append(kind).append("\">");
		for (String cell : cells)
			page.append("<td>").append(cell == null ? "" : HtmlEscapers.htmlEscaper().escape(cell)).append("</td>");
		page.append("</tr>");
	}
}
