package com.lorlator.transcript;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;

import com.lorlator.config.system.Config;
import com.lorlator.view.widget.SelectField;

/** The select of an external training record's approval status. */
final class ApprovalSelects {

	private ApprovalSelects() {
	}

	/**
	 * The statuses that the user may set (approvers also the approved and completed ones), named in the bundle
	 * under approvalStatus.NAME, the current one (open for editing where none) selected; disabled where the user may
	 * not change it.
	 */
	static SelectField statusSelect(final ResourceBundle bundle, final ApprovalStatus current, final boolean changeable,
			final boolean approver, final Config config) {
		final ApprovalStatus selected = current == null ? ApprovalStatus.getDefault() : current;
		final List<Option> options = new ArrayList<Option>();
		for (final ApprovalStatus status : ApprovalStatus.values()) {
			if (approver || status == selected || status == ApprovalStatus.OPEN_FOR_EDITING || status == ApprovalStatus.PENDING_APPROVAL) {
				options.add(new Option(Integer.toString(status.ordinal())).setSelected(status == selected)
					.addElement(bundle.getString("approvalStatus." + status.name())));
			}
		}
		final SelectField field = new SelectField("status", bundle.getString("approvalStatus"), "status", options, bundle);
		field.getField().setDisabled(!changeable);
		return field;
	}
}
