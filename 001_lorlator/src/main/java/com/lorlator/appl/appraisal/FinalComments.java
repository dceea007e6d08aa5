/*
 * Holds the sign-off section of an appraisal form: which final comment, compliance, career
 * dialogue and acceptance columns the form shows, which of them are required, and the saved
 * CommentRecord for one appraisal. The constructor or loadFrom sets the enable flags, and the
 * constructor also builds the ordered comments list and masks each required flag with its enable
 * flag. render and renderReadOnly walk that list and read values through getFieldValue. save reads
 * request parameters keyed by column name plus section sequence, inserts or updates the record
 * through FinalCommentDao, and keeps the result. isApplicable checks the record against
 * buildCommentPermissions for the current step, while addFields draws the enable/required checkbox
 * table, with labels and keys taken from decrypt.
 */
package com.lorlator.appl.appraisal;

import com.google.common.collect.Maps;
import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.dao.appraisal.FinalCommentDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.icon.IconType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A FormSection fixed to ScreenType.SIGN_OFF, holding the per-form configuration flags together
 * with the per-appraisal record, so one instance serves both configuration screens and appraisal
 * screens.
 */
public class FinalComments extends FormSection
{
	/**
	 * Enabled columns in display order: appraisee, appraiser and super appraiser comments,
	 * compliance attitude, career dialogue, then the three acceptances. Only the constructor fills
	 * it, so loadFrom changes the flags but not this list, and render, buildCommentPermissions and
	 * the checkbox table keep using the list built at construction.
	 */
	private final List<Column> comments;
	/**
	 * Enable flags, one per column; each column appears in comments exactly when its flag was true
	 * at construction.
	 */
	private boolean appraiseeComment;
	private boolean appraiserComment;
	private boolean superAppraiserComment;
	private boolean appraiseeAcceptance;
	private boolean appraiserAcceptance;
	private boolean superAppraiserAcceptance;
	private boolean complianceAttitude;
	private boolean careerDevDialogue;

	/**
	 * Saved values for this appraisal; null until supplied or until save inserts one, and every
	 * reader falls back to empty text or false while it is null.
	 */
	private CommentRecord record;

	/**
	 * Written by loadFrom from the same request parameter name that buildRowsTable gives the
	 * notify checkbox.
	 */
	private boolean notifyFlag;

	/**
	 * Required flags; the constructor stores each one ANDed with its enable flag, so a column that
	 * is not shown is never required through this path.
	 */
	private boolean appraiseeCommentRequired;
	private boolean appraiserCommentRequired;
	private boolean appraiseeAcceptanceRequired;
	private boolean appraiserAcceptanceRequired;
	private boolean complianceAttitudeRequired;
	private boolean careerDevDialogueRequired;
	private boolean superAppraiserAcceptanceRequired;
	private boolean superAppraiserCommentRequired;

	/**
	 * Encoded string table filled once by the static block; decrypt maps an index to a slot in it.
	 */
	private static final String[] ENCODED_STRINGS;
	/**
	 * Lazy cache parallel to ENCODED_STRINGS, same 22 slots, each filled on its first decrypt
	 * call.
	 */
	private static final String[] DECODED_STRINGS;

	// Loads the encoded string table: two blocks of length-prefixed chunks, each block with its own key
	static
	{
		// Size must match DECODED_STRINGS, since decrypt indexes both arrays with the same slot.
		String[] strings = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk length is the char value of '0', which is 48; later lengths come from
		// the length char stored before each chunk.
		int chunkLength = '0';
		// Starts at -1 because the loop pre-increments, which also skips each length char once
		// position points at it.
		int position = -1;
		int key = 218;
		while (true)
		{
			position++;
			char[] chunk = data.substring(position, position + chunkLength).toCharArray();
			for (int p = 0; p < chunk.length; p++)
			{
				int mask;
				// The mask cycles with period 7 over the position inside the chunk and is XORed
				// with the current block key, so the same char decodes differently at different
				// positions.
				switch (p % 7)
				{
				case 0:
					mask = 193;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 147;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 242;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 221;
					break;
				}
				chunk[p] = (char) (chunk[p] ^ (key ^ mask));
			}
			strings[count++] = new String(chunk).intern();
			// After a chunk, position lands on the next length char; while that is inside the
			// data, its value becomes the next chunk length and the loop continues.
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// Key 1 marks the second block, so running off its end ends loading.
			if (key == 1)
				break;
			// Switches to the second block with its own first chunk length of 17 and key 1;
			// strings keep filling the same array after the first block's entries.
			data = "";
			dataLength = data.length();
			chunkLength = '\u0011';
			position = -1;
			key = 1;
		}
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[22];
	}

	/**
	 * Builds a default section: the section id is null and the given id goes in the description
	 * slot. Appraisee and appraiser comments, both their acceptances, compliance attitude and
	 * career dialogue are enabled, while the super appraiser comment and acceptance are off.
	 * notifyFlag is false, there is no record, and all eight required flags are false.
	 */
	public static FinalComments create(String id, int sequence, List<Appraisee> appraisees)
	{
		return new FinalComments(null, id, "", "", sequence, appraisees, true, true, false, true, true, false, true, true, false, null, "", false, false, false,
				false, false, false, false, false);
	}

