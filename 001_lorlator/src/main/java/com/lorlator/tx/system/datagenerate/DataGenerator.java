package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.CatalogItemManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Generates data: loads the CSV file posted as the request's body as the data load that the parameter source names,
 * and adds to the catalog the item and the learning objects of the alias code, course or group that the parameters
 * name. Writes
 * the number of learning objects and items added.
 */
@RequiredPermission(value = Permission.SYSTEM, unrestricted = true)
public class DataGenerator implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		String source = context.getStringParameter("source");
		if (!Validate.isBlank(source)) {
			String encoding = context.getRequest().getCharacterEncoding();
			Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
			new CsvImporter(this, new ImportSettings(context), source).importFrom(context.getRequest().getInputStream(),
					source, charset);
		}
		LearningObjectGenerator generator = new LearningObjectGenerator(context, context.getConnection(),
				context.getContextManager(), context.getUserSession(), context.assignment().orNull(),
				new CatalogItemManager(context.getConnection()));
		int count = 0;
		String aliasCode = context.getStringParameter("aliasCode");
		if (!Validate.isBlank(aliasCode))
			count += generator.generateAll(aliasCode);
		String groupId = context.getStringParameter("groupId");
		if (!Validate.isBlank(groupId))
			count += generator.generateForGroup(groupId);
		String courseId = context.getStringParameter("courseId");
		if (!Validate.isBlank(courseId))
			count += generator.generateForCourse(courseId);
		String itemId = context.getStringParameter("itemId");
		if (!Validate.isBlank(itemId)) {
			generator.generateItem(itemId);
			count++;
		}
		context.getPageBuffer().append(count);
	}
}
