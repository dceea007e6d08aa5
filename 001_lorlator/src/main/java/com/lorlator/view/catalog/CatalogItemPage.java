/*
 * Renders the HTML edit form for one catalog item into the page's StringBuilder, section by
 * section. writeBody appends the needed scripts and then hands over to the inherited renderForm.
 * writeContent writes the sections in a fixed order: general fields, the audience selector for
 * diagnostic items, ownership, versions, forum and wiki options, attribute categories and an
 * optional attachments block. Every literal id, key and markup fragment comes from decode, which
 * reads a table built once by the static initializer and caches each result. The rendering reads
 * the inherited catalogItem, editorConfig and requestContext plus fields set by the constructor
 * and setters, so all setters must run before rendering starts.
 */
package com.lorlator.view.catalog;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.AudienceType;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.EnrollmentMode;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.DiagnosticCourse;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.ScheduledCourse;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.custom.porsche.attributes.AttributeGroup;
import com.lorlator.custom.porsche.attributes.FeatureFlags;
import com.lorlator.custom.porsche.attributes.grouping.GroupSettings;
import com.lorlator.custom.porsche.ui.attributes.groups.AttributeGroupRenderer;
import com.lorlator.net.NameValuePair;
import com.lorlator.picker.ForumCategoryPicker;
import com.lorlator.picker.ForumPicker;
import com.lorlator.picker.PickerFactory;
import com.lorlator.picker.PopupConfig;
import com.lorlator.render.HtmlFactory;
import com.lorlator.tx.catalog.util.SectionWriter;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ComponentWriter;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PageOptions;
import com.lorlator.util.Pair;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.table.TableStyler;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;
import com.lorlator.view.ap.UserTableBuilder;
import com.lorlator.view.catalog.attributes.AttributeTable;
import com.lorlator.view.component.toggle.ToggleCheckbox;
import com.lorlator.view.component.toggle.ToggleRadio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

/**
 * Each section is appended straight into the same buffer, so the order of the write calls in
 * writeContent is the order in which the sections appear on the page.
 */
public final class CatalogItemPage extends BaseCatalogPage {
	/**
	 * Public limit of 150 offered to other code; the maxlength actually set on the title input
	 * comes from titleMaxLength instead.
	 */
	public static final int MAX_TEXT_LENGTH = 150;

	/**
	 * Display width of every version input row, including the blank row added after the existing
	 * versions.
	 */
	private static final int FIELD_SIZE = 59;
	/**
	 * Display width of the title input, set only when the page is editable.
	 */
	private static final int WIDE_FIELD_SIZE = 60;

	/**
	 * Full attribute list; writeBody passes it to AttributeTable.writeScripts, writeCategories may
	 * show only part of it in the table, and the group renderer always receives the whole list.
	 */
	private final AttributeList dynamicAttributes;

	/**
	 * When not blank, written into a script block after the categories section closes; a null or
	 * blank value writes no script.
	 */
	private final String dateFormat;

	/**
	 * Shown as an override value in the attachments section for restricted, calendar and learning
	 * nav items only.
	 */
	private final int count;

	/**
	 * False renders the title as a locked field with no key handler, length limit or counter.
	 */
	private final boolean editable;

	/**
	 * Null after construction; setChildPage must supply it before a diagnostic item whose audience
	 * is SELECTED_USER is rendered, because writeTypeSelector calls buildTable on it with no null
	 * check.
	 */
	private UserTableBuilder childPage;

	/**
	 * Passed together with nameValuePairs to the language select built by buildLanguageSelect.
	 */
	private Collection<SystemLanguage> languages;

	private Collection<NameValuePair> nameValuePairs;

	/**
	 * Filters the group cache entries offered in the owner group select; read only while
	 * showPermissions is true.
	 */
	private Set<String> groupNames;

	/**
	 * Filters the role cache entries offered in the owner role select; read only while
	 * showPermissions is true.
	 */
	private Set<String> roleNames;

	private Set<String> visibleNames;

	/**
	 * Stored as given and passed to AttributeTable.render for the attribute rows.
	 */
	private final Map<String, AttributePermission> permissionMap;

	/**
	 * Passed to the permission picker; when the map is empty, an extra note paragraph is passed
	 * along with it.
	 */
	private final Map<String, String> permissionValueMap;

	/**
	 * Defaults to 0 until setTitleMaxLength is called; writeContent passes it to
	 * writeGeneralSection, which hands it to writeTitleRow as the title input's maxlength.
	 */
	private int titleMaxLength;

	/**
	 * Defaults to false, which leaves out the owner group and role selects in writeOwnership.
	 */
	private boolean showPermissions;

	/**
	 * Used only as the initial value of the wiki space input in writeWikiSection; the description
	 * text area reads the item's own description instead.
	 */
	private String description;

	/**
	 * When null, the wiki create button is written disabled and gets no click handler.
	 */
	private String onClickTarget;

	/**
	 * Null by default, which leaves out the whole attachments section in writeContent.
	 */
	private PageOptions attachments = null;

	@Override
	protected void addHiddenInputs(final PageContext context, final Form form) {
		super.addHiddenInputs(context, form);
		form.addElement(FormElements.hiddenInput(decode(29939, 10520)));
		form.addElement(FormElements.hiddenInput(decode(29840, -3788)));
		form.addElement(FormElements.hiddenInput(decode(29772, 1007)));
	}

	/**
	 * Must be called before writeContent runs, because writeGeneralSection reads the value only
	 * once.
	 */
	public final void setTitleMaxLength(final int value) {
		this.titleMaxLength = value;
	}

	public final void setShowPermissions(final boolean value) {
		this.showPermissions = value;
	}

	@Override
	public final void writeBody(final PageContext context) {
		final StringBuilder sb = context.getPageBuffer();
		final Info info = ContextManager.getInstance().getInfo();
		final MessageBundle msgs = context.getBundle();
		HtmlHeaderUtil.includeScript(sb,
			decode(29891, -14613),
			msgs, info);
		AttributeTable.writeScripts(sb, decode(29705, -18297), catalogItem, this.dynamicAttributes.getAttributes(), false);
		// True only when the nav item equals diagnosticItem; the name says nothing more than that.
		final boolean nestedItem = NavItem.diagnosticItem.equals(catalogItem.getNavItem());
		if (nestedItem) {
			HtmlHeaderUtil.includeScript(sb, decode(29854, 30389), msgs, info);
			HtmlHeaderUtil.includeScript(sb, decode(29809, -4276), msgs, info);
			HtmlHeaderUtil.includeScript(sb, decode(29817, -19455), msgs, info);
		}
		renderForm(context, sb, true);
	}

	@Override
	public final void writeValidationMessages(final StringBuilder sb, final ResourceBundle msgs) {
		sb.append(decode(29863, -5860))
		.append(StringEscapeUtils.escapeEcmaScript(msgs.getString(decode(29883, -13652))))
		.append(decode(29920, 22689)).append('\n');
		// The second message is added only for nested nav items, and it uses the key that also
		// labels the description text area in writeGeneralSection.
		if (catalogItem.getNavItem().isNested()) {
			sb.append(decode(29892, -26622))
			.append(StringEscapeUtils.escapeEcmaScript(msgs.getString(decode(29938, 14178))))
			.append(decode(29920, 22689)).append('\n');
		}
		// Closing fragment, written once after the optional second message so that either variant
		// ends the same way.
		sb.append(decode(29786, -21871)).append('\n');
	}

	/**
	 * Stores every argument as given; the maps and sets are not copied here, so later changes the
	 * caller makes to them show up when the page renders.
	 */
	public CatalogItemPage(final String title, final CourseOffering courseOffering, final String requestURI, final String requestString, final boolean isLocalRequest,
	final AttributeList attributes, final String dateFormat, final int dataSize, final boolean editable, final Map<String, AttributePermission> permissionMap,
	final Map<String, String> permissionValueMap,
	final Collection<SystemLanguage> languages, final Collection<NameValuePair> nameValuePairs,
	final Set<String> groupNames, final Set<String> roleNames, final Set<String> visibleNames) {
		super(title, courseOffering, requestURI, requestString, isLocalRequest);
		this.dynamicAttributes = attributes;
		this.dateFormat = dateFormat;
		this.count = dataSize;
		this.editable = editable;
		this.permissionMap = permissionMap;
		this.permissionValueMap = permissionValueMap;
		// childPage starts as null and is filled only through setChildPage.
		childPage = null;
		this.languages = languages;
		this.nameValuePairs = nameValuePairs;
		this.groupNames = groupNames;
		this.roleNames = roleNames;
		this.visibleNames = visibleNames;
	}

	@Override
	public final void writeContent(final PageContext context, final StringBuilder sb) {
		final ContextManager cm = ContextManager.getInstance();
		final ResourceBundle msgs = context.getBundle();
		sb.append(FormElements.hiddenValue(decode(29903, 18018), decode(29824, 7852)));
		sb.append(decode(29815, 16784));
		writeGeneralSection(sb, msgs, this.titleMaxLength, cm, context.calendarFactory(), context.timeZone(), context);
		writeTypeSelector(context, sb);
		writeOwnership(context, sb);
		writeVersionTable(context, sb);
		writeForumSection(context, sb);
		writeCategories(context, sb);
		// The attachments section appears only when setAttachments has supplied options.
		if (this.attachments != null) {
			SectionWriter.openSection(sb, msgs.getString(decode(29700, -31367)), msgs.getString(decode(29923, -2759)));
			sb.append(decode(29830, -6556));
			final List<Pair> overrides = new LinkedList<Pair>();
			// Adds the count override only for restricted items and the calendar and learning nav
			// items; for example, a calendar item with count 7 gets a pair whose value is "7", and
			// a reports item gets an empty override list.
			if (catalogItem.getNavItem().isRestricted() ||
			(catalogItem.getNavItem() == NavItem.calendarItem) ||
			(catalogItem.getNavItem() == NavItem.learningItem)) {
				overrides.add(new Pair(msgs.getString(decode(29951, 729)), String.valueOf(this.count)));
			}
			ComponentWriter.writeOptions(sb, this.attachments, overrides, msgs);
			sb.append(decode(29875, 3909));
			SectionWriter.closeSection(sb);
		}
		sb.append(decode(29813, -2126));
	}