	/**
	 * Argument order matters: the enable flags come in a different order from the required flags,
	 * and a swapped pair compiles silently because all are booleans.
	 */
	public FinalComments(String id, String description, String instructions, String warning, int sequence, List<Appraisee> appraisees, boolean appraiseeComment,
			boolean appraiserComment, boolean superAppraiserComment, boolean appraiseeAcceptance, boolean appraiserAcceptance, boolean superAppraiserAcceptance,
			boolean complianceAttitude, boolean careerDevDialogue, boolean notifyFlag, CommentRecord r, String audit, boolean appraiseeCommentRequired,
			boolean appraiserCommentRequired, boolean appraiseeAcceptanceRequired, boolean appraiserAcceptanceRequired, boolean complianceAttitudeRequired,
			boolean careerDevDialogueRequired, boolean superAppraiserAcceptanceRequired, boolean superAppraiserCommentRequired)
	{
		super(id, ScreenType.SIGN_OFF, description, instructions, warning, sequence, appraisees, audit);
		this.appraiseeComment = appraiseeComment;
		this.appraiserComment = appraiserComment;
		this.superAppraiserComment = superAppraiserComment;
		this.appraiseeAcceptance = appraiseeAcceptance;
		this.appraiserAcceptance = appraiserAcceptance;
		this.superAppraiserAcceptance = superAppraiserAcceptance;
		this.complianceAttitude = complianceAttitude;
		this.careerDevDialogue = careerDevDialogue;
		this.notifyFlag = notifyFlag;
		// The add order below fixes display order, so acceptances always follow the comment fields
		// regardless of parameter order.
		comments = new ArrayList<Column>();
		if (appraiseeComment)
			comments.add(Column.APPRAISEE_FINAL_COMMENT);
		if (appraiserComment)
			comments.add(Column.APPRAISER_FINAL_COMMENT);
		if (superAppraiserComment)
			comments.add(Column.SUPER_APPRAISER_FINAL_COMMENT);
		if (complianceAttitude)
			comments.add(Column.COMPLIANCE_ATTITUDE);
		if (careerDevDialogue)
			comments.add(Column.CAREER_DEV_DIALOGUE);
		if (appraiseeAcceptance)
			comments.add(Column.APPRAISEE_ACCEPTANCE);
		if (appraiserAcceptance)
			comments.add(Column.APPRAISER_ACCEPTANCE);
		if (superAppraiserAcceptance)
			comments.add(Column.SUPER_APPRAISER_ACCEPTANCE);
		this.record = r;
		// For example, appraiseeComment false with appraiseeCommentRequired true stores false, so
		// isApplicable never demands a comment for a hidden column.
		this.appraiseeCommentRequired = appraiseeComment && appraiseeCommentRequired;
		this.appraiserCommentRequired = appraiserComment && appraiserCommentRequired;
		this.appraiseeAcceptanceRequired = appraiseeAcceptance && appraiseeAcceptanceRequired;
		this.appraiserAcceptanceRequired = appraiserAcceptance && appraiserAcceptanceRequired;
		this.complianceAttitudeRequired = complianceAttitude && complianceAttitudeRequired;
		this.careerDevDialogueRequired = careerDevDialogue && careerDevDialogueRequired;
		this.superAppraiserAcceptanceRequired = superAppraiserAcceptance && superAppraiserAcceptanceRequired;
		this.superAppraiserCommentRequired = superAppraiserComment && superAppraiserCommentRequired;
	}

	public CommentRecord getRecord()
	{
		return record;
	}

	/**
	 * Comment and compliance columns return a String, while acceptance and career dialogue columns
	 * return a Boolean; isAcceptanceComplete casts on that basis, so changing a return type here
	 * breaks it.
	 */
	public Object getFieldValue(Column column)
	{
		switch (column)
		{
		case APPRAISEE_FINAL_COMMENT:
			return record == null ? "" : record.appraiseeComment;
		case APPRAISER_FINAL_COMMENT:
			return record == null ? "" : record.appraiserComment;
		case SUPER_APPRAISER_FINAL_COMMENT:
			return record == null ? "" : record.superAppraiserComment;
		case COMPLIANCE_ATTITUDE:
			return record == null ? "" : record.complianceAttitude;
		case APPRAISEE_ACCEPTANCE:
			return record == null ? false : record.appraiseeAcceptance;
		case APPRAISER_ACCEPTANCE:
			return record == null ? false : record.appraiserAcceptance;
		case SUPER_APPRAISER_ACCEPTANCE:
			return record == null ? false : record.superAppraiserAcceptance;
		case CAREER_DEV_DIALOGUE:
			return record == null ? false : record.careerDevDialogue;
		default:
			// Any column outside these eight throws, with a decoded message prefix followed by the
			// column name.
			throw new RuntimeException(decrypt(-7207, -15292) + column.name());
		}
	}

	@Override
	public Element render(PageContext context, String ccLabel, Appraisal appraisal, boolean edit, boolean displayOnly, boolean confirm)
	{
		// Fields are marked disabled for every viewer whose roles do not include APPRAISEE; this
		// is separate from the edit state computed per row.
		boolean disabled = AppraisalRole.APPRAISEE.isIn(appraisal.getRoles()) ? false : true;
		Div div = createContainer(context, (Element) null);
		// Outside its active step the section renders as an empty container, without fields.
		if (!isActiveAt(appraisal.getCurrentStep()))
			return div;
		// Computed once per render and shared by every row's isRowEnabled check.
		Map<Column, Boolean> data = buildCommentPermissions();
		for (Column col : comments)
			div.addElement(col.renderField(context, ccLabel, getSequence(), null, getFieldValue(col),
					col.getAccess(null, appraisal.getCurrentStep(), appraisal.getRoles(), displayOnly),
					isRowEnabled(edit, col, appraisal.getRoles(), data), disabled));
		return div;
	}

