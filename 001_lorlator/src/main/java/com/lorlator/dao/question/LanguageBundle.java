package com.lorlator.dao.question;

import com.lorlator.appl.catalog.CatalogItem2;
import com.lorlator.appl.esignature.AuditContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts of a learning object in one language ({@code language_bundle} table): its title(s), summary,
 * descriptions, keywords, objectives and notes by section, its catalog links and prices, and the launch record of
 * its content; the primary bundle is the object's own language.
 */
public class LanguageBundle extends PrimaryBundlePredicate implements PrimaryBundlePredicate.Bundle, Serializable {

	private static final long serialVersionUID = 1L;

	private final String courseId;

	private final String curriculumId;

	private String bundleId;

	private final boolean primary;

	private String language;

	private String venue;

	private Integer keyNumber;

	private String keyName;

	private Map<BundleSection, List<BundleField>> fields = new EnumMap<BundleSection, List<BundleField>>(BundleSection.class);

	private int titleCount;

	private int descriptionCount;

	private List<CatalogItem2> catalogLinks = Collections.emptyList();

	private Map<String, String> prices = new HashMap<String, String>();

	private Map<String, String> retailPrices = new HashMap<String, String>();

	private QuestionRecord questionRecord;

	private final AuditContext auditContext;

	/** The item (parent) the bundle belongs to, and the user who last changed it. */
	private Integer parentId;

	private String modifiedBy;

	/** The module editor's texts: label and command (with its value and attributes), and the secondary ones. */
	private String label;

	private String command;

	private String commandValue;

	private String secondaryLabel;

	private final List<String> secondaryCommands = new ArrayList<String>();

	private final List<String> secondaryCommandValues = new ArrayList<String>();

	private final Map<String, String> labelAttributes = new java.util.LinkedHashMap<String, String>();

	private final Map<String, String> commandAttributes = new java.util.LinkedHashMap<String, String>();

	/** How the module of the bundle is laid out. */
	private final QuestionParameters questionParameters = new QuestionParameters();