	/**
	 * Writes the categories section. When the attribute groups feature is on, attributes known to
	 * AttributeGroup are moved out of the plain table and shown through the group renderer
	 * instead.
	 */
	private final void writeCategories(final PageContext context, final StringBuilder sb) {
		List groupedAttributes = new ArrayList();
		// Any non-zero legacyMode makes an incomplete group renderer show only its guidance, with
		// no selector.
		final int mode = BaseCatalogPage.legacyMode();
		final ResourceBundle msgs = context.getBundle();
		SectionWriter.openSection(sb,
			msgs.getString(decode(29905, -10508)),
			msgs.getString(decode(29800, -5928)));
		AttributeList workingDynamicAttributes = this.dynamicAttributes;
		final ContextManager cm = ContextManager.getInstance();
		boolean showAttributeGroups = cm.getConfig().getFeatures().isAttributeGroupsEnabled();
		if (showAttributeGroups) {
			// Works on a copy, so removeAll below never changes the list held by
			// dynamicAttributes.
			List workingAttributes = new ArrayList(
			this.dynamicAttributes.getAttributes());
			// Example: with five attributes, two of them known to a group, the table receives the
			// other three and the two go to the group handling below.
			groupedAttributes = AttributeGroup.filterKnownAttributes(workingAttributes);
			workingAttributes.removeAll(groupedAttributes);
			workingDynamicAttributes = new AttributeList(workingAttributes);
		}
		AttributeTable attributeTable = new AttributeTable<>(
			catalogItem, workingDynamicAttributes);
		attributeTable.setEditorConfig(editorConfig);
		Element attributesView = attributeTable.render(context, true, null, permissionMap, false,
			context.getDocumentRoot(), context.timeZone(), decode(29705, -18297));
		// render may return null, and in that case nothing is appended for the table.
		if (attributesView != null) {
			sb.append(attributesView);
		}
		// The grouping block is written only when the feature is on and at least one attribute was
		// recognised as grouped.
		if (showAttributeGroups && !groupedAttributes.isEmpty()) {
			sb.append(decode(29716, -17525));
			sb.append(decode(29909, -32438));
			StringBuilder bodyElements = new StringBuilder();
			boolean enableAllOptions =
				GroupSettings.isAllOptionsEnabled(cm);
			boolean newEmptyGroup =
				!AttributeGroup.containsAllGroups(groupedAttributes);
			List missingLabels = AttributeGroup.findMissingLabels(groupedAttributes);
			// Stays absent unless both the all-options setting and the empty-group case are false;
			// only then is a lookup of missing groups made for this item's code.
			Optional optionalMissingGroups = Optional.absent();
			if (!enableAllOptions && !newEmptyGroup) {
				optionalMissingGroups = FeatureFlags.findMissingGroups(
					catalogItem.getCode(), groupedAttributes, cm, null);
			}
			// Receives the full attribute list rather than the reduced working list, together with
			// the missing labels and flags worked out above.
			AttributeGroupRenderer groupRenderer = new AttributeGroupRenderer(this.dynamicAttributes, msgs, missingLabels, newEmptyGroup,
				enableAllOptions, optionalMissingGroups);

			// When the renderer is incomplete, its guidance goes straight into sb. With a non-zero
			// mode the block ends there and the selector is never built; with mode 0 the selector
			// body is built after the guidance.
			writeSelection: {
				if (!groupRenderer.isComplete()) {
					sb.append(groupRenderer.renderGuidance());
					if (mode != 0) {
						break writeSelection;
					}
				}
				bodyElements.append(decode(29810, -18648));
				bodyElements.append(
					decode(29900, 6621) + msgs.getString(decode(29904, -4140)) + decode(29707, 26481));
				Element newSelectDiv =
					groupRenderer.renderSelector();

				// renderSelector may return null; the wrapper fragments around it are written even
				// then.
				if (newSelectDiv != null) {
					bodyElements.append(newSelectDiv);
				}
				bodyElements.append(decode(29750, 29981));
			}
			// The buffered selector body is appended only after this fragment, so any guidance
			// already written comes before both.
			sb.append(decode(29879, 27873));
			sb.append(bodyElements);
		}
		SectionWriter.closeSection(sb);
		// The date format script is written after the section closes, so it ends up outside the
		// section markup.
		if (StringUtils.isNotBlank(this.dateFormat)) {
			HtmlHeaderUtil.openScript(sb);
			sb.append(decode(29784, 14513)
			+ this.dateFormat + decode(29836, -21950));
			HtmlHeaderUtil.closeScript(sb);
		}
	}

	/**
	 * Builds the language select from the languages and name-value pairs given to the constructor,
	 * with the item's current language preselected.
	 */
	public final Select buildLanguageSelect(final ResourceBundle msgs) {
		return com.lorlator.view.forms.SelectFactory.languageSelect(msgs, this.languages, this.nameValuePairs, decode(29816, -14466), catalogItem.getLanguage(), true);
	}

