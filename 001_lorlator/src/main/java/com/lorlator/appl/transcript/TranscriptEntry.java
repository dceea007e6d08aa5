/*
 * Holds one transcript record as a mutable bean and decides whether two records describe the same
 * entry. The constructor fills most text fields with empty strings and sets the unit and approval
 * status to their defaults. Setters store values as given, except setScore and setUnit.
 * matchesRecord runs three checks in order and stops at the first that fails: a field comparison
 * built in buildComparison, a subject check through an ActivityLogWriter on the caller's
 * connection, and the reference rule in hasConflictingSource. Level codes are resolved to
 * TranscriptKind objects through the application state, and the static block supplies the fallback
 * text used when comparing terms and years.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Optional;
import com.lorlator.clock.Clock;
import com.lorlator.dao.appl.activity.ActivityLogWriter;
import com.lorlator.runtime.state.AppState;
import com.lorlator.transcript.ApprovalStatus;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class TranscriptEntry {
	public static final int MAX_TEXT_LENGTH = 1024;
	public static final int MAX_SHORT_LENGTH = 255;

	private String title;
	private String subject;
	private String note;
	private String grade;
	private String school;
	private Timestamp startDate;

	private Timestamp endDate;
	private String term;
	private String year;

	private float credits = 0;
	private String unit;
	private String levelCode;
	private String score;
	private String remark;

	private int position;
	private float weight;
	private String status;
	private String category;
	private ApprovalStatus source;
	private String reference;
	private String issuer;
	private String origin;
	private Timestamp issuedDate;
	private boolean verified;

	public String label = null;

	private String alias;
	private String serial;
	private String checksum;


	private String courseId;
	/** The id of the enrollment the record stands for, and when it was created. */
	private String id;
	private Timestamp created;
	/**
	 * Boxed, and not set by the constructor, so both counts stay null until their setters are
	 * called.
	 */
	private Integer completedCount;
	private Integer totalCount;

	/** The course of a learner's course record. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/** The number of the course's learning modules that the learner completed. */
	public Integer getCompletedCount() {
		return completedCount;
	}

	public void setCompletedCount(Integer completedCount) {
		this.completedCount = completedCount;
	}

	/** The number of the course's learning modules. */
	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public ApprovalStatus getSource() {
		return source;
	}

	public void setSource(ApprovalStatus source) {
		this.source = source;
	}

	/**
	 * Most text fields start at "" rather than null; title, subject, note, alias, serial,
	 * checksum, id and courseId are not set here and stay null.
	 */
	public TranscriptEntry() {
		this.school = "";
		this.term = "";
		this.year = "";
		this.startDate = null;
		this.endDate = null;
		this.grade = "";
		this.credits = 0.0f;
		this.weight = 0.00f;
		this.unit = TranscriptChoices.defaultUnit.code;
		this.status = "";
		this.position = 0;
		this.score = "";
		this.levelCode = "";
		this.category = "";
		this.remark = "";
		this.source = ApprovalStatus.getDefault();
		this.reference = "";
		this.issuer = "";
		this.origin = "";
		this.issuedDate = null;
	}

	public boolean isTitleBlank() {
		return Validate.isBlank(this.title);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getSubject() {
		return subject;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public final void setGrade(String grade) {
		this.grade = grade;
	}

	public final String getGrade(){
		return grade;
	}

	public final void setSchool(String school) {
		this.school = school;
	}

	public final String getSchool(){
		return school;
	}

	public final void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public final Timestamp getStartDate(){
		return startDate;
	}

	public final void setEndDate(Timestamp endDate){
		this.endDate = endDate;
	}

	public final Timestamp getEndDate(){
		return endDate;
	}

	public final void setTerm(String term) {
		this.term = term;
	}

	public final String getTerm(){
		return term;
	}

	public final void setYear(String year) {
		this.year = year;
	}

	public final String getYear(){
		return year;
	}

	public float getCredits() {
		return credits;
	}

	public void setCredits(float credits) {
		this.credits = credits;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Stores the choice's code rather than the choice itself, so getUnit returns a String; a null
	 * argument throws NullPointerException when .code is read.
	 */
	public void setUnit(TranscriptChoices unit) {
		this.unit = unit.code;
	}

	public String getLevelCode(){
		return levelCode;
	}

	/**
	 * appState must be non-null, because findByKey reads its settings without a check; only kinds
	 * enabled for that state can match.
	 */
	public Optional<TranscriptKind> findKind(AppState appState) {
		return TranscriptKind.findByKey(appState, this.levelCode);
	}

	/**
	 * Returns "" when the level code matches no enabled kind, for example an extended kind's code
	 * while extended kinds are switched off.
	 */
	public String describeKind(AppState appState, Locale currentLocale) {
		Optional<TranscriptKind> kind = findKind(appState);
		if(kind.isPresent()){
			TranscriptKind transcriptKind = kind.get();
			return transcriptKind.localize(currentLocale);
		}
		return "";
	}

	public void setLevelCode(String levelCode){
		this.levelCode = levelCode;
	}

	public String getScore(){
		return score;
	}

	/**
	 * A null, empty or whitespace-only score is stored as "0", so the field is never blank after
	 * this call; the constructor's "" default is not normalised this way.
	 */
	public void setScore(String score) {
		if(StringUtils.isBlank(score)) {
			this.score = String.valueOf(0);
			return;
		}

		this.score = score;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public Timestamp getIssuedDate() {
		return issuedDate;
	}

	public void setIssuedDate(Timestamp issuedDate) {
		this.issuedDate = issuedDate;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isVerified() {
		return this.verified;
	}

	/**
	 * Relies on getCodes and getLabels being index-aligned: a name equal, ignoring case, to code
	 * number u yields label number u. A blank name yields the first label, and a name matching no
	 * code yields "".
	 */
	public static final String translateName(final ResourceBundle bundle, final String name_){
		if(Validate.isBlank(name_)) {
			return TranscriptChoices.getLabels(bundle)[0];
		}

		String translated = "";

		for(int u = 0; u < TranscriptChoices.getCodes().length; u++){
			String code = TranscriptChoices.getCodes()[u];
			if(name_.equalsIgnoreCase(code)) {
				translated = TranscriptChoices.getLabels(bundle)[u];
				break;
			}
		}

		return translated;
	}

	/**
	 * The in-memory field comparison runs first, so the connection is used only when every
	 * compared field agrees; the reference rule runs last.
	 */
	public boolean matchesRecord(com.lorlator.appl.transcript.TranscriptEntry other, Connection connection) {
		if(other == null) {
			return false;
		}

		EqualsBuilder eqBuilder = buildComparison(other);
		if(!eqBuilder.isEquals()){
			return false;
		}

		if(!isStoredIn(other, connection)){
			return false;
		}

		if (hasConflictingSource(other)) {
			return false;
		}

		return true;
	}

	// References must agree; when only this entry has one, it conflicts only if the other entry is verified
	private boolean hasConflictingSource(TranscriptEntry other) {
		String verificationId = this.getReference();
		String transcriptVerificationId = other.getReference();

		// Both present: "A" against "A" passes and "A" against "B" conflicts; the comparison is
		// case-sensitive.
		if(!Validate.isBlank(verificationId) && !Validate.isBlank(transcriptVerificationId)) {
			if (!verificationId.equals(transcriptVerificationId)) {
				return true;
			}
		}else if (!Validate.isBlank(verificationId) && Validate.isBlank(transcriptVerificationId)) {
			if(other.isVerified()) {
				return true;
			}
		}else if (Validate.isBlank(verificationId) && !Validate.isBlank(transcriptVerificationId)) {
			return true;
		}

		return false;
	}

	private boolean isStoredIn(TranscriptEntry other, Connection connection) {
		// A new writer is built on the caller's connection for each call. Subject equality is
		// decided by that writer, not compared as text here, and the other entry's subject is
		// passed first.
		ActivityLogWriter logWriter = new ActivityLogWriter(connection);
		return logWriter.isSameSubject(other.getSubject(), this.getSubject());
	}

	/**
	 * Subject and reference are left to the later steps of matchesRecord, and the verified flag
	 * matters only there. Note, issuer, origin, issued date, approval status, alias, serial,
	 * checksum, ids and counts take no part in the match.
	 */
	private EqualsBuilder buildComparison(TranscriptEntry other) {
		EqualsBuilder builder = new EqualsBuilder();
		// Dates are compared after Clock.normalize on both sides. Floats use EqualsBuilder's
		// bit-pattern comparison, so 0.0f and -0.0f differ while two NaN values are equal.
		builder.append(this.getTitle(), other.getTitle())
		.append(Clock.normalize(this.getStartDate()), Clock.normalize(other.getStartDate()))
		.append(Clock.normalize(this.getEndDate()), Clock.normalize(other.getEndDate()))
		.append(this.getCredits(), other.getCredits())
		.append(this.getPosition(), other.getPosition())
		.append(this.getWeight(), other.getWeight());
		appendNullSafe(builder,this.getGrade(), other.getGrade()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getSchool(), other.getSchool()); // 可能为 empty string, null 被自动转换了
		// A blank term or year, whether null, "" or whitespace, is replaced by the same fallback
		// text on both sides, so two blank values always match each other.
		appendNullSafe(builder,StringUtils.defaultIfBlank(this.getTerm(), fallbackText),
				StringUtils.defaultIfBlank(other.getTerm(), fallbackText)); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,StringUtils.defaultIfBlank(this.getYear(), fallbackText),
				StringUtils.defaultIfBlank(other.getYear(), fallbackText)); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getLevelCode(), other.getLevelCode()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getScore(), other.getScore()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getRemark(), other.getRemark()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getUnit(), other.getUnit()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getStatus(), other.getStatus()); // 可能为 empty string, null 被自动转换了
		appendNullSafe(builder,this.getCategory(), other.getCategory()); // 可能为 empty string, null 被自动转换了

		return builder;
	}

	/**
	 * defaultString maps only null to "", so null and "" compare equal, but " " and "" do not.
	 */
	private void appendNullSafe(final EqualsBuilder eqblder_, final String source_, final String target_) {
		eqblder_.append(StringUtils.defaultString(source_), StringUtils.defaultString(target_));
	}


	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
	 * Set once at class load by the static block below and read by buildComparison for blank terms
	 * and years.
	 */
	private static final String fallbackText;

	static {
		fallbackText = decodeText("", 90);
	}

	// XOR-decodes an embedded literal with a key that depends on the seed and the character position
	private static String decodeText(String encoded, int seed) {
		int[] keys = {238, 82, 75, 28, 79, 115, 219};
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			// The key for each position is the seed XORed with the table entry at index modulo 7,
			// so the key pattern repeats every seven characters; the result is interned.
			chars[index] = (char) (chars[index] ^ (seed ^ keys[index % 7]));
		}
		return new String(chars).intern();
	}

}
