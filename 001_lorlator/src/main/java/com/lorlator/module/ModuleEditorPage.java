/*
 * Backs the editor page for a module's language bundles: it reads form values from the
 * transaction's request parameters, checks them against length, numeric, access and permission
 * rules, builds template parameters and the view, and writes edited widget and formatter settings
 * back into question parameters. Modules are resolved through findCachedModule, which tries the
 * module cache and then loadModule, so every method that pairs it with getCatalogId works on the
 * same module for one request. The current editor action is resolved from the action parameter on
 * each call and drives enterEditMode, applyActions and exitEditMode. Parameter names and messages
 * come from decryptString, which reads a static string table that the static initializer fills
 * before it assigns any of the public name constants.
 */
package com.lorlator.module;

import com.google.common.collect.Lists;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.FormatterErrorMessage;
import com.lorlator.appl.catalog.SourceFormatterErrorMessage;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.core.formatter.FormatterFactory;
import com.lorlator.dao.question.FieldLimits;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.QuestionParameters;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ContextUtils;
import com.lorlator.util.FormElements;
import com.lorlator.util.ListUtils;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.widget.WidgetConfig;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/**
 * Binds the generic bundle editor to LanguageBundle and LanguageBundleManager; the manager built
 * in the constructor is the one every editability check in this class consults through
 * getLanguageQuery.
 */
public class ModuleEditorPage extends LanguageBundleEditorPage<LanguageBundle, LanguageBundleManager> {
	/**
	 * Built once per page in the constructor from the transaction's connection, id manager,
	 * language and locale services, user session and access scope; never reassigned.
	 */
	private final LanguageBundleManager languageQuery;

	/**
	 * Request parameter names shared with other classes; like the other public name constants they
	 * are assigned in the static block from the string table, so they hold values only once class
	 * initialization has finished.
	 */
	public static final String namesListParam;

	public static final String otherNamesListParam;

	public static final String lengthParam;

	public static final String pageParam;

	public static final String nameParam;

	public static final String titleParam;

	public static final String listParam;

	public static final String descriptionParam;

	public static final String secondaryTextParam;

	/**
	 * The catalog id.
	 */
	public static final String catalogIdParam;

	public static final String moduleTypeParam;

	/**
	 * Read by getCurrentAction to choose the EditorAction for this request.
	 */
	public static final String actionParam;

	public static final String keyParam;

	/**
	 * getAccessScope is called only after super(context) has returned, so whatever the superclass
	 * sets up for it already exists when the manager is built.
	 */
	public ModuleEditorPage(final TransactionContext context) {
		super(context);

		languageQuery = new LanguageBundleManager(context.getConnection(), context.getIDManager(), context
				.getContextManager().getLanguageService(), context.getUserSession(), context.getContextManager()
				.getLocaleService(), getAccessScope());
	}

	@Override
	public LanguageBundleManager getLanguageQuery() {
		return languageQuery;
	}

	@Override
	public Permission getModuleType() {
		return Permission.MODULE_EDITOR;
	}

	@Override
	public LanguageBundle createItem() throws ApplicationException {
		// A non-null value from EditorState.current() changes the loop below so that the bundle is
		// added to the first catalog lookup only.
		final String id = EditorState.current();
		String name = null;
		Integer parentId = null;
		// The item key picks the bundle's identity: "42" parses as an int and becomes parentId 42
		// with a null name, while "intro" fails to parse and becomes the name with a null parent.
		if (isNonNumeric(getItemKey())) {
			name = getItemKey();
		} else {
			// Cannot throw here, because isNonNumeric has just shown that the key parses as an
			// int.
			parentId = Integer.parseInt(getItemKey());
		}
		final LanguageBundle bundle = new LanguageBundle(null, getCatalogId(), name, false, parentId,
				getModifiedBy());
		bundle.setTitle(getTitleValue());
		final CourseOffering course = findCachedModule(getCatalogId());
		// Only a module of the home item type gets the new bundle registered with its catalog
		// lookups; for any other type the bundle is returned without being attached anywhere.
		if (course.getItemType() == NavItem.homeItem) {
			final Iterator<CatalogLookup> it = course.getCatalogLookups().values().iterator();
			while (it.hasNext()) {
				it.next().addBundles(Collections.singletonList(bundle));
				if (id != null) {
					break;
				}
			}
		}
		return bundle;
	}

	@Override
	public LanguageBundle getCurrentItem() {
		// Expects the catalog id parameter to name a module that the cache or one of the loaders
		// can find, since the result of findCachedModule is used without a null check.
		return findCachedModule(getCatalogId()).getLanguageBundle(getLocaleName());
	}

	@Override
	public TemplateParameter[] getLocalizedBundles(final LanguageBundle courseObject) {
		final String id = EditorState.current();
		// baseParameter comes first, followed by nine entries keyed by string-table names: plain
		// values are wrapped with TemplateRenderer.text, string lists go through transformList,
		// and attribute maps go through toAttributes.
		final TemplateParameter[] templateParams = { baseParameter,
				new TemplateParameter(decryptString(-6983, -21187), TemplateRenderer.text(courseObject.getLabel())),
				new TemplateParameter(decryptString(-7037, -6846), TemplateRenderer.text(courseObject.getCommand())),
				new TemplateParameter(decryptString(-7028, 5771),
						TemplateRenderer.text(courseObject.getCommandValue())),
				new TemplateParameter(decryptString(-7031, 11436),
						TemplateRenderer.text(courseObject.getSecondaryLabel())),
				new TemplateParameter(decryptString(-7024, -25966),
						transformList(courseObject.getSecondaryCommands())),
				new TemplateParameter(decryptString(-6991, -6728),
						transformList(courseObject.getSecondaryCommandValues())),
				new TemplateParameter(decryptString(-7026, 5286), toAttributes(courseObject.getLabelAttributes())),
				new TemplateParameter(decryptString(-6987, 29512),
						toAttributes(courseObject.getCommandAttributes())),
				new TemplateParameter(decryptString(-6995, 1316),
						TemplateRenderer.text(courseObject.getDescription())) };
		// Only when EditorState.current() is non-null is PageContext.prepare called, with a
		// four-element array of nulls; the parameter array is returned the same either way.
		if (id != null) {
			PageContext.prepare(new String[4]);
		}
		return templateParams;
	}