	/**
	 * A row is editable only in edit mode, only when the permission map holds TRUE for the column,
	 * and, for role-bound columns, only when the viewer holds that role. For example, a required
	 * appraiser comment seen by a user who is only an appraisee returns false.
	 */
	private boolean isRowEnabled(boolean edit, Column col, List<AppraisalRole> appraisalRole, Map<Column, Boolean> states)
	{
		if (!edit)
			return false;
		boolean isAppraiseeRole = AppraisalRole.APPRAISEE.isIn(appraisalRole);
		boolean isAppraiserRole = AppraisalRole.APPRAISER.isIn(appraisalRole);
		boolean isSuperAppraiser = AppraisalRole.SUPER_APPRAISER.isIn(appraisalRole);
		// The identity comparison works for map values produced by autoboxing, since boolean
		// autoboxing yields the Boolean.TRUE instance; a missing entry also returns false.
		if (Boolean.TRUE != states.get(col))
			return false;
		switch (col)
		{
		case APPRAISEE_FINAL_COMMENT:
			return isAppraiseeRole;
		case APPRAISER_FINAL_COMMENT:
			return isAppraiserRole;
		case SUPER_APPRAISER_FINAL_COMMENT:
			return isSuperAppraiser;
		case COMPLIANCE_ATTITUDE:
		case CAREER_DEV_DIALOGUE:
			// At this point the entry is known to be TRUE, so compliance and career dialogue are
			// editable by any role in edit mode.
			return states.get(col);
		case APPRAISEE_ACCEPTANCE:
			return isAppraiseeRole;
		case APPRAISER_ACCEPTANCE:
			return isAppraiserRole;
		case SUPER_APPRAISER_ACCEPTANCE:
			return isSuperAppraiser;
		default:
			return false;
		}
	}

	/**
	 * Request parameter names are the column name followed by the section sequence, for example
	 * APPRAISEE_FINAL_COMMENT3 for sequence 3, so several sign-off sections on one page do not
	 * collide.
	 */
	@Override
	public void save(TransactionContext ctx, Appraisal appraisal, boolean copied)
	{
		FinalCommentDao fra = new FinalCommentDao(ctx.getConnection(), ctx.getIDManager());
		String number = "" + getSequence();
		// Each comment is resolved from the submitted value, the stored value (null when there is
		// no record) and the column's access for this appraisal.
		String appraiseeComment = resolveValue(ctx.getStringParameter(Column.APPRAISEE_FINAL_COMMENT.name() + number), record == null ? null : record.appraiseeComment,
				Column.APPRAISEE_FINAL_COMMENT, appraisal, null);
		String appraiserComment = resolveValue(ctx.getStringParameter(Column.APPRAISER_FINAL_COMMENT.name() + number), record == null ? null : record.appraiserComment,
				Column.APPRAISER_FINAL_COMMENT, appraisal, null);
		String superAppraiserComment = resolveValue(ctx.getStringParameter(Column.SUPER_APPRAISER_FINAL_COMMENT.name() + number),
				record == null ? null : record.superAppraiserComment, Column.SUPER_APPRAISER_FINAL_COMMENT, appraisal, null);
		// Compliance attitude and career dialogue are read straight from the request, with no
		// read-only fallback to stored values.
		String complianceAttitude = ctx.getStringParameter(Column.COMPLIANCE_ATTITUDE.name() + number);
		// When the acceptance is read-only for these roles, the stored value is kept (false with
		// no record); otherwise the submitted Y/N parameter is used.
		boolean appraiseeAcceptance = Column.APPRAISEE_ACCEPTANCE.isReadOnly(null, appraisal.getAppraisee(), appraisal.getRoles(), false)
				? record != null && record.appraiseeAcceptance : ctx.getYnParameter(Column.APPRAISEE_ACCEPTANCE.name() + number);
		boolean appraiserAcceptance = Column.APPRAISER_ACCEPTANCE.isReadOnly(null, appraisal.getAppraisee(), appraisal.getRoles(), false)
				? record != null && record.appraiserAcceptance : ctx.getYnParameter(Column.APPRAISER_ACCEPTANCE.name() + number);
		boolean superAppraiserAcceptance = Column.SUPER_APPRAISER_ACCEPTANCE.isReadOnly(null, appraisal.getAppraisee(), appraisal.getRoles(), false)
				? record != null && record.superAppraiserAcceptance : ctx.getYnParameter(Column.SUPER_APPRAISER_ACCEPTANCE.name() + number);
		boolean dialogueFlag = ctx.getYnParameter(Column.CAREER_DEV_DIALOGUE.name() + number);
		// First save inserts a record with a null id, the appraisal id and this sequence; later
		// saves keep the stored id, appraisal id and sequence and replace all value fields.
		if (record == null)
		{
			CommentRecord newRecord = new CommentRecord(null, appraisal.getId(), getSequence(), appraiseeComment, appraiserComment, superAppraiserComment,
					complianceAttitude, appraiseeAcceptance, appraiserAcceptance, superAppraiserAcceptance, dialogueFlag, null);
			fra.insert(newRecord);
			// Keeping the new record means later getFieldValue and isApplicable calls on this
			// instance see the values just written.
			record = newRecord;
		} else
		{
			CommentRecord newRecord = new CommentRecord(record.id, record.appraisalId, record.sequence, appraiseeComment, appraiserComment,
					superAppraiserComment, complianceAttitude, appraiseeAcceptance, appraiserAcceptance, superAppraiserAcceptance, dialogueFlag, null);
			fra.update(newRecord);
			record = newRecord;
		}
	}

	@Override
	public boolean isNotSelfAppraisal(Appraisal appraisal)
	{
		// True exactly when no column is enabled.
		return comments.isEmpty();
	}

