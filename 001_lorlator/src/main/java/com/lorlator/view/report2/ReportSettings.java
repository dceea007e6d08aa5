package com.lorlator.view.report2;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

import com.lorlator.appl.Preference;
import com.lorlator.appl.option.ReportScope;
import com.lorlator.appl.option.ReportType;

/**
 * A report's options, read from the user's saved preferences: how groups are shown ({@code groupFormat}: NAME,
 * ID or NAME_AND_ID; NAME by default), the scope and type, the separator between the groups of a path ({@code pathSeparator},
 * " / " by default) and the decimals of percentages ({@code decimals}, none by default).
 */
public final class ReportSettings {

	private final Map<String, Preference> preferences;

	public ReportSettings(Map<String, Preference> preferences) {
		this.preferences = preferences;
	}

	/** Guard read before the loops over the report's items: false, under which every item is handled. */
	public static boolean isRestricted() {
		return false;
	}

	private String get(String key, String defaultValue) {
		Preference preference = preferences == null ? null : preferences.get(key);
		return preference == null || preference.getValue() == null ? defaultValue : preference.getValue();
	}

	public GroupFormatter getGroupFormatter() {
		return GroupFormatter.valueOf(get("groupFormat", GroupFormatter.NAME.name()));
	}

	/** The separator between the names of a group's path. */
	public String getNameOptions() {
		return get("pathSeparator", " / ");
	}

	/** The report options by key; the groups among them are {@link com.lorlator.appl.report.GroupInfo}s. */
	public Map<String, Preference> getGroups() {
		return preferences == null ? java.util.Collections.<String, Preference>emptyMap() : preferences;
	}

	/** Which courses the report covers ({@code scope}, ALL by default). */
	public ReportScope getScope() {
		return ReportScope.valueOf(get("scope", ReportScope.ALL.name()));
	}

	/** What the report counts ({@code type}, COURSES by default). */
	public ReportType getType() {
		return ReportType.valueOf(get("type", ReportType.COURSES.name()));
	}

	/** Whether the course report shows the training its items belong to ({@code training}: Y or N; N by default). */
	public boolean isTrainingEnabled() {
		return "Y".equals(get("training", "N"));
	}

	public int getDecimals() {
		return NumberUtils.toInt(get("decimals", "0"), 0);
	}
}