	@Override
	public com.lorlator.view.editor.BundleEditorView<LanguageBundle, LanguageBundleManager, ModuleEditorPage> createView(
			final LanguageBundle courseObject) {
		// The view gets the module, the resolved action and the result of canEdit, so the edit
		// rights it shows follow the same rules that canEdit applies.
		final CourseOffering module = findCachedModule(getCatalogId());
		return new com.lorlator.view.editor.ModuleEditorView(courseObject, module, getCurrentAction(),
				canEdit(courseObject), this);
	}

	@Override
	public boolean applyActions(final LanguageBundle courseObject) throws ApplicationException {
		final String id = EditorState.current();
		// Walks every EditorAction but acts only on the one equal to the current action; ok
		// becomes true when that action's apply reports true, and with a non-null
		// EditorState.current() the walk stops after the first value.
		boolean ok = false;
		for (final EditorAction editor : EditorAction.values()) {
			if (getCurrentAction() != null && getCurrentAction().equals(editor)) {
				// Unless the flag parameter is set, the action is finished before it is applied;
				// with the flag set, apply runs without a finish first.
				if (!isFlagSet()) {
					editor.finish(this);
				}
				if (editor.apply(this, courseObject)) {
					ok = true;
				}
			}
			if (id != null) {
				break;
			}
		}
		// The modifier is stamped whether or not any action applied.
		courseObject.setModifiedBy(getModifiedBy());
		return ok;
	}

	@Override
	public void setTitle(final String title) {
		// The title goes into the bundle cache under the catalog id rather than onto a bundle
		// object.
		getBundleCache().getBundles().setTitle(getCatalogId(), title);
	}

	@Override
	public void enterEditMode() throws ApplicationException {
		// Expects getCurrentAction to resolve to an action for this request; start here pairs with
		// finish in exitEditMode.
		getCurrentAction().start(this);
	}

	@Override
	public void exitEditMode() throws ApplicationException {
		getCurrentAction().finish(this);
	}

	public String getSelectedTitle() {
		// The source parameter is split with String.split, so the separator from the table is read
		// as a regular expression; index 0 is the text before the first match, or the whole value
		// when there is no match.
		return hasSource() ? null : getSourceParam().split(decryptString(-7029, -20164))[0];
	}

	/**
	 * Runs two checks: if the module requires a name, the named value must be present and no
	 * longer than getMaxLength, and the error text is formatted with that limit; then any present
	 * value must also fit FieldLimits.NAMED_VALUE. With a module limit of 50 and a field limit of
	 * 40, a 45-character value passes the first check and fails the second.
	 */
	public void validateName() throws ApplicationException {
		final CourseOffering item = findCachedModule(getCatalogId());
		final String name = getSelectedTitle();
		if (item.isNameRequired()) {
			if (Validate.isNull(getNamedParameter(name))) {
				throw new ApplicationException(decryptString(-7011, 31588));
			} else if (getNamedParameter(name).length() > getMaxLength()) {
				throw new ApplicationException(MessageFormat.format(getView().getBundle().getString(
						decryptString(-7014, 20545)), getMaxLength()));
			}
		}
		// This limit applies even when the module does not require a name.
		final Integer maxLength = FieldLimits.NAMED_VALUE.getMaxLength();
		if (!Validate.isNull(getNamedParameter(name)) && getNamedParameter(name).length() > maxLength) {
			throw new ApplicationException(decryptString(-7002, -17300));
		}
	}

	/**
	 * Passes a null name, while validateCatalogAccessWithName passes the selected title; each
	 * variant throws its own message when access is refused.
	 */
	public void validateCatalogAccess() throws ApplicationException {
		if (!CatalogSessionHelper.isAccessible(getAccessScope(),
				getCatalogId(), null)) {
			throw new ApplicationException(decryptString(-6993, -14000));
		}
	}

	public void validateCatalogAccessWithName() throws ApplicationException {
		if (!CatalogSessionHelper.isAccessible(getAccessScope(),
				getCatalogId(), getSelectedTitle())) {
			throw new ApplicationException(decryptString(-7013, 8248));
		}
	}

	/**
	 * The same pairing as the catalog checks: a null name here, the selected title in
	 * validatePermissionWithName, both checked against the current item.
	 */
	public void validatePermission() throws ApplicationException {
		if (!getLanguageQuery().isEditable(getCurrentItem(), null)) {
			throw new ApplicationException(decryptString(-6996, -24429));
		}
	}

	public void validatePermissionWithName() throws ApplicationException {
		if (!getLanguageQuery().isEditable(getCurrentItem(), getSelectedTitle())) {
			throw new ApplicationException(decryptString(-6988, -20487));
		}
	}

	/**
	 * validateCommon runs before any field here, so its errors take precedence over the
	 * description, secondary text and name length errors.
	 */
	public void validateFields() throws ApplicationException {
		validateCommon();
		final String id = EditorState.current();
		final Integer maxLength = FieldLimits.DESCRIPTION.getMaxLength();

		// Each field is checked only when Validate.isNull reports a value, so absent fields pass;
		// the first field over its limit throws and later fields are not checked.
		if (!Validate.isNull(getDescriptionValue()) && getDescriptionValue().length() > maxLength) {
			throw new ApplicationException(decryptString(-7040, -4377));
		}
		final Integer secondaryMaxLength = FieldLimits.SECONDARY_TEXT.getMaxLength();
		if (!Validate.isNull(getSecondaryTextValue()) && getSecondaryTextValue().length() > secondaryMaxLength) {
			throw new ApplicationException(decryptString(-7002, -17300));
		}
		final Integer nameMaxLength = FieldLimits.NAME.getMaxLength();

		// Names are checked in request order and the first one over FieldLimits.NAME throws; a
		// non-null EditorState.current() limits the check to the first name.
		for (final String nameValue : getNamesList()) {
			if (!Validate.isNull(nameValue) && nameValue.length() > nameMaxLength) {
				throw new ApplicationException(decryptString(-7021, 15005));
			}
			if (id != null) {
				break;
			}
		}
	}

	/**
	 * Mirrors the name loop in validateFields, but for the other-names list and the
	 * FieldLimits.OTHER_NAME limit.
	 */
	public void validateNameList() throws ApplicationException {
		final Integer maxLength = FieldLimits.OTHER_NAME.getMaxLength();
		final String id = EditorState.current();
		for (final String nameValue : getOtherNamesList()) {
			if (!Validate.isNull(nameValue) && nameValue.length() > maxLength) {
				throw new ApplicationException(decryptString(-6997, -4716));
			}
			if (id != null) {
				break;
			}
		}
	}