	@Override
	public boolean isApplicable(Appraisal appraisal, boolean checkAll, boolean currentPage, boolean confirm)
	{
		// On the current page, without confirmation, the section passes without checking the
		// record.
		if (!confirm && currentPage)
			return true; // do minimal checks
		PositionLookup lookup = appraisal.getForm().getPositionLookup();
		// A completed step passes regardless of the saved values.
		if (lookup.isCompleted(appraisal.getCurrentStep()))
			return true;
		Map<Column, Boolean> states = buildCommentPermissions();
		// Acceptances are checked before the activity test below, so a missing required acceptance
		// can fail the section even at a step where it is inactive.
		if (!checkAcceptances(appraisal, states))
			return false;
		if (!checkFinalComments(appraisal, states))
			return false;
		if (!isActiveAt(appraisal.getCurrentStep()))
			return true;
		// Unboxing is safe here because buildCommentPermissions puts all eight columns; a required
		// career dialogue fails unless the record holds true.
		if (states.get(Column.CAREER_DEV_DIALOGUE) && (record == null || !record.careerDevDialogue))
			return false;
		if (!states.get(Column.COMPLIANCE_ATTITUDE))
			return true;
		// A required compliance attitude fails when there is no record or the text is blank or
		// whitespace only.
		if (record == null || StringUtils.isBlank(record.complianceAttitude))
			return false;
		return true;
	}

	/**
	 * Only the first role found, in the order appraisee, appraiser, super appraiser, is checked.
	 * For example, a user holding both appraiser and super appraiser roles is judged only on the
	 * appraiser comment.
	 */
	private boolean checkFinalComments(Appraisal appraisal, Map<Column, Boolean> states)
	{
		boolean commentsRequiredRolesRequired = true;
		if (!isActiveAt(appraisal.getCurrentStep()))
			return true;
		if (AppraisalRole.APPRAISEE.isIn(appraisal.getRoles()))
		{
			if (states.get(Column.APPRAISEE_FINAL_COMMENT))
				commentsRequiredRolesRequired = record != null && StringUtils.isNotBlank(record.appraiseeComment);
		} else if (AppraisalRole.APPRAISER.isIn(appraisal.getRoles()))
		{
			if (states.get(Column.APPRAISER_FINAL_COMMENT))
				commentsRequiredRolesRequired = record != null && StringUtils.isNotBlank(record.appraiserComment);
		} else if (AppraisalRole.SUPER_APPRAISER.isIn(appraisal.getRoles()))
		{
			if (states.get(Column.SUPER_APPRAISER_FINAL_COMMENT))
				commentsRequiredRolesRequired = record != null && StringUtils.isNotBlank(record.superAppraiserComment);
		}
		return commentsRequiredRolesRequired;
	}

	/**
	 * Each per-role result starts true and is read from the record only when that acceptance is
	 * required, so a non-required acceptance never blocks.
	 */
	private boolean checkAcceptances(Appraisal appraisal, Map<Column, Boolean> states)
	{
		boolean appraiseeAcceped = true;
		boolean appraiserAccepted = true;
		boolean superAppraiserAccepted = true;
		if (states.get(Column.APPRAISEE_ACCEPTANCE))
			appraiseeAcceped = record != null && record.appraiseeAcceptance;
		if (states.get(Column.APPRAISER_ACCEPTANCE))
			appraiserAccepted = record != null && record.appraiserAcceptance;
		if (states.get(Column.SUPER_APPRAISER_ACCEPTANCE))
			superAppraiserAccepted = record != null && record.superAppraiserAcceptance;
		// The required flags used below come from the form's own sign-off section definition, not
		// from this instance.
		FinalComments finalCommentsDef = appraisal.getForm().getFinalComments();
		// When exactly one higher level is not found, the check follows the current step type; the
		// default branch requires the acceptance of every role the user holds.
		if (!countAdvancedSteps(appraisal))
		{
			switch (appraisal.getCurrentStep().getType())
			{
			case APPRAISEE_INITIAL_ACTVTY:
				return appraiseeAcceped;
			case APPRAISER_APPRAISEE_ACTVTY:
				return appraiserAccepted;
			case SUPER_APPRAISER_ACTVTY:
				return superAppraiserAccepted;
			default:
				boolean b = true;
				if (AppraisalRole.APPRAISEE.isIn(appraisal.getRoles()))
					b = b && appraiseeAcceped;
				if (AppraisalRole.SUPER_APPRAISER.isIn(appraisal.getRoles()))
					b = b && superAppraiserAccepted;
				if (AppraisalRole.APPRAISER.isIn(appraisal.getRoles()))
					b = b && appraiserAccepted;
				return b;
			}
		}
		// With exactly one higher level, every acceptance the form definition requires must be
		// present in the record, whatever the step or roles.
		boolean allAcceptsOk = true;
		if (finalCommentsDef.isAppraiseeAcceptanceRequired())
			allAcceptsOk = record != null && record.appraiseeAcceptance;
		if (finalCommentsDef.isAppraiserAcceptanceRequired())
			allAcceptsOk = allAcceptsOk && record != null && record.appraiserAcceptance;
		if (finalCommentsDef.isSuperAppraiserAcceptanceRequired())
			allAcceptsOk = allAcceptsOk && record != null && record.superAppraiserAcceptance;
		return allAcceptsOk;
	}

	/**
	 * Counts appraisees in the position lookup whose level is above the level in the appraisal's
	 * current status. For example, levels 1, 2 and 3 with current level 2 give one and return
	 * true, while current level 1 gives two and returns false.
	 */
	private boolean countAdvancedSteps(Appraisal appraisal)
	{
		int nbrAdvanced = 0;
		for (Appraisee appraisee : appraisal.getForm().getPositionLookup().getAppraisees())
		{
			if (appraisee.getLevel() > appraisal.getStatus().getAppraisee().getLevel())
				nbrAdvanced++;
		}
		return nbrAdvanced == 1;
	}

