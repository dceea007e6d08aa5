package com.lorlator.view.appraisal;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.appraisal.model.DaySelectBuilder;
import com.lorlator.appl.appraisal.model.ReminderType;
import com.lorlator.appl.appraisal.model.ReviewerTiming;
import com.lorlator.appl.appraisal.model.ReviewerType;
import com.lorlator.appl.appraisal.model.SectionImpl;
import com.lorlator.appl.appraisal.model.StartDateType;
import com.lorlator.appl.appraisal.related.RelatedRecord;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.util.template.TemplateOwner;
import com.lorlator.view.DivFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.button.Button;
import com.lorlator.view.component.button.ButtonIcon;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.TextAreaField;
import com.lorlator.view.related.list.ListMode;
import com.lorlator.view.related.list.RelatedItemList;
import com.lorlator.view.workflow.WorkflowSettingsPage;

import java.sql.Timestamp;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Legend;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TextArea;

public class AssessmentPage extends AppraisalBasePage {
	
	private static final int labelSpan = 6;
	private static final int fieldSpan = 6;
	private static final int buttonSpan = 5;
	private static final String defaultLabel;
	
	private final SectionImpl assessment;
	private final boolean editable;
	private final RelatedItemList<RelatedRecord> recordList;
	
	private boolean modified;
	
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	
	static {
		String[] values = new String[110];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 93;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// every chunk is unmasked at least once
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 177; break;
				case 1: mask = 122; break;
				case 2: mask = 86; break;
				case 3: mask = 96; break;
				case 4: mask = 193; break;
				case 5: mask = 12; break;
				default: mask = 58; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0011';
			position = -1;
			key = 207;
			lastPart = true;
		}
		encodedStrings = values;
		decodedStrings = new String[110];
		defaultLabel = decrypt(-11780, -13690);
	}
	
	public AssessmentPage(SectionImpl assessment, boolean editable, List<RelatedRecord> records) {
		this.assessment = assessment;
		this.editable = editable;
		this.recordList = new RelatedItemList<RelatedRecord>(records);
	}
	
	@Override
	protected void formatHTMLHeader(final PageContext pageContext) {
		final StringBuilder buffer=pageContext.getPageBuffer();
		super.formatHTMLHeader(pageContext);
		includeScript(pageContext, decrypt(-11881, 14251));
		HtmlHeaderUtil.appendHeader(buffer, decrypt(-11816, 304),
				pageContext.getBundle(), pageContext.getContextManager().getUser());
		if (pageOptions==null)
			return;
		buffer.append(PageRenderer.renderHeader(pageContext.getDocumentRoot(), pageContext.getLayout(),
				pageContext.getLocale(), !editable, false, true, null));
	}
	
	@Override
	protected void configureScripts(JQuery jquery, PageContext pageContext) {
		jquery.dialog()
			.messageBar(pageContext)
			.flexbox()
			.alternateRows()
			.datePicker();
	}
	
	@Override
	protected int getSortOrder() {
		return 0;
	}
	
	@Override
	protected void buildBody(final PageContext pageContext) {
		final MessageBundle bundle=pageContext.getBundle();
		final String dateFormat=pageContext.getContextManager().getUser().getDateFormat();
		final CalendarFactory cf=pageContext.calendarFactory();
		final StringBuilder buffer=pageContext.getPageBuffer();
		
		Div body = DivFactory.grid(16);
		Div menuDiv = DivFactory.column(16);
		menuDiv.setID(decrypt(-11813, -29651));
		body.addElement(menuDiv);
		
		body.addElement(DivFactory.clearDiv());
		
		Div assessmentDiv = DivFactory.column(16);
		body.addElement(assessmentDiv);
		
		assessmentDiv.addElement(buildCommentsSection(bundle, dateFormat, cf, pageContext));
		assessmentDiv.addElement(buildQuestionSection(pageContext));
		assessmentDiv.addElement(buildDateSection(bundle, dateFormat, cf, pageContext.timeZone()));
		assessmentDiv.addElement(buildRatingSection(pageContext));
		assessmentDiv.addElement(buildReleaseSection(pageContext));
		
		body.addElement(DivFactory.clearDiv());
		
		buffer.append(buildForm(pageContext, body));
		buffer.append(buildActionButtons(bundle));
	}
	
	private Form buildForm(PageContext pageContext, Div body) {
		Form form = pageContext.newFormWithCsrfToken(decrypt(-11778, -25014));
		form.setName(decrypt(-11786, -22669));
		form.setID(decrypt(-11786, -22669));
		
		// Hidden field retains id if it exists
		 form.addElement(FormElements.hidden(decrypt(-11872, -29350), decrypt(-11872, -29350), assessment.getId()));
		
		form.addElement(body);
		
		form.addElement(FormElements.hidden(decrypt(-11871, -8237), decrypt(-11871, -8237),""));
		
		// read related items into hidden text field
		String relatedData = StringUtils.join(recordList.getEntries(), "");
		form.addElement(FormElements.hiddenField(decrypt(-11866, -6360), relatedData));
		return form;
	}
	
	private Element buildActionButtons(ResourceBundle bundle) {
		Div buttonDiv = new Div();
		buttonDiv.setClass(decrypt(-11829, -8532));
		if(editable){
			buttonDiv.addElement(Button.create(decrypt(-11798, 28037), bundle.getString(decrypt(-11849, -9167)), ButtonIcon.DISK).generate());
			if(StringUtils.isNotBlank(assessment.getId())){
				Button trashCan = Button.create(decrypt(-11837, -32040), bundle.getString(decrypt(-11836, 29334)), ButtonIcon.TRASH);
				trashCan.setDisabled(!editable);
				buttonDiv.addElement(trashCan.generate());
				buttonDiv.addElement(Button.create(decrypt(-11799, 18558), bundle.getString(decrypt(-11861, -10680)), ButtonIcon.COPY).generate());
			}
		}else if(modified){
			buttonDiv.addElement(Button.create(decrypt(-11799, 18558), bundle.getString(decrypt(-11861, -10680)), ButtonIcon.COPY).generate());
		}
		buttonDiv.addElement(Button.create(decrypt(-11855, -24042), bundle.getString(decrypt(-11853, -2315)), ButtonIcon.ARROW_RETURN).generate());
		
		return buttonDiv;
	}
	
	private Element buildDateSection(final ResourceBundle bundle, final String dateFormat, final CalendarFactory cf, final TimeZone timeZone) {
		FieldSet fieldSet = new FieldSet();
		fieldSet.addElement(new Legend(bundle.getString(decrypt(-11797, -12514))));
		
		Div dateDiv = DivFactory.box(16);
		dateDiv.addElement(buildReviewDateSection(bundle, dateFormat, cf, timeZone));
		dateDiv.addElement(DivFactory.clearDiv());
		dateDiv.addElement(buildReviewerSection(bundle, dateFormat, cf, timeZone));
		dateDiv.addElement(DivFactory.clearDiv());
		dateDiv.addElement(buildPeerSection(bundle, dateFormat, cf, timeZone));
		dateDiv.addElement(DivFactory.clearDiv());
		
		fieldSet.addElement(dateDiv);
		return fieldSet;
	}
	
	private Element buildReviewerSection(final ResourceBundle bundle, final String dateFormat, final CalendarFactory cf, final TimeZone timeZone) {
		Div div = DivFactory.styledBox(16, decrypt(-11817, -22097));
		div.addElement(new Span(bundle.getString(decrypt(-11812, -11295)))
			.setClass(decrypt(-11842, 12212)));
		
		// Primary reviewer	has no checkbox, just a hidden field
		div.addElement(FormElements.hidden(decrypt(-11863, 4460)+ReviewerType.PRIMARY.getCode(), 
				decrypt(-11863, 4460)+ReviewerType.PRIMARY.getCode(),String.valueOf(assessment.getPrimaryTiming().getReviewerCount())));
		
		addDateFields(div, assessment.getPrimaryTiming(), bundle, dateFormat, cf, timeZone);
		
		return div;
	}
	
	private Element buildPeerSection(final ResourceBundle bundle, final String dateFormat, final CalendarFactory cf, final TimeZone timeZone) {
		Div div = DivFactory.styledBox(16, decrypt(-11817, -22097));
		div.addElement(new Span(bundle.getString(decrypt(-11789, -22504)))
			.setClass(decrypt(-11842, 12212)));
		div.addElement(buildRelationshipRow(bundle, dateFormat, cf, ReviewerType.PEERS, timeZone));
		div.addElement(buildRelationshipRow(bundle, dateFormat, cf, ReviewerType.SUBORDINATES, timeZone));
		div.addElement(buildRelationshipRow(bundle, dateFormat, cf, ReviewerType.ADDITIONAL_MANAGERS, timeZone));
		
		return div;
	}
	
	private Element buildRelationshipRow(final ResourceBundle bundle, final String dateFormat, final CalendarFactory cf, ReviewerType relationship, final TimeZone timeZone) {
		Div div = DivFactory.styledBox(16,decrypt(-11811, -32193));
		switch (relationship) {
		case PEERS:
			div.addElement(new Span(bundle.getString(decrypt(-11851, -8681)))
				.setClass(decrypt(-11809, -26232)));
			break;
		case SUBORDINATES:
			div.addElement(new Span(bundle.getString(decrypt(-11777, 12184)))
				.setClass(decrypt(-11809, -26232)));
			break;
		case ADDITIONAL_MANAGERS:
			div.addElement(new Span(bundle.getString(decrypt(-11823, 6298)))
					.setClass(decrypt(-11809, -26232)));
			break;
		default:
			throw new RuntimeException(decrypt(-11844, 721));
		}
		
		ReviewerTiming timing = assessment.getTiming(relationship);
		
		CellModel countField = FormElements.textField(
				decrypt(-11863, 4460)+relationship.getCode(), decrypt(-11863, 4460)+relationship.getCode(), 
				String.valueOf(timing.getReviewerCount()), bundle.getString(decrypt(-11850, 578))+decrypt(-11794, -5831));
		countField.getInput().setClass(decrypt(-11874, -3914));
		countField.getInput().setDisabled(!editable).setSize(4).setMaxlength(6);
		div.addElement(countField.toElement()).addElement(new BR());
		
		addDateFields(div, timing, bundle, dateFormat, cf, timeZone);
		
		return div;
	}
	
	private Element buildReviewDateSection(final ResourceBundle bundle, final String dateFormat, final CalendarFactory cf, final TimeZone timeZone) {
		Div div = DivFactory.styledBox(16,decrypt(-11817, -22097));
		div.addElement(new Span(bundle.getString(decrypt(-11854, 14260)))
			.setClass(decrypt(-11842, 12212)));
		
		ReviewerTiming timing = assessment.getRevieweeTiming();
		CellModel checkBox = FormElements.checkboxField(decrypt(-11863, 4460)+ReviewerType.REVIEWEE.getCode(), decrypt(-11863, 4460)+ReviewerType.REVIEWEE.getCode(), 
						"",timing.getReviewerCount() > 0,bundle.getString(decrypt(-11818, 23498)));
		checkBox.getInput().setDisabled(!editable);
		div.addElement(checkBox.toElement()).addElement(new BR());
		
		addDateFields(div, assessment.getRevieweeTiming(), bundle, dateFormat, cf, timeZone);
		
		return div;
	}//END buildReviewDateSection
	
	private void addDateFields(Div div, ReviewerTiming timing, ResourceBundle bundle, String dateFormat, CalendarFactory cf, TimeZone timeZone) {
		
		ReviewerType reviewer = timing.getReviewerType();
		
		// Specific start date
		String selector = bundle.getString(decrypt(-11790, 26070)) + decrypt(-11794, -5831)
				+ buildDateSelector(bundle, decrypt(-11796, -1524)+reviewer.getCode(),dateFormat, cf,timing.getStartDate(), timeZone);
		CellModel specificStart = createDateInput(reviewer, 
				StartDateType.DATE_SPECIFIC, timing.getStartDateType(), selector);
		specificStart.getInput().setDisabled(!editable);
		
		Div date1Select = DivFactory.cell(6);
		date1Select.addElement(specificStart.toElement());
		div.addElement(date1Select);

		Div offsetDiv = DivFactory.column(fieldSpan/4);
		Label offsetLabel = new Label();
		offsetLabel.setClass(decrypt(-11803, -24676));
		offsetLabel.addElement(bundle.getString(decrypt(-11848, -26912)));
		offsetDiv.addElement(offsetLabel);
		div.addElement(offsetDiv);
		
		// start date offset
		CellModel startOffset = FormElements.labeledInput(
				decrypt(-11847, 16427)+reviewer.getCode(), 
				String.valueOf(timing.getStartOffsetDays()),
				bundle.getString(decrypt(-11795, -17161)));
		startOffset.getInput().setDisabled(!editable).setSize(3).setMaxlength(6);
		startOffset.getInput().setClass(decrypt(-11815, -26933));
		
		// Start relative to the assignment
		CellModel relativeStart = createDateInput(reviewer, 
				StartDateType.DAYS_FROM_ASSIGNMENT, 
				timing.getStartDateType(), 
				bundle.getString(decrypt(-11795, -17161))+decrypt(-11794, -5831));
		relativeStart.getInput().setDisabled(!editable);
		Div date2Select = DivFactory.cell(5);
		date2Select.addElement(relativeStart.toElement());
		date2Select.addElement(startOffset.getInput());
		div.addElement(date2Select);
		
		// deadline offset
		CellModel currentDeadline = FormElements.textField(
				decrypt(-11791, 11474)+reviewer.getCode(), 
				decrypt(-11791, 11474)+reviewer.getCode(), 
				String.valueOf(timing.getDaysToComplete()), 
				bundle.getString(decrypt(-11860, 8886))+decrypt(-11794, -5831));
		currentDeadline.getInput().setDisabled(!editable).setSize(5).setMaxlength(5);
		Div offset2Div = DivFactory.column(4); 
		offset2Div.addElement(currentDeadline.toElement());
		div.addElement(offset2Div);
		
		div.addElement(DivFactory.clearDiv());
	}//END addDateFields
	
	private CellModel createDateInput(ReviewerType reviewer, StartDateType type, StartDateType selectedType, String label) {
		final String base = decrypt(-11878, -13169)+reviewer.getCode();
		return FormElements.radio(
				base+type, base, 
				type.getCode(), selectedType==type, label);
	}
	
	private Element buildDateSelector(final ResourceBundle bundle, final String prefix,
			final String dateFormat, final CalendarFactory cf, Timestamp dateTime, final TimeZone timeZone) {
		
		final int size = 20;
		return EKPDate.dateSelector(bundle,prefix,size,dateTime,
				null,
				true, dateFormat,cf,editable, timeZone);
	}//END buildDateSelector
	
	private Element buildReleaseSection(PageContext pageContext) {
		FieldSet fieldSet = new FieldSet();
		fieldSet.addElement(new Legend(pageContext.getBundle().getString(decrypt(-11887, 22882))));
		
		fieldSet.addElement(pageContext.getBundle().getString(decrypt(-11783, -11573)));
		
		fieldSet.addElement(new BR()).addElement(new BR());
		
		for (ReminderType reminderId : ReminderType.values()) {
			fieldSet.addElement(DivFactory.clearDiv());
			fieldSet.addElement(buildReminderRow(pageContext, reminderId));
		}
		return fieldSet;
	}
	
	private Div buildReminderRow(PageContext pageContext, ReminderType reminderId) {
		Div row = DivFactory.styledBox(16, decrypt(-11843, 30845));
		final boolean isDaysBeforeDue =
			reminderId == ReminderType.DURING_REMINDER;
		final String idPrefix=decrypt(-11825, -5684)+reminderId.name();
		
		String templateName = assessment.getReminderTemplateName(reminderId);
		final String templateIdField =  decrypt(-11827, 3711)+reminderId.name();
		String templateId = assessment.getReminderTemplateId(reminderId);
		String reminderLabel=pageContext.getResourceString(reminderId.getLabelKey());
		String templateLabel=  pageContext.getResourceString(reminderId.getTemplateLabelKey());
		
		CellModel cellModel = FormElements.labeledInput(idPrefix, templateName, reminderLabel);
		cellModel.getInput().setSize(40).setReadOnly(true); 
		if (isDaysBeforeDue) {
			
			Div emailBeforeDueDiv = DivFactory.cell(6);
			final Div docNameDiv = DivFactory.styledCell(11,decrypt(-11803, -24676));
			
			docNameDiv.addElement(cellModel.getLabel() + "");
			emailBeforeDueDiv.addElement(docNameDiv);
			
			Div daysBeforeDueDiv = DivFactory.cell(5);
			
			Select daySelect = DaySelectBuilder.build(decrypt(-11819, -17522),assessment.getReminderDays().getValue(),pageContext.getLocale());
			daySelect.setDisabled(!editable || StringUtils.isBlank(assessment.getReminderTemplateId(ReminderType.DURING_REMINDER)));
			daysBeforeDueDiv.addElement(daySelect);
			
			emailBeforeDueDiv.addElement(daysBeforeDueDiv);
			row.addElement(emailBeforeDueDiv);
		} else {
			
			Div emailAssignedDiv = DivFactory.styledCell(6,decrypt(-11803, -24676));
			
			emailAssignedDiv.addElement(cellModel.getLabel()+"");
			row.addElement(emailAssignedDiv);
		}
		
		Div fileDescDiv  = DivFactory.styledColumn(6,decrypt(-11831, 17475));
		fileDescDiv.addElement(cellModel.getInput().setSize(30));
		
		row.addElement(FormElements.hidden(templateIdField, templateIdField, templateId));
		
		final String href;
		final String hrefTitle;
		
		if (isDaysBeforeDue) {
			hrefTitle = "";
			href=WorkflowSettingsPage.buildScreenLinkFull(pageContext.getBaseUrl(), decrypt(-11786, -22669), templateIdField, idPrefix, hrefTitle,
					decrypt(-11876, 32265));
		} else {
			hrefTitle = "";
			href=WorkflowSettingsPage.buildScreenLinkWithTarget(pageContext.getBaseUrl(), decrypt(-11786, -22669), templateIdField, idPrefix, hrefTitle);
		}
		// must have email template editor rights
		boolean isEmailTemplateEditor = pageContext.getAccessControl().hasAccess(Permission.EMAIL_TEMPLATE_EDITOR);
		boolean showEditIcon = isEmailTemplateEditor && editable;
		
		fileDescDiv.addElement(FormElements.iconLink(
				href,pageContext.getBundle().getString(decrypt(-11785, 9261)),
				showEditIcon,decrypt(-11873, -11642)));
		
		boolean prependField=reminderId == ReminderType.DURING_REMINDER;
		fileDescDiv.addElement(
				FormElements.clearLink(
						templateIdField, idPrefix, pageContext.getBundle().getString(decrypt(-11836, 29334)),
						showEditIcon,decrypt(-11786, -22669),prependField ? decrypt(-11841, -9253) : null));
		
		row.addElement(fileDescDiv);
		
		Div reminderSection = DivFactory.styledCell(4,decrypt(-11803, -24676));
		reminderSection.addElement(pageContext.getBundle().getString(decrypt(-11879, 16182)) +decrypt(-11794, -5831)+ templateLabel);
		row.addElement(reminderSection);
		
		return row;
	}//END buildReminderRow
	
	private Element buildCommentsSection(final ResourceBundle bundle, final String dateFormat, 
			final CalendarFactory cf, final PageContext pageContext) {
		FieldSet fieldSet = new FieldSet();
		fieldSet.addElement(new Legend(bundle.getString(decrypt(-11845, 28677))));
		
		Div container = DivFactory.cell(16);
		fieldSet.addElement(container);
		
		Div innerDiv = new Div();
		innerDiv.setClass(decrypt(-11826, -20255));
		container.addElement(innerDiv);
		
		CellModel nameCell = FormElements.textField(
				decrypt(-11801, 27097), decrypt(-11801, 27097), assessment.getName(), bundle.getString(decrypt(-11840, -5989)))
				.withBundle(bundle);
		
		innerDiv.addElement(nameCell.getLabel());
		
		Input nameInput = nameCell.getInput();
		nameInput.setDisabled(!editable);
		innerDiv.addElement(nameInput.setSize(decrypt(-11870, 3178)));
		
		TextAreaField description=FormElements.textAreaField(decrypt(-11868, -13807), assessment.getDescription(), 5, 80,
				bundle.getString(decrypt(-11781, -9195)));
	
		TextArea descriptionArea= description.getTextArea();
		
		descriptionArea.setDisabled(!editable);
		if (pageOptions!=null){
			descriptionArea.setClass(decrypt(-11782, -302));
		}
		
		innerDiv.addElement(description
				.getLabel())
				.addElement(descriptionArea);
		
		TextAreaField instructions=FormElements.textAreaField(decrypt(-11839, -25232), assessment.getInstructions(), 5, 80,
				bundle.getString(decrypt(-11792, -24277)));
		instructions.getTextArea().setClass(decrypt(-11782, -302));
		instructions.getTextArea().setDisabled(!editable);
		innerDiv.addElement(instructions.getLabel());
		innerDiv.addElement(instructions.getTextArea());
		
		Label startDateLabel=new Label();
		startDateLabel.addElement(bundle.getString(decrypt(-11793, -4676)));
		innerDiv.addElement(startDateLabel);
		innerDiv.addElement(buildDateSelector(bundle, decrypt(-11867, -23839), dateFormat, cf, assessment.getStartDate(), pageContext.timeZone()));
		
		Label endDateLabel=new Label();
		endDateLabel.addElement(bundle.getString(decrypt(-11802, 17883)));
		innerDiv.addElement(endDateLabel);
		innerDiv.addElement(buildDateSelector(bundle, decrypt(-11808, 21384), dateFormat, cf, assessment.getEndDate(), pageContext.timeZone()));
		
		addEmailLink(bundle, pageContext, innerDiv, assessment.getId(), 
				assessment.getName(), decrypt(-11852, -26534), ObjectType.COMPETENCY_ASSESSMENT_TEMPLATE);
		
		return fieldSet;
	}//END buildCommentsSection
	
	private void addEmailLink(ResourceBundle resourceBundle, PageContext pageContext, Div innerDiv,
			String id, final String name, String sessionKey, ObjectType objectType) {
		final MessageBundle bundle=(MessageBundle)resourceBundle;
		
		if (!editable) {
			return;
		}
		final Input emailLink=FormElements.button(decrypt(-11788, -4352), decrypt(-11788, -4352), pageContext.getBundle().getString(decrypt(-11820, 24183)));
		if(id==null || id.trim().equals("")){
			emailLink.setOnClick(decrypt(-11824, 8073)+bundle.getEscapedString(decrypt(-11784, -13922))+decrypt(-11800, -187));
		}else{
			TemplateOwner owner=new TemplateOwner(sessionKey);
			owner.setId(id);
			owner.setName(name);
			owner.setObjectType(objectType);
			pageContext.getUserSession().put(sessionKey, owner);
			emailLink.setOnClick(decrypt(-11884, -7734)+pageContext.getBaseUrl()+decrypt(-11835, -12204)+sessionKey+decrypt(-11787, -14238));
		}
		
		final Label link=new Label();
		link.addElement(emailLink);
		innerDiv.addElement(link);
	}
	
	private Element buildQuestionSection(PageContext pageContext) {
		MessageBundle bundle = pageContext.getBundle();
		FieldSet fieldSet = new FieldSet();
		fieldSet.addElement(new Legend(pageContext.getBundle().getString(decrypt(-11804, -16261))));
		fieldSet.addElement(pageContext.getBundle().getString(decrypt(-11806, -31144)))
				.addElement(FormElements.requiredIndicator()).addElement(new BR());
		
		Div container = DivFactory.cell(16);
		fieldSet.addElement(container);
		
		addCheckboxRow(bundle, decrypt(-11846, -21321),
				assessment.isShownToReviewer(), decrypt(-11869, -27660), container);
		addCheckboxRow(bundle, decrypt(-11858, 32387),
				assessment.isShownToAppraisee(), decrypt(-11810, -2471), container);
		addCheckboxRow(bundle, decrypt(-11875, -10921), assessment.isCritical(), 
				decrypt(-11828, -27047), container);
		addCheckboxRow(bundle, decrypt(-11857, 23911), assessment.isHighPriority(),
				decrypt(-11864, -13103), container);
		
		addRelatedItems(pageContext, container);

		fieldSet.addElement(new BR());
		
		return fieldSet;
	}

	private Element buildRatingSection(PageContext pageContext) {
		final ResourceBundle bundle = pageContext.getBundle();

		FieldSet fieldSet = new FieldSet();
		fieldSet.addElement(new Legend(pageContext.getBundle().getString(decrypt(-11822, 17678))));
	
		Div container1 = DivFactory.styledCell(16,decrypt(-11817, -22097));
		fieldSet.addElement(container1);
		
		container1.addElement(new Span(bundle.getString(decrypt(-11814, -5115)))
			.setClass(decrypt(-11842, 12212)));
			
		addCheckboxRow(bundle, decrypt(-11859, -2107),
				assessment.isRatedByReviewer(), decrypt(-11805, -15856), container1);
		addCheckboxRow(bundle, decrypt(-11862, 21933),
				assessment.isRatedByAppraisee(), decrypt(-11832, -19950), container1);
		addCheckboxRow(bundle, decrypt(-11807, 11799),
				assessment.isRatedByLineManager(), decrypt(-11877, 13367), container1);
		addCheckboxRow(bundle, decrypt(-11883, 25822),
				assessment.isRatedByPeers(), decrypt(-11830, 17944), container1);
		addCheckboxRow(bundle, decrypt(-11880, 32370),
				assessment.isRatedBySubordinates(), decrypt(-11834, 24013), container1);
		
		fieldSet.addElement(DivFactory.clearDiv());
		
		Div container2 = DivFactory.styledCell(16,decrypt(-11817, -22097)); 
		fieldSet.addElement(container2);
		
		container2.addElement(new Span(bundle.getString(decrypt(-11882, 16712)))
			.setClass(decrypt(-11842, 12212)));
		
		addCheckboxRow(bundle, decrypt(-11888, -26067),
				assessment.allowsTemplateCompetencies(), decrypt(-11856, -29628), container2);
		addCheckboxRow(bundle, decrypt(-11833, -26395),
				assessment.allowsNewCompetencies(), decrypt(-11865, -4551), container2);
		addCheckboxRow(bundle, decrypt(-11779, -19954),
				assessment.allowsLibraryCompetencies(), decrypt(-11821, 8266), container2);
		
		return fieldSet;
	}
	
	private void addCheckboxRow(ResourceBundle bundle, 
			String id, boolean value, String label, Div container) {
		CheckboxElement cb = FormElements.checkbox(id, "", value, bundle.getString(label));
		cb.getInput().setDisabled(!editable);
		container.addElement(cb.getInput());
		container.addElement(cb.getLabel()).addElement(new BR());
	}//END addCheckboxRow
	
	/**
	 * Adds the related items list, with delete controls when editable
	 * and read-only otherwise.
	 */
	protected void addRelatedItems(PageContext pageContext, Div container)
	{
		Div relatedTab = new Div(); relatedTab.setID(decrypt(-11838, -17442));
		container.addElement(relatedTab);
		if (editable) {
			relatedTab.addElement(recordList.renderAddControl())
					.addElement(recordList.render(pageContext.getBundle(),
							ListMode.WITH_DELETE,
							pageContext.getTitleAndIdFormat()));
		} else {
			relatedTab.addElement(recordList.render(pageContext.getBundle(),
					ListMode.READ_ONLY,
					pageContext.getTitleAndIdFormat()));
		}
	}
	
	public boolean getModified() {
		return modified;
	}
	
	public void setModified(boolean modified) {
	 	this.modified = modified;
	}
	
	private static String decrypt(int index, int seed) {
		int slot = (index ^ 0xffffd1fc) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int offset;
			switch (chars[0] & 0xff) {
			case 0: offset = 94; break;
			case 1: offset = 105; break;
			case 2: offset = 161; break;
			case 3: offset = 28; break;
			case 4: offset = 224; break;
			case 5: offset = 129; break;
			case 6: offset = 250; break;
			case 7: offset = 185; break;
			case 8: offset = 244; break;
			case 9: offset = 92; break;
			case 10: offset = 195; break;
			case 11: offset = 231; break;
			case 12: offset = 7; break;
			case 13: offset = 251; break;
			case 14: offset = 142; break;
			case 15: offset = 56; break;
			case 16: offset = 138; break;
			case 17: offset = 14; break;
			case 18: offset = 99; break;
			case 19: offset = 225; break;
			case 20: offset = 216; break;
			case 21: offset = 18; break;
			case 22: offset = 184; break;
			case 23: offset = 233; break;
			case 24: offset = 3; break;
			case 25: offset = 69; break;
			case 26: offset = 192; break;
			case 27: offset = 54; break;
			case 28: offset = 40; break;
			case 29: offset = 112; break;
			case 30: offset = 64; break;
			case 31: offset = 146; break;
			case 32: offset = 204; break;
			case 33: offset = 20; break;
			case 34: offset = 2; break;
			case 35: offset = 26; break;
			case 36: offset = 63; break;
			case 37: offset = 97; break;
			case 38: offset = 179; break;
			case 39: offset = 42; break;
			case 40: offset = 222; break;
			case 41: offset = 108; break;
			case 42: offset = 208; break;
			case 43: offset = 242; break;
			case 44: offset = 215; break;
			case 45: offset = 205; break;
			case 46: offset = 158; break;
			case 47: offset = 113; break;
			case 48: offset = 226; break;
			case 49: offset = 95; break;
			case 50: offset = 0; break;
			case 51: offset = 59; break;
			case 52: offset = 119; break;
			case 53: offset = 181; break;
			case 54: offset = 55; break;
			case 55: offset = 174; break;
			case 56: offset = 23; break;
			case 57: offset = 176; break;
			case 58: offset = 70; break;
			case 59: offset = 93; break;
			case 60: offset = 218; break;
			case 61: offset = 8; break;
			case 62: offset = 66; break;
			case 63: offset = 212; break;
			case 64: offset = 239; break;
			case 65: offset = 241; break;
			case 66: offset = 52; break;
			case 67: offset = 190; break;
			case 68: offset = 165; break;
			case 69: offset = 88; break;
			case 70: offset = 76; break;
			case 71: offset = 103; break;
			case 72: offset = 131; break;
			case 73: offset = 197; break;
			case 74: offset = 50; break;
			case 75: offset = 170; break;
			case 76: offset = 126; break;
			case 77: offset = 122; break;
			case 78: offset = 80; break;
			case 79: offset = 193; break;
			case 80: offset = 77; break;
			case 81: offset = 152; break;
			case 82: offset = 189; break;
			case 83: offset = 245; break;
			case 84: offset = 17; break;
			case 85: offset = 255; break;
			case 86: offset = 58; break;
			case 87: offset = 12; break;
			case 88: offset = 143; break;
			case 89: offset = 33; break;
			case 90: offset = 194; break;
			case 91: offset = 9; break;
			case 92: offset = 229; break;
			case 93: offset = 151; break;
			case 94: offset = 29; break;
			case 95: offset = 72; break;
			case 96: offset = 249; break;
			case 97: offset = 16; break;
			case 98: offset = 109; break;
			case 99: offset = 104; break;
			case 100: offset = 206; break;
			case 101: offset = 182; break;
			case 102: offset = 45; break;
			case 103: offset = 230; break;
			case 104: offset = 137; break;
			case 105: offset = 73; break;
			case 106: offset = 155; break;
			case 107: offset = 172; break;
			case 108: offset = 115; break;
			case 109: offset = 62; break;
			case 110: offset = 90; break;
			case 111: offset = 114; break;
			case 112: offset = 44; break;
			case 113: offset = 183; break;
			case 114: offset = 247; break;
			case 115: offset = 86; break;
			case 116: offset = 148; break;
			case 117: offset = 157; break;
			case 118: offset = 188; break;
			case 119: offset = 201; break;
			case 120: offset = 4; break;
			case 121: offset = 6; break;
			case 122: offset = 141; break;
			case 123: offset = 200; break;
			case 124: offset = 154; break;
			case 125: offset = 186; break;
			case 126: offset = 198; break;
			case 127: offset = 22; break;
			case 128: offset = 252; break;
			case 129: offset = 31; break;
			case 130: offset = 202; break;
			case 131: offset = 46; break;
			case 132: offset = 71; break;
			case 133: offset = 149; break;
			case 134: offset = 85; break;
			case 135: offset = 89; break;
			case 136: offset = 243; break;
			case 137: offset = 15; break;
			case 138: offset = 11; break;
			case 139: offset = 37; break;
			case 140: offset = 78; break;
			case 141: offset = 203; break;
			case 142: offset = 168; break;
			case 143: offset = 211; break;
			case 144: offset = 140; break;
			case 145: offset = 163; break;
			case 146: offset = 43; break;
			case 147: offset = 210; break;
			case 148: offset = 96; break;
			case 149: offset = 191; break;
			case 150: offset = 175; break;
			case 151: offset = 120; break;
			case 152: offset = 177; break;
			case 153: offset = 123; break;
			case 154: offset = 253; break;
			case 155: offset = 25; break;
			case 156: offset = 133; break;
			case 157: offset = 84; break;
			case 158: offset = 219; break;
			case 159: offset = 51; break;
			case 160: offset = 107; break;
			case 161: offset = 106; break;
			case 162: offset = 207; break;
			case 163: offset = 128; break;
			case 164: offset = 236; break;
			case 165: offset = 47; break;
			case 166: offset = 48; break;
			case 167: offset = 145; break;
			case 168: offset = 232; break;
			case 169: offset = 147; break;
			case 170: offset = 91; break;
			case 171: offset = 246; break;
			case 172: offset = 98; break;
			case 173: offset = 248; break;
			case 174: offset = 127; break;
			case 175: offset = 178; break;
			case 176: offset = 217; break;
			case 177: offset = 228; break;
			case 178: offset = 100; break;
			case 179: offset = 223; break;
			case 180: offset = 199; break;
			case 181: offset = 57; break;
			case 182: offset = 124; break;
			case 183: offset = 5; break;
			case 184: offset = 187; break;
			case 185: offset = 117; break;
			case 186: offset = 30; break;
			case 187: offset = 136; break;
			case 188: offset = 121; break;
			case 189: offset = 74; break;
			case 190: offset = 61; break;
			case 191: offset = 162; break;
			case 192: offset = 150; break;
			case 193: offset = 221; break;
			case 194: offset = 164; break;
			case 195: offset = 116; break;
			case 196: offset = 53; break;
			case 197: offset = 68; break;
			case 198: offset = 39; break;
			case 199: offset = 67; break;
			case 200: offset = 227; break;
			case 201: offset = 38; break;
			case 202: offset = 32; break;
			case 203: offset = 110; break;
			case 204: offset = 153; break;
			case 205: offset = 75; break;
			case 206: offset = 79; break;
			case 207: offset = 111; break;
			case 208: offset = 36; break;
			case 209: offset = 102; break;
			case 210: offset = 213; break;
			case 211: offset = 171; break;
			case 212: offset = 21; break;
			case 213: offset = 83; break;
			case 214: offset = 156; break;
			case 215: offset = 238; break;
			case 216: offset = 125; break;
			case 217: offset = 34; break;
			case 218: offset = 196; break;
			case 219: offset = 134; break;
			case 220: offset = 166; break;
			case 221: offset = 118; break;
			case 222: offset = 24; break;
			case 223: offset = 240; break;
			case 224: offset = 35; break;
			case 225: offset = 87; break;
			case 226: offset = 60; break;
			case 227: offset = 234; break;
			case 228: offset = 82; break;
			case 229: offset = 169; break;
			case 230: offset = 235; break;
			case 231: offset = 10; break;
			case 232: offset = 167; break;
			case 233: offset = 81; break;
			case 234: offset = 135; break;
			case 235: offset = 132; break;
			case 236: offset = 254; break;
			case 237: offset = 130; break;
			case 238: offset = 237; break;
			case 239: offset = 159; break;
			case 240: offset = 41; break;
			case 241: offset = 19; break;
			case 242: offset = 209; break;
			case 243: offset = 49; break;
			case 244: offset = 220; break;
			case 245: offset = 1; break;
			case 246: offset = 65; break;
			case 247: offset = 27; break;
			case 248: offset = 139; break;
			case 249: offset = 173; break;
			case 250: offset = 13; break;
			case 251: offset = 144; break;
			case 252: offset = 160; break;
			case 253: offset = 214; break;
			case 254: offset = 101; break;
			default: offset = 180; break;
			}
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
	
}//END page