	/**
	 * A blank or absent mode defaults to VIEW; any other value must match a ViewMode constant name
	 * exactly, because Enum.valueOf throws IllegalArgumentException otherwise.
	 */
	public ViewMode getViewMode() {
		String modeParam = transaction.getStringParameter(decryptString(-6989, -8174));
		if (Validate.isBlank(modeParam)) {
			modeParam = ViewMode.VIEW.name();
		}
		return ViewMode.valueOf(modeParam);
	}

	/**
	 * The key is a table prefix joined with the name, so each name maps to its own request
	 * parameter; a null name is joined as the text "null" by string concatenation.
	 */
	public String getNamedParameter(final String name) {
		return transaction.getStringParameter(decryptString(-7008, 31229) + name);
	}

	public String getOtherNamedParameter(final String name) {
		return transaction.getStringParameter(decryptString(-6998, 14240) + name);
	}

	@Override
	public String getTitleValue() {
		return transaction.getStringParameter(titleParam);
	}

	public String getNameValue() {
		return transaction.getStringParameter(nameParam);
	}

	public String getDescriptionValue() {
		return transaction.getStringParameter(decryptString(-7010, 6261));
	}

	public String getSecondaryTextValue() {
		return transaction.getStringParameter(secondaryTextParam);
	}

	/**
	 * Copies the request values into a new ArrayList, so callers may change the list without
	 * touching the request.
	 */
	public List<String> getNamesList() {
		return Lists.newArrayList(transaction.getUtf8ParameterValues(namesListParam));
	}

	public List<String> getOtherNamesList() {
		return Lists.newArrayList(transaction.getUtf8ParameterValues(otherNamesListParam));
	}

	/**
	 * Maps each value through a NameMapper bound to this page; what each value becomes depends on
	 * that mapper.
	 */
	public List<String> filterValues(final List<String> values) {
		return ListUtils.apply(values, new NameMapper(this));
	}

	@Override
	public int getMaxLength() {
		// The module-wide limit from system settings; validateName uses it for required names,
		// alongside the fixed field limits.
		return getSystemContext().getSettings().getModuleSettings().getMaxLength();
	}

	@Override
	public ContextUtils getRequestOptions() {
		return ContextUtils.from(transaction);
	}

	public String getCatalogId() {
		return transaction.getStringParameter(catalogIdParam);
	}

	/**
	 * Tries the module cache only when a cache manager exists and falls back to loadModule on a
	 * miss; the result can still be null if no source knows the catalog id.
	 */
	public CourseOffering findCachedModule(final String catalogId) {
		// check the cache
		CourseOffering current = null;
		if (cacheManager != null) {
			current = cacheManager.getModuleCache().get(connection,
					catalogId);
		}
		// try the database
		if (current == null) {
			current = loadModule(catalogId);
		}
		return current;
	}

	/**
	 * Service-specific settings get the first chance to load the module; CourseOffering.load is
	 * the fallback when they are absent or return null.
	 */
	public CourseOffering loadModule(final String catalogId) {
		CourseOffering current = null;
		// check the service specific operation if it exists
		final ArticleSettings catalogSettings = getSystemContext().getServiceSettings();
		if (current == null && catalogSettings != null) {
			current = catalogSettings.loadModule(connection, catalogId);
		}
		// try the database

		if (current == null) {
			current = CourseOffering.load(connection, catalogId);
		}
		return current;
	}

	public com.lorlator.dao.appl.course.CourseSource getCourseSource() {
		return new com.lorlator.dao.appl.course.CourseSource(getConnection());
	}

	/**
	 * These are the same table entries that applyCourseParameters reads as the row and column
	 * counts, so running this check first keeps non-positive or non-numeric counts from reaching
	 * it.
	 */
	public void validateRequiredNumbers() throws ApplicationException {
		validatePositiveNumber(decryptString(-7006, -29384));
		validatePositiveNumber(decryptString(-6999, -8679));
	}

	/**
	 * Blank or absent values pass, "3" passes, "0" and "-3" fail with the non-positive message,
	 * and "abc", "2.5" or any value outside int range fail with the non-numeric message.
	 */
	private void validatePositiveNumber(final String paramName) throws ApplicationException {
		final String text = transaction.getStringParameter(paramName);
		if (!StringUtils.isNotBlank(text)) {
			return;
		}
		if (!isNonNumeric(text)) {
			if (Integer.parseInt(text) <= 0) {
				throw new ApplicationException(decryptString(-7000, -16212));
			}
		} else {
			throw new ApplicationException(decryptString(-7018, 23307));
		}
	}