	/**
	 * Writes the general section. Its title depends on whether the item is new. The rows follow in
	 * this order: code, title, description, keywords, language, fill-in language, external id,
	 * notes, enrollment checkbox, change-comment options, day counts, unrestricted flag and
	 * schedule fields. Most rows appear only for certain nav items or settings.
	 */
	private final void writeGeneralSection(
	final StringBuilder sb,
	final ResourceBundle msgs, final int titleMaxLength,
	final ContextManager cm, final CalendarFactory cf, final TimeZone timeZone, final PageContext context) {
		// A non-zero compatibilityMode makes the fill-in language list drop the extra option added
		// when empty selection is allowed.
		final int mode = BaseCatalogPage.compatibilityMode();
		SectionWriter.openSection(sb,
			catalogItem.isNewItem() ?
			msgs
			.getString(decode(29823, -8696))
			:
			msgs.getString(decode(29893, 22680)),
			msgs.getString(decode(29869, 17593)));

		// The code is shown bold as plain text, not as an input, so it cannot be edited on this
		// page.
		sb.append(new TR()
		.addElement(new TD(
			msgs.getString(decode(29744, -16690))
			+ decode(29792, 28886)))
		.addElement(new TD(
			new org.apache.ecs.html.B()
			.addElement(catalogItem.getCode()))
			.setAlign(decode(29915, 14335))));
		writeTitleRow(sb, msgs, titleMaxLength);
		// A null description becomes ""; for nested nav items a blank one is replaced by a default
		// text from the bundle, while other items keep the blank value.
		String description = (catalogItem.getDescription() != null) ? catalogItem.getDescription() : "";
		if (catalogItem.getNavItem().isNested() &&
		StringUtils.isBlank(description)) {
			description = msgs.getString(decode(29721, 23807));
		}
		final TextAreaField targetArea = FormElements.textArea(decode(29948, 11000), description, 10, 53,
			msgs.getString(decode(29938, 14178)), editorConfig);
		final TextArea textArea = targetArea.getTextArea();

		// The editor class is set only when an editor configuration exists; otherwise the text
		// area stays plain.
		if (editorConfig != null) {
			textArea.setClass(decode(29698, 31463));
		}

		textArea.setWrap(decode(29910, 9205));
		textArea.setStyle(decode(29837, 6328));
		sb.append(decode(29701, 21551)).append(targetArea.getLabel());
		sb.append(decode(29762, -4183));
		sb.append(new TD(textArea)
		.setVAlign(decode(29880, 10839)).setAlign(decode(29915, 14335)));
		sb.append(decode(29814, -32471));
		{
			final CellModel cellModel = FormElements.textField(decode(29797, -19016), catalogItem.getKeywords(),
				msgs.getString(decode(29949, 25004)));
			sb.append(decode(29830, -6556)).append(cellModel.getLabel()).append(decode(29857, 19939));
			// Keywords accept up to 500 characters in a field 60 wide.
			sb.append(cellModel.getInput().setMaxlength(500).setSize(60));
			sb.append(decode(29875, 3909));
		}

		{
			sb.append(decode(29830, -6556)).append(msgs.getString(decode(29928, 11309)))
			.append(decode(29788, 21139));
			sb.append(buildLanguageSelect(msgs));
			sb.append(decode(29875, 3909));
		}

		// The fill-in language row is left out for the reports and admin nav items.
		if ((catalogItem.getNavItem() != NavItem.reportsItem) &&
		(catalogItem.getNavItem() != NavItem.adminItem)) {
			List<Option> languageOptions;
			// With empty selection allowed, an unselected option labelled from the bundle comes
			// first and the localized options follow. A non-zero mode then replaces the whole
			// list, dropping that first option again.
			if (cm.getConfig().getFeatures().allowsEmptySelection()) {
				languageOptions = new ArrayList<Option>();
				languageOptions.add(new Option().setSelected(false)
				.setValue(decode(29890, 32579))
				.addElement(msgs.getString(decode(29906, 23360))));
				languageOptions.addAll(HtmlFactory
				.localizedOptions(
					catalogItem.getFillInLanguage(), msgs, false, cm.getCaches().getLanguageCache().getEntries()));
				if (mode != 0) {
					languageOptions = HtmlFactory
				.localizedOptions(
					catalogItem.getFillInLanguage(), msgs, false, cm.getCaches().getLanguageCache().getEntries());
				}
			} else {
				languageOptions = HtmlFactory
			.localizedOptions(
				catalogItem.getFillInLanguage(), msgs, false, cm.getCaches().getLanguageCache().getEntries());
			}
			final SelectField fillInLanguage = new SelectField(
				decode(29799, 32484), msgs.getString(decode(29778, 28164)), decode(29799, 32484), languageOptions, msgs.getLocale());
			sb.append(decode(29862, -21363)).append(new TD(fillInLanguage.getLabel() + decode(29792, 28886)));
			sb.append(new TD(fillInLanguage.getSelect()).setAlign(decode(29915, 14335)));
			sb.append(decode(29814, -32471));
		}

		{
			final String externalId = catalogItem.getExternalId();
			final CellModel externalIdField = FormElements
			.textField(decode(29921, 2220), externalId, msgs.getString(decode(29776, -5992)));
			// Logs the external id at debug level each time this section is rendered.
			AppLogger.getLogger().debug(decode(29940, 6753) + externalId + "");
			sb.append(decode(29830, -6556)).append(externalIdField.getLabel() + decode(29792, 28886)).append(decode(29782, -207));
			// The external id accepts up to 100 characters in a field 40 wide.
			sb.append(externalIdField.getInput().setMaxlength(100).setSize(40));
			sb.append(decode(29875, 3909));
		}

		// Notes cells follow the external id row and come before the optional enrollment checkbox.
		writeNotesRow(sb, msgs);

		// For nav items other than home this appends an empty element, so nothing appears.
		sb.append(buildLinkElement(context));

		// The change-comment options are left out for seven nav items: profile, reports, settings,
		// admin, tutor, courses and grades.
		if ((catalogItem.getNavItem() != NavItem.profileItem) &&
		(catalogItem.getNavItem() != NavItem.reportsItem) &&
		(catalogItem.getNavItem() != NavItem.settingsItem) &&
		(catalogItem.getNavItem() != NavItem.adminItem) &&
		(catalogItem.getNavItem() != NavItem.tutorItem) &&
		(catalogItem.getNavItem() != NavItem.coursesItem) &&
		(catalogItem.getNavItem() != NavItem.gradesItem)) {
			final ToggleCheckbox commentGroup =
				new ToggleCheckbox(decode(29806, 3389),
			decode(29806, 3389), "", catalogItem.isChangeCommentRequired(), msgs
			.getString(decode(29873, -21127)));
			// When comments are not required, the date radio defaults to checked and the
			// comment-only radio to unchecked. Example: not required gives true and false;
			// required with COMMENT_ONLY mode gives false and true.
			final boolean changeDateComment = (catalogItem.isChangeCommentRequired()) ? com.lorlator.appl.catalog.ChangeCommentMode.DATE_COMMENT == catalogItem
			.getChangeCommentMode() : true;
			final boolean changeCommentOnly = (catalogItem.isChangeCommentRequired()) ? com.lorlator.appl.catalog.ChangeCommentMode.COMMENT_ONLY == catalogItem
			.getChangeCommentMode() : false;
			final ToggleRadio dateComment = new ToggleRadio(decode(29945, 15271),
			decode(29790, 6713), com.lorlator.appl.catalog.ChangeCommentMode.DATE_COMMENT.toString(),
			changeDateComment, msgs.getString(decode(29874, -3463)));
			final ToggleRadio commentOnly = new ToggleRadio(decode(29853, -24877),
			decode(29790, 6713), com.lorlator.appl.catalog.ChangeCommentMode.COMMENT_ONLY.toString(),
			changeCommentOnly,
			msgs.getString(decode(29699, 13474)));
			// Both radios are disabled while no comment is required, so the stored mode is shown
			// but cannot be changed.
			if (!catalogItem.isChangeCommentRequired()) {
				dateComment.setDisabled(true);
				commentOnly.setDisabled(true);
			}
			final com.lorlator.view.component.ComponentGroup commentRG =
				new com.lorlator.view.component.ComponentGroup();
			commentRG.add(commentGroup);
			final com.lorlator.view.component.ComponentGroup selectionRG =
				new com.lorlator.view.component.ComponentGroup();
			selectionRG.add(dateComment);
			selectionRG.add(commentOnly);
			// The radio group is attached as the checkbox's child group, and only commentRG is
			// rendered, so both appear through that one render call.
			commentGroup.setChildGroup(selectionRG);
			sb.append(new TR().addElement(new TD().setColSpan(2).addElement(commentRG.render())));
		}

		// The day count checkbox appears only for CourseGroup items, and only when day counting is
		// enabled in the schedule settings.
		if ((catalogItem instanceof CourseGroup) &&
		cm.getSettings().getScheduleSettings().isDayCountEnabled()) {
			final CheckboxElement dayCounts = HtmlFactory
			.checkbox(decode(29780, -30811),
				Boolean.toString(true), ((CourseGroup) catalogItem)
				.isDayCountEnabled(), msgs.getString(decode(29807, 1969)));
			sb.append(new TR()
			.addElement(new TD().setColSpan(2).addElement(dayCounts.render())));
		}

		if (cm.getConfig().getFeatures().isUnrestrictedEnabled()) {
			final NavItem[] unrestrictedItems =
				NavItem.getVisibleFor(cm.getSettings());

			// The unrestricted checkbox appears only for items that already exist and whose nav
			// item is in the visible list for the current settings.
			if (Arrays.asList(unrestrictedItems).contains(catalogItem.getNavItem()) &&
			!catalogItem.isNewItem()) {
				final CheckboxElement unrestricted =
					HtmlFactory.checkbox(decode(29931, 1005), "", catalogItem.isUnrestricted(),
				msgs.getString(decode(29767, 15097)));

				sb.append(new TR().addElement(
					new TD().setColSpan(2)
					.addElement(unrestricted.getInput()).addElement(" " + unrestricted.getLabel())));
			}
		}

		// Adds nothing unless the item is a ScheduledCourse; see writeScheduleFields.
		writeScheduleFields(sb, msgs, cm.getInfo().getLanguage(), cf, timeZone);

		SectionWriter.closeSection(sb);

		// Written after the section has closed, with the item code placed between two decoded
		// fragments.
		sb.append(decode(29842, -24849)).append(decode(29924, 24952)).append(decode(29802, -14171))
		.append(decode(29877, 14887)).append(decode(29705, -18297))
		.append(decode(29761, 20649)
		+ catalogItem.getCode() + decode(29845, -14951))
		.append("").append(decode(29946, 30520));
	}

	/**
	 * Returns an enrollment checkbox row only for home items and an empty element for all other
	 * nav items. Every home item is cast to ObjectContainer here, and a home item of another type
	 * would throw ClassCastException.
	 */
	private Element buildLinkElement(final PageContext context) {
		if (catalogItem.getNavItem() != NavItem.homeItem) {
			return new StringElement();
		}

		final com.lorlator.appl.enrollment.ObjectContainer container =
			(com.lorlator.appl.enrollment.ObjectContainer) catalogItem;
		// Checked only when the container's enrollment state is ENABLED; the label and help text
		// come from the context's resource strings.
		final CheckboxElement enrollOnly = FormElements.checkboxWithHelp(
			decode(29950, 26267), "",
			com.lorlator.appl.enrollment.EnrollmentState.ENABLED == container.getEnrollmentState(),
			context.getResourceString(decode(29942, -18307)),
			context.getResourceString(decode(29881, 13991)));

		return new TR().addElement(
		new TD().setColSpan(2).addElement(enrollOnly.render()));
	}

	/**
	 * Writes the title row. The field is locked when the page is not editable; when it is
	 * editable, it gets a key handler, the given maxlength, width 60, an id and a character
	 * counter from the bundle.
	 */
	protected final void writeTitleRow(final StringBuilder sb, final ResourceBundle msgs, final int length) {
		final CellModel cm = FormElements.lockableField(decode(29804, 29347),
			catalogItem.getTitle(), msgs.getString(decode(29883, -13652)),
			!this.editable);
		if (this.editable) {
			cm.getInput().setOnKeyUp(decode(29779, -30712));
			cm.getInput().setMaxlength(length).setSize(WIDE_FIELD_SIZE).setID(decode(29766, 28602));
			cm.addCounter(msgs);
		}
		sb.append(decode(29862, -21363)).append(new TD(cm.getLabel() + decode(29792, 28886))
		.setVAlign(decode(29880, 10839)));
		sb.append(decode(29888, 14561));
		sb.append(cm.render());
		sb.append(decode(29875, 3909));
	}