	/** A new bundle of the module editor: of the catalog, under the name, of the parent item, by the user. */
	public LanguageBundle(String courseId, String curriculumId, String bundleId, boolean primary, Integer parentId,
			String modifiedBy) {
		this(courseId, curriculumId, bundleId, primary, null);
		this.parentId = parentId;
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getLabel() {
		return label;
	}

	public String getCommand() {
		return command;
	}

	public String getCommandValue() {
		return commandValue;
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	public List<String> getSecondaryCommands() {
		return secondaryCommands;
	}

	public List<String> getSecondaryCommandValues() {
		return secondaryCommandValues;
	}

	public Map<String, String> getLabelAttributes() {
		return labelAttributes;
	}

	public Map<String, String> getCommandAttributes() {
		return commandAttributes;
	}

	public QuestionParameters getQuestionParameters() {
		return questionParameters;
	}

	/** The text of the first description field. */
	public String getDescription() {
		return getText(BundleSection.DESCRIPTION);
	}

	/** The same as {@link #getLanguage()}: the name of the bundle's locale. */
	public String getLocaleName() {
		return getLanguage();
	}

	/** The same as {@link #getCourseId()}: the module the bundle belongs to. */
	public String getModuleId() {
		return getCourseId();
	}

	public LanguageBundle(String courseId, String curriculumId, String bundleId, boolean primary, String language) {
		this(courseId, curriculumId, bundleId, primary, language, null, null);
	}

	public LanguageBundle(String courseId, String curriculumId, String bundleId, boolean primary, String language,
			QuestionRecord questionRecord, AuditContext auditContext) {
		this.courseId = courseId;
		this.curriculumId = curriculumId;
		this.bundleId = bundleId;
		this.primary = primary;
		this.language = language;
		this.questionRecord = questionRecord;
		this.auditContext = auditContext;
	}

	public String getCourseId() {
		return courseId;
	}

	@Override
	public String getBundleId() {
		return bundleId;
	}

	/** The same as {@link #getBundleId()}. */
	public String getCode() {
		return getBundleId();
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}

	@Override
	public String getLocale() {
		return language;
	}

	public String getLanguage() {
		return language;
	}

	/** The venue in the bundle's language (of a catalog session's bundle). */
	public String getVenue() {
		return venue;
	}

	public void setKeyNumber(Integer keyNumber) {
		this.keyNumber = keyNumber;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/** The bundle's key: its key name, else its key number, else its language. */
	public String getKey() {
		if (keyName != null)
			return keyName;
		return keyNumber != null ? keyNumber.toString() : language;
	}

	public AuditContext getAuditContext() {
		return auditContext;
	}

	public QuestionRecord getQuestionRecord() {
		return questionRecord;
	}

	public void setQuestionRecord(QuestionRecord questionRecord) {
		this.questionRecord = questionRecord;
	}

	/** The fields of the bundle's sections. */
	public Map<BundleSection, List<BundleField>> getFields() {
		return fields;
	}

	public void setFields(Map<BundleSection, List<BundleField>> fields) {
		this.fields = new EnumMap<BundleSection, List<BundleField>>(BundleSection.class);
		this.fields.putAll(fields);
	}

	private List<BundleField> section(BundleSection section) {
		List<BundleField> list = fields.get(section);
		if (list == null) {
			list = new ArrayList<BundleField>();
			fields.put(section, list);
		}
		return list;
	}

	/** The text of the section's first field, null where it has none. */
	private String getText(BundleSection section) {
		List<BundleField> list = fields.get(section);
		return list == null || list.isEmpty() ? null : list.get(0).getText();
	}

	/** Sets the text of the section's first field. */
	private void setText(BundleSection section, String text) {
		List<BundleField> list = section(section);
		if (list.isEmpty())
			list.add(new BundleField(null, text));
		else
			list.get(0).setText(text);
	}

	public String getTitle() {
		return getText(BundleSection.TITLE);
	}

	public void setTitle(String title) {
		setText(BundleSection.TITLE, title);
	}

	public String getSummary() {
		return getText(BundleSection.SUMMARY);
	}

	public void setSummary(String summary) {
		setText(BundleSection.SUMMARY, summary);
	}

	public String getKeywords() {
		return getText(BundleSection.KEYWORDS);
	}

	public void setKeywords(String keywords) {
		setText(BundleSection.KEYWORDS, keywords);
	}

	/** Sets the text of the first description field. */
	public void setDescription(String description) {
		setText(BundleSection.DESCRIPTION, description);
	}

	public String getObjectives() {
		return getText(BundleSection.OBJECTIVES);
	}

	public void setObjectives(String objectives) {
		setText(BundleSection.OBJECTIVES, objectives);
	}

	public String getNotes() {
		return getText(BundleSection.NOTES);
	}

	public void setNotes(String notes) {
		setText(BundleSection.NOTES, notes);
	}

	/** The texts of the description fields, in order. */
	public List<String> getDescriptions() {
		List<String> texts = new ArrayList<String>();
		for (BundleField field : section(BundleSection.DESCRIPTION))
			texts.add(field.getText());
		return texts;
	}

	/** Sets the description fields to the texts, keeping the ids of the fields that stay. */
	public void setDescriptions(List<String> descriptions) {
		List<BundleField> list = section(BundleSection.DESCRIPTION);
		while (list.size() > descriptions.size())
			list.remove(list.size() - 1);
		for (int i = 0; i < descriptions.size(); i++) {
			if (i < list.size())
				list.get(i).setText(descriptions.get(i));
			else
				list.add(new BundleField(null, descriptions.get(i)));
		}
	}

	public int getTitleCount() {
		return titleCount;
	}

	public void setTitleCount(int titleCount) {
		this.titleCount = titleCount;
	}

	public int getDescriptionCount() {
		return descriptionCount;
	}

	public void setDescriptionCount(int descriptionCount) {
		this.descriptionCount = descriptionCount;
	}

	public List<CatalogItem2> getCatalogLinks() {
		return catalogLinks;
	}

	public void setCatalogLinks(List<CatalogItem2> catalogLinks) {
		this.catalogLinks = catalogLinks;
	}

	/** The bundle's prices by catalog id. */
	public Map<String, String> getPrices() {
		return prices;
	}

	public void setPrices(Map<String, String> prices) {
		this.prices = prices;
	}

	/** The bundle's retail prices by catalog id. */
	public Map<String, String> getRetailPrices() {
		return retailPrices;
	}

	public void setRetailPrices(Map<String, String> retailPrices) {
		this.retailPrices = retailPrices;
	}

	private org.apache.commons.lang3.mutable.MutableInt setting;

	/** The bundle's own setting, null where it takes the module's. */
	public org.apache.commons.lang3.mutable.MutableInt getSetting() {
		return setting;
	}

	private final List<String> links = new ArrayList<String>();

	public List<String> getLinks() {
		return links;
	}

	private final List<String> developers = new ArrayList<String>();

	public List<String> getDevelopers() {
		return developers;
	}
}