	/**
	 * Returns false and leaves baseParams untouched when the module is not a CourseGroup;
	 * otherwise it copies submitted values into baseParams and returns whether any of them differ
	 * from the previous values.
	 */
	public boolean applyCourseParameters(final QuestionParameters baseParams, final boolean save)
			throws ApplicationException {
		final CourseOffering module = findCachedModule(getCatalogId());
		final String id = EditorState.current();
		if (!(module instanceof CourseGroup)) {
			return false;
		}
		boolean hasChanged = false;
		final CourseGroup item = (CourseGroup) module;
		// Every read below defaults to the value already in baseParams, so a missing parameter
		// leaves that setting unchanged and does not count as a change.
		final boolean widget = transaction.getYnParameter(decryptString(-6985, -1466));
		final boolean newBank = transaction.getYnParameter(decryptString(-7034, 27579));
		final String newParent = transaction.getStringParameter(decryptString(-6980, 25492),
				baseParams.getWidgetConfig().parent);
		final int newRows = transaction.getIntParameter(decryptString(-7006, -29384), baseParams.getRows());
		final int newColumns = transaction.getIntParameter(decryptString(-6999, -8679), baseParams.getColumns());

		final boolean useMaxCount = transaction.getYnParameter(decryptString(-7038, -32533));
		// Each old value is compared before its setter runs, so hasChanged reflects old versus new
		// even though the setters run unconditionally.
		hasChanged |= baseParams.isWidget().booleanValue() != widget;
		baseParams.setWidget(Boolean.valueOf(widget));
		hasChanged |= baseParams.isNewBank().booleanValue() != newBank;
		baseParams.setNewBank(Boolean.valueOf(newBank));
		// The config is rebuilt with only the parent replaced, every other field being copied by
		// name; a field added to WidgetConfig must also be passed here or it is lost when the
		// parent changes.
		if (!StringUtils.equals(newParent, baseParams.getWidgetConfig().parent)) {
			final WidgetConfig config = baseParams.getWidgetConfig();
			baseParams.setWidgetConfig(new WidgetConfig(newParent, config.label, config.cssClass, config.width,
					config.height, config.alignment, config.defaultValue, config.options, config.required,
					config.formatterId));
			hasChanged = true;
		}
		hasChanged |= baseParams.getRows() != newRows;
		baseParams.setRows(newRows);
		hasChanged |= baseParams.getColumns() != newColumns;
		baseParams.setColumns(newColumns);

		// check to see if the formatter changed
		final int oldFormatter = transaction.getIntParameter(decryptString(-7020, 16080),
				baseParams.getWidgetConfig().formatterId.intValue());
		final FormatterFactory factory = CourseGroup.getFormatterFactory(item.getItemType());
		final int newFormatter = transaction.getIntParameter(decryptString(-7022, 8180), oldFormatter);

		final com.lorlator.widget.FormatterSpec currentFormatterSpec = factory.getSpec(oldFormatter);
		hasChanged |= oldFormatter != newFormatter;

		final com.lorlator.widget.ItemFormatter formatter;
		final boolean hasCustomProperties;
		final ContextManager context = transaction.getContextManager();
		// A switch to another formatter happens only when saving, the current spec is custom or
		// configurable, the ids differ and the item is not of the diagnostic type; every other
		// case keeps the current spec below.
		if (save && (currentFormatterSpec.isCustom() || currentFormatterSpec.isConfigurable())
				&& newFormatter != oldFormatter && item.getItemType() != NavItem.diagnosticItem) {
			final com.lorlator.widget.FormatterSpec spec = factory.getSpec(newFormatter);
			// The target spec must be custom or have id 14; any other target throws
			// IllegalArgumentException, and an unavailable source formatter throws an
			// ApplicationException with the source formatter message.
			if (spec.isCustom() || newFormatter == 14) {
				final com.lorlator.widget.ItemFormatter sourceFormatter = spec.createSourceFormatter(context
						.getFormatterRegistry().getDefaultSource());
				if (sourceFormatter.isAvailable(transaction.getConnection(), transaction.getPermittedObjectPool())) {
					formatter = sourceFormatter;
					baseParams.getWidgetConfig().formatterId = newFormatter;
					hasCustomProperties = spec.hasCustomProperties();
				} else {
					throw new ApplicationException(new SourceFormatterErrorMessage()
							.format(getMessageContext()));
				}
			} else {
				throw new IllegalArgumentException(decryptString(-7019, 26007));
			}
		} else {
			// if we don't have a formatter then create it now
			if (baseParams.getFormatter() == null) {
				baseParams.setFormatter(CourseGroup.getFormatterSpec(baseParams.getWidgetConfig().formatterId.intValue(),
						item.getItemType()).loadFormatter(getConnection(), getCatalogId(), baseParams.getWidgetConfig()));
			}
			// The id is updated to the submitted value while the formatter itself is still created
			// from the old spec.
			baseParams.getWidgetConfig().formatterId = newFormatter;
			formatter = currentFormatterSpec.createFormatter(transaction, item.getId());
			hasChanged |= hasChanged(item, baseParams.getFormatter(), formatter);
			hasCustomProperties = currentFormatterSpec.hasCustomProperties();
		}
		// The max-count flag is handled only when the chosen spec has custom properties, and it
		// reaches the item itself only when saving.
		if (hasCustomProperties) {
			hasChanged |= baseParams.getUseMaxCount(getConnection()).booleanValue() != useMaxCount;
			baseParams.setUseMaxCount(useMaxCount);
			if (save) {
				item.setUseMaxCount(useMaxCount);
			}
		}
		// A valid formatter is stored and hasChanged is returned unless EditorState.current() is
		// non-null; every other path ends in the formatter error below.
		if (formatter.isValid(transaction, item)) {
			baseParams.setFormatter(formatter);
			if (id == null) {
				return hasChanged;
			}
		}
		throw new ApplicationException(new FormatterErrorMessage().format(
				getMessageContext()));
	}

	/**
	 * Two formatters count as different only when their rendered text differs: both render the
	 * same item with the same table argument into separate buffers, so distinct objects with
	 * identical output are treated as unchanged.
	 */
	private boolean hasChanged(final CourseGroup item, final com.lorlator.widget.ItemFormatter orig,
			final com.lorlator.widget.ItemFormatter now) {
		final StringBuilder buf = new StringBuilder();
		orig.render(transaction, item, buf, decryptString(-7039, 28144));
		final StringBuilder buf2 = new StringBuilder();
		now.render(transaction, item, buf2, decryptString(-7039, 28144));
		return !StringUtils.equals(buf.toString(), buf2.toString());
	}

	/**
	 * Builds a loader on the page's connection; the version argument plays no part in it.
	 */
	public com.lorlator.dao.appl.course.CourseLoader createLoader(final String version) {
		return new com.lorlator.dao.appl.course.CourseLoader(getConnection());
	}

	/**
	 * Falls back to the catalog id when the source parameter is absent, so getSelectedTitle has a
	 * value to split.
	 */
	public String getSourceParam() {
		return transaction.getStringParameter(decryptString(-7033, 16302), getCatalogId());
	}

	public boolean hasSource() {
		return !transaction.getStringParameter(decryptString(-7033, 16302), getCatalogId()).contains("");
	}

	/**
	 * The list is built from the same source flag, current item, manager and selected title that
	 * canEdit uses.
	 */
	public List<com.lorlator.view.editor.EditorActionItem> getActions(final NavItem mode) {
		return com.lorlator.view.editor.EditorActionItem.list(mode, hasSource(), getCurrentItem(), getLanguageQuery(),
				getSelectedTitle());
	}

	/**
	 * Resolved afresh from the request on every call rather than stored, so each caller sees the
	 * action for the current parameters.
	 */
	public EditorAction getCurrentAction() {
		return EditorAction.resolve(transaction
				.getStringParameter(actionParam), hasSource(), this);
	}

