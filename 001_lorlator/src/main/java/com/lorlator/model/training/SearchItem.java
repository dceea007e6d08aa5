package com.lorlator.model.training;

import com.lorlator.api.resource.AttributeValue;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.competency.model.ItemKind;
import com.lorlator.model.competency.LearningModuleInfo;
import com.lorlator.schema.model.ItemDetail;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.TimeZone;

/**
 * A user's record of a competency or learning item as lists and searches show it: the item, the user's completion
 * (in percent), its learning modules and the detail of the completion.
 */
public class SearchItem {

	public final String id;
	public final String title;
	public final boolean assigned;
	public final String userId;
	public final String description;
	public final Timestamp completionDate;
	public final float completion;
	public Collection<LearningModuleInfo> modules;
	public ItemKind kind;
	public String detailId;
	private ItemDetail detail;

	public SearchItem(String id, String title, boolean assigned, String userId, String description,
			Timestamp completionDate, float completion, Collection<LearningModuleInfo> modules) {
		this.id = id;
		this.title = title;
		this.assigned = assigned;
		this.userId = userId;
		this.description = description;
		this.completionDate = completionDate;
		this.completion = completion;
		this.modules = modules;
	}

	/** What the user attained in the item: its completion. */
	public Attainment getAttainment() {
		return new Attainment(completionDate);
	}

	/** A user's completion of an item. */
	public static final class Attainment {

		private final Timestamp date;

		Attainment(Timestamp date) {
			this.date = date;
		}

		public Timestamp getDate() {
			return date;
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getCourseId() {
		return id;
	}

	public String getDetailId() {
		return detailId;
	}

	public ItemDetail getDetail() {
		return detail;
	}

	public void setDetail(ItemDetail detail) {
		this.detail = detail;
	}

	/** The record as an API value; dates in ISO form in the time zone. */
	public AttributeValue toApi(TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		format.setTimeZone(timeZone);
		return new AttributeValue(new ResourceAttribute("id", id), new ResourceAttribute("title", title),
				new ResourceAttribute("description", description), new ResourceAttribute("completion", completion),
				new ResourceAttribute("completionDate", completionDate == null ? null : format.format(completionDate)));
	}
}