	/**
	 * Writes one text input per existing version and then one blank input for a new version.
	 * Example: with three versions and compatibilityMode 0 it writes rows 1 to 3 filled and row 4
	 * blank; with zero versions it writes only blank row 1.
	 */
	private final void writeVersionTable(final PageContext context, final StringBuilder sb) {
		final ResourceBundle msgs = context.getBundle();
		final int mode = BaseCatalogPage.compatibilityMode();
		SectionWriter.openSection(sb,
			msgs.getString(decode(29746, -14936)), msgs
			.getString(decode(29878, 21885)));
		sb.append(decode(29763, 10778));
		final Table container = new Table();
		container.setID(decode(29828, -15644));
		CellModel cm = null;
		TR tr = null;
		final int length = catalogItem.getVersionCount();
		int i = 1;
		// A non-zero compatibilityMode stops the loop after the first row, so only version 1 and
		// the blank row are written.
		while (i < length + 1) {
			cm = FormElements
			.textField(decode(29770, 25192)
			+ formatNumber(length, i), catalogItem
			.getVersion(i - 1),
				msgs.getString(decode(29936, -22028))
				+ decode(29868, -21786)
				+ i);
			tr = new TR();
			tr.addElement(new TD(cm.getLabel() + ""));
			tr.addElement(new TD(cm.getInput()
			.setMaxlength(1200).setSize(FIELD_SIZE).setID(decode(29770, 25192)+
				formatNumber(length, i))));
			container.addElement(tr);
			i++;

			if (mode != 0) {
				break;
			}
		}

		// The extra row uses index length + 1, right after the last existing version, and is
		// always empty.
		cm = FormElements
		.textField(decode(29770, 25192)
		+ formatNumber(length,
			length + 1), "",
			msgs.getString(decode(29936, -22028)));
		tr = new TR();
		tr.addElement(new TD(cm.getLabel() + ""));
		tr.addElement(new TD(cm.getInput()
		.setMaxlength(1200)
		.setSize(FIELD_SIZE).setID(decode(29770, 25192) +
			formatNumber(length, length + 1))));
		container.addElement(tr);
		// Only the last, blank row's input is registered with the styler, and the script is
		// written for that row.
		final TableStyler styler = new TableStyler();
		TableStyler.prepare(container);
		styler.addInput(cm.getInput());
		styler.writeScript(sb, tr);
		sb.append(container);
		sb.append(decode(29714, 4836));
		SectionWriter.closeSection(sb);
	}

	/**
	 * Returns the decimal text of clean; original only affects the loop bound. Prepending ""
	 * leaves s unchanged, and with legacyMode 0 the loop exits after one pass. Example:
	 * formatNumber(12, 3) returns "3".
	 */
	private String formatNumber(final int original, final int clean) {
		final String o = "" + original;

		final String c = "" + clean;
		int clean2 = c.length();

		final int mode = BaseCatalogPage.legacyMode();
		final int cq = o.length() - clean2;
		String s = "" + clean;
		clean2 = 0;
		while ((clean2 < cq) || (s.length() < 5)) {
			s = "" + s;
			clean2++;

			if (mode == 0) {
				break;
			}
		}
		return s;
	}

	/**
	 * Wraps the wiki, forum and peer-comment rows in a single section, in that order; each part
	 * may add nothing when its module or right is missing.
	 */
	private final void writeForumSection(final PageContext context, final StringBuilder sb) {
		final ResourceBundle msgs = context.getBundle();
		SectionWriter.openSection(sb, msgs
		.getString(decode(29789, 31865)), msgs
		.getString(decode(29775, 9758)));
		writeWikiSection(context, sb);
		writeForumOptions(context, sb);
		writePeerComments(context, sb);
		SectionWriter.closeSection(sb);
	}

	/**
	 * Writes the wiki rows only when the wiki module is enabled: an enable checkbox, a space or
	 * URL choice with their inputs and a create button, and three access radios.
	 */
	private void writeWikiSection(final PageContext context, final StringBuilder sb) {
		final ContextManager cm = ContextManager.getInstance();
		final int mode = BaseCatalogPage.compatibilityMode();
		if (cm.getModuleSettings().isEnabled(
			Permission.WIKI_MENU)) {
			final ResourceBundle msgs = context.getBundle();
			final boolean confluence =
				cm.getConfig().isConfluenceEnabled();

			final CheckboxElement wiki = FormElements
			.checkbox(decode(29925, -29984),
			decode(29925, -29984), "", catalogItem.isWikiEnabled(), msgs
			.getString(decode(29832, -8075)));
			// The change handler is added only when wiki is already enabled, so it fires only when
			// an existing wiki setting is turned off or changed.
			if (catalogItem.isWikiEnabled()) {
				wiki.getInput().setOnChange(decode(29717, -8456));
			}
			sb.append(new TR().addElement(new TD().setColSpan(2).addElement(wiki.render())));

			// The space and URL radios share one group name and use opposite tests, so exactly one
			// is checked: space when wikiSpace is not blank, URL when it is blank or null.
			final FormField confluenceSpace = FormElements
			.radio(decode(29787, 14497),
				decode(29916, -19725),
			"",
				!StringUtils.isBlank(catalogItem.getWikiSpace()), msgs
				.getString(decode(29805, 12262)));
			confluenceSpace.getInput().setDisabled(!confluence);

			final FormField confluenceURL = FormElements.radio(decode(29801, -3696), decode(29916, -19725), "", StringUtils
			.isBlank(catalogItem.getWikiSpace()),
				msgs.getString(decode(29885, 13293)) + "");

			final Input confluenceCreate =
				new Input().setType(decode(29718, 24144)).setSize(20).setName(decode(29833, 12625));
			confluenceCreate.setID(decode(29833, 12625));
			confluenceCreate.setValue(StringUtils.defaultString(this.description));
			// This input is disabled when the external wiki is off or wikiSpace is not null; a
			// blank but non-null wikiSpace also disables it, even though the URL radio is then the
			// checked one.
			confluenceCreate.setDisabled(!confluence || catalogItem
			.getWikiSpace() != null);

			final Input confluenceCreateURL =
				new Input().setType(decode(29718, 24144)).setSize(40)
			.setName(decode(29697, -6666));
			confluenceCreateURL.setValue(
				StringUtils.defaultString(catalogItem.getWikiUrl())).setMaxlength(
				100);

			final Input create = FormElements
			.button(decode(29929, 29915),
				msgs.getString(decode(29835, 5)));

			// The create button's click handler wraps onClickTarget. A non-zero compatibilityMode
			// disables the button anyway, and with no target it is always disabled.
			if (this.onClickTarget != null) {
				create.setOnClick(
					decode(29901, -27924)
					+ this.onClickTarget
					+ decode(29796, 1675));
				if (mode != 0) {
					create.setDisabled(true);
				}
			} else {
				create.setDisabled(true);
			}

			// The returned string is discarded; the call only fills the decode cache slot that the
			// three setStyle calls below read again.
			decode(29852, -8251);
			final TD spaceCell = new TD().addElement(confluenceSpace.render());
			spaceCell.setStyle(decode(29852, -8251));
			sb.append(new TR().addElement(spaceCell)
			.addElement(new TD(confluenceCreate)
			.addElement(decode(29702, -27472)).addElement(create)));

			final TD urlCell = new TD().addElement(confluenceURL.render());
			urlCell.setStyle(decode(29852, -8251));
			sb.append(new TR().addElement(urlCell).addElement(new TD(confluenceCreateURL)));

			final TD accessCell = new TD().addElement(msgs.getString(decode(29886, 1340)));
			accessCell.setStyle(decode(29852, -8251));

			// The three access radios share one group name; each is checked only when the item's
			// wiki access equals that EnrollmentMode, and its value is that mode's getValue.
			final FormField access = FormElements.radio(
			decode(29821, -25281), decode(29937, 13130),
			EnrollmentMode.ENROLLED_USERS_ONLY.getValue(),
			catalogItem.getWikiAccess() == EnrollmentMode.ENROLLED_USERS_ONLY,
				msgs.getString(decode(29834, -18004)));

			final FormField access2 = FormElements
			.radio(
				decode(29720, 17331),
				decode(29937, 13130),
				EnrollmentMode.CONFLUENCE_USERS_ONLY
				.getValue(),
				catalogItem.getWikiAccess() == EnrollmentMode.CONFLUENCE_USERS_ONLY,
				msgs.getString(decode(29725, -9151)));

			final FormField access3 = FormElements
			.radio(decode(29760, 23979),
				decode(29937, 13130),
				EnrollmentMode.PUBLIC.getValue(), catalogItem.getWikiAccess() == EnrollmentMode.PUBLIC,
				msgs.getString(decode(29826, -16367)));

			sb.append(new TR().addElement(accessCell).addElement(new TD(access.render())));
			sb.append(new TR().addElement(new TD(decode(29702, -27472))).addElement(
				new TD(access2.render())));
			sb.append(new TR().addElement(new TD(decode(29702, -27472))).addElement(
				new TD(access3.render())));
		}
	}

	/**
	 * Writes the forum choice only when the user's rights include the forum module. Two radios
	 * share a group: the category radio is checked when isForumCategory is true, the forum radio
	 * otherwise, and each is followed by its own picker.
	 */
	private void writeForumOptions(final PageContext context, final StringBuilder sb) {
		if (context.getUserSession().getRights()
		.hasModule(Permission.COM_FORUM)) {
			final ResourceBundle msgs = context.getBundle();

			final CheckboxElement discussion = FormElements
			.checkbox(decode(29769, -10977), decode(29769, -10977), "", catalogItem.isForumEnabled(), msgs.getString(decode(29902, -25391)));
			sb.append(decode(29830, -6556)).append(discussion.render()).append(decode(29773, -32500));
			sb.append(FormElements.radio(decode(29785, 19999), decode(29771, 7591), com.lorlator.appl.ForumType.FORUM_CATEGORY
			.getValue(),
				catalogItem.isForumCategory(), context.getBundle().getString(decode(29882, 304))).render());
			sb.append(decode(29782, -207));
			writeDiscussionRadio(context, sb);
			sb.append(decode(29795, 9029));
			sb.append(FormElements.radio(decode(29848, 11618), decode(29771, 7591), com.lorlator.appl.ForumType.FORUM
			.getValue(),
				!catalogItem
				.isForumCategory(), context.getBundle()
				.getString(decode(29872, -13202))).render());
			sb.append(decode(29782, -207));
			writeForumRadio(context, sb);
			sb.append(decode(29875, 3909));
		}
	}