	/**
	 * A required acceptance with no record reads as false through getFieldValue, so the result is
	 * false until a record with that acceptance is saved.
	 */
	public boolean isAcceptanceComplete()
	{
		if (isAppraiseeAcceptanceRequired() && !((Boolean) getFieldValue(Column.APPRAISEE_ACCEPTANCE)))
			return false;
		if (isAppraiserAcceptanceRequired() && !((Boolean) getFieldValue(Column.APPRAISER_ACCEPTANCE)))
			return false;
		if (isSuperAppraiserAcceptanceRequired() && !((Boolean) getFieldValue(Column.SUPER_APPRAISER_ACCEPTANCE)))
			return false;
		return true;
	}

	public boolean isAnyAcceptanceRequired()
	{
		// Uses the masked required flags, so an acceptance that is disabled counts as not
		// required.
		return isAppraiseeAcceptanceRequired() || isAppraiserAcceptanceRequired() || isSuperAppraiserAcceptanceRequired();
	}

	public boolean isAppraiseeComment()
	{
		return appraiseeComment;
	}

	public boolean isAppraiserComment()
	{
		return appraiserComment;
	}

	public boolean isSuperAppraiserComment()
	{
		return superAppraiserComment;
	}

	public boolean isAppraiseeAcceptance()
	{
		return appraiseeAcceptance;
	}

	public boolean isAppraiserAcceptance()
	{
		return appraiserAcceptance;
	}

	public boolean isSuperAppraiserAcceptance()
	{
		return superAppraiserAcceptance;
	}

	public boolean isComplianceAttitude()
	{
		return complianceAttitude;
	}

	public boolean isCareerDevDialogue()
	{
		return careerDevDialogue;
	}

	/**
	 * Unlike render, this does not check isActiveAt; each enabled column adds one row in list
	 * order.
	 */
	@Override
	public Element renderReadOnly(PageContext context, Appraisal appraisal, boolean confirm)
	{
		Div div = createContainer(context, (Element) null);
		Table table = new Table().setWidth(decrypt(-7202, -13418));
		for (Column column : comments)
			table.addElement(column.renderRow(context, null, getFieldValue(column)));
		return div.addElement(table);
	}

	/**
	 * Wraps the shared section details in a field set whose title comes from the page's resource
	 * bundle.
	 */
	private void addCommentSection(PageContext context, Div div, PositionLookup positionLookup)
	{
		FieldSet fs = FormElements.createFieldSet(context.getBundle().getString(decrypt(-7221, -29562)));
		fs.addElement(renderSectionDetails(context, this, positionLookup));
		div.addElement(fs);
	}

	/**
	 * The eight rows are always listed, in this insertion order kept by the LinkedHashMap,
	 * independent of which columns are enabled; a locked score makes every checkbox read-only.
	 */
	private void addAcceptanceSection(PageContext context, Div div, AppraisalScores score)
	{
		FieldSet fs = FormElements.createFieldSet(context.getBundle().getString(decrypt(-7210, -4956)));
		Table table = new Table();
		fs.addElement(table);
		table.setClass(decrypt(-7208, 27269));
		table.addElement(buildHeaderRow(context));
		Map<Column, String> rows = Maps.newLinkedHashMap();
		rows.put(Column.APPRAISEE_FINAL_COMMENT, decrypt(-7211, 32732));
		rows.put(Column.APPRAISER_FINAL_COMMENT, decrypt(-7217, -14756));
		rows.put(Column.SUPER_APPRAISER_FINAL_COMMENT, decrypt(-7214, -27120));
		rows.put(Column.APPRAISEE_ACCEPTANCE, decrypt(-7205, -16727));
		rows.put(Column.APPRAISER_ACCEPTANCE, decrypt(-7203, 21627));
		rows.put(Column.SUPER_APPRAISER_ACCEPTANCE, decrypt(-7204, 9873));
		rows.put(Column.COMPLIANCE_ATTITUDE, decrypt(-7206, 29910));
		rows.put(Column.CAREER_DEV_DIALOGUE, decrypt(-7222, -24084));
		table.addElement(buildRowsTable(context, rows, score.isLocked()));
		div.addElement(fs);
	}

	/**
	 * Each row has a label, an enable checkbox ticked when the column is in comments, and a
	 * required checkbox ticked from buildCommentPermissions; both checkboxes carry the column name
	 * as their value.
	 */
	private Element buildRowsTable(PageContext context, Map<Column, String> rows, boolean readOnly)
	{
		ElementContainer container = new ElementContainer();
		for (Map.Entry<Column, String> row : rows.entrySet())
		{
			TR tr = new TR();
			container.addElement(tr);
			tr.addElement(new TD().addElement(context.getResourceString(row.getValue())));
			Column col = row.getKey();
			TD td = new TD();
			tr.addElement(td.addElement(FormElements.createCheckbox(decrypt(-7215, 19903), col.name(), comments.contains(col), "").getInput().setDisabled(readOnly))
					.setClass(decrypt(-7218, 27164)));
			td = new TD();
			// buildCommentPermissions is rebuilt for every row; the result is the same each time
			// because it depends only on this instance's fields.
			tr.addElement(td.addElement(FormElements.createCheckbox(decrypt(-7212, -11061), col.name(), buildCommentPermissions().get(col), "").getInput()
					.setDisabled(readOnly)));
		}
		TR tr = new TR();
		container.addElement(tr);
		tr.addElement(new TD().addElement(context.getResourceString(decrypt(-7201, 4998))));
		// The notify checkbox name comes from the same decrypt call that loadFrom reads, so the
		// two must be changed together.
		tr.addElement(new TD().addElement(FormElements.createCheckbox(decrypt(-7216, -7698), "", isNotifyFlag(), "").getInput().setDisabled(readOnly)
				.setClass(decrypt(-7223, 24368))).setClass(decrypt(-7218, 27164)));
		// The check icon fills the third column so this row lines up with the three header cells.
		tr.addElement(new TD().addElement(IconType.CHECK.toElement()));

		return container;
	}

