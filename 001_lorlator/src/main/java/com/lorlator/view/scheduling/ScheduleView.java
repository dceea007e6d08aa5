/*
 * Builds the HTML for a resource scheduling page and its forms out of Apache ECS elements.
 * generate is the one instance entry point: it builds a body (toolbar buttons, then a main column
 * with the content row and a side column for navigation) and a container (header, summary and
 * feedback placeholder), and every choice inside depends on the viewType, editable and displayed
 * flags set in the constructor. The static builders produce search, filter, detail and pair forms;
 * several of them first register a selector object in the user session under a random or derived
 * key, and the picker built next uses that object. Most markup classes, ids, attribute names and
 * bundle keys come from decode, which lazily unmasks entries of a table filled by the static
 * initializer. A static int set to 97 at class load is read through getFlag and getDefaultOffset
 * by many loops and branches, and buildDetailForm may rewrite it.
 */
package com.lorlator.view.scheduling;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.resource.ResourceViewType;
import com.lorlator.appl.schedule.planner.PaymentSummary;
import com.lorlator.appl.schedule.planner.PlannerSelection;
import com.lorlator.appl.schedule.planner.ResourceCategory;
import com.lorlator.appl.schedule.planner.ScheduleMode;
import com.lorlator.appl.search.SearchItem;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.Clock;
import com.lorlator.core.messaging.delivery.MessageSendMode;
import com.lorlator.dao.appl.catalog.SearchFilterFactory;
import com.lorlator.render.HtmlFactory;
import com.lorlator.selector.AccessRequest;
import com.lorlator.selector.ActionItem;
import com.lorlator.selector.ItemSelector;
import com.lorlator.selector.ObjectSelector;
import com.lorlator.selector.Selector;
import com.lorlator.selector.SelectorGroup;
import com.lorlator.tx.catalog.session.SessionFilter;
import com.lorlator.tx.catalog.session.SessionFilterType;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.PageRenderer;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.TextUtils;
import com.lorlator.util.calendar.DateRangeFields;
import com.lorlator.util.calendar.FeedbackPlaceholderHelper;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.ViewComponent;
import com.lorlator.view.component.button.ActionButton;
import com.lorlator.view.component.button.ActionMenu;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.picker.ListPicker;
import com.lorlator.view.component.picker.MultiPicker;
import com.lorlator.view.component.picker.PickerSize;
import com.lorlator.view.component.picker.SessionTokenProvider;
import com.lorlator.view.component.picker.UserPicker;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.fields.FormField;
import com.lorlator.view.widget.SelectField;
import com.lorlator.view.form.TextAreaField;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Legend;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;
import org.joda.time.DateTime;

/**
 * generate is the instance entry point, and every other instance builder here is reached from it
 * through buildBody or buildContainer, so the instance fields only need to be valid by the time
 * generate runs.
 */