	/**
	 * Registers a forum picker in the user session under its key before writing the picker field
	 * that refers to that key. The field is prefilled with the forum id only for an enabled forum
	 * that is not a category, otherwise with "".
	 */
	private void writeForumRadio(final PageContext context, final StringBuilder sb) {
		final ForumPicker forumProperties = new ForumPicker(
		decode(29838, 13182), decode(29705, -18297),
			decode(29710, 6734), decode(29849, -749),
				context.getBundle().getString(decode(29822, 11900)),
		false, true);
		if (catalogItem.isForumEnabled() && !catalogItem.isForumCategory()) {
			forumProperties.setSelectedIds(
				ImmutableList.of(Integer.toString(catalogItem.getForumId())));
		}

		context.getUserSession().putPicker(forumProperties,
		forumProperties.getKey());
		// Example: forum enabled, not a category, id 42 gives "42" here, while
		// writeDiscussionRadio gives "" for the same item.
		final String course = String
		.valueOf((catalogItem.isForumEnabled() && !catalogItem.isForumCategory()) ?
			(Object) Integer.valueOf(catalogItem.getForumId()) : "");
		final String code = catalogItem.getForumInfo()
		.format(false);
		FormElements.writePicker(sb, context.getBundle(), context.getLayout(), context
		.getBaseUrl(),
			forumProperties.getTitle(), decode(29927, 21569)
			+ forumProperties.getKey(),
			forumProperties.getFieldName(), course, forumProperties.getDisplayName(), code, forumProperties.getFieldName(), requestContext,
			"", 30, "");
	}

	/**
	 * Mirror of writeForumRadio for categories. It prefills the id only when the forum is enabled
	 * and is a category, and it formats the forum info with true instead of false.
	 */
	private void writeDiscussionRadio(final PageContext context, final StringBuilder sb) {
		final ForumCategoryPicker discussionProperties = new ForumCategoryPicker(decode(29781, 17559),
		decode(29705, -18297), decode(29859, -29151),
		decode(29896, -2137),
				context.getBundle().getString(decode(29899, -21830)),
		false, true);
		if (catalogItem.isForumEnabled() && catalogItem.isForumCategory()) {
			discussionProperties.setSelectedIds(
				ImmutableList.of(Integer.toString(catalogItem.getForumId())));
		}

		context.getUserSession().putPicker(discussionProperties,
		discussionProperties.getKey());
		final String course = String.valueOf((catalogItem
		.isForumEnabled() && catalogItem.isForumCategory()) ? (Object) Integer.valueOf(catalogItem
		.getForumId()) : "");
		final String code = catalogItem.getForumInfo()
		.format(true);
		FormElements.writePicker(sb, context.getBundle(), context.getLayout(), context.getBaseUrl(),
			discussionProperties.getTitle(), decode(29846, 28631)
			+ discussionProperties.getKey(),
			discussionProperties.getFieldName(), course,
				discussionProperties.getDisplayName(), code, discussionProperties.getFieldName(), requestContext, "", 30, "");
	}

	/**
	 * Adds one row with a private peer-comments checkbox and a filler cell, only when the peer
	 * comments module is enabled.
	 */
	private void writePeerComments(final PageContext context, final StringBuilder sb) {
		final ContextManager cm = ContextManager.getInstance();
		if (cm.getModuleSettings().isEnabled(
			Permission.PEER_COMMENTS)) {
			final ResourceBundle msgs = context.getBundle();
			String descText = msgs.getString(decode(29941, 18040));
			final CheckboxElement private_ = FormElements.simpleCheckbox(decode(29798, -9051), "", catalogItem.isPeerCommentsPrivate(), descText);
			final TD permissions = new TD(private_.render());
			final TD extra = new TD(decode(29702, -27472));
			sb.append(new TR().addElement(permissions).addElement(extra));
		}
	}

	/**
	 * Sets up the notes text area the same way as the description (10 by 53, editor class only
	 * with an editor configuration). The label cell and text cell are appended without a TR
	 * element of their own.
	 */
	private void writeNotesRow(final StringBuilder sb, final ResourceBundle msgs) {
		final TextAreaField notesArea = FormElements.textArea(decode(29914, 29296), catalogItem.getNotes(), 10, 53,
			msgs.getString(decode(29912, -22534)) + "", editorConfig);
		final TD notesLabel = new TD(notesArea.getLabel());
		final TextArea ta = notesArea.getTextArea();

		if (editorConfig != null) {
		ta.setClass(decode(29698, 31463));
		}

		ta.setWrap(decode(29910, 9205));
		ta.setStyle(decode(29837, 6328));
		sb.append(notesLabel);
		sb.append(new TD(ta)
		.setAlign(decode(29915, 14335)));
	}

	/**
	 * Adds schedule fields only for ScheduledCourse items. Start and end are always shown,
	 * location only outside grades items, room only outside grades and courses items, and the
	 * closing date only for courses items.
	 */
	private final void writeScheduleFields(
	final StringBuilder sb,
	final ResourceBundle msgs, final String lang,
	final CalendarFactory cf, final TimeZone timeZone) {
		if (!(catalogItem instanceof ScheduledCourse)) {
			return;
		}

		final NavItem item = catalogItem.getNavItem();
		sb.append(new TR().addElement(new TD().setColSpan(2).addElement(
				new HR())));

		// Start and end accept up to 50 characters in fields 16 wide; location allows 255 and room
		// 40, both shown 40 wide.
		CellModel cm = FormElements.sizedField(decode(29712, -13971), ((ScheduledCourse) catalogItem).getStartTime(), 50, 16,
			msgs.getString(decode(29871, 12805)));
		sb.append(decode(29830, -6556)).append(cm.getLabel()).append(decode(29782, -207));
		sb.append(cm.getInput());
		sb.append(decode(29875, 3909));
		cm = FormElements.sizedField(decode(29727, -25988), ((ScheduledCourse) catalogItem).getEndTime(), 50, 16,
			msgs.getString(decode(29831, 25174)));
		sb.append(decode(29830, -6556)).append(cm.getLabel()).append(decode(29782, -207));
		sb.append(cm.getInput());
		sb.append(decode(29875, 3909));
		// Example: a courses item gets start, end, location and closing date but no room; a grades
		// item gets only start and end.
		if (item != NavItem.gradesItem) {
			cm = FormElements.sizedField(decode(29719, 10815), ((ScheduledCourse) catalogItem).getLocation(), 255, 40,
				msgs.getString(decode(29696, 31664)));
			sb.append(decode(29830, -6556)).append(cm.getLabel()).append(decode(29782, -207));
			sb.append(cm.getInput().setStyle(decode(29706, -8380)));
			sb.append(decode(29875, 3909));
			if (item != NavItem.coursesItem) {
				cm = FormElements.sizedField(decode(29812, -103), ((ScheduledCourse) catalogItem).getRoom(), 40, 40,
					msgs.getString(decode(29898, -9909)));

				sb.append(decode(29862, -21363)).append(new TD(cm.getLabel()))
				.append(decode(29726, 23360));
				sb.append(cm.getInput().setStyle(decode(29706, -8380)));
				sb.append(decode(29875, 3909));
			}
		}

		if (item == NavItem.coursesItem) {
			sb.append(decode(29862, -21363)).append(new TD(msgs
			.getString(decode(29858, -10707))))
			.append(decode(29726, 23360));
			// The date selector allows clearing and uses the session language, calendar factory
			// and time zone passed in from writeContent.
			sb.append(EKPDate.dateSelectorAllowClear(msgs, decode(29865, -20809), decode(29705, -18297), 12,
				((ScheduledCourse) catalogItem).getClosingDate(), lang, cf, true, timeZone));
			sb.append(decode(29875, 3909));
		}
	}

	/**
	 * Writes the audience selector only for diagnostic items, which are cast to DiagnosticCourse.
	 * Each audience type is a radio in one shared group, checked when it equals the item's
	 * audience type, and a notify-users checkbox comes last.
	 */
	private final void writeTypeSelector(final PageContext context, final StringBuilder sb) {
		final int mode = BaseCatalogPage.legacyMode();
		if (this.catalogItem.getNavItem() == NavItem.diagnosticItem) {
			final DiagnosticCourse diagnosticItem = (DiagnosticCourse) this.catalogItem;

			final ResourceBundle msgs = context.getBundle();

			SectionWriter.openSection(sb, msgs
			.getString(decode(29724, -28943)), null);

			final Table typeSelector = new Table();
			typeSelector.addElement(
			new TR().addElement(
				new TD().addElement(
				msgs.getString(decode(29934, -8610)))));

			for (AudienceType nextElement : AudienceType.values()) {
				// With legacyMode 0, the first audience type is written even if hidden, and the
				// break below ends the loop after it. With any other mode, every non-hidden type
				// is written.
				if (!AudienceType.isHidden(context, nextElement) || mode == 0) {
					TR tr = new TR();
					typeSelector.addElement(tr);
					TD input = new TD();
					tr.addElement(input);
					input.addElement(FormElements.radio(
						nextElement.name(), decode(29933, 8335), nextElement.getValue(),
						nextElement == diagnosticItem.getAudienceType(), msgs
						.getString(nextElement.getLabelKey())).render());

					// The user table is placed inside the SELECTED_USER radio cell only when that
					// is the item's current audience, and it is editable unless the page is
					// read-only.
					if ((AudienceType.SELECTED_USER == diagnosticItem
					.getAudienceType()) &&
					(nextElement == AudienceType.SELECTED_USER)) {
						final Table userTable = this.childPage.buildTable(context,
						msgs, diagnosticItem.getId(),
							null, !isReadOnly());
						final Div mnd = new Div();
						mnd.setID(decode(29851, -11717));
						mnd.addElement(userTable);
						mnd.setClass(decode(29715, -11844));
						input.addElement(mnd);
					}
				}

				if (mode == 0) {
					break;
				}
			}

			typeSelector.addElement(
			new TR().addElement(
				new TD().addElement(
					FormElements
					.simpleCheckbox(decode(29917, -14449),
						"",
						diagnosticItem
						.isNotifyUsers(),
						context.getBundle()
						.getString(decode(29918, -29062))).render())));

			sb.append(decode(29830, -6556)).append(typeSelector).append(decode(29875, 3909));
			SectionWriter.closeSection(sb);
		}
	}