	/**
	 * The three headers match the label, enable and required cells built per row in
	 * buildRowsTable.
	 */
	private TR buildHeaderRow(PageContext context)
	{
		TR header = new TR();
		header.addElement(new TH(context.getResourceString(decrypt(-7213, -29646))));
		header.addElement(new TH(context.getResourceString(decrypt(-7224, -29364))));
		header.addElement(new TH(context.getResourceString(decrypt(-7209, 81))));
		return header;
	}

	/**
	 * The comment details section is added before the acceptance configuration table.
	 */
	@Override
	public void addFields(Div container, PageContext context, AppraisalScores score, Map<String, RatingScale> ratingScales, PositionLookup positionLookup)
	{
		addCommentSection(context, container, positionLookup);
		addAcceptanceSection(context, container, score);
	}

	/**
	 * The enable flags come from the submitted column list and the required flags from isRequired
	 * over both lists.
	 */
	@Override
	protected FormSection loadFrom(TransactionContext ctx, ScaleCatalog scaleCatalog, PositionLookup positionLookup)
	{
		List<Column> col = readColumns(ctx);
		this.appraiseeComment = col.contains(Column.APPRAISEE_FINAL_COMMENT);
		this.appraiserComment = col.contains(Column.APPRAISER_FINAL_COMMENT);
		this.superAppraiserComment = col.contains(Column.SUPER_APPRAISER_FINAL_COMMENT);
		this.appraiseeAcceptance = col.contains(Column.APPRAISEE_ACCEPTANCE);
		this.appraiserAcceptance = col.contains(Column.APPRAISER_ACCEPTANCE);
		this.superAppraiserAcceptance = col.contains(Column.SUPER_APPRAISER_ACCEPTANCE);
		this.complianceAttitude = col.contains(Column.COMPLIANCE_ATTITUDE);
		this.careerDevDialogue = col.contains(Column.CAREER_DEV_DIALOGUE);
		// Parameter name shared with the notify checkbox in buildRowsTable.
		this.notifyFlag = ctx.getYnParameter(decrypt(-7216, -7698));

		List<Column> req = readRequiredColumns(ctx);
		appraiseeCommentRequired = isRequired(col, req, Column.APPRAISEE_FINAL_COMMENT);
		appraiserCommentRequired = isRequired(col, req, Column.APPRAISER_FINAL_COMMENT);
		superAppraiserCommentRequired = isRequired(col, req, Column.SUPER_APPRAISER_FINAL_COMMENT);
		appraiseeAcceptanceRequired = isRequired(col, req, Column.APPRAISEE_ACCEPTANCE);
		appraiserAcceptanceRequired = isRequired(col, req, Column.APPRAISER_ACCEPTANCE);
		superAppraiserAcceptanceRequired = isRequired(col, req, Column.SUPER_APPRAISER_ACCEPTANCE);
		careerDevDialogueRequired = isRequired(col, req, Column.CAREER_DEV_DIALOGUE);
		complianceAttitudeRequired = isRequired(col, req, Column.COMPLIANCE_ATTITUDE);
		return this;
	}

	public boolean isNotifyFlag()
	{
		return notifyFlag;
	}

	@Override
	public List<String> getMessages()
	{
		// This section contributes no messages.
		return Collections.emptyList();
	}

	public boolean isAppraiseeCommentRequired()
	{
		return appraiseeCommentRequired;
	}

	public boolean isAppraiserCommentRequired()
	{
		return appraiserCommentRequired;
	}

	public boolean isAppraiseeAcceptanceRequired()
	{
		return appraiseeAcceptanceRequired;
	}

	public boolean isAppraiserAcceptanceRequired()
	{
		return appraiserAcceptanceRequired;
	}

	public boolean isComplianceAttitudeRequired()
	{
		return complianceAttitudeRequired;
	}

	public boolean isCareerDevDialogueRequired()
	{
		return careerDevDialogueRequired;
	}

	public boolean isSuperAppraiserAcceptanceRequired()
	{
		return superAppraiserAcceptanceRequired;
	}

	public boolean isSuperAppraiserCommentRequired()
	{
		return superAppraiserCommentRequired;
	}

	/**
	 * Overlays the base map with the eight columns of this section; each value is true only when
	 * the column is both required and in comments. For example, a required compliance attitude
	 * whose column was not enabled at construction maps to false.
	 */
	@Override
	protected Map<Column, Boolean> buildCommentPermissions()
	{
		Map<Column, Boolean> data = super.buildCommentPermissions();
		data.put(Column.APPRAISEE_FINAL_COMMENT, appraiseeCommentRequired && comments.contains(Column.APPRAISEE_FINAL_COMMENT));
		data.put(Column.APPRAISER_FINAL_COMMENT, appraiserCommentRequired && comments.contains(Column.APPRAISER_FINAL_COMMENT));
		data.put(Column.SUPER_APPRAISER_FINAL_COMMENT, superAppraiserCommentRequired && comments.contains(Column.SUPER_APPRAISER_FINAL_COMMENT));
		data.put(Column.APPRAISEE_ACCEPTANCE, appraiseeAcceptanceRequired && comments.contains(Column.APPRAISEE_ACCEPTANCE));
		data.put(Column.APPRAISER_ACCEPTANCE, appraiserAcceptanceRequired && comments.contains(Column.APPRAISER_ACCEPTANCE));
		data.put(Column.SUPER_APPRAISER_ACCEPTANCE, superAppraiserAcceptanceRequired && comments.contains(Column.SUPER_APPRAISER_ACCEPTANCE));
		data.put(Column.COMPLIANCE_ATTITUDE, complianceAttitudeRequired && comments.contains(Column.COMPLIANCE_ATTITUDE));
		data.put(Column.CAREER_DEV_DIALOGUE, careerDevDialogueRequired && comments.contains(Column.CAREER_DEV_DIALOGUE));
		return data;
	}