	/**
	 * The caller must pass a CourseGroup as object, since it is cast below; the output opens with
	 * a hidden field holding the current formatter id, which applyCourseParameters reads back as
	 * the old formatter on submit.
	 */
	public String renderCourseItem(final LanguageBundle courseObject, final PageContext context,
			final CourseOffering object) {
		final StringBuilder builder = new StringBuilder();
		builder.append(FormElements.hiddenField(decryptString(-7020, 16080),
				courseObject.getQuestionParameters().getWidgetConfig().formatterId.intValue()));
		builder.append(decryptString(-7005, 29753));
		final CourseGroup group = (CourseGroup) object;
		final com.lorlator.widget.FormatterSpec spec = CourseGroup.getFormatterSpec(courseObject
				.getQuestionParameters().getWidgetConfig().formatterId.intValue(), group.getItemType());
		final ContextManager contextManager = context.getContextManager();
		// The formatter is created lazily from the widget config so that the render call further
		// down always has one.
		if (courseObject.getQuestionParameters().getFormatter() == null) {
			courseObject.getQuestionParameters().setFormatter(createFormatter(getConnection(),
					courseObject.getQuestionParameters().getWidgetConfig(), getCatalogId(), object.getItemType()));
		}
		// The formatter selector and its label row appear only for custom specs, or for
		// configurable specs when the configuration provides a formatter source.
		if (spec.isCustom()
				|| (spec.isConfigurable() && contextManager.getConfiguration().getFormatterSource().isPresent())) {
			final String courseId = transaction.getStringParameter(decryptString(-7032, -8159));
			CourseGroup.getFormatterFactory(object.getItemType())
					.renderSelector(builder, context.getLocale(), contextManager, courseObject.getQuestionParameters(),
							context.getContextManager().getAssignment(context.assignmentId().orNull(),
									transaction.getConnection()),
							group.getItemType(), courseId);

			// add a row for the text
			builder.append(createRow(formatLocalizedName(object, context.getLocale())));
			builder.append(decryptString(-6992, -26502));
		}
		// render widget
		courseObject.getQuestionParameters().getFormatter().render(transaction, group, builder,
				decryptString(-7039, 28144));
		if (spec.hasCustomProperties()) {
			// getUseMaxCount is unboxed with booleanValue, so it must not return null for specs
			// with custom properties.
			final Boolean dnd = courseObject.getQuestionParameters().getUseMaxCount(connection);
			final com.lorlator.view.course.DragDropRenderer dndRenderer = new com.lorlator.view.course.DragDropRenderer(
					group, transaction.getContextManager().getDragDropSettings(), context.getBundle(),
					transaction.getContextManager().getSystemSettings());
			builder.append(createRow(context.getResourceString(decryptString(-7003, -22611))));
			final Element element = dndRenderer.render(dnd.booleanValue());
			// The drag-and-drop element spans two columns, matching the two-column label rows that
			// createRow produces.
			builder.append(new TR(new TD(element).setColSpan(2)));
		}
		builder.append(decryptString(-7015, 16573));
		return builder.toString();
	}

	/**
	 * A bundle in the bundle cache takes precedence; the module's own bundle for the locale is the
	 * fallback.
	 */
	public LanguageBundle getItemByLocale(final CourseOffering objectItem, final String localeName) {
		final LanguageBundle bundle = getBundleCache()
				.getBundles().getByModule(objectItem.getId()).get(localeName);
		return bundle != null ? bundle : objectItem.getLanguageBundle(localeName);
	}

	/**
	 * The module must be a CourseGroup; its localized type label fills the first placeholder of
	 * the message pattern taken from the locale's bundle.
	 */
	private String formatLocalizedName(final CourseOffering module, final Locale locale) {
		final ResourceBundle bundle = LocaleBundles.getBundle(locale);
		final String typeLabel = ((CourseGroup) module).getTypeLabel().getName(locale);
		return MessageFormat.format(bundle.getString(decryptString(-7016, -2577)), typeLabel);
	}

	/**
	 * Label rows span two columns and carry a CSS class from the table, so they line up with the
	 * drag-and-drop row.
	 */
	private TR createRow(final String text) {
		return new TR(new TD(text).setColSpan(2).setClass(decryptString(-7001, 15478)));
	}

	/**
	 * Each map entry becomes a text parameter named by its key, in the map's iteration order; a
	 * non-null EditorState.current() keeps only the first entry.
	 */
	public TemplateRenderer toAttributes(final Map<String, String> attributes) {
		final List<TemplateParameter> params = Lists.newArrayList();
		final String id = EditorState.current();
		for (final Map.Entry<String, String> entry : attributes.entrySet()) {
			params.add(new TemplateParameter(entry.getKey(), TemplateRenderer.text(entry
					.getValue())));
			if (id != null) {
				break;
			}
		}
		return TemplateRenderer.object(params);
	}

	/**
	 * Guava's Lists.transform returns a lazy view, so the visitor runs each time an element is
	 * read rather than once up front.
	 */
	private TemplateRenderer transformList(final List<String> transform) {
		return TemplateRenderer.list(Lists.transform(transform, new PermissionMultimapVisitor(this)));
	}

	/**
	 * Returns true for null, empty, decimal or signed-garbage text and for values outside int
	 * range: "2147483648" is non-numeric here, while "-5" is numeric.
	 */
	private boolean isNonNumeric(final String text) {
		try {
			Integer.parseInt(text);
			return false;
		} catch (final NumberFormatException e) {
			return true;
		}
	}

	/**
	 * A yes/no parameter; applyActions skips the finish step before apply when it is set.
	 */
	public boolean isFlagSet() {
		return transaction.getYnParameter(decryptString(-7012, -25653));
	}

	/**
	 * Picks the spec from the config's formatter id and the item type and lets that spec load the
	 * formatter for the catalog.
	 */
	public com.lorlator.widget.ItemFormatter createFormatter(final Connection conn, final WidgetConfig widget,
			final String catalogId, final NavItem item) {
		return CourseGroup.getFormatterSpec(widget.formatterId.intValue(), item).loadFormatter(conn, catalogId,
				widget);
	}

	@Override
	public void cacheItem(final LanguageBundle courseObject) {
		// Acts only when the bundle cache has no entry for this module and locale; the bundle is
		// then stored on the cached module, if one is cached, so later lookups through the module
		// see it.
		final String localeName = courseObject.getLocaleName();
		final LanguageBundle cachedBundle = getBundleCache().getBundles()
				.getByModule(courseObject.getModuleId()).get(localeName);
		if (cachedBundle == null) {
			// refresh the cache
			final CourseOffering cachedItem = cacheManager.getModuleCache()
					.get(connection, courseObject.getModuleId());
			if (cachedItem != null) {
				cachedItem.setLanguageBundle(localeName, courseObject);
			}
		}
	}