	/**
	 * Writes the ownership section: a user-owned checkbox, owner group and role selects when
	 * showPermissions is set, a single-select permission picker, and a thumbnail image selector.
	 */
	private final void writeOwnership(final PageContext context, final StringBuilder sb) {
		final ResourceBundle msgs = context.getBundle();
		SectionWriter.openSection(sb,
			context.getBundle().getString(
				decode(29793, -22576)), context.getBundle()
			.getString(decode(29745, -16410)));

		final CheckboxElement forUser = FormElements
		.simpleCheckbox(decode(29818, 5533),
			"",
			catalogItem.isUserOwned(), context.getBundle()
			.getString(decode(29861, 31016)));

		sb.append(decode(29862, -21363)).append(new TD(context
		.getBundle().getString(decode(29876, 11339))));
		sb.append(new TD(forUser.render())
		.setAlign(decode(29915, 14335)));
		sb.append(decode(29814, -32471));

		final ContextManager cm = ContextManager.getInstance();
		if (this.showPermissions) {
			// Only cache entries allowed by groupNames are offered, with the item's owner group as
			// the current value; roles are filtered the same way by roleNames.
			final List<Option> groupOptions = HtmlFactory
			.filteredOptions(
				cm.getCaches().getGroupCache().getEntries(),
				catalogItem.getOwnerGroup(), context.getBundle(),
				this.groupNames);

			final SelectField groupSelect = new SelectField(decode(29907, 25036),
			context.getBundle().getString(decode(29829, 20229)), decode(29907, 25036), groupOptions, context.getLocale());

			sb.append(decode(29862, -21363)).append(new TD(groupSelect.getLabel()
			+ decode(29792, 28886)));
			TD groupSelectTable = new TD();
			groupSelectTable.addElement(groupSelect.getSelect());
			// A note from the bundle is added next to the group select only when empty selection
			// is allowed.
			if (cm.getConfig().getFeatures().allowsEmptySelection()) {
				groupSelectTable.addElement("" + msgs.getString(
					decode(29913, -4148))
				+ "");
			}
			sb.append(groupSelectTable);
			sb.append(decode(29862, -21363));

			final List<Option> roleOptions = HtmlFactory
			.filteredOptions(cm
			.getCaches().getRoleCache().getEntries(), String.valueOf(catalogItem.getOwnerRole()),
				context.getBundle(), this.roleNames);

			final SelectField roleSelect = new SelectField(decode(29919, -17927),
			context.getBundle().getString(decode(29864, -28624)), decode(29919, -17927), roleOptions, context.getLocale());

			sb.append(decode(29862, -21363)).append(new TD(roleSelect.getLabel() + decode(29792, 28886))).append(
			new TD(roleSelect.getSelect()));
			sb.append(decode(29862, -21363));
		}

		final String message = context.getBundle().getString(
		decode(29843, 19961));
		final String label = context.getBundle().getString(
		decode(29820, -1831))
		+ " "
		+ catalogItem.getCode();
		final UserSession userSession = context.getUserSession();
		final PopupConfig uiPopup = PickerFactory.createPopup(
			decode(29705, -18297), label,
			userSession,
			decode(29709, 28531),
			catalogItem.getId(),
			true, decode(29709, 28531),
			false);
		// The popup is switched to single selection after creation, so only one entry can be
		// picked.
		uiPopup.setMultiSelect(false);
		final org.apache.ecs.html.P permissionsNote = new org.apache.ecs.html.P().addElement(
			context.getBundle().getString(decode(29768, 24956)));
		// The note paragraph is passed only when permissionValueMap is empty; otherwise "" is
		// passed.
		PickerFactory.writePermissionPicker(context, sb, message, uiPopup,
			this.permissionValueMap, true,
			(this.permissionValueMap.isEmpty()) ?
			((Object) permissionsNote.setClass(decode(29847, -30669)))
			.toString() : "");

		final String thumbnail =
			DefaultImageResolver.resolve(
			cm,
			catalogItem.getThumbnail());
		final TR tr = new TR();
		final TD td = new TD();
		td.setColSpan(2);
		td.addElement(new Label().addElement(
			msgs.getString(decode(29808, 29956))));
		final Div div = new Div();
		div.setClass(decode(29715, -11844));
		// Uploading is offered only when the assigned user can upload images; the current
		// thumbnail is first resolved through DefaultImageResolver.
		div.addElement(
			ImageSelector.render(
				context,
				decode(29713, -16484),
				thumbnail,
				cm
				.getSettings().getImageSettings()
				.getUploadUrl(),
				requestContext, true,
				decode(29705, -18297),
				context
				.assignment().get()
				.getUser().canUploadImages()));
		td.addElement(div);
		tr.addElement(td);
		sb.append(tr);
		SectionWriter.closeSection(sb);
	}

	/**
	 * Convenience form that takes the session info and upload URL from the ContextManager and
	 * delegates with a null callback.
	 */
	public static void writeImagePickerScript(
	final ContextManager contextManager,
	final StringBuilder sb,
	final ResourceBundle bundle,
	final String callbackFunction,
	final String categoryNameParam,
	final String imageElementName,
	final String sampleThumbnail, final int maxNameSize,
	final boolean imageCapAllowed) {
		writeImagePickerScriptFor(contextManager.getInfo(), contextManager.getSettings().getImageSettings()
		.getUploadUrl(), sb, bundle, callbackFunction,
			categoryNameParam, imageElementName,
			sampleThumbnail, maxNameSize, null,
			imageCapAllowed);
	}

	/**
	 * Includes a helper script and then appends one script block built by concatenating decoded
	 * fragments with the arguments. A null callback is joined in as the text "null" by string
	 * concatenation.
	 */
	public static void writeImagePickerScriptFor(Info info,

		final String id, final StringBuilder sb,

		final ResourceBundle bundle,

		final String callbackFunction,

		final String categoryNameParam,

		final String imageElementName,

		final String sampleThumbnail, final int maxNameSize,

		String callback, final boolean imageCapAllowed) {

		HtmlHeaderUtil.includeScript(sb, decode(29870, 16337), bundle, info);

		final Script insertImageScript = new Script();

		insertImageScript.addElement(decode(29935, -17051));

		// sampleThumbnail is inserted three times and maxNameSize twice; id and imageCapAllowed
		// appear only near the end of the script.
		insertImageScript.addElement(decode(29866, -5881) + sampleThumbnail + decode(29825, -18042)

		+ callbackFunction + decode(29930, -14786) + decode(29895, 13415) + decode(29932, -23924)

		+ imageElementName + decode(29708, 32339) + decode(29819, -6186)

		+ decode(29930, -14786) + decode(29747, 12102) + decode(29947, 21890)

		+ categoryNameParam + decode(29922, 4132) + bundle.getString(decode(29855, -26435))

		+ decode(29850, -27762) + maxNameSize + decode(29711, -26968)

		+ decode(29704, -9201) + decode(29897, -10063) + decode(29794, 13092) + decode(29844, -8143) + decode(29827, 3325) + decode(29803, -10992) + decode(29764, -2110) + decode(29839, -13508) + decode(29811, -1506) + decode(29791, 30014) + ""

		+ decode(29723, -5873) + ""

		+ decode(29841, -1027) + decode(29884, 21561) + decode(29943, -19608)

		+ sampleThumbnail + decode(29774, 30901)

		+ sampleThumbnail + decode(29722, -22055) + callback + decode(29926, 786) + decode(29703, 20338) + decode(29777, -22318) + maxNameSize + decode(29860, 14193) + id + decode(29911, -8614) + imageCapAllowed + decode(29944, 24209));

		insertImageScript.addElement(decode(29765, -18334));

		sb.append(insertImageScript);

	}

	/**
	 * Must be called before writeContent to get the attachments section; null removes it again.
	 */
	public void setAttachments(final PageOptions value) {
		this.attachments = value;
	}

	public void setDescription(final String value) {
		this.description = value;
	}

	public void setOnClickTarget(final String value) {
		this.onClickTarget = value;
	}

	public UserTableBuilder getChildPage() {
		return this.childPage;
	}

	/**
	 * Needed before rendering a diagnostic item whose audience is SELECTED_USER.
	 */
	public void setChildPage(final UserTableBuilder childPage) {
		this.childPage = childPage;
	}