public class ScheduleView
		implements
		ViewComponent {

	/**
	 * Anchor date of the view: buildDatePicker turns its milliseconds into a Timestamp for the
	 * date selector, and buildContainer passes its Date form to the feedback placeholder.
	 */
	protected final DateTime baseDate;

	/**
	 * Supplies the bundle, user session, context manager and time zone to every instance builder;
	 * the static builders take their own PageContext argument instead.
	 */
	protected final PageContext pageContext;

	/**
	 * Used as the id of the div from buildContainer and as the prefix in prefixId, so ids built
	 * through prefixId stay distinct when two views share one page, as long as their container ids
	 * differ.
	 */
	protected final String containerId;

	/**
	 * Decides whether add buttons appear in buildActionButtons, is written as an attribute on the
	 * action-menu div, and is passed to the feedback placeholder.
	 */
	private boolean editable;

	/**
	 * Read by generate, buildContainer, buildContentRow, buildBody, buildNavigation and
	 * buildActionButtons; generate calls showsList on it first, so a null value fails there with a
	 * NullPointerException.
	 */
	private ResourceViewType viewType;

	/**
	 * Written to a hidden input by buildNavigation, and only when the view type shows a list and
	 * this is non-null.
	 */
	private PlannerSelection selectedItem;

	/**
	 * Emitted as a boolean value input in the toolbar, and only for the INTEGRATED_INSTRUCTOR view
	 * type.
	 */
	private final boolean displayed;

	/**
	 * This and every string constant below are assigned once, at the end of the static
	 * initializer, from decode and after both lookup tables exist; code that reads them earlier
	 * during class initialization sees null.
	 */
	public static final String fieldName;

	public static final String idAttribute;

	/**
	 * Same table entry as the form name used by createSearchForm, the filter forms,
	 * createSearchDiv and the list selectors, but those methods call decode themselves, so the two
	 * stay equal only while they pass the same key pair.
	 */
	private static final String searchFormName;

	private static final String classKey;

	private static final String styleKey;

	private static final String hiddenKey;

	/**
	 * Same decoded entry as the hidden offering-id input in buildDetailForm and the formId that
	 * buildSubmitSection hands to buildNewItemSection.
	 */
	public static final String typeKey;

	public static final String methodKey;

	/**
	 * Same decoded entry as the capacity field name in renderSizeInput.
	 */
	public static final String nameKey;

	/**
	 * Same decoded entry as the text area name in renderDateInput.
	 */
	public static final String valueKey;

	/**
	 * Same decoded entry as the hidden instructor-list input in buildDetailForm.
	 */
	public static final String listKey;

	/**
	 * Same decoded entry as the name and id of the locale select in renderLocaleSelect.
	 */
	public static final String textKey;

	public static final String sizeKey;

	public static final String titleKey;

	public static final String hrefKey;

	public static final String linkKey;

	/**
	 * tagKey, inputKey, labelKey and dateKey use the same key pairs as the four hidden flags that
	 * buildScheduleTypeMenu appends after its radio buttons.
	 */
	public static final String tagKey;

	public static final String labelKey;

	public static final String inputKey;

	public static final String dateKey;

	public static final String checkKey;

	/**
	 * Same decoded suffix that renderSearchInput appends to the form name to name its text area.
	 */
	public static final String formKey;

	/**
	 * Same decoded entry as the third argument of FormElements.button in buildNameField.
	 */
	private static final String actionKey;

	/**
	 * Stores the arguments as given, with no checks or copies. viewType must be non-null before
	 * generate runs, and containerId feeds every prefixed id.
	 */
	public ScheduleView(PageContext pageContext, String containerId,
			DateTime baseDate, boolean editable, ResourceViewType viewType, PlannerSelection selectedItem,
			boolean displayed) {
		this.baseDate = baseDate;
		this.pageContext = pageContext;
		this.containerId = containerId;
		this.editable = editable;
		this.viewType = viewType;
		this.selectedItem = selectedItem;
		this.displayed = displayed;
	}

	protected Div buildHeader() {
		// The class comes from a fixed table entry; buildContainer places this header first in the
		// container, before the summary and the feedback placeholder.
		Div header = FormElements.classedDiv(decode(-5181, -22641));
		header.addElement(createPlaceholder());
		return header;
	}

	private Div createPlaceholder() {
		// An empty classed div that serves as a fixed slot inside the header.
		return FormElements.classedDiv(decode(-5147, 15790));
	}

	private Div buildSpacer() {
		// buildActionMenu and buildEmptyState use the same class for their own outer div but each
		// sets a different id, so the three siblings in the content row differ only by id.
		Div spacer = FormElements.classedDiv(decode(-5363, -24151));
		spacer.setID(decode(-5356, -26234));
		return spacer;
	}

	/**
	 * Builds a div with the same class as the spacer but its own id. It holds a list of actions,
	 * then a wrapper with the schedule-type radio menu and an empty content div, and it carries
	 * the editable flag as an attribute.
	 */
	protected Div buildActionMenu() {
		Div spacer = FormElements.classedDiv(decode(-5363, -24151));
		// With the flag at its load-time value of 97, getDefaultOffset returns 0, the loop below
		// never breaks, and every PaymentSummary value becomes a list item; if the flag were 0 the
		// offset would be 58 and only the first value would be listed.
		int index = getDefaultOffset();
		spacer.setID(decode(-5369, -31055));

		Div actionMenu = new Div();
		actionMenu.setID(decode(-5150, 14043));
		actionMenu.setClass(decode(-5221, -28343));

		UL list = new UL();
		list.setClass(decode(-5208, -7581));
		actionMenu.addElement(list);

		for (PaymentSummary action : PaymentSummary.values()) {
			LI item = new LI();
			// Each item carries its constant's name as an attribute value, and its visible text is
			// the label that the constant resolves from the page bundle.
			item.addAttribute(decode(-5329, 19068), action.name());

			Span text = new Span();
			text.addElement(action.getLabel(this.pageContext.getBundle()));
			item.addElement(text);
			// Only SELECT_EVENT_TYPE gets the extra class; the other items have no class of their
			// own.
			if (action == PaymentSummary.SELECT_EVENT_TYPE) {
				item.setClass(decode(-5232, -4980));
			}
			list.addElement(item);
			if (index != 0)
				break;
		}

		Div scheduleWrapper = new Div();
		scheduleWrapper.setID(decode(-5357, -8545));
		// The embedded type menu always marks SCHEDULE_CLASS as the checked mode, whatever this
		// view shows.
		Element scheduleType = buildScheduleTypeMenu(pageContext,
				ScheduleMode.SCHEDULE_CLASS);

		scheduleWrapper.addElement(scheduleType);
		Div contentWrapper = new Div();
		contentWrapper.setID(decode(-5234, -24399));
		scheduleWrapper.addElement(contentWrapper);

		spacer.addElement(actionMenu);
		spacer.addElement(scheduleWrapper);
		// TextUtils.formatBoolean writes the editable flag as text, so the same markup can be
		// rendered for read-only and editable views.
		spacer.addAttribute(decode(-5292, 9896), TextUtils.formatBoolean(editable));

		return spacer;
	}

	/**
	 * Wraps createSearchDiv in a div with a fixed id and puts that div into a named, classed form;
	 * createFilterForm and createPermittedFilterForm build the same outer shell with the same id,
	 * name and class and differ only in the inner div.
	 */
	public static Form createSearchForm(PageContext pageContext,
			Map<String, SearchItem> offerings,
			Map<String, NameOrder> keyedWorkgroups,
			Map<String, SearchItem> facMap, boolean allTime) {
		Div wrapper = new Div();
		wrapper.setID(decode(-5230, -25189));

		Div searchDiv = createSearchDiv(pageContext, offerings,
				keyedWorkgroups, facMap, allTime);

		wrapper.addElement(searchDiv);

		Form form = new Form();
		form.setName(decode(-5216, -10104));
		form.setClass(decode(-5125, 19158));
		form.addElement(wrapper);
		return form;
	}

	/**
	 * Same form shell as createSearchForm around the hour and value selects from createFilterDiv.
	 */
	public static Form createFilterForm(ResourceBundle bundle,
			PageContext pageContext, SessionFilter filter) {
		Div wrapper = new Div();
		wrapper.setID(decode(-5230, -25189));

		Div searchDiv = createFilterDiv(bundle, pageContext, filter);

		wrapper.addElement(searchDiv);

		Form form = new Form();
		form.setName(decode(-5216, -10104));
		form.setClass(decode(-5125, 19158));
		form.addElement(wrapper);
		return form;
	}

	/**
	 * Same form shell around the three permission-filtered checkbox sections from
	 * createPermittedFilterDiv.
	 */
	public static Form createPermittedFilterForm(ResourceBundle bundle,
			PageContext pageContext, SessionFilter filter,
			PermittedObjectPool permittedPool) {
		Div wrapper = new Div();
		wrapper.setID(decode(-5230, -25189));

		Div searchDiv = createPermittedFilterDiv(bundle, pageContext, filter,
				permittedPool);

		wrapper.addElement(searchDiv);

		Form form = new Form();
		form.setName(decode(-5216, -10104));
		form.setClass(decode(-5125, 19158));
		form.addElement(wrapper);
		return form;
	}

	/**
	 * Adds three pickers bound to one form name (offerings through renderComponent, workgroups
	 * through renderDialog, facilities through buildComponentContainer) and then a hidden input.
	 * All three pickers are collapsed because false is passed for expand.
	 */
	protected static Div createSearchDiv(PageContext pageContext,
			Map<String, SearchItem> offerings,
			Map<String, NameOrder> keyedWorkgroups,
			Map<String, SearchItem> mappedFac, final boolean allTime) {

		Div option = new Div();
		option.setID(decode(-5193, 14135));
		option.setClass(decode(-5368, 5143));

		option.addElement(renderComponent(pageContext, decode(-5216, -10104),
				offerings, false));

		option.addElement(renderDialog(pageContext, decode(-5216, -10104),
				keyedWorkgroups, false));

		option.addElement(buildComponentContainer(pageContext,
				decode(-5216, -10104), mappedFac, false));

		// The hidden value is the negation of allTime: allTime true is written as
		// formatBoolean(false), and allTime false as formatBoolean(true).
		option.addElement(FormElements.hiddenInput(decode(-5225, -3035), TextUtils
				.formatBoolean(!allTime)));

		return option;
	}

	/**
	 * Builds two select rows and two labelled number rows. Both selects reuse one map of hour
	 * options, so their option lists are identical and only the preselected values differ.
	 */
	public static Div createFilterDiv(ResourceBundle bundle,
			PageContext pageContext, SessionFilter filter) {
		Div option = new Div();
		option.setID(decode(-5348, -24479));
		option.setClass(decode(-5200, -8347));

		Map<String, String> options = buildHourOptions();

		// The first select preselects filter.getTime(true) and the second filter.getTime(false);
		// each row label is bundle text resolved here, not a key.
		addSelectRow(options, decode(-5186, -8375),
				bundle.getString(decode(-5367, 22625)), filter.getTime(true),
				option);

		addSelectRow(options, decode(-5136, 909),
				bundle.getString(decode(-5331, -16758)), filter.getTime(false), option);

		// The lower and upper values come in as ints, and addLabeledRow passes them to
		// FormElements.numberSelect along with the fixed bounds 1 and 7.
		addLabeledRow(bundle, decode(-5258, 17885),
				bundle.getString(decode(-5207, 741)), filter.getLowerValue(), option);

		addLabeledRow(bundle, decode(-5174, -11696),
				bundle.getString(decode(-5228, 6497)), filter.getUpperValue(), option);

		return option;
	}

	/**
	 * Renders a heading and a table with one checkbox row per type that is permitted for the
	 * current user and the pool. It then appends a value input named formField that holds the ids
	 * of the rows that were rendered, joined in input order.
	 */
	public static void appendSectionList(Div wrapper, ResourceCategory section,
			List<SessionFilterType> types, ResourceBundle bundle, PageContext pageContext,
			PermittedObjectPool permittedPool, String formField) {
		List<String> filterTypes = new ArrayList<String>();
		Div typeContainer = new Div();
		// getFlag returns 97 after class load, so the break at the end of the loop does not fire
		// and every type is checked for permission; a flag of 0 would stop the loop after the
		// first type.
		int index = getFlag();
		// The class is built from a decoded prefix, the lower-cased constant name and a decoded
		// suffix, and the id from section.code plus a suffix, so each section gets its own class
		// and id.
		typeContainer.setClass(decode(-5201, 25875) + section.name().toLowerCase()
				+ decode(-5247, -24839));
		typeContainer.setID(section.code + decode(-5217, 4952));
		H3 title = new H3();
		title.addElement(MessageFormat.format(bundle.getString(decode(-5296, -3381)),
				bundle.getString(section.label)));
		typeContainer.addElement(title);
		Table outerTable = new Table();
		outerTable.setClass(decode(-5351, -2012));
		outerTable.addAttribute(decode(-5302, -19089), decode(-5340, -16691));
		outerTable.addAttribute(decode(-5280, -19836), 0);
		TBody innerBody = new TBody();
		outerTable.addElement(innerBody);
		typeContainer.addElement(outerTable);
		// Types that fail isPermitted add neither a row nor an id, so the joined value lists only
		// what the user could see. An empty or fully denied list leaves the heading, an empty
		// table and a value input holding the join of an empty list.
		for (SessionFilterType inst : types) {
			if (inst.isPermitted(pageContext.getContextManager()
					.getUser(), permittedPool)) {

				TR tableRow = new TR();
				tableRow.setStyle(decode(-5145, 32605));
				TD cell = new TD();
				tableRow.addElement(cell);

				// The checkbox value is the text form of isSelected and its checked state is
				// isSelected itself, so a preselected type submits the true text.
				CheckboxElement checkboxField = new CheckboxElement(
						inst.getId(), TextUtils.formatBoolean(inst.isSelected()), inst.isSelected(),
						bundle.getString(inst.getLabelKey()));
				cell.addElement(checkboxField.render());
				innerBody.addElement(tableRow);
				filterTypes.add(inst.getId());
			}
			if (index == 0) {
				break;
			}
		}

		wrapper.addElement(typeContainer);
		// The raw Collection cast only adapts the list to CollectionUtil.join; the list holds
		// Strings only.
		wrapper.addElement(FormElements.valueInput(formField, formField,
				CollectionUtil.join((Collection) filterTypes)));
	}

	/**
	 * Fills one classed div with three sections in a fixed order (facility, instructor, training
	 * resource). Each reads its own type list from the filter and writes its ids under its own
	 * decoded field name.
	 */
	public static Div createPermittedFilterDiv(ResourceBundle bundle,
			PageContext pageContext, SessionFilter filter,
			PermittedObjectPool permittedPool) {
		Div option = new Div();
		option.setID(decode(-5347, -19899));
		option.setClass(decode(-5200, -8347));

		Div filterSection = FormElements.classedDiv(decode(-5260, 17035));

		appendSectionList(filterSection, ResourceCategory.FACILITY,
				filter.getFacilityTypes(), bundle, pageContext, permittedPool,
				decode(-5335, -2283));

		appendSectionList(filterSection, ResourceCategory.INSTRUCTOR,
				filter.getInstructorTypes(), bundle, pageContext, permittedPool,
				decode(-5134, 3680));

		appendSectionList(filterSection, ResourceCategory.TRAINING_RESOURCE,
				filter.getTrainingResourceTypes(), bundle, pageContext, permittedPool,
				decode(-5235, -19467));

		option.addElement(filterSection);

		return option;
	}

	/**
	 * Builds a radio choice among a default option, selected offerings and a session range. The
	 * ObjectSelector behind the offering tokens is stored in the user session under formName plus
	 * a suffix, and the SessionTokenProvider is built over that same object.
	 */
	public static Element createScheduleSection(PageContext pageContext,
			String formName, Map<String, SearchItem> offerings,
			SessionSummary courseTerm) {
		int index = getDefaultOffset();
		// The suffix appended here is the same decoded entry that courseTerm.getTypeCode() is
		// compared with below, so the cache key and the session test share one value.
		String cacheKey = formName + decode(-5297, -5481);
		ObjectSelector entity = new ObjectSelector(cacheKey, formName, decode(-5293, -1376),
				decode(-5293, -1376), null, false, true);
		entity.setShowSelected(true);
		pageContext.getUserSession().putByName(entity, cacheKey);

		SessionTokenProvider tokenProvider = new SessionTokenProvider(pageContext
				.getContextManager().getUser(), pageContext.getUserSession(),
				pageContext.getBundle(), entity, offerings);

		// A null or empty map counts as no offerings. That case checks the default radio and
		// leaves the token provider unpreselected; any entry checks the offering radio instead.
		boolean hasOfferings = offerings != null && !offerings.isEmpty();

		tokenProvider.setPreselected(hasOfferings);

		ResourceBundle bundle = pageContext.getBundle();
		Div container = new Div().addElement(tokenProvider
				.getContainer()
				.setStyle(decode(-5290, -25110)));

		Div defaultRow = new Div();
		defaultRow.setClass(decode(-5212, 4779));
		defaultRow.addElement(FormElements.radioField(
				decode(-5314, 9811), decode(-5353, 16217),
				decode(-5132, -5143), !hasOfferings,
				bundle.getString(decode(-5327, -26518)))
				.render());

		Div offeringRow = new Div();
		offeringRow.setClass(decode(-5212, 4779));
		offeringRow.addElement(FormElements.radioField(
				decode(-5303, 6163), decode(-5353, 16217), decode(-5293, -1376),
				hasOfferings, bundle.getString(decode(-5262, 3858)))
				.render());

		Div sessionRow = new Div();
		sessionRow.setClass(decode(-5212, 4779));
		// The session radio is checked only when a term is given and its type code equals the
		// decoded suffix. All three radios share one group name.
		boolean sessionSelected = courseTerm != null
				&& decode(-5297, -5481).equals(courseTerm.getTypeCode());
		sessionRow.addElement(FormElements.radioField(decode(-5365, -22323),
				decode(-5353, 16217), decode(-5274, -20526), sessionSelected,
				bundle.getString(decode(-5268, -5241)))
				.render());

		Div rangeContainer = new Div();
		rangeContainer.setClass(decode(-5212, 4779));

		// The start and end fields are filled only when the session radio is checked; otherwise
		// both get the empty value.
		String startValue = sessionSelected && courseTerm != null
				? courseTerm.getStartText() : "";
		String endValue = sessionSelected && courseTerm != null
				? courseTerm.getEndText() : "";

		addDisabledField(rangeContainer, decode(-5243, -12250),
				bundle.getString(decode(-5190, -21866)),
				startValue);
		addDisabledField(rangeContainer, decode(-5148, 17537),
				bundle.getString(decode(-5219, -23003)), endValue);

		Element providerOption = new Div()
				.addElement(new Label()
						.setTagText(bundle.getString(decode(-5213, -21916))))
				.addElement(defaultRow)
				.addElement(offeringRow
						.addElement(container
								.setClass(decode(-5244, -19009))))
				.addElement(sessionRow
						.addElement(rangeContainer
								.setClass(decode(-5244, -19009))))
				.setClass(decode(-5370, -31501));

		// index is 0 while the flag is nonzero, so PageContext arguments are left alone;
		// buildDetailForm, which calls this method, later tests PageContext.getArguments() against
		// null.
		if (index != 0) {
			PageContext.setArguments(new String[4]);
		}

		return providerOption;
	}

	/**
	 * Adds a label bound to fieldId followed by a disabled input whose name and id are both
	 * fieldId. Browsers do not submit disabled inputs, so these values are display only. A null
	 * value leaves the value attribute unset.
	 */
	private static void addDisabledField(Div rangeContainer, final String fieldId,
			final String label, final String value) {
		Input inputElement = new Input(decode(-5305, 29592), fieldId);
		inputElement.setClass(decode(-5185, 32707));
		inputElement.setDisabled(true);
		if (value != null) {
			inputElement.setValue(value);
		}
		inputElement.setID(fieldId);
		rangeContainer
				.addElement(new Label(fieldId).setTagText(label))
				.addElement(inputElement);
	}

	/**
	 * Builds a medium MultiPicker over a fresh AccessRequest with the offerings preselected and
	 * shown as selected. The quantity inputs from renderTable follow, and the whole thing is
	 * returned as a string.
	 */
	public static String renderPanel(PageContext pageContext,
			String formName, Map<String, SearchItem> offerings,
			Map<String, Integer> quantityMap, boolean expand) {
		Div container = new Div();
		container.setClass(decode(-5212, 4779));

		ResourceBundle bundle = pageContext.getBundle();

		// createDefaultEntity gives the request a random id and does not register it in the user
		// session.
		AccessRequest session = createDefaultEntity(pageContext, formName);
		session.setSelectedItems(offerings);
		session.setShowSelected(true);
		MultiPicker panel = new MultiPicker(pageContext.getContextManager().getUser(), pageContext.getUserSession(),
				pageContext.getBundle(), session).withSize(PickerSize.MEDIUM);

		panel.setTitle(bundle.getString(decode(-5251, -22491)));

		container.addElement(panel.generate());

		container.addElement(renderTable(pageContext, offerings, quantityMap));

		return container.toString();
	}

	/**
	 * Renders a table with a header of an empty cell and four labelled cells. It then adds one
	 * value input per offering, named and id'd by the offering id, holding its quantity and
	 * carrying the offering's type name as an attribute.
	 */
	protected static String renderTable(PageContext pageContext,
			Map<String, SearchItem> offerings, Map<String, Integer> quantityMap) {
		Div tableId = new Div();
		tableId.setID(decode(-5161, 30362));
		int index = getDefaultOffset();
		tableId.setStyle(decode(-5240, 17679));
		tableId.setClass(decode(-5212, 4779));

		Table publishTable = new Table();
		publishTable.setClass(decode(-5130, -17623));

		THead headerGroup = new THead();
		TBody bodyGroup = new TBody();
		publishTable.addElement(headerGroup);
		publishTable.addElement(bodyGroup);

		TR headerRow = new TR();
		TH firstHeader = new TH();
		firstHeader.setClass(decode(-5359, -32474));
		TH secondHeader = new TH();
		secondHeader.setClass(decode(-5215, -13873));
		TH thirdHeader = new TH();
		thirdHeader.setClass(decode(-5215, -13873));
		TH fourthHeader = new TH();
		fourthHeader.setClass(decode(-5359, -32474));
		headerRow.addElement(new TH());
		headerRow.addElement(firstHeader.addElement(pageContext
				.getBundle().getString(decode(-5261, 12900))));
		headerRow.addElement(secondHeader.addElement(pageContext
				.getBundle().getString(decode(-5210, 28741))));
		headerRow.addElement(thirdHeader.addElement(pageContext
				.getBundle().getString(decode(-5306, 21720))));
		headerRow.addElement(fourthHeader.addElement(pageContext
				.getBundle().getString(decode(-5319, -18339))));
		headerGroup.addElement(headerRow);

		tableId.addElement(publishTable);

		// A null offerings map gives a header-only table. The inputs are appended to the outer div
		// after the table, and the table body gets no rows.
		if (offerings != null) {
			for (String offeringId : offerings.keySet()) {
				// An empty quantity map gives every offering the value 1; offerings {a, b} yield
				// two inputs with value "1". Otherwise each value is looked up by id, so {a=3}
				// with offering a yields "3".
				Input counterInput = FormElements.valueInput(offeringId,
						offeringId,
						(quantityMap.isEmpty() ? Integer.valueOf(1)
								: quantityMap
										.get(offeringId)).toString());
				counterInput
						.addAttribute(decode(-5257, -8436),
								offerings.get(offeringId).getTypeName());
				tableId.addElement(counterInput);
				// While the flag is nonzero, index is 0 and every offering gets an input; a zero
				// flag would stop after the first.
				if (index != 0) {
					break;
				}
			}
		}

		return tableId.toString();
	}

	/**
	 * Builds a multi-select, searchable, clearable AccessRequest whose value and label fields are
	 * both formName plus one suffix, then stores it in the user session under the caller's numeric
	 * key, replacing anything already under that key.
	 */
	protected static AccessRequest createObjectSession(
			PageContext pageContext, int cacheKey, String formName) {
		AccessRequest session = new AccessRequest(cacheKey);
		session.setFormName(formName);
		session.setValueField(formName + decode(-5196, 8966));
		session.setLabelField(formName + decode(-5196, 8966));
		session.setMultiSelect(true);
		session.setSearchable(true);
		session.setClearable(true);
		session.setTitle(pageContext.getBundle().getString(decode(-5313, -3671)));
		pageContext.getUserSession().putById(session, cacheKey);
		return session;
	}

	/**
	 * Passes its expand argument on as renderEditor's renderAll and fixes renderEditor's expand to
	 * true, so the dialog's item is always multi-select and only its expanded state follows the
	 * caller; the title is the default key.
	 */
	public static String renderDialog(PageContext pageContext,
			String formName, Map<String, NameOrder> workgroups,
			boolean expand) {
		return renderEditor(pageContext, formName, workgroups, expand,
				true, null);
	}

	/**
	 * Creates an ActionItem under a random int id, registers it in the session, and builds a
	 * UserPicker over it with the user's name format and the given workgroups. expand becomes the
	 * item's multi-select setting and renderAll becomes the picker's expanded state.
	 */
	public static String renderEditor(PageContext pageContext,
			String formName, Map<String, NameOrder> workgroups, boolean renderAll,
			boolean expand, final String titleKey) {
		ActionItem item = createItemEntity(pageContext, new Random().nextInt(),
				formName, expand);

		UserPicker editorComp = new UserPicker(pageContext.getContextManager().getUser(),
				pageContext.getUserSession(), pageContext.getBundle(),
				item, pageContext.getContextManager().getNameFormat(), workgroups);

		// A null, empty or whitespace-only titleKey falls back to the decoded default key.
		editorComp.setTitle(pageContext.getBundle()
				.getString(StringUtils.isNotBlank(titleKey) ? titleKey
						: decode(-5171, 3931)));

		editorComp.setExpanded(renderAll);

		return editorComp.generate();
	}

	/**
	 * Builds an AccessRequest with a random id whose value and label fields are formName plus a
	 * shared suffix and whose title is a bundle string. Unlike createObjectSession, it puts
	 * nothing into the user session.
	 */
	private static AccessRequest createDefaultEntity(PageContext pageContext,
			String formName) {
		ResourceBundle bundle = pageContext.getBundle();

		return new AccessRequest(new Random().nextInt(), formName,
				formName + decode(-5227, 13247), formName + decode(-5227, 13247),
				bundle.getString(decode(-5251, -22491)), true, true);
	}

	/**
	 * Same MultiPicker setup as renderPanel, but without showSelected, with the caller's expand
	 * state and with no quantity table; the picker's markup is returned inside an
	 * ElementContainer.
	 */
	public static Element buildComponentContainer(
			PageContext pageContext, String formName, Map<String, SearchItem> offerings,
			boolean expand) {
		ResourceBundle bundle = pageContext.getBundle();
		ElementContainer container = new ElementContainer();
		AccessRequest session = createDefaultEntity(pageContext, formName);
		session.setSelectedItems(offerings);
		MultiPicker panel = new MultiPicker(pageContext.getContextManager().getUser(), pageContext.getUserSession(),
				pageContext.getBundle(), session).withSize(PickerSize.MEDIUM);

		panel.setTitle(bundle.getString(decode(-5251, -22491)));

		panel.setExpanded(expand);

		container.addElement(panel.generate());

		return container;
	}

	/**
	 * Registers a fresh ObjectSelector under a random id through createDefaultItem and builds a
	 * SessionTokenProvider over it and the given offerings, with a fixed title and the caller's
	 * expanded state.
	 */
	public static String renderComponent(PageContext pageContext,
			String formName, Map<String, SearchItem> offerings,
			boolean expand) {
		ObjectSelector entity = createDefaultItem(pageContext,
				new Random().nextInt(), formName);

		SessionTokenProvider provider = new SessionTokenProvider(pageContext.getContextManager()
				.getUser(), pageContext.getUserSession(), pageContext.getBundle(),
				entity, offerings);

		provider.setTitle(pageContext.getBundle().getString(
				decode(-5318, 3859)));

		provider.setExpanded(expand);

		return provider.generate();
	}

	/**
	 * Adds one radio per ScheduleMode in declaration order, all in one group, each with its
	 * constant name as value; only the one equal to activeMode is checked. Four hidden flags
	 * follow, with the same names as the inputKey, dateKey, tagKey and labelKey constants.
	 */
	public static Div buildScheduleTypeMenu(
			PageContext pageContext, ScheduleMode activeMode) {
		Div offeringContainer = new Div();
		offeringContainer.setClass(decode(-5131, -6260));
		offeringContainer.setID(decode(-5126, -27864));
		ScheduleMode[] modes = ScheduleMode.values();
		// index is 0 after class load, so every mode gets a radio; a zero flag would yield 58 and
		// break after the first.
		int index = getDefaultOffset();
		for (int i = 0, j = modes.length; i < j; i++) {
			ScheduleMode mode = modes[i];
			FormField modeField = FormElements
					.radioField(mode.name(), decode(-5182, -4892), mode.name(),
							activeMode == mode, mode.getLabel(pageContext
									.getBundle()));
			modeField.getLabel().setStyle(decode(-5176, 8343));
			offeringContainer.addElement(modeField.render());
			if (index != 0) {
				break;
			}
		}
		offeringContainer.addElement(FormElements
				.hiddenFlag(decode(-5129, -5448)));
		offeringContainer.addElement(FormElements
				.hiddenFlag(decode(-5199, -16624)));
		offeringContainer.addElement(FormElements
				.hiddenFlag(decode(-5211, 154)));
		offeringContainer.addElement(FormElements
				.hiddenFlag(decode(-5299, 32129)));

		return offeringContainer;
	}

	/**
	 * Builds the detail form in two fieldsets. The first holds the offering picker or name, the
	 * name, capacity, date range, date text and locale; the second holds the offering choice,
	 * workgroup dialog and instructor panel. Every part is bound to the same decoded form name.
	 */
	public static Form buildDetailForm(PageContext pageContext,
			PageRenderer renderer,
			Map<String, SearchItem> offerings,
			Map<String, NameOrder> workgroups,
			Map<String, SearchItem> instructors,
			Map<String, Integer> quantities,
			Date date, CourseOffering courseOffering,
			CourseTerm courseTerm,
			SessionSummary termOption,
			List<String> instructorList) {
		int index = getDefaultOffset();
		ResourceBundle bundle = pageContext.getBundle();
		Form form = new Form();
		form.setName(decode(-5253, -30932));

		form.setMethod(decode(-5301, 8471));

		// The cast requires pageContext to also be a ViewContext2; any other implementation throws
		// ClassCastException here.
		form.addElement(FormElements
				.contextInputs((ViewContext2) pageContext));
		form.addElement(FormElements
				.hiddenInput(decode(-5142, -6045),
						courseOffering == null ? ""
								: courseOffering.getId()));
		// With an offering, the instructor ids are joined with no separator and nulls skipped, so
		// ["a", null, "b"] becomes "ab"; without an offering the value is empty whatever the list
		// holds.
		form.addElement(FormElements
				.hiddenInput(decode(-5121, 27332),
						courseOffering == null ? ""
								: Joiner.on("").skipNulls()
										.join(instructorList)));

		form.setClass(decode(-5317, 28034));

		FieldSet fieldset = new FieldSet();

		fieldset.addElement(new Legend(bundle.getString(decode(-5202, 6245))));

		fieldset.addElement(buildSubmitSection(pageContext, courseOffering));

		fieldset.addElement(renderNameInput(bundle, courseTerm));

		fieldset.addElement(renderSizeInput(bundle, courseTerm));

		// The CourseTerm goes into resolveDateRange's time-zone slot and termOption into its
		// time-span slot, and the range start is passed to buildDateRangeRow first and the end
		// second.
		Range<Date> dateRange = resolveDateRange(date,
				courseTerm, termOption);
		fieldset.addElement(buildDateRangeRow(pageContext,
				dateRange.start.orNull(), dateRange.end
						.orNull()));

		fieldset.addElement(renderDateInput(pageContext, renderer,
				courseTerm));

		fieldset.addElement(renderLocaleSelect(bundle,
				pageContext.getLocale(), courseTerm));

		form.addElement(fieldset);

		FieldSet selectionSet = new FieldSet();

		selectionSet.addElement(new Legend(bundle
				.getString(decode(-5271, -5758))));

		selectionSet.addElement(createScheduleSection(pageContext,
				decode(-5253, -30932), offerings, termOption));

		selectionSet.addElement(renderDialog(pageContext, decode(-5253, -30932), workgroups,
				false));

		selectionSet.addElement(renderPanel(pageContext, decode(-5253, -30932), instructors,
				quantities, false));

		form.addElement(selectionSet);

		// With the flag at 97, index is 0, so a null argument array sets the flag to 1; from a
		// flag of 0 it would become 59. Either way the flag stays nonzero afterward.
		if (PageContext.getArguments() == null) {
			index++;
			setFlag(index);
		}

		return form;
	}

	/**
	 * Both ends start as requestedDate, so without a term the range is (date, date). With a term,
	 * its start and end Timestamps are converted through Clock.toDateRange using the lookup's time
	 * zone, or null when no lookup is given. Either converted end may be null.
	 */
	private static Range<Date> resolveDateRange(final Date requestedDate,
			final CatalogLookup courseOffering, final SessionSummary courseTerm) {
		Date min = requestedDate;
		Date max = requestedDate;
		if (courseTerm != null) {
			final Range converted = Clock.toDateRange(new Range<Timestamp>(
					courseTerm.getStartTime(), courseTerm.getEndTime()),
					courseOffering == null ? null : courseOffering.getTimeZone());
			min = (Date) converted.start.orNull();
			max = (Date) converted.end.orNull();
		}
		return new Range<Date>(min, max);
	}

	/**
	 * Builds a CSRF-protected form obtained from pageContext for the base URL. It holds a required
	 * text input (size 40, max length 85), a single-select editor over the one workgroup in
	 * offerData, an expanded offering picker, a single-date row and an empty search text area.
	 */
	public static Element buildPairForm(
			PageContext pageContext, PageRenderer renderer,
			Map<String, SearchItem> offerings,
			Pair<String, NameOrder> offerData,
			Date date) {
		Form form = pageContext.newFormWithCsrfToken(pageContext
				.getBaseUrl());

		form.setName(decode(-5253, -30932));
		form.setClass(decode(-5317, 28034));

		form.addElement(renderTextInput(pageContext, decode(-5253, -30932), "",
				40, 85, true));

		// ImmutableMap.of throws on a null key or value, so offerData.first and offerData.second
		// must both be non-null. Passing renderAll true and expand false makes the editor expanded
		// but single-select.
		form.addElement(renderEditor(pageContext, decode(-5253, -30932), ImmutableMap
				.of(offerData.first, offerData.second), true, false,
				decode(-5264, -7912)));

		form.addElement(renderComponent(pageContext,
				decode(-5253, -30932), offerings, true));

		form.addElement(buildDateRow(pageContext, date));

		form.addElement(renderSearchInput(pageContext, decode(-5253, -30932), ""));

		return form;
	}

	/**
	 * Same layout as buildPairForm, except that offerings use a MultiPicker from
	 * buildComponentContainer and are followed by the per-offering quantity inputs from
	 * renderTable.
	 */
	public static Element buildMappedPairForm(PageContext pageContext,
			PageRenderer renderer,
			Map<String, SearchItem> offerings,
			Map<String, Integer> quantities,
			Pair<String, NameOrder> offerData, Date date) {
		Form form = pageContext.newFormWithCsrfToken(pageContext
				.getBaseUrl());

		form.setName(decode(-5253, -30932));
		form.setClass(decode(-5317, 28034));

		form.addElement(renderTextInput(pageContext, decode(-5253, -30932), "",
				40, 85, true));

		form.addElement(renderEditor(pageContext, decode(-5253, -30932), ImmutableMap
				.of(offerData.first, offerData.second), true, false,
				decode(-5264, -7912)));

		form.addElement(buildComponentContainer(pageContext,
				decode(-5253, -30932), offerings, true));

		form.addElement(renderTable(pageContext, offerings, quantities));

		form.addElement(buildDateRow(pageContext, date));

		form.addElement(renderSearchInput(pageContext, decode(-5253, -30932), ""));

		return form;
	}

	/**
	 * Lists one link per ScheduleMode, each built by the mode from the bundle, roles, date and
	 * ids; the link equal to selectedMode alone gets the highlight class.
	 */
	public static Div buildTypeList(
			AccessControl securityPrincipal,
			ResourceBundle bundle,
			Set<String> roleNames,
			Date date,
			ScheduleMode selectedMode,
			String userId,
			String instructorId) {
		Div container = new Div();
		container.setClass(decode(-5312, 10201));
		int index = getDefaultOffset();
		UL list = new UL();
		ScheduleMode[] modes = ScheduleMode.values();
		for (int i = 0, j = modes.length; i < j; i++) {
			ScheduleMode mode = modes[i];
			A link = mode.createLink(bundle, roleNames, date, userId,
					instructorId);
			if (mode == selectedMode) {
				link.setClass(decode(-5226, -19678));
			}

			list.addElement(new LI().addElement(link));
			if (index != 0) {
				break;
			}
		}
		container.addElement(list);

		return container;
	}

	/**
	 * The decoded arguments bind the picker to the detail form. The selector's value field equals
	 * the hidden offering-id input name, and its session key and form name both equal the detail
	 * form's name.
	 */
	protected static Element buildSubmitSection(PageContext pageContext,
			CourseOffering offering) {
		Div submitSection = new Div();
		submitSection.setClass(decode(-5212, 4779));

		submitSection
				.addElement(buildNewItemSection(pageContext, decode(-5142, -6045), decode(-5266, 9163),
						decode(-5253, -30932), decode(-5253, -30932), decode(-5177, -16058),
						decode(-5372, -31923), decode(-5177, -16058),
						offering));

		return submitSection;
	}

	/**
	 * When no offering is given, registers a single-select, searchable ItemSelector in the session
	 * under offeringIdParam. It is limited to learning, archive and calendar items, shows archived
	 * ones and applies the default filters. In either case it then renders the name field.
	 */
	protected static Element buildNewItemSection(PageContext pageContext,
			String formId,
			String userIdParam, String offeringIdParam, String nameParam, String fieldId,
			String nameField, String label,
			CourseOffering courseOffering) {
		List<NavItem> parameterKeys = Lists
				.newArrayList(
						NavItem.learningItem,
						NavItem.archiveItem,
						NavItem.calendarItem);
		if (courseOffering == null) {
			ItemSelector parameter = new ItemSelector(offeringIdParam);
			parameter.setItemTypes(parameterKeys);
			parameter.setFormName(nameParam);
			parameter.setValueField(formId);
			parameter.setLabelField(userIdParam);
			parameter.setMultiSelect(false);
			parameter.setSearchable(true);
			parameter.setShowArchived(true);
			parameter.useDefaultFilters();
			parameter
					.setTitleKey(decode(-5248, -2151));
			pageContext.getUserSession().putByName(parameter, offeringIdParam);
		}
		return buildNameField(pageContext, formId, userIdParam,
				offeringIdParam, nameField, label, courseOffering);
	}

	/**
	 * Renders a mandatory text field named userIdParam. With an offering, it is filled with the
	 * formatted title and code and disabled. Without one, a button follows whose attributes carry
	 * nameLabel and offeringIdParam, the session key used by buildNewItemSection.
	 */
	protected static Element buildNameField(PageContext pageContext,
			String formId,
			String userIdParam, String offeringIdParam, String nameField, String nameLabel,
			CourseOffering courseOffering) {
		ResourceBundle bundle = pageContext.getBundle();
		Div nameWrapper = new Div();
		nameWrapper.setClass(decode(-5284, -2247));

		CellModel nameCell = FormElements
				.sizedTextField(userIdParam, "", 500, 40,
						pageContext.getResourceString(nameField))
				.setMandatory(true)
				.addRequiredMarker(bundle);
		if (courseOffering != null) {
			String formattedName = pageContext.getTitleAndIdFormat()
					.format(new AttributeValueInfo(
							courseOffering.getPrimaryBundle()
									.getTitle(),
							courseOffering.getCode()));
			nameCell.getInput().setValue(formattedName);
			// The disabled input is not submitted, so with an offering the form's value comes from
			// the hidden offering-id input that buildDetailForm adds.
			nameCell.getInput().setDisabled(true);
		}
		nameWrapper.addElement(nameCell.render());

		if (courseOffering == null) {
			Button actionButton = FormElements.button(bundle
					.getString(decode(-5316, -25739)), true, decode(-5169, -11670));
			actionButton.addAttribute(decode(-5352, -7128), nameLabel);
			actionButton.addAttribute(decode(-5339, -11835), offeringIdParam);
			nameWrapper.addElement(actionButton);
		}

		return nameWrapper;
	}

	/**
	 * Returns a wrapped text field with the term's name, or empty when no term is given, at size
	 * 40 and max length 255; unlike the capacity field it gets no required marker.
	 */
	protected static String renderNameInput(ResourceBundle bundle,
			CatalogLookup courseTerm) {

		String term = courseTerm == null ? ""
				: courseTerm.getName();

		CellModel nameModel = FormElements
				.textField(decode(-5373, 2907), term,
						bundle.getString(decode(-5233, 27382)));
		nameModel.getInput().setSize(40);
		nameModel.getInput().setMaxlength(255);

		Div wrapper = new Div();
		wrapper.setClass(decode(-5212, 4779));
		wrapper.addElement(nameModel.render());

		return wrapper.toString();
	}

	/**
	 * A term's capacity is converted with String.valueOf, so 25 becomes "25"; without a term the
	 * field is empty. It is marked required.
	 */
	protected static String renderSizeInput(ResourceBundle bundle,
			CatalogLookup courseTerm) {
		String capacity = courseTerm == null ? ""
				: String.valueOf(courseTerm.getCapacity());

		CellModel sizeModel = FormElements
				.textField(decode(-5180, -18406), capacity,
						bundle.getString(decode(-5143, 4030)));
		sizeModel.getInput().setSize(40);
		sizeModel.getInput().setMaxlength(85);
		sizeModel.addRequiredMarker(bundle);

		Div sizeWrapper = new Div();
		sizeWrapper.setClass(decode(-5212, 4779));
		sizeWrapper.addElement(sizeModel.render());

		return sizeWrapper.toString();
	}

	/**
	 * Uses 10 and 45 as the text area's size arguments. The extra class is applied only when a
	 * renderer is given, so null renders a plain text area.
	 */
	protected static String renderDateInput(PageContext pageContext,
			PageRenderer renderer,
			CatalogLookup courseTerm) {
		String dateValue = courseTerm == null ? ""
				: courseTerm.getDateText();

		TextAreaField dateField = FormElements
				.textAreaField(decode(-5189, -1165), dateValue, 10, 45,
						pageContext.getBundle()
								.getString(decode(-5332, -32034)),
						renderer);

		if (renderer != null) {
			dateField.getTextArea().setClass(decode(-5138, -3957));
		}

		Div dateWrapper = new Div();
		dateWrapper.setClass(decode(-5212, 4779));
		dateWrapper.addElement(dateField.render());

		return dateWrapper.toString();
	}

	/**
	 * The options come from the term's locales, or from null when no term is given. The user's
	 * locale is passed both to the option builder and as the preselected value.
	 */
	protected static String renderLocaleSelect(ResourceBundle bundle,
			Locale locale, CatalogLookup courseTerm) {
		List options = FormElements
				.localeOptions(courseTerm == null ? null : courseTerm.getLocales(),
						locale, NavItem.learningItem, false);

		SelectField localeField = new SelectField(decode(-5304, -31544), bundle
				.getString(decode(-5246, 8097)), decode(-5304, -31544), options, locale);

		Div localeWrapper = new Div();
		localeWrapper.setClass(decode(-5212, 4779));
		localeWrapper.addElement(localeField.render());

		return localeWrapper.toString();
	}

	protected static Element buildDateRow(PageContext pageContext,
			Date date) {
		// Passes the same date as both ends, so the row shows one day.
		return buildDateRangeRow(pageContext, date, date);
	}

	protected static Element buildDateRangeRow(PageContext pageContext,
			Date maxDate,
			Date minDate) {
		// Always binds to the detail form's name and uses one decoded name for both date fields;
		// the first Date argument is passed before the second.
		return DateRangeFields.render(pageContext, decode(-5253, -30932),
				decode(-5187, 6285), decode(-5187, 6285), maxDate, minDate, true);
	}

	protected static String renderTextInput(PageContext pageContext,
			String id,
			String instructions, int length, int maxLength, boolean isRequired) {
		// The field name is the caller's id followed by a decoded suffix, and its label is a
		// resource string.
		CellModel model = FormElements
				.textField(id + "" + decode(-5123, 23482), instructions, pageContext
						.getResourceString(decode(-5259, -24883)));

		model.getInput().setSize(length);
		model.getInput().setMaxlength(maxLength);

		// The required marker is added only on request; both pair forms request it.
		if (isRequired) {
			model.addRequiredMarker(pageContext.getBundle());
		}

		return FormElements
				.fieldRow()
				.addElement(model.render())
				.toString();
	}

	protected static String renderSearchInput(PageContext pageContext,
			String formName, String offeringId) {
		// The text area name is formName plus the same suffix as the formKey constant, its content
		// is offeringId, and 3 and 30 are its size arguments.
		TextAreaField field = FormElements
				.plainTextArea(formName + "" + decode(-5172, 22623),
						offeringId,
						3,
						30,
						pageContext
								.getResourceString(decode(-5360, 16248)));

		return FormElements
				.fieldRow()
				.addElement(field.render())
				.toString();
	}

	/**
	 * Shares the spacer's class but has its own id, and holds a message from the page bundle.
	 */
	protected Div buildEmptyState() {
		Div emptyState = FormElements.classedDiv(decode(-5363, -24151));
		emptyState.setID(decode(-5375, 21342));
		emptyState.addElement(pageContext.getBundle().getString(
				decode(-5198, -24667)));
		return emptyState;
	}

	/**
	 * Fills an insertion-ordered map whose keys equal their values. After class load the flag is
	 * 97, so the loop runs hours 0 to 23 and each hour gets two entries, its label plus one
	 * decoded suffix and its label plus another, 48 entries in all. Hour 7 is labelled "7" with no
	 * padding.
	 */
	protected static Map<String, String> buildHourOptions() {
		int index = getFlag();
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (int hour = 0; hour < 24; hour++) {
			StringBuilder hourLabel = new StringBuilder();
			if (hour < 10) {
				hourLabel.append("" + String.valueOf(hour));
				// This branch runs only when the flag is 0; the digit is then appended twice and
				// the loop stops after hour 0, so the map holds the two entries for label "00".
				if (index == 0) {
					hourLabel.append(String.valueOf(hour));
				}
			} else {
				hourLabel.append(String.valueOf(hour));
			}

			String firstEntry = hourLabel.toString() + decode(-5254, -2889);
			options.put(firstEntry, firstEntry);
			String secondEntry = hourLabel.toString() + decode(-5239, 31830);
			options.put(secondEntry, secondEntry);
			if (index == 0) {
				break;
			}
		}

		return options;
	}

	/**
	 * The select's name and id are both selectValue, and filterValue picks the preselected option.
	 * The label and the select element are added as separate children of the row.
	 */
	protected static void addSelectRow(Map<String, String> options,
			String selectValue, String selectText,
			String filterValue, Div container) {
		Div controlRow = new Div();
		controlRow.setClass(decode(-5212, 4779));

		SelectField selectField = new SelectField(selectValue, selectText,
				selectValue, options, filterValue);

		controlRow.addElement(selectField.getLabel());
		controlRow.addElement(selectField.getSelect());
		container.addElement(controlRow);
	}

	/**
	 * labelKey is display text already resolved by the caller, not a key. The label points at
	 * labelSource, and the number select is named labelSource with size as its current value and
	 * the fixed bounds 1 and 7.
	 */
	protected static void addLabeledRow(ResourceBundle bundle,
			String labelSource, String labelKey, int size, Div container) {
		Div rowContainer = new Div();
		rowContainer.setClass(decode(-5212, 4779));

		Label label = new Label(labelSource)
				.addElement(labelKey);
		Element labelElement = FormElements.numberSelect(bundle,
				labelSource, size, 1, 7, null, true);
		rowContainer.addElement(label);
		rowContainer.addElement(labelElement);
		container.addElement(rowContainer);
	}

	/**
	 * An outer classed div holding one empty inner classed div.
	 */
	protected Div buildSummary() {
		Div summary = FormElements.classedDiv(decode(-5308, -11820));
		summary.addElement(FormElements.classedDiv(decode(-5350, -19462)));
		return summary;
	}

	/**
	 * Lays out a navigation row: date picker, a previous arrow, a range label span and a next
	 * arrow, then a menu section. All three navigation ids go through prefixId.
	 */
	protected Div buildNavigation() {
		Div navigation = FormElements.classedDiv(decode(-5195, -27083));

		Div navigationRow = FormElements.classedDiv(decode(-5152, 2494));
		navigation.addElement(navigationRow);

		navigationRow.addElement(buildDatePicker());

		Div navigationControls = FormElements.classedDiv(decode(-5294, -19279));
		navigationRow.addElement(navigationControls);

		navigationControls.addElement(buildLinkIcon(
				IconType.ARROW_LEFT,
				prefixId(decode(-5276, 30395)),
				decode(-5250, 28229)));
		Span rangeLabel = new Span();
		rangeLabel.setClass(decode(-5325, -31499));
		rangeLabel.setID(prefixId(decode(-5371, 23134)));
		navigationControls.addElement(rangeLabel);

		navigationControls.addElement(buildLinkIcon(
				IconType.ARROW_RIGHT, prefixId(decode(-5349, 29807)),
				decode(-5203, -11443)));

		Div menuSection = FormElements.classedDiv(decode(-5355, 27241));
		// Only INTEGRATED_INSTRUCTOR gets the compact action menu, its empty sibling div and the
		// settings save div; every other type leaves the menu section empty.
		if (ResourceViewType.INTEGRATED_INSTRUCTOR
				.equals(viewType)) {
			List<ComponentActionItem> menuItems = Lists.newArrayList();
			menuItems
					.add(new ComponentActionItem(
							pageContext.getResourceString(decode(-5122, -16163)),
							decode(-5333, -24536)));
			ComponentActionItem separatedItem = new ComponentActionItem(
					pageContext.getResourceString(decode(-5374, -5726)),
					decode(-5214, -23351));
			// The rule is drawn under the second of the four entries, separating the first two
			// from the last two.
			separatedItem.setDisplayHrUnderAction(true);
			menuItems.add(separatedItem);
			menuItems
					.add(new ComponentActionItem(
							pageContext.getResourceString(decode(-5298, 21544)),
							decode(-5179, -544)));
			menuItems
					.add(new ComponentActionItem(
							pageContext.getResourceString(decode(-5194, 24783)),
							decode(-5343, -19606)));
			ActionMenu actionMenu = ActionMenu
					.create(decode(-5330, -18987),
							menuItems.toArray(new ComponentActionItem[menuItems.size()]));
			actionMenu.setCompact(true);
			menuSection.addElement(actionMenu.generate());
			menuSection.addElement(new Div()
					.setID(decode(-5139, -22771)));
			menuSection
					.addElement(SearchFilterFactory
							.generateSaveDiv(pageContext,
									SearchFilterFactory.RESOURCE_PLANNER_SETTING_PARAMETERS,
									null));

		}
		navigationRow.addElement(menuSection);

		// The hidden selection is emitted only for list views, and only when a selection exists.
		if (viewType.showsList() && selectedItem != null) {
			navigation.addElement(FormElements
					.hiddenInput(decode(-5133, -7569),
							selectedItem.name()));
		}

		return navigation;
	}

	protected Div buildDatePicker() {
		Div picker = FormElements.classedDiv(decode(-5366, 13520));
		Div pickerControls = FormElements.classedDiv(decode(-5315, -12854));
		picker.addElement(pickerControls);

		Div dateSection = FormElements.classedDiv(decode(-5242, -4401));
		// The selector allows clearing and uses a decoded callback name. It is seeded with the
		// base date as a Timestamp and uses the user's date format, the page calendar factory and
		// the page time zone, with 20 as its size argument.
		dateSection.addElement(EKPDate
				.dateSelectorAllowClearWithCallback(pageContext
						.getBundle(), decode(-5337, -25772),
						"",
						20,
						new Timestamp(baseDate
								.getMillis()),
						pageContext.getContextManager()
								.getSettings().getDateFormat(),
						pageContext.calendarFactory(),
						true,
						decode(-5275, 28128),
						pageContext.timeZone()));

		pickerControls.addElement(dateSection);

		pickerControls
				.addElement(FormElements.classedDiv(decode(-5364, 13264)));

		Div buttonContainer = FormElements.classedDiv(decode(-5263, 23767));
		picker.addElement(buttonContainer);

		// The button id is prefixed, so two views on one page give their buttons different ids.
		ActionButton button = ActionButton.textButton(
				prefixId(decode(-5149, 15034)),
				pageContext
						.getResourceString(decode(-5338, 12031)))
				.setCssClass(decode(-5334, -27305));
		buttonContainer.addElement(button.generate());

		return picker;
	}

	/**
	 * Plain concatenation with no separator: containerId "plan" and suffix "Next" give "planNext".
	 */
	protected String prefixId(String suffix) {
		return containerId + suffix;
	}

	protected A buildLinkIcon(
			IconType iconType, String id, String titleKey) {
		A link = new A();
		// Every link gets the same decoded attribute pair and href; the id, icon and resolved
		// title are the only parts that change.
		link.addAttribute(decode(-5291, -5794), decode(-5289, -32455));
		link.setHref(decode(-5344, -23436));
		link.setID(id);
		link.addElement(iconType.getIcon());
		link.addAttribute(decode(-5229, 16732),
				pageContext.getResourceString(titleKey));
		return link;
	}

	/**
	 * Builds a clearable, searchable ActionItem whose value and label fields are messageKey plus
	 * one suffix, with multi-select set from reviewMode, and stores it in the session by id,
	 * replacing any earlier object under the same id.
	 */
	protected static ActionItem createItemEntity(PageContext pageContext,
			int messageId,
			String messageKey, boolean reviewMode) {

		ActionItem item = new ActionItem(messageId);
		item.setFormName(messageKey);
		item.setValueField(messageKey + decode(-5345, 7201));
		item.setLabelField(messageKey + decode(-5345, 7201));
		item.setMultiSelect(reviewMode);
		item.setClearable(true);
		item.setSearchable(true);

		pageContext.getUserSession().putById(item, messageId);
		return item;
	}

	/**
	 * Builds an ObjectSelector whose value and label fields are itemId plus a suffix, makes it
	 * clearable, and stores it in the session under entityId, replacing any earlier object under
	 * that id.
	 */
	protected static ObjectSelector createDefaultItem(PageContext pageContext,
			int entityId,
			String itemId) {
		ObjectSelector item = new ObjectSelector(entityId, itemId, itemId
				+ decode(-5279, -8316), itemId
				+ decode(-5279, -8316), null, true, true);
		item.setClearable(true);
		pageContext.getUserSession().putById(item, entityId);
		return item;
	}

	@Override
	public String generate() {
		// The outer class depends on whether the view shows a list. A non-list view puts an extra
		// classed div first here, and a list view gets the same div inside buildContainer instead.
		Div container = FormElements
				.classedDiv(this.viewType.showsList() ? decode(-5236, -26513) : decode(-5283, -22807));

		if (!this.viewType.showsList()) {
			container.addElement(FormElements.classedDiv(decode(-5206, 4500)));
		}

		// The body is added before the container, so the toolbar and columns come before the
		// header, summary and feedback placeholder.
		container.addElement(buildBody());
		container.addElement(buildContainer());
		return container.toString();
	}

	protected Div buildBody() {
		Div body = FormElements.classedDiv(decode(-5309, -6465));
		body.addAttribute(decode(-5222, -12014), decode(-5281, -23299));
		body.addAttribute(decode(-5218, -22086), decode(-5288, -16262));

		Div scheduleBody = FormElements.classedDiv(decode(-5342, -25830));
		body.addElement(scheduleBody);

		// The toolbar is added only when the view type asks for one; the main column is added in
		// every case.
		if (this.viewType.showsToolbar()) {
			scheduleBody.addElement(buildActionButtons());
		}
		Element mainColumn = buildMainColumn();
		scheduleBody.addElement(mainColumn);

		return body;
	}

	protected Div buildMainColumn() {
		Div mainColumn = FormElements
				.classedDiv(decode(-5272, -7132));
		// The content row comes before the side column, so the navigation follows the schedule
		// content.
		mainColumn.addElement(buildContentRow());
		mainColumn.addElement(buildSideColumn());
		return mainColumn;
	}

	protected Div buildSideColumn() {
		Div sideColumn = FormElements
				.classedDiv(decode(-5127, -6526));
		// The note div is left empty and follows the navigation.
		Div note = FormElements.classedDiv(decode(-5354, 9050));
		sideColumn.addElement(buildNavigation());
		sideColumn.addElement(note);
		return sideColumn;
	}

	protected Div buildContentRow() {
		Div contentRow = FormElements.classedDiv(decode(-5237, -30681));
		// Only list views get the picker section. The spacer, action menu and empty state are
		// added in every case, in that order.
		if (this.viewType.showsList()) {
			contentRow.addElement(buildListSection());
		}

		contentRow.addElement(buildSpacer());
		contentRow.addElement(buildActionMenu());
		contentRow.addElement(buildEmptyState());
		return contentRow;
	}

	protected Div buildListSection() {
		// Groups the three selectors from createListItems under the search form's name, registers
		// the group with the user session, and renders a multi-select ListPicker over it.
		Div listSection = FormElements.classedDiv(decode(-5286, 4917));

		List<Selector> listItems = createListItems();

		SelectorGroup listEntity = new SelectorGroup(
				decode(-5320, -5705),
				decode(-5216, -10104),
				decode(-5320, -5705),
				decode(-5320, -5705),
				null, listItems, false,
				true);

		ListPicker listComp = new ListPicker(pageContext
				.getContextManager().getUser(),
				pageContext.getUserSession(),
				pageContext.getBundle(), listEntity);

		listComp.setMultiSelect(true);
		listComp.setTitleKey(decode(-5271, -5758));
		listComp.setActionKey(decode(-5321, 9180));
		listComp.setCssClass(decode(-5141, 31386));
		// The group is registered after the picker is configured but before generate, so the
		// session holds it when the markup is produced.
		listEntity.register(pageContext.getUserSession());

		listSection.addElement(listComp.generate());
		return listSection;
	}

	/**
	 * Creates one ObjectSelector, one ActionItem and one AccessRequest, each using its own decoded
	 * name for id, value and label fields, and all bound to the search form's name.
	 */
	private List<Selector> createListItems() {
		List<Selector> items = Lists.newArrayList();

		ObjectSelector entityItem = new ObjectSelector(
				decode(-5241, -6844), decode(-5216, -10104), decode(-5241, -6844),
				decode(-5241, -6844), null,
				false, true);
		ActionItem actionItem = new ActionItem(
				decode(-5146, -24198), decode(-5216, -10104), decode(-5146, -24198),
				decode(-5146, -24198), "", false,
				true);
		AccessRequest accessRequest = new AccessRequest(
				decode(-5341, 12072), decode(-5216, -10104), decode(-5341, 12072),
				decode(-5341, 12072),
				"", false, true);

		items.add(entityItem);
		items.add(actionItem);
		items.add(accessRequest);

		return items;
	}

	/**
	 * Adds buttons according to the view type. INTEGRATED_INSTRUCTOR gets a refresh button, an add
	 * button if editable, a resize button, the displayed flag and three mode radios. FACILITY and
	 * TRAINING_RESOURCE get an add button only if editable. INSTRUCTOR gets a prefixed add button
	 * if editable, and any other type gets an empty div.
	 */
	protected Div buildActionButtons() {
		int index = getDefaultOffset();
		Div actions = FormElements.classedDiv(decode(-5152, 2494));
		if (!ResourceViewType.INTEGRATED_INSTRUCTOR
				.equals(viewType)) {
			if (!ResourceViewType.FACILITY.equals(viewType)
					&& !ResourceViewType.TRAINING_RESOURCE.equals(viewType)) {
				if (ResourceViewType.INSTRUCTOR.equals(viewType)) {
					if (editable) {
						actions.addElement(ActionButton.iconButton(
								prefixId(decode(-5197, -4811)),
								pageContext
										.getResourceString(decode(-5124, -29990)),
								IconType.PLUS)
								.setCssClass(decode(-5183, 5196))
								.generate());
					}
				}
			} else {
				// A read-only facility or training-resource view returns the empty actions div.
				if (!editable) {
					return actions;
				}
				// This add button uses an unprefixed id, while the instructor and
				// integrated-instructor add buttons go through prefixId.
				actions.addElement(ActionButton.iconButton(
						decode(-5224, -10646),
						pageContext
								.getResourceString(decode(-5124, -29990)),
						IconType.PLUS)
						.setCssClass(decode(-5183, 5196))
						.generate());
				if (index == 0) {
					return actions;
				}
			}
		} else {
			actions.addElement(ActionButton.iconButton(
					decode(-5144, 20073),
					pageContext
							.getResourceString(decode(-5323, 20720)),
					IconType.REFRESH)
					.setCssClass(decode(-5183, 5196))
					.generate());
			if (editable) {
				actions.addElement(ActionButton.iconButton(
						prefixId(decode(-5197, -4811)),
						pageContext
								.getResourceString(decode(-5124, -29990)),
						IconType.PLUS)
						.setCssClass(decode(-5183, 5196))
						.generate());
			}
			actions.addElement(ActionButton.iconOnlyButton(
					prefixId(decode(-5282, 8622)), "",
					IconType.RESIZE_SMALL)
					.setShowLabel(false)
					.setTooltip(pageContext
							.getResourceString(decode(-5361, 28007)))
					.setCssClass(decode(-5183, 5196))
					.generate());
			// The displayed flag is written as a text boolean under one decoded name that serves
			// as both the input's name and its id.
			actions.addElement(FormElements.valueInput(
					decode(-5173, -24032),
					decode(-5173, -24032),
					TextUtils.formatBoolean(displayed)));
			Span firstToggle = new Span();
			firstToggle.setClass(decode(-5273, 1018));
			// The three radios share one group name, which is also the class of the span that
			// wraps them. None has a value or starts checked.
			FormField firstToggleField = FormElements
					.radioField(decode(-5362, 7499), decode(-5192, 6054),
							null, false,
							pageContext
									.getResourceString(decode(-5135, -24499)));
			firstToggle.addElement(firstToggleField.getInput());
			firstToggle.addElement(firstToggleField.getLabel());
			Span secondToggle = new Span();
			secondToggle.setClass(decode(-5273, 1018));
			FormField secondToggleField = FormElements
					.radioField(decode(-5270, 2419), decode(-5192, 6054),
							null, false,
							pageContext
									.getResourceString(decode(-5184, -18503)));
			secondToggle.addElement(secondToggleField.getInput());
			secondToggle.addElement(secondToggleField.getLabel());
			Span thirdToggle = new Span();
			thirdToggle.setClass(decode(-5273, 1018));
			FormField thirdToggleField = FormElements
					.radioField(decode(-5188, -1819), decode(-5192, 6054),
							null, false,
							pageContext
									.getResourceString(decode(-5328, 14759)));
			thirdToggle.addElement(thirdToggleField.getInput());
			thirdToggle.addElement(thirdToggleField.getLabel());
			Span toggleGroup = new Span();
			toggleGroup.setClass(decode(-5192, 6054));
			toggleGroup.addElement(firstToggle);
			toggleGroup.addElement(secondToggle);
			toggleGroup.addElement(thirdToggle);
			actions.addElement(toggleGroup);
			if (index == 0) {
				return actions;
			}
		}
		return actions;
	}

	/**
	 * Builds the container that owns containerId. List views get one class and the extra classed
	 * div; non-list views get another class. Then the header, the summary and a feedback
	 * placeholder rendered for the base date are added.
	 */
	protected Div buildContainer() {
		int index = getDefaultOffset();
		Div container = new Div();
		container.setID(containerId);

		if (viewType.showsList()) {
			container.setClass(decode(-5300, 28039));

			container.addElement(FormElements
					.classedDiv(decode(-5206, 4500)));
			// index is 0 while the flag is nonzero, so list views keep the list class; a zero flag
			// would switch them to the non-list class.
			if (index != 0) {
				container.setClass(decode(-5128, 30697));
			}
		} else {
			container.setClass(decode(-5128, 30697));
		}

		container.addElement(buildHeader());
		container.addElement(buildSummary());

		FeedbackPlaceholderHelper feedbackPlaceholder = new FeedbackPlaceholderHelper(
				pageContext, decode(-5137, 3391));

		// The placeholder's toolbar is hidden, and its editable state follows the view's.
		feedbackPlaceholder
				.setShowToolbar(false)
				.setEditable(editable);

		container.addElement(feedbackPlaceholder
				.render(true, baseDate.toDate()));

		return container;
	}

	/**
	 * Adds the checkbox only for SCHEDULE_CLASS in schedule mode, and adds the opt-out panel only
	 * when allowOptOut is set. When neither applies, the container gets a style, a class and a
	 * fallback message; for example, scheduleMode false with allowOptOut false yields only the
	 * fallback.
	 */
	public static Div buildSendOptions(
			ResourceBundle bundle, boolean defaultOn, boolean allowOptOut,
			boolean scheduleMode, ScheduleMode scheduleType) {
		int offset = getFlag();
		Div container = new Div();
		if (scheduleMode && ScheduleMode.SCHEDULE_CLASS
				.equals(scheduleType)) {
			container.addElement(FormElements
					.checkboxField(decode(-5285, -11922), null,
							defaultOn, bundle
									.getString(decode(-5278, 14843)))
					.render());
		}
		if (allowOptOut) {
			Div panel = new Div();
			panel.setID(decode(-5252, -26330));
			// In schedule mode the first paragraph is shown, and the second is added only when the
			// flag is 0; outside schedule mode only the second paragraph appears.
			if (scheduleMode) {
				panel.addElement(HtmlFactory
						.textParagraph2(bundle
								.getString(decode(-5265, -17853))));
				if (offset == 0) {
					panel.addElement(
							HtmlFactory
									.textParagraph2(bundle
											.getString(decode(-5178, -2022))));
				}
			} else {
				panel.addElement(
						HtmlFactory
								.textParagraph2(bundle
										.getString(decode(-5178, -2022))));
			}
			Div options = new Div();
			options.setClass(decode(-5212, 4779));

			// Both radios share one group. Each is checked when its MessageSendMode equals
			// MessageSendMode.DEFAULT, so at most one starts checked.
			FormField sendOption = FormElements
					.radioField(decode(-5310, 11891),
							decode(-5324, -17801),
							MessageSendMode.SEND_PER_SESSION
									.name(),
							MessageSendMode.DEFAULT == MessageSendMode.SEND_PER_SESSION,
							bundle.getString(decode(-5346, -25721)));
			FormField skipOption = FormElements
					.radioField(decode(-5209, -23933),
							decode(-5324, -17801),
							MessageSendMode.NOT_SEND
									.name(),
							MessageSendMode.DEFAULT == MessageSendMode.NOT_SEND,
							bundle.getString(decode(-5170, 6944)));
			options.addElement(sendOption.render());
			options.addElement(skipOption.render());
			panel.addElement(options);
			container.addElement(panel);
		}
		// The fallback is chosen by what has been added so far, so adding any element above
		// suppresses it.
		if (container.isEmpty()) {
			container.setStyle(decode(-5175, -29865));
			container.setClass(decode(-5238, -28708));
			container.addElement(HtmlFactory
					.textParagraph2(bundle
							.getString(decode(-5223, 17064))));
		}

		return container;
	}

	/**
	 * Writes the plain static int shared by every caller of this class; buildDetailForm is the
	 * only shown method that calls it outside class initialization.
	 */
	public static void setFlag(final int updated) {
		stateFlag = updated;
	}

	/**
	 * Returns 97 after class load unless setFlag has run since.
	 */
	public static int getFlag() {
		return stateFlag;
	}

	/**
	 * Maps the flag to 58 when it is 0 and to 0 otherwise, so after class load every caller
	 * receives 0.
	 */
	public static int getDefaultOffset() {
		if (getFlag() == 0) {
			return 58;
		}
		return 0;
	}

	/**
	 * Initialized to 97 by the static block before any table is built.
	 */
	private static int stateFlag;

	/**
	 * Holds the 241 masked entries produced by the static initializer; decode reads an entry only
	 * when its cached form is missing.
	 */
	private static final String[] encodedStrings;

	/**
	 * Lazily filled cache parallel to encodedStrings, with one slot per entry; a slot stays null
	 * until decode first resolves it.
	 */
	private static final String[] decodedStrings;

	// Decrypts the table entry selected by the lookup key with the seed key and caches the result.
	private static String decode(final int lookupKey, final int seedKey) {
		// Only the low 16 bits survive the XOR, so the keys near -5200 map to small indices: -5181
		// is 0xFFFFEBC3, which XORs to 0xE4, index 228.
		final int index = (lookupKey ^ 0xFFFFEB27) & 0xFFFF;
		// The cache is keyed only by index, so a later call with the same lookup key returns the
		// first result, whatever seed it passes.
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			// The low byte of the entry's first character selects the base subtracted from both
			// key bytes.
			final int masked = chars[0] & 0x000000FF;
			int base;
			switch (masked) {
				case 0x00:
					base = 0x0000006C;
					break;
				case 0x01:
					base = 0x00000057;
					break;
				case 0x02:
					base = 0x000000D2;
					break;
				case 0x03:
					base = 0x000000CF;
					break;
				case 0x04:
					base = 0x000000B8;
					break;
				case 0x05:
					base = 0x0000006B;
					break;
				case 0x06:
					base = 0x000000F8;
					break;
				case 0x07:
					base = 0x00000067;
					break;
				case 0x08:
					base = 0x000000AB;
					break;
				case 0x09:
					base = 0x000000EB;
					break;
				case 0x0A:
					base = 0x00000053;
					break;
				case 0x0B:
					base = 0x00000086;
					break;
				case 0x0C:
					base = 0x000000A7;
					break;
				case 0x0D:
					base = 0x000000DF;
					break;
				case 0x0E:
					base = 0x000000D6;
					break;
				case 0x0F:
					base = 0x00000047;
					break;
				case 0x10:
					base = 0x0000008F;
					break;
				case 0x11:
					base = 0x000000BC;
					break;
				case 0x12:
					base = 0x00000029;
					break;
				case 0x13:
					base = 0x000000F4;
					break;
				case 0x14:
					base = 0x000000AD;
					break;
				case 0x15:
					base = 0x000000E8;
					break;
				case 0x16:
					base = 0x0000003A;
					break;
				case 0x17:
					base = 0x0000004E;
					break;
				case 0x18:
					base = 0x0000006E;
					break;
				case 0x19:
					base = 0x00000048;
					break;
				case 0x1A:
					base = 0x00000071;
					break;
				case 0x1B:
					base = 0x000000E5;
					break;
				case 0x1C:
					base = 0x00000030;
					break;
				case 0x1D:
					base = 0x000000CC;
					break;
				case 0x1E:
					base = 0x0000001E;
					break;
				case 0x1F:
					base = 0x0000000B;
					break;
				case 0x20:
					base = 0x00000099;
					break;
				case 0x21:
					base = 0x00000038;
					break;
				case 0x22:
					base = 0x0000000A;
					break;
				case 0x23:
					base = 0x000000DC;
					break;
				case 0x24:
					base = 0x00000062;
					break;
				case 0x25:
					base = 0x000000C1;
					break;
				case 0x26:
					base = 0x00000081;
					break;
				case 0x27:
					base = 0x0000008E;
					break;
				case 0x28:
					base = 0x000000C7;
					break;
				case 0x29:
					base = 0x0000003B;
					break;
				case 0x2A:
					base = 0x000000A1;
					break;
				case 0x2B:
					base = 0x00000041;
					break;
				case 0x2C:
					base = 0x0000001A;
					break;
				case 0x2D:
					base = 0x00000016;
					break;
				case 0x2E:
					base = 0x0000005C;
					break;
				case 0x2F:
					base = 0x0000006A;
					break;
				case 0x30:
					base = 0x0000004F;
					break;
				case 0x31:
					base = 0x00000022;
					break;
				case 0x32:
					base = 0x000000DD;
					break;
				case 0x33:
					base = 0x00000080;
					break;
				case 0x34:
					base = 0x00000040;
					break;
				case 0x35:
					base = 0x00000064;
					break;
				case 0x36:
					base = 0x00000005;
					break;
				case 0x37:
					base = 0x0000003F;
					break;
				case 0x38:
					base = 0x00000094;
					break;
				case 0x39:
					base = 0x000000A2;
					break;
				case 0x3A:
					base = 0x000000EE;
					break;
				case 0x3B:
					base = 0x0000009B;
					break;
				case 0x3C:
					base = 0x0000002A;
					break;
				case 0x3D:
					base = 0x0000001D;
					break;
				case 0x3E:
					base = 0x00000082;
					break;
				case 0x3F:
					base = 0x000000C3;
					break;
				case 0x40:
					base = 0x00000050;
					break;
				case 0x41:
					base = 0x000000BE;
					break;
				case 0x42:
					base = 0x000000E9;
					break;
				case 0x43:
					base = 0x00000027;
					break;
				case 0x44:
					base = 0x00000039;
					break;
				case 0x45:
					base = 0x000000FE;
					break;
				case 0x46:
					base = 0x000000A4;
					break;
				case 0x47:
					base = 0x000000F5;
					break;
				case 0x48:
					base = 0x00000032;
					break;
				case 0x49:
					base = 0x00000054;
					break;
				case 0x4A:
					base = 0x000000EC;
					break;
				case 0x4B:
					base = 0x0000005B;
					break;
				case 0x4C:
					base = 0x000000DB;
					break;
				case 0x4D:
					base = 0x00000042;
					break;
				case 0x4E:
					base = 0x000000E2;
					break;
				case 0x4F:
					base = 0x000000AF;
					break;
				case 0x50:
					base = 0x0000001F;
					break;
				case 0x51:
					base = 0x0000004A;
					break;
				case 0x52:
					base = 0x00000049;
					break;
				case 0x53:
					base = 0x00000093;
					break;
				case 0x54:
					base = 0x000000AC;
					break;
				case 0x55:
					base = 0x000000E4;
					break;
				case 0x56:
					base = 0x00000013;
					break;
				case 0x57:
					base = 0x000000CB;
					break;
				case 0x58:
					base = 0x00000072;
					break;
				case 0x59:
					base = 0x00000091;
					break;
				case 0x5A:
					base = 0x0000007B;
					break;
				case 0x5B:
					base = 0x000000A0;
					break;
				case 0x5C:
					base = 0x00000007;
					break;
				case 0x5D:
					base = 0x00000056;
					break;
				case 0x5E:
					base = 0x000000A6;
					break;
				case 0x5F:
					base = 0x000000FA;
					break;
				case 0x60:
					base = 0x000000B7;
					break;
				case 0x61:
					base = 0x0000009F;
					break;
				case 0x62:
					base = 0x000000B3;
					break;
				case 0x63:
					base = 0x000000EF;
					break;
				case 0x64:
					base = 0x00000024;
					break;
				case 0x65:
					base = 0x00000095;
					break;
				case 0x66:
					base = 0x00000036;
					break;
				case 0x67:
					base = 0x0000005F;
					break;
				case 0x68:
					base = 0x00000028;
					break;
				case 0x69:
					base = 0x00000083;
					break;
				case 0x6A:
					base = 0x00000002;
					break;
				case 0x6B:
					base = 0x0000000D;
					break;
				case 0x6C:
					base = 0x000000F3;
					break;
				case 0x6D:
					base = 0x000000C0;
					break;
				case 0x6E:
					base = 0x000000B4;
					break;
				case 0x6F:
					base = 0x000000CA;
					break;
				case 0x70:
					base = 0x000000DA;
					break;
				case 0x71:
					base = 0x000000FB;
					break;
				case 0x72:
					base = 0x0000005A;
					break;
				case 0x73:
					base = 0x00000035;
					break;
				case 0x74:
					base = 0x00000045;
					break;
				case 0x75:
					base = 0x0000006D;
					break;
				case 0x76:
					base = 0x0000000E;
					break;
				case 0x77:
					base = 0x00000020;
					break;
				case 0x78:
					base = 0x00000009;
					break;
				case 0x79:
					base = 0x0000008C;
					break;
				case 0x7A:
					base = 0x00000052;
					break;
				case 0x7B:
					base = 0x00000008;
					break;
				case 0x7C:
					base = 0x00000073;
					break;
				case 0x7D:
					base = 0x000000F2;
					break;
				case 0x7E:
					base = 0x0000004D;
					break;
				case 0x7F:
					base = 0x00000051;
					break;
				case 0x80:
					base = 0x0000008D;
					break;
				case 0x81:
					base = 0x00000043;
					break;
				case 0x82:
					base = 0x00000011;
					break;
				case 0x83:
					base = 0x00000078;
					break;
				case 0x84:
					base = 0x000000D9;
					break;
				case 0x85:
					base = 0x0000002C;
					break;
				case 0x86:
					base = 0x00000023;
					break;
				case 0x87:
					base = 0x000000A3;
					break;
				case 0x88:
					base = 0x0000006F;
					break;
				case 0x89:
					base = 0x000000A9;
					break;
				case 0x8A:
					base = 0x0000009D;
					break;
				case 0x8B:
					base = 0x000000BA;
					break;
				case 0x8C:
					base = 0x0000005E;
					break;
				case 0x8D:
					base = 0x000000BD;
					break;
				case 0x8E:
					base = 0x000000F0;
					break;
				case 0x8F:
					base = 0x00000014;
					break;
				case 0x90:
					base = 0x000000C6;
					break;
				case 0x91:
					base = 0x0000001B;
					break;
				case 0x92:
					base = 0x000000A5;
					break;
				case 0x93:
					base = 0x00000066;
					break;
				case 0x94:
					base = 0x00000055;
					break;
				case 0x95:
					base = 0x0000007A;
					break;
				case 0x96:
					base = 0x00000037;
					break;
				case 0x97:
					base = 0x00000046;
					break;
				case 0x98:
					base = 0x00000031;
					break;
				case 0x99:
					base = 0x000000E1;
					break;
				case 0x9A:
					base = 0x000000B1;
					break;
				case 0x9B:
					base = 0x00000074;
					break;
				case 0x9C:
					base = 0x00000088;
					break;
				case 0x9D:
					base = 0x00000070;
					break;
				case 0x9E:
					base = 0x000000ED;
					break;
				case 0x9F:
					base = 0x000000E7;
					break;
				case 0xA0:
					base = 0x00000015;
					break;
				case 0xA1:
					base = 0x0000003E;
					break;
				case 0xA2:
					base = 0x00000089;
					break;
				case 0xA3:
					base = 0x00000090;
					break;
				case 0xA4:
					base = 0x0000007D;
					break;
				case 0xA5:
					base = 0x00000026;
					break;
				case 0xA6:
					base = 0x00000063;
					break;
				case 0xA7:
					base = 0x000000BB;
					break;
				case 0xA8:
					base = 0x000000D4;
					break;
				case 0xA9:
					base = 0x00000061;
					break;
				case 0xAA:
					base = 0x00000021;
					break;
				case 0xAB:
					base = 0x0000002F;
					break;
				case 0xAC:
					base = 0x000000D7;
					break;
				case 0xAD:
					base = 0x00000076;
					break;
				case 0xAE:
					base = 0x000000FC;
					break;
				case 0xAF:
					base = 0x000000A8;
					break;
				case 0xB0:
					base = 0x000000E3;
					break;
				case 0xB1:
					base = 0x00000018;
					break;
				case 0xB2:
					base = 0x00000085;
					break;
				case 0xB3:
					base = 0x0000007C;
					break;
				case 0xB4:
					base = 0x00000006;
					break;
				case 0xB5:
					base = 0x00000004;
					break;
				case 0xB6:
					base = 0x0000003D;
					break;
				case 0xB7:
					base = 0x0000008A;
					break;
				case 0xB8:
					base = 0x00000010;
					break;
				case 0xB9:
					base = 0x000000F6;
					break;
				case 0xBA:
					base = 0x000000CE;
					break;
				case 0xBB:
					base = 0x000000F1;
					break;
				case 0xBC:
					base = 0x00000068;
					break;
				case 0xBD:
					base = 0x000000D5;
					break;
				case 0xBE:
					base = 0x000000D0;
					break;
				case 0xBF:
					base = 0x00000001;
					break;
				case 0xC0:
					base = 0x00000012;
					break;
				case 0xC1:
					base = 0x00000096;
					break;
				case 0xC2:
					base = 0x000000EA;
					break;
				case 0xC3:
					base = 0x000000FD;
					break;
				case 0xC4:
					base = 0x000000D8;
					break;
				case 0xC5:
					base = 0x0000003C;
					break;
				case 0xC6:
					base = 0x000000E0;
					break;
				case 0xC7:
					base = 0x00000019;
					break;
				case 0xC8:
					base = 0x0000007F;
					break;
				case 0xC9:
					base = 0x000000C4;
					break;
				case 0xCA:
					base = 0x000000DE;
					break;
				case 0xCB:
					base = 0x00000092;
					break;
				case 0xCC:
					base = 0x00000097;
					break;
				case 0xCD:
					base = 0x00000060;
					break;
				case 0xCE:
					base = 0x0000007E;
					break;
				case 0xCF:
					base = 0x0000009C;
					break;
				case 0xD0:
					base = 0x0000008B;
					break;
				case 0xD1:
					base = 0x000000C9;
					break;
				case 0xD2:
					base = 0x00000059;
					break;
				case 0xD3:
					base = 0x000000E6;
					break;
				case 0xD4:
					base = 0x0000002D;
					break;
				case 0xD5:
					base = 0x00000098;
					break;
				case 0xD6:
					base = 0x000000F9;
					break;
				case 0xD7:
					base = 0x000000AA;
					break;
				case 0xD8:
					base = 0x000000B2;
					break;
				case 0xD9:
					base = 0x0000005D;
					break;
				case 0xDA:
					base = 0x000000FF;
					break;
				case 0xDB:
					base = 0x000000B5;
					break;
				case 0xDC:
					base = 0x00000017;
					break;
				case 0xDD:
					base = 0x0000000C;
					break;
				case 0xDE:
					base = 0x00000034;
					break;
				case 0xDF:
					base = 0x000000F7;
					break;
				case 0xE0:
					base = 0x00000065;
					break;
				case 0xE1:
					base = 0x0000000F;
					break;
				case 0xE2:
					base = 0x0000002B;
					break;
				case 0xE3:
					base = 0x000000C2;
					break;
				case 0xE4:
					base = 0x000000CD;
					break;
				case 0xE5:
					base = 0x0000009E;
					break;
				case 0xE6:
					base = 0x000000D3;
					break;
				case 0xE7:
					base = 0x00000077;
					break;
				case 0xE8:
					base = 0x00000087;
					break;
				case 0xE9:
					base = 0x00000025;
					break;
				case 0xEA:
					base = 0x0000009A;
					break;
				case 0xEB:
					base = 0x00000058;
					break;
				case 0xEC:
					base = 0x0000004B;
					break;
				case 0xED:
					base = 0x000000AE;
					break;
				case 0xEE:
					base = 0x00000000;
					break;
				case 0xEF:
					base = 0x0000004C;
					break;
				case 0xF0:
					base = 0x000000B6;
					break;
				case 0xF1:
					base = 0x0000001C;
					break;
				case 0xF2:
					base = 0x00000084;
					break;
				case 0xF3:
					base = 0x000000C5;
					break;
				case 0xF4:
					base = 0x00000075;
					break;
				case 0xF5:
					base = 0x000000C8;
					break;
				case 0xF6:
					base = 0x00000033;
					break;
				case 0xF7:
					base = 0x000000D1;
					break;
				case 0xF8:
					base = 0x0000002E;
					break;
				case 0xF9:
					base = 0x00000079;
					break;
				case 0xFA:
					base = 0x00000044;
					break;
				case 0xFB:
					base = 0x000000BF;
					break;
				case 0xFC:
					base = 0x00000069;
					break;
				case 0xFD:
					base = 0x00000003;
					break;
				case 0xFE:
					base = 0x000000B9;
					break;
				default:
					base = 0x000000B0;
					break;
			}
			// Both keys are taken from the 16-bit seed: its low byte for even positions and its
			// high byte for odd ones. For example, -22641 masks to 0xA78F, giving 143 and 167.
			final int keyBase = base;
			int evenKey = (seedKey & 0x000000FF) - keyBase;
			// Subtraction wraps into 0..255; a low byte of 143 with a base of 200 gives -57 and
			// then 199.
			if (evenKey < 0) {
				evenKey += 0x100;
			}
			int oddKey = ((seedKey & 0x0000FFFF) >>> 8) - keyBase;
			if (oddKey < 0) {
				oddKey += 0x100;
			}
			int i = 0;
			// Even and odd positions each keep their own key. After every character, that key is
			// rotated right by 3 within 8 bits and XORed with the just-unmasked character, so each
			// result depends on all earlier characters of the same parity; rotating 0x23 gives
			// 0x64.
			do {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = (evenKey >>> 3 | evenKey << 5) ^ chars[i];
					// The mask drops the bits that the left shift pushes above the low byte,
					// keeping the key in 0..255.
					evenKey &= 0x000000FF;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = (oddKey >>> 3 | oddKey << 5) ^ chars[i];
					oddKey &= 0x000000FF;
				}
			} while (++i < chars.length);

			// The result is interned and cached, so repeated calls return the same String
			// instance.
			decodedStrings[index] = new String(chars).intern();
		}

		return decodedStrings[index];
	}

	// Splits the packed data into length-prefixed chunks, unmasks each chunk into the string table
	// and then resolves the string constants from it.
	static {
		// Sized to match decodedStrings; count is the next free slot as chunks are stored in
		// order.
		String[] strings = new String[241];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Sets the flag that every getFlag and getDefaultOffset caller reads, before any string is
		// resolved.
		setFlag(97);
		// The first chunk length is 10, and position starts at -1 so that the increment below
		// lands on 0.
		char chunkLength = '\n';
		int position = -1;
		readChunks: while (true) {
			int chunkKey = 13;
			position++;
			// Each chunk is the next chunkLength characters. After a chunk is stored, the
			// character at the new position gives the next length, and the increment at the top of
			// the loop steps past it.
			String chunk = data.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int xorKey = chunkKey;
				// For a one-character chunk the end test is skipped once, so that character is
				// unmasked before the length is checked.
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= charIndex) {
							String value = new String(chars).intern();
							// Pass -1 stores chunks from the first source and, when that source
							// runs out, switches to the second with length 19 and key 90. Pass 0
							// stores the rest and, at the end, publishes the tables and resolves
							// the constants.
							switch (currentPass) {
								case 0:
									strings[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									// The tables must be assigned before the first decode call
									// below, since decode indexes both arrays.
									encodedStrings = strings;
									decodedStrings = new String[241];
									hrefKey = decode(-5245, -21386);
									textKey = decode(-5304, -31544);
									titleKey = decode(-5295, -1978);
									listKey = decode(-5121, 27332);
									sizeKey = decode(-5151, -12761);
									actionKey = decode(-5169, -11670);
									checkKey = decode(-5191, 22661);
									hiddenKey = decode(-5336, 28448);
									typeKey = decode(-5142, -6045);
									dateKey = decode(-5199, -16624);
									nameKey = decode(-5180, -18406);
									formKey = decode(-5172, 22623);
									methodKey = decode(-5322, -19530);
									styleKey = decode(-5376, 20069);
									valueKey = decode(-5189, -1165);
									tagKey = decode(-5211, 154);
									inputKey = decode(-5129, -5448);
									linkKey = decode(-5267, -26752);
									idAttribute = decode(-5231, -22980);
									classKey = decode(-5249, 12828);
									labelKey = decode(-5299, 32129);
									fieldName = decode(-5204, -5870);
									searchFormName = decode(-5216, -10104);
									// Leaving through the label ends the initializer; the string
									// constants are final and must all be assigned on this path.
									break readChunks;
								default:
									strings[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										// Continuing the outer loop resets the key to 13 and the
										// pass to -1 for the next chunk of the first source.
										continue readChunks;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0013';
									position = -1;
									break;
							}
							// Every chunk of the second source is unmasked with key 90 and
							// processed in pass 0.
							chunkKey = 90;
							position++;
							chunk = data.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int keyPart = xorKey;
					int target = charIndex;
					while (true) {
						char current = chars[target];
						int mask;
						// The mask cycles through seven values by character index, so positions 0
						// and 7 share a mask; with key 90, index 3 is XORed with 90 ^ 232, which
						// is 178.
						switch (charIndex % 7) {
							case 0:
								mask = 251;
								break;
							case 1:
								mask = 131;
								break;
							case 2:
								mask = 199;
								break;
							case 3:
								mask = 232;
								break;
							case 4:
								mask = 34;
								break;
							case 5:
								mask = 111;
								break;
							default:
								mask = 104;
								break;
						}
						chars[target] = (char) (current ^ (keyPart ^ mask));
						charIndex++;
						// xorKey is 13 or 90 here, so one character is unmasked per step before
						// control returns to the length check.
						if (xorKey != 0) {
							checkEnd = true;
							break;
						}
						keyPart = xorKey;
						target = xorKey;
					}
				}
			}
		}
	}
}