	@Override
	public boolean canEdit(final LanguageBundle courseObject) {
		// With a source, the page needs MODULE_EDITOR and editability with no name; without one,
		// it needs MODULE_SESSION_EDITOR and editability for the selected title.
		if (hasSource()) {
			if (!permissions.has(Permission.MODULE_EDITOR)) {
				return false;
			} else if (!getLanguageQuery().isEditable(courseObject, null)) {
				return false;
			}
		} else {
			if (!permissions.has(Permission.MODULE_SESSION_EDITOR)) {
				return false;
			} else if (!getLanguageQuery().isEditable(courseObject, getSelectedTitle())) {
				return false;
			}
		}
		return true;
	}

	public List<CatalogLookup> getCourseTools(final LanguageBundle course) {
		return getLanguageQuery().getCatalogLookups(course);
	}

	/**
	 * Holds the raw table entries written by unpackStrings; internedStrings, of the same size,
	 * caches each entry once decryptString has decoded it.
	 */
	private static final String[] strings;
	private static final String[] internedStrings;

	static {
		// Both calls write into one 65-slot array: the first starts at slot 0 and returns the next
		// free slot, where the second call continues with its own key and first length.
		final String[] unpacked = new String[65];
		final int count = unpackStrings("", 17, 200, unpacked, 0);
		unpackStrings("", ',', 81, unpacked, count);
		strings = unpacked;
		internedStrings = new String[65];
		// These assignments must stay after strings and internedStrings are set, because
		// decryptString reads both arrays and would find them null earlier.
		keyParam = decryptString(-7030, -3244);
		namesListParam = decryptString(-6984, 29003);
		descriptionParam = decryptString(-6994, -13189);
		secondaryTextParam = decryptString(-6942, 23710);
		titleParam = decryptString(-6978, 26954);
		lengthParam = decryptString(-7027, 4608);
		nameParam = decryptString(-7009, -17092);
		otherNamesListParam = decryptString(-7023, 4819);
		pageParam = decryptString(-6982, -7446);
		catalogIdParam = decryptString(-6979, -15521);
		moduleTypeParam = decryptString(-6990, 17993);
		listParam = decryptString(-6981, 23077);
		actionParam = decryptString(-7035, -3844);
	}