	@Override
	public String getTitle(final PageContext context) {
		// The page title comes from the bundle alone and does not depend on the item.
		return context.getBundle().getString(decode(29783, 25812));
	}

	/**
	 * Assigned in the static initializer from the same decode slot and offset as the enrollment
	 * checkbox name in buildLinkElement.
	 */
	public static final String FIRST_TEXT;

	public static final String SECOND_TEXT;

	private static final String THIRD_TEXT;

	private static final String FOURTH_TEXT;

	/**
	 * Same decode slot and offset as the user table div id in writeTypeSelector.
	 */
	private static final String FIFTH_TEXT;

	/**
	 * Same decode slot and offset as one of the image picker script fragments.
	 */
	private static final String SIXTH_TEXT;

	/**
	 * Encoded entries filled in by the static initializer; decode reads one of these per slot.
	 */
	private static final String[] encodedStrings;

	/**
	 * Lazily filled cache with one slot per encoded entry; a slot stays null until decode first
	 * asks for it.
	 */
	private static final String[] decodedStrings;

	static {
		// Reads length-prefixed chunks in two passes, unmasks each chunk into the next slot of
		// result, and then publishes the arrays and the six constants. The arrays must be assigned
		// before the constant decode calls, because decode reads both of them.
		final String[] result = new String[229];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0012';
		int position = -1;
		outer:
		while (true) {
			// The first pass uses key 118 for each chunk; after a reset the second pass uses key
			// 185.
			int key = 118;
			position++;
			// Each chunk starts one character after the character that gave its length.
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int index = 0;
				// each character is masked with the key and a salt cycling over seven values
				do {
					int salt;
					switch (index % 7) {
						case 0:
							salt = 131;
							break;
						case 1:
							salt = 134;
							break;
						case 2:
							salt = 201;
							break;
						case 3:
							salt = 213;
							break;
						case 4:
							salt = 48;
							break;
						case 5:
							salt = 5;
							break;
						default:
							salt = 125;
							break;
					}
					// Each character is XORed with key ^ salt; for example, key 118 with salt 131
					// gives the mask 245.
					chars[index] = (char) (chars[index] ^ (key ^ salt));
					index++;
				} while (index < chars.length);
				final String value = new String(chars).intern();
				// Stage -1 belongs to the first pass and stage 0 to the second pass; both store
				// the value and then move position past the chunk.
				switch (stage) {
					case 0:
						result[count++] = value;
						// When more data remains, the character at the new position becomes the
						// next chunk length and the inner loop goes on with key 185.
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}
						// Once the second pass runs out, the result array becomes the encoded
						// table, an empty cache of the same size 229 is created, and the constants
						// are decoded.
						encodedStrings = result;
						decodedStrings = new String[229];

						THIRD_TEXT = decode(29867, 14193);

						FIRST_TEXT = decode(29950, 26267);
						FOURTH_TEXT = decode(29894, 6874);
						SIXTH_TEXT = decode(29704, -9201);
						FIFTH_TEXT = decode(29851, -11717);
						SECOND_TEXT = decode(29856, 2128);
						break outer;
					default:
						result[count++] = value;
						// When more first-pass data remains, the outer loop restarts for the next
						// chunk, which resets the key to 118.
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						// At the end of the first pass the reader switches to the second data
						// string with an initial chunk length of 19 and moves on to stage 0.
						data = "";
						dataLength = "".length();
						chunkLength = '\u0013';
						position = -1;
						break;
				}
				key = 185;
				position++;
				chunk = data.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Maps i to a slot with (i ^ 29906) & 65535, decodes that slot once using offset, and returns
	 * the cached interned string after that. Example: 29939 ^ 29906 is 33, so decode(29939, ...)
	 * reads slot 33. Values of i must map into 0 to 228.
	 */
	private static String decode(int i, int offset) {

		final int seed = offset;
		final int key = (i ^ 29906) & 65535;

		// The cache ignores offset, so the first call decides a slot's text; each call site must
		// pair a given i with the same offset, as this class does.
		if (decodedStrings[key] == null) {

			final char[] encodedChars = encodedStrings[key].toCharArray();

			int baseOffset = 0;
			// The low byte of the first encoded character picks a base value from a fixed
			// 256-entry table; values 0 to 254 have their own case and 255 falls to the default.
			switch (encodedChars[0] & 255) {
				case 0:
					baseOffset = 235;
					break;
				case 1:
					baseOffset = 251;
					break;
				case 2:
					baseOffset = 0;
					break;
				case 3:
					baseOffset = 72;
					break;
				case 4:
					baseOffset = 225;
					break;
				case 5:
					baseOffset = 121;
					break;
				case 6:
					baseOffset = 19;
					break;
				case 7:
					baseOffset = 190;
					break;
				case 8:
					baseOffset = 62;
					break;
				case 9:
					baseOffset = 44;
					break;
				case 10:
					baseOffset = 69;
					break;
				case 11:
					baseOffset = 86;
					break;
				case 12:
					baseOffset = 16;
					break;
				case 13:
					baseOffset = 137;
					break;
				case 14:
					baseOffset = 189;
					break;
				case 15:
					baseOffset = 232;
					break;
				case 16:
					baseOffset = 195;
					break;
				case 17:
					baseOffset = 234;
					break;
				case 18:
					baseOffset = 216;
					break;
				case 19:
					baseOffset = 30;
					break;
				case 20:
					baseOffset = 227;
					break;
				case 21:
					baseOffset = 14;
					break;
				case 22:
					baseOffset = 128;
					break;
				case 23:
					baseOffset = 88;
					break;
				case 24:
					baseOffset = 35;
					break;
				case 25:
					baseOffset = 237;
					break;
				case 26:
					baseOffset = 179;
					break;
				case 27:
					baseOffset = 61;
					break;
				case 28:
					baseOffset = 83;
					break;
				case 29:
					baseOffset = 93;
					break;
				case 30:
					baseOffset = 22;
					break;
				case 31:
					baseOffset = 236;
					break;
				case 32:
					baseOffset = 197;
					break;
				case 33:
					baseOffset = 196;
					break;
				case 34:
					baseOffset = 146;
					break;
				case 35:
					baseOffset = 153;
					break;
				case 36:
					baseOffset = 111;
					break;
				case 37:
					baseOffset = 15;
					break;
				case 38:
					baseOffset = 45;
					break;
				case 39:
					baseOffset = 46;
					break;
				case 40:
					baseOffset = 202;
					break;
				case 41:
					baseOffset = 82;
					break;
				case 42:
					baseOffset = 40;
					break;
				case 43:
					baseOffset = 53;
					break;
				case 44:
					baseOffset = 162;
					break;
				case 45:
					baseOffset = 132;
					break;
				case 46:
					baseOffset = 117;
					break;
				case 47:
					baseOffset = 165;
					break;
				case 48:
					baseOffset = 64;
					break;
				case 49:
					baseOffset = 228;
					break;
				case 50:
					baseOffset = 54;
					break;
				case 51:
					baseOffset = 109;
					break;
				case 52:
					baseOffset = 65;
					break;
				case 53:
					baseOffset = 118;
					break;
				case 54:
					baseOffset = 50;
					break;
				case 55:
					baseOffset = 203;
					break;
				case 56:
					baseOffset = 160;
					break;
				case 57:
					baseOffset = 136;
					break;
				case 58:
					baseOffset = 7;
					break;
				case 59:
					baseOffset = 164;
					break;
				case 60:
					baseOffset = 43;
					break;
				case 61:
					baseOffset = 211;
					break;
				case 62:
					baseOffset = 108;
					break;
				case 63:
					baseOffset = 112;
					break;
				case 64:
					baseOffset = 120;
					break;
				case 65:
					baseOffset = 37;
					break;
				case 66:
					baseOffset = 31;
					break;
				case 67:
					baseOffset = 239;
					break;
				case 68:
					baseOffset = 113;
					break;
				case 69:
					baseOffset = 123;
					break;
				case 70:
					baseOffset = 148;
					break;
				case 71:
					baseOffset = 38;
					break;
				case 72:
					baseOffset = 231;
					break;
				case 73:
					baseOffset = 171;
					break;
				case 74:
					baseOffset = 134;
					break;
				case 75:
					baseOffset = 59;
					break;
				case 76:
					baseOffset = 33;
					break;
				case 77:
					baseOffset = 87;
					break;
				case 78:
					baseOffset = 229;
					break;
				case 79:
					baseOffset = 52;
					break;
				case 80:
					baseOffset = 142;
					break;
				case 81:
					baseOffset = 221;
					break;
				case 82:
					baseOffset = 223;
					break;
				case 83:
					baseOffset = 18;
					break;
				case 84:
					baseOffset = 170;
					break;
				case 85:
					baseOffset = 204;
					break;
				case 86:
					baseOffset = 249;
					break;
				case 87:
					baseOffset = 176;
					break;
				case 88:
					baseOffset = 51;
					break;
				case 89:
					baseOffset = 80;
					break;
				case 90:
					baseOffset = 169;
					break;
				case 91:
					baseOffset = 135;
					break;
				case 92:
					baseOffset = 27;
					break;
				case 93:
					baseOffset = 241;
					break;
				case 94:
					baseOffset = 184;
					break;
				case 95:
					baseOffset = 182;
					break;
				case 96:
					baseOffset = 178;
					break;
				case 97:
					baseOffset = 199;
					break;
				case 98:
					baseOffset = 26;
					break;
				case 99:
					baseOffset = 217;
					break;
				case 100:
					baseOffset = 103;
					break;
				case 101:
					baseOffset = 115;
					break;
				case 102:
					baseOffset = 12;
					break;
				case 103:
					baseOffset = 34;
					break;
				case 104:
					baseOffset = 58;
					break;
				case 105:
					baseOffset = 90;
					break;
				case 106:
					baseOffset = 205;
					break;
				case 107:
					baseOffset = 66;
					break;
				case 108:
					baseOffset = 70;
					break;
				case 109:
					baseOffset = 191;
					break;
				case 110:
					baseOffset = 56;
					break;
				case 111:
					baseOffset = 198;
					break;
				case 112:
					baseOffset = 9;
					break;
				case 113:
					baseOffset = 247;
					break;
				case 114:
					baseOffset = 243;
					break;
				case 115:
					baseOffset = 77;
					break;
				case 116:
					baseOffset = 104;
					break;
				case 117:
					baseOffset = 210;
					break;
				case 118:
					baseOffset = 133;
					break;
				case 119:
					baseOffset = 214;
					break;
				case 120:
					baseOffset = 222;
					break;
				case 121:
					baseOffset = 159;
					break;
				case 122:
					baseOffset = 215;
					break;
				case 123:
					baseOffset = 254;
					break;
				case 124:
					baseOffset = 201;
					break;
				case 125:
					baseOffset = 192;
					break;
				case 126:
					baseOffset = 92;
					break;
				case 127:
					baseOffset = 145;
					break;
				case 128:
					baseOffset = 140;
					break;
				case 129:
					baseOffset = 6;
					break;
				case 130:
					baseOffset = 29;
					break;
				case 131:
					baseOffset = 21;
					break;
				case 132:
					baseOffset = 102;
					break;
				case 133:
					baseOffset = 75;
					break;
				case 134:
					baseOffset = 110;
					break;
				case 135:
					baseOffset = 173;
					break;
				case 136:
					baseOffset = 220;
					break;
				case 137:
					baseOffset = 161;
					break;
				case 138:
					baseOffset = 244;
					break;
				case 139:
					baseOffset = 150;
					break;
				case 140:
					baseOffset = 96;
					break;
				case 141:
					baseOffset = 218;
					break;
				case 142:
					baseOffset = 2;
					break;
				case 143:
					baseOffset = 226;
					break;
				case 144:
					baseOffset = 209;
					break;
				case 145:
					baseOffset = 138;
					break;
				case 146:
					baseOffset = 233;
					break;
				case 147:
					baseOffset = 206;
					break;
				case 148:
					baseOffset = 49;
					break;
				case 149:
					baseOffset = 73;
					break;
				case 150:
					baseOffset = 230;
					break;
				case 151:
					baseOffset = 200;
					break;
				case 152:
					baseOffset = 129;
					break;
				case 153:
					baseOffset = 48;
					break;
				case 154:
					baseOffset = 55;
					break;
				case 155:
					baseOffset = 84;
					break;
				case 156:
					baseOffset = 240;
					break;
				case 157:
					baseOffset = 3;
					break;
				case 158:
					baseOffset = 255;
					break;
				case 159:
					baseOffset = 4;
					break;
				case 160:
					baseOffset = 193;
					break;
				case 161:
					baseOffset = 17;
					break;
				case 162:
					baseOffset = 36;
					break;
				case 163:
					baseOffset = 71;
					break;
				case 164:
					baseOffset = 98;
					break;
				case 165:
					baseOffset = 172;
					break;
				case 166:
					baseOffset = 158;
					break;
				case 167:
					baseOffset = 130;
					break;
				case 168:
					baseOffset = 10;
					break;
				case 169:
					baseOffset = 163;
					break;
				case 170:
					baseOffset = 175;
					break;
				case 171:
					baseOffset = 105;
					break;
				case 172:
					baseOffset = 95;
					break;
				case 173:
					baseOffset = 79;
					break;
				case 174:
					baseOffset = 94;
					break;
				case 175:
					baseOffset = 183;
					break;
				case 176:
					baseOffset = 156;
					break;
				case 177:
					baseOffset = 186;
					break;
				case 178:
					baseOffset = 154;
					break;
				case 179:
					baseOffset = 144;
					break;
				case 180:
					baseOffset = 25;
					break;
				case 181:
					baseOffset = 76;
					break;
				case 182:
					baseOffset = 141;
					break;
				case 183:
					baseOffset = 246;
					break;
				case 184:
					baseOffset = 187;
					break;
				case 185:
					baseOffset = 131;
					break;
				case 186:
					baseOffset = 91;
					break;
				case 187:
					baseOffset = 213;
					break;
				case 188:
					baseOffset = 32;
					break;
				case 189:
					baseOffset = 81;
					break;
				case 190:
					baseOffset = 106;
					break;
				case 191:
					baseOffset = 242;
					break;
				case 192:
					baseOffset = 60;
					break;
				case 193:
					baseOffset = 13;
					break;
				case 194:
					baseOffset = 147;
					break;
				case 195:
					baseOffset = 208;
					break;
				case 196:
					baseOffset = 57;
					break;
				case 197:
					baseOffset = 20;
					break;
				case 198:
					baseOffset = 185;
					break;
				case 199:
					baseOffset = 8;
					break;
				case 200:
					baseOffset = 126;
					break;
				case 201:
					baseOffset = 166;
					break;
				case 202:
					baseOffset = 89;
					break;
				case 203:
					baseOffset = 85;
					break;
				case 204:
					baseOffset = 28;
					break;
				case 205:
					baseOffset = 207;
					break;
				case 206:
					baseOffset = 68;
					break;
				case 207:
					baseOffset = 238;
					break;
				case 208:
					baseOffset = 67;
					break;
				case 209:
					baseOffset = 188;
					break;
				case 210:
					baseOffset = 1;
					break;
				case 211:
					baseOffset = 180;
					break;
				case 212:
					baseOffset = 11;
					break;
				case 213:
					baseOffset = 39;
					break;
				case 214:
					baseOffset = 41;
					break;
				case 215:
					baseOffset = 152;
					break;
				case 216:
					baseOffset = 252;
					break;
				case 217:
					baseOffset = 97;
					break;
				case 218:
					baseOffset = 99;
					break;
				case 219:
					baseOffset = 74;
					break;
				case 220:
					baseOffset = 253;
					break;
				case 221:
					baseOffset = 122;
					break;
				case 222:
					baseOffset = 63;
					break;
				case 223:
					baseOffset = 107;
					break;
				case 224:
					baseOffset = 194;
					break;
				case 225:
					baseOffset = 127;
					break;
				case 226:
					baseOffset = 119;
					break;
				case 227:
					baseOffset = 151;
					break;
				case 228:
					baseOffset = 114;
					break;
				case 229:
					baseOffset = 143;
					break;
				case 230:
					baseOffset = 212;
					break;
				case 231:
					baseOffset = 219;
					break;
				case 232:
					baseOffset = 174;
					break;
				case 233:
					baseOffset = 168;
					break;
				case 234:
					baseOffset = 157;
					break;
				case 235:
					baseOffset = 42;
					break;
				case 236:
					baseOffset = 181;
					break;
				case 237:
					baseOffset = 248;
					break;
				case 238:
					baseOffset = 47;
					break;
				case 239:
					baseOffset = 245;
					break;
				case 240:
					baseOffset = 155;
					break;
				case 241:
					baseOffset = 224;
					break;
				case 242:
					baseOffset = 124;
					break;
				case 243:
					baseOffset = 101;
					break;
				case 244:
					baseOffset = 177;
					break;
				case 245:
					baseOffset = 125;
					break;
				case 246:
					baseOffset = 167;
					break;
				case 247:
					baseOffset = 5;
					break;
				case 248:
					baseOffset = 23;
					break;
				case 249:
					baseOffset = 100;
					break;
				case 250:
					baseOffset = 139;
					break;
				case 251:
					baseOffset = 24;
					break;
				case 252:
					baseOffset = 149;
					break;
				case 253:
					baseOffset = 78;
					break;
				case 254:
					baseOffset = 116;
					break;
				default:
					baseOffset = 250;
					break;
			}

			int i2 = baseOffset;
			// The two key bytes are the low and second bytes of offset minus the base value,
			// wrapped into 0 to 255. Example: offset -3788 has bytes 52 and 241, so with base 72
			// the keys become 236 and 169.
			int lowKeyByte = ((seed & 255) - i2);
			if (lowKeyByte < 0) {
				lowKeyByte += 256;
			}

			int highKeyByte = (((seed & 65535) >>> 8) - i2);
			if (highKeyByte < 0) {
				highKeyByte += 256;
			}
			// Even positions use the low key byte and odd positions the high one, starting with
			// the first character, which also chose the base value.
			for (int index = 0; index < encodedChars.length; index++) {

				if (index % 2 == 0) {
					encodedChars[index] = ((char) (encodedChars[index] ^ lowKeyByte));
					// After each character, its key byte becomes that decoded character XOR the
					// key rotated left by 5 bits within 8 bits, masked to 255, so each output
					// depends on all earlier characters in the same position parity.
					lowKeyByte = ((encodedChars[index] ^ ((lowKeyByte << 5) | lowKeyByte >>> 3)) & 255);
				} else {
					encodedChars[index] = ((char) (encodedChars[index] ^ highKeyByte));
					highKeyByte = ((encodedChars[index] ^ ((highKeyByte << 5) | highKeyByte >>> 3)) & 255);
				}
			}
			// Interning means repeated lookups, or two threads filling the same slot, yield equal
			// strings.
			decodedStrings[key] = new String(encodedChars).intern();
		}

		return decodedStrings[key];

	}

}