	// Decodes a string of the table on first use and caches it
	private static String decrypt(int index, int key)
	{
		// The slot is the low 16 bits of index XOR the constant; for example -7207 gives slot 3
		// and -7224 gives slot 18.
		int slot = (index ^ 0xffffe3da) & 0xffff;
		if (DECODED_STRINGS[slot] == null)
		{
			char[] chars = ENCODED_STRINGS[slot].toCharArray();
			int seed;
			// The seed is looked up from the low byte of the first encoded char through a fixed
			// 256-entry table.
			switch (chars[0] & 0xff)
			{
			case 0: seed = 12; break;
			case 1: seed = 114; break;
			case 2: seed = 10; break;
			case 3: seed = 224; break;
			case 4: seed = 21; break;
			case 5: seed = 14; break;
			case 6: seed = 200; break;
			case 7: seed = 13; break;
			case 8: seed = 79; break;
			case 9: seed = 252; break;
			case 10: seed = 87; break;
			case 11: seed = 85; break;
			case 12: seed = 44; break;
			case 13: seed = 26; break;
			case 14: seed = 107; break;
			case 15: seed = 104; break;
			case 16: seed = 166; break;
			case 17: seed = 253; break;
			case 18: seed = 131; break;
			case 19: seed = 122; break;
			case 20: seed = 82; break;
			case 21: seed = 181; break;
			case 22: seed = 162; break;
			case 23: seed = 209; break;
			case 24: seed = 38; break;
			case 25: seed = 140; break;
			case 26: seed = 69; break;
			case 27: seed = 223; break;
			case 28: seed = 184; break;
			case 29: seed = 15; break;
			case 30: seed = 27; break;
			case 31: seed = 148; break;
			case 32: seed = 145; break;
			case 33: seed = 232; break;
			case 34: seed = 86; break;
			case 35: seed = 71; break;
			case 36: seed = 225; break;
			case 37: seed = 144; break;
			case 38: seed = 189; break;
			case 39: seed = 128; break;
			case 40: seed = 186; break;
			case 41: seed = 130; break;
			case 42: seed = 32; break;
			case 43: seed = 226; break;
			case 44: seed = 185; break;
			case 45: seed = 42; break;
			case 46: seed = 17; break;
			case 47: seed = 220; break;
			case 48: seed = 243; break;
			case 49: seed = 147; break;
			case 50: seed = 50; break;
			case 51: seed = 73; break;
			case 52: seed = 190; break;
			case 53: seed = 138; break;
			case 54: seed = 66; break;
			case 55: seed = 93; break;
			case 56: seed = 34; break;
			case 57: seed = 95; break;
			case 58: seed = 119; break;
			case 59: seed = 88; break;
			case 60: seed = 242; break;
			case 61: seed = 80; break;
			case 62: seed = 172; break;
			case 63: seed = 37; break;
			case 64: seed = 72; break;
			case 65: seed = 6; break;
			case 66: seed = 255; break;
			case 67: seed = 40; break;
			case 68: seed = 4; break;
			case 69: seed = 121; break;
			case 70: seed = 177; break;
			case 71: seed = 176; break;
			case 72: seed = 97; break;
			case 73: seed = 46; break;
			case 74: seed = 23; break;
			case 75: seed = 117; break;
			case 76: seed = 139; break;
			case 77: seed = 198; break;
			case 78: seed = 70; break;
			case 79: seed = 89; break;
			case 80: seed = 99; break;
			case 81: seed = 109; break;
			case 82: seed = 149; break;
			case 83: seed = 77; break;
			case 84: seed = 43; break;
			case 85: seed = 215; break;
			case 86: seed = 18; break;
			case 87: seed = 113; break;
			case 88: seed = 81; break;
			case 89: seed = 106; break;
			case 90: seed = 195; break;
			case 91: seed = 152; break;
			case 92: seed = 124; break;
			case 93: seed = 142; break;
			case 94: seed = 137; break;
			case 95: seed = 207; break;
			case 96: seed = 212; break;
			case 97: seed = 239; break;
			case 98: seed = 54; break;
			case 99: seed = 65; break;
			case 100: seed = 118; break;
			case 101: seed = 231; break;
			case 102: seed = 96; break;
			case 103: seed = 76; break;
			case 104: seed = 103; break;
			case 105: seed = 156; break;
			case 106: seed = 236; break;
			case 107: seed = 110; break;
			case 108: seed = 180; break;
			case 109: seed = 233; break;
			case 110: seed = 63; break;
			case 111: seed = 141; break;
			case 112: seed = 83; break;
			case 113: seed = 47; break;
			case 114: seed = 100; break;
			case 115: seed = 92; break;
			case 116: seed = 246; break;
			case 117: seed = 0; break;
			case 118: seed = 75; break;
			case 119: seed = 196; break;
			case 120: seed = 146; break;
			case 121: seed = 208; break;
			case 122: seed = 178; break;
			case 123: seed = 59; break;
			case 124: seed = 39; break;
			case 125: seed = 29; break;
			case 126: seed = 235; break;
			case 127: seed = 126; break;
			case 128: seed = 251; break;
			case 129: seed = 94; break;
			case 130: seed = 167; break;
			case 131: seed = 36; break;
			case 132: seed = 244; break;
			case 133: seed = 159; break;
			case 134: seed = 169; break;
			case 135: seed = 171; break;
			case 136: seed = 9; break;
			case 137: seed = 245; break;
			case 138: seed = 120; break;
			case 139: seed = 228; break;
			case 140: seed = 35; break;
			case 141: seed = 20; break;
			case 142: seed = 33; break;
			case 143: seed = 91; break;
			case 144: seed = 230; break;
			case 145: seed = 127; break;
			case 146: seed = 161; break;
			case 147: seed = 183; break;
			case 148: seed = 111; break;
			case 149: seed = 153; break;
			case 150: seed = 163; break;
			case 151: seed = 135; break;
			case 152: seed = 187; break;
			case 153: seed = 241; break;
			case 154: seed = 202; break;
			case 155: seed = 205; break;
			case 156: seed = 173; break;
			case 157: seed = 150; break;
			case 158: seed = 48; break;
			case 159: seed = 157; break;
			case 160: seed = 143; break;
			case 161: seed = 221; break;
			case 162: seed = 191; break;
			case 163: seed = 218; break;
			case 164: seed = 164; break;
			case 165: seed = 1; break;
			case 166: seed = 123; break;
			case 167: seed = 90; break;
			case 168: seed = 105; break;
			case 169: seed = 28; break;
			case 170: seed = 31; break;
			case 171: seed = 204; break;
			case 172: seed = 219; break;
			case 173: seed = 197; break;
			case 174: seed = 238; break;
			case 175: seed = 125; break;
			case 176: seed = 52; break;
			case 177: seed = 182; break;
			case 178: seed = 165; break;
			case 179: seed = 240; break;
			case 180: seed = 250; break;
			case 181: seed = 25; break;
			case 182: seed = 62; break;
			case 183: seed = 129; break;
			case 184: seed = 217; break;
			case 185: seed = 247; break;
			case 186: seed = 45; break;
			case 187: seed = 254; break;
			case 188: seed = 151; break;
			case 189: seed = 158; break;
			case 190: seed = 174; break;
			case 191: seed = 64; break;
			case 192: seed = 102; break;
			case 193: seed = 192; break;
			case 194: seed = 41; break;
			case 195: seed = 84; break;
			case 196: seed = 16; break;
			case 197: seed = 168; break;
			case 198: seed = 211; break;
			case 199: seed = 248; break;
			case 200: seed = 7; break;
			case 201: seed = 188; break;
			case 202: seed = 19; break;
			case 203: seed = 116; break;
			case 204: seed = 61; break;
			case 205: seed = 213; break;
			case 206: seed = 108; break;
			case 207: seed = 8; break;
			case 208: seed = 155; break;
			case 209: seed = 60; break;
			case 210: seed = 134; break;
			case 211: seed = 101; break;
			case 212: seed = 11; break;
			case 213: seed = 203; break;
			case 214: seed = 58; break;
			case 215: seed = 201; break;
			case 216: seed = 51; break;
			case 217: seed = 22; break;
			case 218: seed = 55; break;
			case 219: seed = 206; break;
			case 220: seed = 49; break;
			case 221: seed = 160; break;
			case 222: seed = 249; break;
			case 223: seed = 56; break;
			case 224: seed = 175; break;
			case 225: seed = 214; break;
			case 226: seed = 194; break;
			case 227: seed = 98; break;
			case 228: seed = 179; break;
			case 229: seed = 57; break;
			case 230: seed = 115; break;
			case 231: seed = 154; break;
			case 232: seed = 78; break;
			case 233: seed = 136; break;
			case 234: seed = 67; break;
			case 235: seed = 3; break;
			case 236: seed = 210; break;
			case 237: seed = 170; break;
			case 238: seed = 222; break;
			case 239: seed = 229; break;
			case 240: seed = 2; break;
			case 241: seed = 193; break;
			case 242: seed = 24; break;
			case 243: seed = 216; break;
			case 244: seed = 237; break;
			case 245: seed = 234; break;
			case 246: seed = 30; break;
			case 247: seed = 132; break;
			case 248: seed = 112; break;
			case 249: seed = 68; break;
			case 250: seed = 5; break;
			case 251: seed = 133; break;
			case 252: seed = 227; break;
			case 253: seed = 53; break;
			case 254: seed = 199; break;
			default: seed = 74; break;
			}
			// Even positions use the key's low byte minus the seed and odd positions its second
			// byte minus the seed, each wrapped into 0 to 255. For example, key 81 with seed 100
			// gives 237 for even positions and 156 for odd ones.
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0)
				evenKey += 256;
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0)
				oddKey += 256;
			// Each rolling key is rotated right by 3 within 8 bits and XORed with the char just
			// decoded, so every char depends on all earlier chars of the same parity.
			for (int p = 0; p < chars.length; p++)
			{
				if (p % 2 == 0)
				{
					chars[p] = (char) (chars[p] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[p]) & 0xff;
				} else
				{
					chars[p] = (char) (chars[p] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[p]) & 0xff;
				}
			}
			// After this, the slot returns the cached value and the key argument no longer affects
			// the result.
			DECODED_STRINGS[slot] = new String(chars).intern();
		}
		return DECODED_STRINGS[slot];
	}

}