	// decodes the length-prefixed entries of a packed string table into target, starting at count
	private static int unpackStrings(final String packed, int length, final int key, final String[] target,
			int count) {
		// The first chunk's length comes from the argument; after each chunk, the char that
		// follows holds the length of the next chunk, and the loop ends once the position reaches
		// or passes the end of the packed text.
		int position = 0;
		while (true) {
			final char[] chars = packed.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mix;
				// The mix value cycles through seven constants by position, so position 9 uses the
				// same mix as position 2.
				switch (i % 7) {
				case 0:
					mix = 192;
					break;
				case 1:
					mix = 243;
					break;
				case 2:
					mix = 159;
					break;
				case 3:
					mix = 178;
					break;
				case 4:
					mix = 10;
					break;
				case 5:
					mix = 53;
					break;
				default:
					mix = 174;
					break;
				}
				// Each char is XORed with key ^ mix; with a key of 200 and a mix of 10 the XOR
				// value is 194.
				chars[i] = (char) (chars[i] ^ (key ^ mix));
			}
			// Entries are interned and stored in order, and count advances once per chunk, so the
			// value returned is the first slot the next call may use.
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			// A length is read as a char value, so a single chunk can be up to 65535 chars long.
			length = packed.charAt(position);
			position++;
		}
	}

	// decodes and caches an entry of the string table
	private static String decryptString(final int index, final int mask) {
		// Maps the argument to a table slot: -7030 is 0xFFFFE48A, which XORed with 0xFFFFE4A2
		// gives 0x28, so keyParam is read from slot 40.
		final int realIndex = (index ^ 0xffffe4a2) & 0xffff;
		// Each slot is decoded only on the first call; later calls return the same interned
		// instance from internedStrings.
		if (ModuleEditorPage.internedStrings[realIndex] == null) {
			final char[] chars = ModuleEditorPage.strings[realIndex].toCharArray();
			int xorValue;
			// The low byte of the entry's first char picks a starting value from this table; the
			// default branch covers the remaining byte value 255.
			switch (chars[0] & 0xff) {
			case 0:
				xorValue = 187;
				break;
			case 1:
				xorValue = 142;
				break;
			case 2:
				xorValue = 2;
				break;
			case 3:
				xorValue = 147;
				break;
			case 4:
				xorValue = 218;
				break;
			case 5:
				xorValue = 85;
				break;
			case 6:
				xorValue = 255;
				break;
			case 7:
				xorValue = 204;
				break;
			case 8:
				xorValue = 22;
				break;
			case 9:
				xorValue = 172;
				break;
			case 10:
				xorValue = 174;
				break;
			case 11:
				xorValue = 229;
				break;
			case 12:
				xorValue = 72;
				break;
			case 13:
				xorValue = 232;
				break;
			case 14:
				xorValue = 122;
				break;
			case 15:
				xorValue = 112;
				break;
			case 16:
				xorValue = 150;
				break;
			case 17:
				xorValue = 196;
				break;
			case 18:
				xorValue = 198;
				break;
			case 19:
				xorValue = 231;
				break;
			case 20:
				xorValue = 45;
				break;
			case 21:
				xorValue = 86;
				break;
			case 22:
				xorValue = 15;
				break;
			case 23:
				xorValue = 17;
				break;
			case 24:
				xorValue = 39;
				break;
			case 25:
				xorValue = 13;
				break;
			case 26:
				xorValue = 12;
				break;
			case 27:
				xorValue = 92;
				break;
			case 28:
				xorValue = 136;
				break;
			case 29:
				xorValue = 143;
				break;
			case 30:
				xorValue = 209;
				break;
			case 31:
				xorValue = 128;
				break;
			case 32:
				xorValue = 121;
				break;
			case 33:
				xorValue = 164;
				break;
			case 34:
				xorValue = 192;
				break;
			case 35:
				xorValue = 133;
				break;
			case 36:
				xorValue = 24;
				break;
			case 37:
				xorValue = 1;
				break;
			case 38:
				xorValue = 186;
				break;
			case 39:
				xorValue = 83;
				break;
			case 40:
				xorValue = 220;
				break;
			case 41:
				xorValue = 238;
				break;
			case 42:
				xorValue = 178;
				break;
			case 43:
				xorValue = 193;
				break;
			case 44:
				xorValue = 126;
				break;
			case 45:
				xorValue = 114;
				break;
			case 46:
				xorValue = 70;
				break;
			case 47:
				xorValue = 246;
				break;
			case 48:
				xorValue = 195;
				break;
			case 49:
				xorValue = 37;
				break;
			case 50:
				xorValue = 213;
				break;
			case 51:
				xorValue = 152;
				break;
			case 52:
				xorValue = 252;
				break;
			case 53:
				xorValue = 191;
				break;
			case 54:
				xorValue = 223;
				break;
			case 55:
				xorValue = 190;
				break;
			case 56:
				xorValue = 27;
				break;
			case 57:
				xorValue = 90;
				break;
			case 58:
				xorValue = 41;
				break;
			case 59:
				xorValue = 225;
				break;
			case 60:
				xorValue = 59;
				break;
			case 61:
				xorValue = 233;
				break;
			case 62:
				xorValue = 234;
				break;
			case 63:
				xorValue = 214;
				break;
			case 64:
				xorValue = 199;
				break;
			case 65:
				xorValue = 211;
				break;
			case 66:
				xorValue = 212;
				break;
			case 67:
				xorValue = 61;
				break;
			case 68:
				xorValue = 184;
				break;
			case 69:
				xorValue = 55;
				break;
			case 70:
				xorValue = 11;
				break;
			case 71:
				xorValue = 167;
				break;
			case 72:
				xorValue = 251;
				break;
			case 73:
				xorValue = 69;
				break;
			case 74:
				xorValue = 137;
				break;
			case 75:
				xorValue = 54;
				break;
			case 76:
				xorValue = 240;
				break;
			case 77:
				xorValue = 203;
				break;
			case 78:
				xorValue = 222;
				break;
			case 79:
				xorValue = 40;
				break;
			case 80:
				xorValue = 170;
				break;
			case 81:
				xorValue = 201;
				break;
			case 82:
				xorValue = 208;
				break;
			case 83:
				xorValue = 144;
				break;
			case 84:
				xorValue = 248;
				break;
			case 85:
				xorValue = 120;
				break;
			case 86:
				xorValue = 156;
				break;
			case 87:
				xorValue = 194;
				break;
			case 88:
				xorValue = 53;
				break;
			case 89:
				xorValue = 89;
				break;
			case 90:
				xorValue = 111;
				break;
			case 91:
				xorValue = 19;
				break;
			case 92:
				xorValue = 168;
				break;
			case 93:
				xorValue = 247;
				break;
			case 94:
				xorValue = 49;
				break;
			case 95:
				xorValue = 159;
				break;
			case 96:
				xorValue = 226;
				break;
			case 97:
				xorValue = 42;
				break;
			case 98:
				xorValue = 163;
				break;
			case 99:
				xorValue = 243;
				break;
			case 100:
				xorValue = 4;
				break;
			case 101:
				xorValue = 235;
				break;
			case 102:
				xorValue = 221;
				break;
			case 103:
				xorValue = 16;
				break;
			case 104:
				xorValue = 46;
				break;
			case 105:
				xorValue = 48;
				break;
			case 106:
				xorValue = 216;
				break;
			case 107:
				xorValue = 182;
				break;
			case 108:
				xorValue = 244;
				break;
			case 109:
				xorValue = 62;
				break;
			case 110:
				xorValue = 115;
				break;
			case 111:
				xorValue = 7;
				break;
			case 112:
				xorValue = 118;
				break;
			case 113:
				xorValue = 100;
				break;
			case 114:
				xorValue = 179;
				break;
			case 115:
				xorValue = 43;
				break;
			case 116:
				xorValue = 158;
				break;
			case 117:
				xorValue = 35;
				break;
			case 118:
				xorValue = 129;
				break;
			case 119:
				xorValue = 67;
				break;
			case 120:
				xorValue = 123;
				break;
			case 121:
				xorValue = 21;
				break;
			case 122:
				xorValue = 217;
				break;
			case 123:
				xorValue = 99;
				break;
			case 124:
				xorValue = 224;
				break;
			case 125:
				xorValue = 141;
				break;
			case 126:
				xorValue = 155;
				break;
			case 127:
				xorValue = 250;
				break;
			case 128:
				xorValue = 98;
				break;
			case 129:
				xorValue = 146;
				break;
			case 130:
				xorValue = 138;
				break;
			case 131:
				xorValue = 176;
				break;
			case 132:
				xorValue = 154;
				break;
			case 133:
				xorValue = 82;
				break;
			case 134:
				xorValue = 197;
				break;
			case 135:
				xorValue = 31;
				break;
			case 136:
				xorValue = 74;
				break;
			case 137:
				xorValue = 30;
				break;
			case 138:
				xorValue = 131;
				break;
			case 139:
				xorValue = 66;
				break;
			case 140:
				xorValue = 60;
				break;
			case 141:
				xorValue = 135;
				break;
			case 142:
				xorValue = 230;
				break;
			case 143:
				xorValue = 20;
				break;
			case 144:
				xorValue = 185;
				break;
			case 145:
				xorValue = 102;
				break;
			case 146:
				xorValue = 175;
				break;
			case 147:
				xorValue = 189;
				break;
			case 148:
				xorValue = 93;
				break;
			case 149:
				xorValue = 145;
				break;
			case 150:
				xorValue = 139;
				break;
			case 151:
				xorValue = 79;
				break;
			case 152:
				xorValue = 58;
				break;
			case 153:
				xorValue = 151;
				break;
			case 154:
				xorValue = 148;
				break;
			case 155:
				xorValue = 51;
				break;
			case 156:
				xorValue = 9;
				break;
			case 157:
				xorValue = 200;
				break;
			case 158:
				xorValue = 239;
				break;
			case 159:
				xorValue = 177;
				break;
			case 160:
				xorValue = 0;
				break;
			case 161:
				xorValue = 119;
				break;
			case 162:
				xorValue = 124;
				break;
			case 163:
				xorValue = 33;
				break;
			case 164:
				xorValue = 116;
				break;
			case 165:
				xorValue = 26;
				break;
			case 166:
				xorValue = 180;
				break;
			case 167:
				xorValue = 245;
				break;
			case 168:
				xorValue = 107;
				break;
			case 169:
				xorValue = 132;
				break;
			case 170:
				xorValue = 166;
				break;
			case 171:
				xorValue = 207;
				break;
			case 172:
				xorValue = 38;
				break;
			case 173:
				xorValue = 5;
				break;
			case 174:
				xorValue = 76;
				break;
			case 175:
				xorValue = 202;
				break;
			case 176:
				xorValue = 75;
				break;
			case 177:
				xorValue = 80;
				break;
			case 178:
				xorValue = 188;
				break;
			case 179:
				xorValue = 73;
				break;
			case 180:
				xorValue = 254;
				break;
			case 181:
				xorValue = 78;
				break;
			case 182:
				xorValue = 153;
				break;
			case 183:
				xorValue = 228;
				break;
			case 184:
				xorValue = 173;
				break;
			case 185:
				xorValue = 47;
				break;
			case 186:
				xorValue = 88;
				break;
			case 187:
				xorValue = 253;
				break;
			case 188:
				xorValue = 149;
				break;
			case 189:
				xorValue = 96;
				break;
			case 190:
				xorValue = 162;
				break;
			case 191:
				xorValue = 237;
				break;
			case 192:
				xorValue = 210;
				break;
			case 193:
				xorValue = 171;
				break;
			case 194:
				xorValue = 91;
				break;
			case 195:
				xorValue = 25;
				break;
			case 196:
				xorValue = 117;
				break;
			case 197:
				xorValue = 94;
				break;
			case 198:
				xorValue = 71;
				break;
			case 199:
				xorValue = 63;
				break;
			case 200:
				xorValue = 113;
				break;
			case 201:
				xorValue = 36;
				break;
			case 202:
				xorValue = 236;
				break;
			case 203:
				xorValue = 157;
				break;
			case 204:
				xorValue = 242;
				break;
			case 205:
				xorValue = 127;
				break;
			case 206:
				xorValue = 8;
				break;
			case 207:
				xorValue = 181;
				break;
			case 208:
				xorValue = 206;
				break;
			case 209:
				xorValue = 140;
				break;
			case 210:
				xorValue = 215;
				break;
			case 211:
				xorValue = 56;
				break;
			case 212:
				xorValue = 241;
				break;
			case 213:
				xorValue = 68;
				break;
			case 214:
				xorValue = 125;
				break;
			case 215:
				xorValue = 101;
				break;
			case 216:
				xorValue = 130;
				break;
			case 217:
				xorValue = 77;
				break;
			case 218:
				xorValue = 50;
				break;
			case 219:
				xorValue = 52;
				break;
			case 220:
				xorValue = 169;
				break;
			case 221:
				xorValue = 205;
				break;
			case 222:
				xorValue = 57;
				break;
			case 223:
				xorValue = 110;
				break;
			case 224:
				xorValue = 109;
				break;
			case 225:
				xorValue = 18;
				break;
			case 226:
				xorValue = 81;
				break;
			case 227:
				xorValue = 29;
				break;
			case 228:
				xorValue = 44;
				break;
			case 229:
				xorValue = 103;
				break;
			case 230:
				xorValue = 95;
				break;
			case 231:
				xorValue = 161;
				break;
			case 232:
				xorValue = 84;
				break;
			case 233:
				xorValue = 104;
				break;
			case 234:
				xorValue = 219;
				break;
			case 235:
				xorValue = 14;
				break;
			case 236:
				xorValue = 106;
				break;
			case 237:
				xorValue = 165;
				break;
			case 238:
				xorValue = 28;
				break;
			case 239:
				xorValue = 34;
				break;
			case 240:
				xorValue = 108;
				break;
			case 241:
				xorValue = 3;
				break;
			case 242:
				xorValue = 6;
				break;
			case 243:
				xorValue = 64;
				break;
			case 244:
				xorValue = 227;
				break;
			case 245:
				xorValue = 160;
				break;
			case 246:
				xorValue = 65;
				break;
			case 247:
				xorValue = 183;
				break;
			case 248:
				xorValue = 249;
				break;
			case 249:
				xorValue = 10;
				break;
			case 250:
				xorValue = 134;
				break;
			case 251:
				xorValue = 32;
				break;
			case 252:
				xorValue = 97;
				break;
			case 253:
				xorValue = 23;
				break;
			case 254:
				xorValue = 105;
				break;
			default:
				xorValue = 87;
				break;
			}
			// Both keys are one byte wide: the first is the low byte of mask minus the table
			// value, the second is mask's second byte minus it, each wrapped into 0..255, so a low
			// byte of 16 with a table value of 20 gives -4 and then 252.
			int kxor = (mask & 0xff) - xorValue;
			kxor = ((kxor < 0) ? (kxor + 256) : kxor);
			int kxor2 = ((mask & 0xffff) >>> 8) - xorValue;
			kxor2 = ((kxor2 < 0) ? (kxor2 + 256) : kxor2);
			// Even positions use the first key and odd positions the second; after each char, that
			// key is rotated and XORed with the low byte of the char just produced, so every
			// output char depends on the earlier chars of the same parity.
			for (int i = 0; i < chars.length; ++i) {
				final int n = i % 2;
				final int n2 = i;
				final char char1 = chars[n2];
				if (n == 0) {
					chars[n2] = (char)(char1 ^ kxor);
					// This is a left rotation by five within one byte once the mask below is
					// applied: 1 becomes 32, and 128 becomes 4112, which masks to 16.
					kxor = (kxor << 5 | kxor >>> 3);
					kxor ^= (chars[i] & 0xff);
				} else {
					chars[n2] = (char)(char1 ^ kxor2);
					kxor2 = (kxor2 << 5 | kxor2 >>> 3);
					kxor2 ^= (chars[i] & 0xff);
				}
				// The shift pushes bits above the eighth, so both keys are masked back to a byte
				// after every char.
				kxor &= 0xff;
				kxor2 &= 0xff;
			}
			// The decoded text is interned before caching, so repeated lookups of one slot share
			// one String instance.
			ModuleEditorPage.internedStrings[realIndex] = new String(chars).intern();
		}
		return ModuleEditorPage.internedStrings[realIndex];
	}
}
