package com.lorlator.tx.appraisal;

import java.util.Collections;

import org.apache.ecs.html.Div;

import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.appraisal.Appraisee;
import com.lorlator.appl.appraisal.AppraisalScores;
import com.lorlator.appl.appraisal.FormSection;
import com.lorlator.appl.appraisal.FormSections;
import com.lorlator.appl.appraisal.PositionLookup;
import com.lorlator.appl.appraisal.RatingScale;
import com.lorlator.appl.appraisal.ScaleCatalog;
import com.lorlator.appl.appraisal.ScreenType;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The appraisal form designer's page of a section: a new section of the kind (parameter {@code screenType}, a
 * {@link ScreenType} name) at its place ({@code sequence}), with its settings fields; a posted form is read back into
 * the section and shown again.
 */
@RequiredPermission(Permission.PERFORMANCE_APPRAISAL)
public class DesignFormSection implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws ApplicationException {
		final ScreenType type = ScreenType.valueOf(context.getStringParameter("screenType"));
		final PositionLookup positions = new PositionLookup(Collections.<Appraisee>emptyList());
		final ScaleCatalog scales = new ScaleCatalog(Collections.<RatingScale>emptyList());
		FormSection section = FormSections.create(type, context.getStringParameter("sectionTitle"), context.getIntParameter("sequence"),
				positions.getAppraisees());
		if (context.isPost()) {
			section = FormSections.readSettings(section, context, scales, positions);
		}
		final Div div = new Div();
		section.addFields(div, context, new AppraisalScores(0, 0), scales.getScales(), positions);
		context.getPageBuffer().append(div);
	}
}
