/*
 * Builds the HTML body of a course home page: a course panel with image, heading, dates, progress,
 * description, launch button, info popup and prerequisites, then a section menu, a side panel and
 * assignment links, closed by a footer. formatBody calls render, which adds these parts to one
 * wrapper Div in a fixed order. All course data comes from the CourseHomeModel, whose section-URL
 * map decides which menu entries, peer comments and side panel appear. isSectionVisible separately
 * decides which jQuery plugins and script files load. Literal CSS classes, attribute names, bundle
 * keys and script fragments come from decryptString, which decodes entries of a static table once
 * and caches them.
 */
package com.lorlator.view.knowledgecenter;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.EnrollmentMode;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.assignment.Assignment;
import com.lorlator.appl.assignment.SessionProgress;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseExtensionPanel;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.overview.CourseHomeModel;
import com.lorlator.appl.course.overview.CourseSection;
import com.lorlator.appl.course.overview.MenuGroup;
import com.lorlator.appl.course.overview.PrerequisiteItem;
import com.lorlator.appl.course.overview.RequirementType;
import com.lorlator.appl.display.DisplayOption;
import com.lorlator.appl.display.DisplaySettings;
import com.lorlator.appl.display.RenderOptions;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.runtime.state.AppState;
import com.lorlator.dao.metadata.CourseMetadata;
import com.lorlator.net.UrlBuilder;
import com.lorlator.render.HtmlFactory;
import com.lorlator.screen.HeadingLevel;
import com.lorlator.tx.catalog1.CommentRenderer;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.ProgressInput;
import com.lorlator.util.Validate;
import com.lorlator.util.file.FileType;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.catalog.DefaultImageResolver;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.common.PageFooter;
import com.lorlator.view.component.form.FormBuilder;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.course.CourseDateLabels;
import com.lorlator.view.course.block.CourseBlock;
import com.lorlator.view.course.block.CourseProgressBlock;
import com.lorlator.view.course.launch.LaunchScripts;
import com.lorlator.view.learning.status.LearningObjectStatus;
import com.lorlator.view.schedule.ScheduleRenderer;
import com.lorlator.view.util.WikiLinkBuilder;
import com.lorlator.view.widget.CourseLink;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

public class CourseOverviewPage extends BasePage2
{
	/**
	 * These three constants are assigned only at the end of the static initializer, through
	 * decryptString, so the table arrays below must be filled first. LAUNCH_SOURCE's table entry
	 * is also passed directly in addLaunchButton.
	 */
	private static final String PAGE_TEXT;
	public static final String LAUNCH_SOURCE;
	public static final String PAGE_CODE;
	/**
	 * Width and height in pixels given to the course image link in addCourseImage.
	 */
	public static final int IMAGE_WIDTH = 100;
	public static final int IMAGE_HEIGHT = 100;
	/**
	 * Source of every course fact on the page: section URLs, current section, entry dates,
	 * localized content, prerequisites and display settings.
	 */
	private final CourseHomeModel courseInfo;
	/**
	 * Used only by buildSidePanel, which returns its rendered element unchanged.
	 */
	private final CourseSectionRenderer widgetFactory;
	/**
	 * May be null. addInfoTable then falls back to the entry's own end date, and ProgressInput
	 * receives it as given.
	 */
	private final EnrollmentStatus enrollmentStatus;
	/**
	 * Passed through to ScheduleRenderer.renderProgress in addProgressInfo.
	 */
	private final boolean showProgress;
	/**
	 * Request context kept for isSectionVisible, which the script hooks call without a context
	 * argument of their own.
	 */
	private final PageContext request;
	/**
	 * Packed string table built by the static initializer. decryptString reads it by slot and
	 * never writes to it.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Per-slot cache of decoded strings, the same size as the packed table. A slot stays null
	 * until its first decryptString call.
	 */
	private static final String[] decryptedCache;

	// Unpacks the string table used by decryptString.
	static
	{
		// decoded receives each unpacked chunk in order, and count is the next free slot. The
		// order of the chunks therefore fixes which slot a decryptString id later reads.
		String[] decoded = new String[127];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		// Length of the first chunk. After each chunk, the character just past it gives the length
		// of the next one.
		char chunkLength = '\u0016';
		int position = -1;
		chunks: while (true) {
			// XOR seed for the first pass. The second pass switches to 201 further down.
			int seed = 194;
			position++;
			String chunk = source.substring(position, position + chunkLength);
			// mode -1 sends finished chunks to the default branch, which moves to the second
			// source after its last chunk. mode 0 makes the final chunk publish the table.
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				}
				else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (limit <= index) {
							// Runs once every character of the chunk has been XORed. The buffer
							// becomes an interned string in the next free slot.
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									// Moves past the chunk. If input remains, the character there
									// is the next chunk's length.
									if ((position += chunkLength) < sourceLength) {
										chunkLength = source.charAt(position);
										break;
									}
									// The table and cache are assigned before the three constants
									// because decryptString reads both arrays. This is also where
									// the loop ends.
									encryptedStrings = decoded;
									decryptedCache = new String[127];
									PAGE_TEXT = decryptString(-4986, -31997);
									LAUNCH_SOURCE = decryptString(-4888, -22635);
									PAGE_CODE = decryptString(-4988, 21772);
									break chunks;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < sourceLength) {
										chunkLength = source.charAt(position);
										continue chunks;
									}
									source = "";
									sourceLength = "".length();
									chunkLength = '\u0018';
									position = -1;
									break;
							}
							// Resets the seed, the position and the first chunk for the second
							// source, using mode 0 so its last chunk ends the initializer.
							seed = 201;
							position++;
							chunk = source.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = key;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char current = target[targetIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 158;
								break;
							case 1:
								mask = 50;
								break;
							case 2:
								mask = 163;
								break;
							case 3:
								mask = 249;
								break;
							case 4:
								mask = 154;
								break;
							case 5:
								mask = 104;
								break;
							default:
								mask = 54;
								break;
						}
						// Each character is XORed with the seed combined with one of seven masks,
						// chosen by its position modulo 7. For example, index 9 uses the mask for
						// position 2.
						target[targetIndex] = (char) (current ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							checkDone = 1;
							break;
						}
						xorKey = key;
						target = buffer;
						targetIndex = key;
					}
				}
			}
		}
	}

	public CourseOverviewPage(final PageContext request, final CourseHomeModel courseInfo, final CourseSectionRenderer widgetFactory, final EnrollmentStatus enrollmentStatus, final boolean showProgress) {
		this.request = request;
		this.courseInfo = courseInfo;
		this.widgetFactory = widgetFactory;
		this.enrollmentStatus = enrollmentStatus;
		this.showProgress = showProgress;
		// Embedded course pages skip the decoration of the surrounding page. formatHTMLHeader
		// skips the base header in the same case.
		this.setDecorated(!courseInfo.isEmbedded());
	}

	/**
	 * Adds no CSS files of its own.
	 */
	@Override
	protected void appendCssFileNames(final List<String> fileNames) {
	}

	/**
	 * Decides whether a section's client-side assets are needed. initScripts and
	 * appendJavaScriptFileNames both use it, so plugins and script files stay in step.
	 */
	private boolean isSectionVisible(final CourseSection section) {
		// On the home overview every section the user may access counts as visible, because any of
		// its panels can be opened from the menu there.
		if (this.courseInfo.getCurrentSection() == CourseSection.OVERVIEW && this.courseInfo.getCourse().getNavItem() == NavItem.homeItem) {
			return section.isAccessible(this.request.getAccessControl(), this.request.getContextManager().getSettings(), this.request.getContextManager().getAppState());
		}
		// Any other page only needs the assets of the section it is showing.
		return section == this.courseInfo.getCurrentSection();
	}

	/**
	 * Base plugins are always set up. The section checks below add only what file upload, rating
	 * bars and date/spinner inputs need.
	 */
	@Override
	protected void initScripts(final JQuery jquery, final PageContext context) {
		jquery.ui().dialog().messageBar(context).stickySidebar().jMessage(context).validation(context).shortDesc().eSign(context).justAnotherTooltip();
		// Upload support is needed only where the file share area can be shown, matching the two
		// upload scripts added in appendJavaScriptFileNames.
		if (this.isSectionVisible(CourseSection.FILE_SHARE_AREA)) {
			jquery.ajaxUpload();
		}
		if (this.isSectionVisible(CourseSection.PEER_COMMENTS)) {
			jquery.barRating();
		}
		if (this.isSectionVisible(CourseSection.RECORDS_TRANSCRIPTS)) {
			jquery.spinner().datePicker();
		}
	}

	/**
	 * The six files before the first condition are added on every page. The rest are tied to
	 * sections through isSectionVisible.
	 */
	@Override
	protected void appendJavaScriptFileNames(final List<String> fileNames) {
		fileNames.add(decryptString(-4920, 15200));
		fileNames.add(decryptString(-4892, -10862));
		fileNames.add(decryptString(-4885, -5230));
		fileNames.add(decryptString(-4946, 12284));
		fileNames.add(decryptString(-4931, 16857));
		fileNames.add(decryptString(-4977, 19135));
		// On the home overview, isSectionVisible is true for every accessible section, so the
		// overview files may load together with the other sections' files.
		if (this.isSectionVisible(CourseSection.OVERVIEW)) {
			fileNames.add(decryptString(-4982, -12703));
			fileNames.add(decryptString(-4894, -24673));
		}
		// The instructor and learning-group contact sections share one script file, added once if
		// either is visible.
		if (this.isSectionVisible(CourseSection.CONTACT_MY_INSTRUCTORS) || this.isSectionVisible(CourseSection.CONTACT_MY_LEARNING_GROUP)) {
			fileNames.add(decryptString(-4925, 20117));
		}
		if (this.isSectionVisible(CourseSection.FILE_SHARE_AREA)) {
			fileNames.add(decryptString(-4872, 19428));
			fileNames.add(decryptString(-4968, 26752));
		}
		if (this.isSectionVisible(CourseSection.OVERVIEW) || this.isSectionVisible(CourseSection.NEWS)) {
			fileNames.add(decryptString(-4991, 7846));
		}
		if (this.isSectionVisible(CourseSection.PEER_COMMENTS)) {
			fileNames.add(decryptString(-4876, 12079));
		}
		if (this.isSectionVisible(CourseSection.RECORDS_TRANSCRIPTS)) {
			fileNames.add(decryptString(-4956, -5034));
			fileNames.add(decryptString(-4951, 27615));
		}
	}

	/**
	 * Header extras are appended even for embedded pages; only the base header is left out there.
	 */
	@Override
	protected void formatHTMLHeader(final PageContext context) {
		if (!this.courseInfo.isEmbedded()) {
			super.formatHTMLHeader(context);
		}
		this.appendHeaderExtras(context);
	}

	/**
	 * Both methods follow courseInfo.showsHeading, so an embedded page without a heading gets no
	 * title span.
	 */
	@Override
	protected boolean hasHeading() {
		return this.courseInfo.showsHeading();
	}

	@Override
	protected PageType getPageType() {
		return PageType.KNOWLEDGE_CENTER;
	}

	@Override
	protected String getPageName() {
		return decryptString(-4910, -7115);
	}

	@Override
	protected void formatHeading(final PageContext context) {
		if (this.courseInfo.showsHeading()) {
			context.getPageBuffer().append(new Span(this.getTitle(context)));
		}
	}

	/**
	 * Looks up a resource bundle key. ResourceBundle.getString throws MissingResourceException if
	 * the key is absent.
	 */
	@Override
	protected String getTitle(final PageContext context) {
		return context.getBundle().getString(decryptString(-4887, -17337));
	}

	@Override
	protected void formatBody(final PageContext context) {
		context.getPageBuffer().append(this.render(context));
	}

	/**
	 * Appends the parts in markup order: hidden site-root field, course panel, menu, actions,
	 * assignment links and footer. The builder holds only the wrapper's markup.
	 */
	public String render(final PageContext context) {
		final StringBuilder content = new StringBuilder();
		final Div wrapper = new Div();
		wrapper.setClass(decryptString(-4961, 4339));
		// Uses the same decoded string for the field's name and id. Its value is the absolute site
		// root URL, for scripts that build links.
		wrapper.addElement(FormElements.hiddenField(decryptString(-4870, 22914), decryptString(-4870, 22914), context.siteRootAbsoluteUrl().toString()));
		wrapper.addElement(this.buildCoursePanel(context));
		wrapper.addElement(this.buildMenu(context));
		wrapper.addElement(this.buildActions(context));
		wrapper.addElement(this.buildAssignmentLinks(context));
		wrapper.addElement(this.renderFooter(context));
		content.append(wrapper);
		return content.toString();
	}

	/**
	 * Returns an empty Div with no id when the course has no assignments, so render always
	 * receives an element.
	 */
	protected Element buildAssignmentLinks(final PageContext context) {
		final Div content = new Div();
		if (this.courseInfo.hasAssignments()) {
			content.setID(decryptString(-4928, 20322));
			content.addElement(FormElements.sectionHeading(decryptString(-4900, -30408), ""));
			// The transaction URL goes into an attribute, so it is HTML-escaped before it is
			// added.
			content.addElement(FormElements.actionLink(decryptString(-4953, 27734)).addAttribute(decryptString(-4878, -31228), HtmlEscapers.htmlEscaper().escape(context.getTransactionUrl(decryptString(-4935, -11348)))));
			content.addElement(FormElements.caption(context.getBundle().getString(decryptString(-4929, -7349))));
			final SessionProgress courseProgress = this.courseInfo.getSessionProgress();
			// Without session progress, only the heading, the first link and its caption are
			// shown.
			if (courseProgress != null) {
				content.addElement(FormElements.actionLink(decryptString(-4948, 10023)).addAttribute(decryptString(-4878, -31228), HtmlEscapers.htmlEscaper().escape(context.getTransactionUrl(decryptString(-4984, 8738)))));
				content.addElement(FormElements.caption(context.getBundle().getString(decryptString(-4965, 9328))));
				final Assignment assignment = courseProgress.getAssignment();
				// The assignment id from the request may be absent. orNull then passes null both
				// as the id and to getAssignmentContext.
				final UrlBuilder assignmentUrl = LearningObjectStatus.buildLaunchUrl(false, context.assignmentId().orNull(), context.getUserSession().getAssignmentContext(context.assignmentId().orNull()), assignment, courseProgress.getProgress());
				// buildLaunchUrl may return null. In that case no launch link is added, although
				// the second link and caption already are.
				if (assignmentUrl != null) {
					final String name = context.getTitleAndIdFormat().format(new AttributeValueInfo(assignment.getTitle(), assignment.getId()));
					final CourseLink link = new CourseLink(context.getDocumentRoot() + FileType.FT_PDF.getIconPath(), "");
					link.setClass(decryptString(-4903, -13925));
					final org.apache.ecs.html.A aLink = new org.apache.ecs.html.A("", link.toString() + name);
					aLink.setClass(decryptString(-4972, 1834));
					// The launch URL is placed between two fixed script fragments to form the
					// click handler. The visible text is the PDF icon followed by the formatted
					// title and id.
					aLink.setOnClick(decryptString(-4974, -5610) + assignmentUrl.toString() + decryptString(-4962, -26870));
					final Div linkHolder = new Div();
					linkHolder.addElement(aLink);
					linkHolder.setClass(decryptString(-4906, 2535));
					content.addElement(linkHolder);
				}
			}
		}
		return content;
	}

	/**
	 * Child order here is the order in the markup. The course id is also stored as an attribute on
	 * the panel.
	 */
	private Element buildCoursePanel(final PageContext context) {
		final Div coursePanel = new Div();
		coursePanel.addAttribute(decryptString(-4985, -4938), this.courseInfo.getCourse().getId());
		// The result is kept because the panel's class depends on whether an image was added.
		final boolean imageAdded = this.addCourseImage(coursePanel, context);
		this.addHeading(coursePanel, context);
		this.addDateInfo(coursePanel, context);
		this.addDescription(coursePanel, context);
		this.addTypeLabel(coursePanel, context);
		this.addDetailsPanel(coursePanel, context);
		this.addExtraContent(coursePanel, context);
		// An extra class is appended only when no image was added. The panel class is set last
		// because it depends on that result.
		coursePanel.setClass(decryptString(-4868, -11941) + (imageAdded ? "" : decryptString(-4980, -21859)));
		return coursePanel;
	}

	/**
	 * Either renders the custom blocks or, otherwise, the first progress block. controlState's
	 * result changes how far the loop and the early return reach.
	 */
	void addExtraContent(final Div coursePanel, final PageContext context) {
		final int[] flags = CourseSectionRenderer.controlState();
		// When controlState returns null, the loop renders every custom block and the method
		// returns before the progress-block step. Blank output adds nothing.
		if (this.courseInfo.getCourse().getDisplaySettings().getOptions().showsCustomContent()) {
			final Div extras = new Div();
			extras.setClass(decryptString(-4867, 31572));
			for (final CourseBlock custom : this.courseInfo.getCustomBlocks()) {
				final String html = custom.render(context, new RenderOptions());
				if (!StringUtils.isBlank(html)) {
					extras.addElement(html);
				}
				// With a non-null controlState result, only the first block is visited and
				// execution continues to the progress block below.
				if (flags != null) {
					break;
				}
			}
			coursePanel.addElement(extras);
			if (flags == null) {
				return;
			}
		}
		// Takes the first CourseProgressBlock among the custom blocks and renders it only if it
		// reports itself visible.
		final Optional<CourseProgressBlock> first = FluentIterable.from(this.courseInfo.getCustomBlocks()).filter(CourseProgressBlock.class).first();
		if (first.isPresent() && first.get().isVisible()) {
			coursePanel.addElement(first.get().renderProgress(context, this.courseInfo.getEntry().courseId));
		}
	}

	/**
	 * SHOW resolves the configured image id. Every other option resolves the default image for the
	 * course title.
	 */
	public static String resolveImageUrl(final PageContext context, final DisplaySettings imageSettings, final String courseTitle) {
		return (imageSettings.getOptions().getImageDisplay() == DisplayOption.SHOW) ?
				DefaultImageResolver.resolve(context.getContextManager(), imageSettings.getImageId(), courseTitle) : DefaultImageResolver.resolveDefault(context.getContextManager(), courseTitle);
	}

	/**
	 * Returns false, adding nothing, only for DO_NOT_SHOW. Any other option adds a 100 by 100
	 * image, with resolveImageUrl falling back to the default image.
	 */
	protected boolean addCourseImage(final Div coursePanel, final PageContext context) {
		final DisplaySettings imgSettings = this.courseInfo.getCourse().getDisplaySettings();
		// buildCoursePanel uses this false result to pick its no-image class.
		if (imgSettings.getOptions().getImageDisplay() == DisplayOption.DO_NOT_SHOW) {
			return false;
		}
		final Div content = new Div();
		content.setClass(decryptString(-4891, -20780));
		// Options other than SHOW and DO_NOT_SHOW still reach this point and get the default
		// image.
		final String imgUrl = resolveImageUrl(context, imgSettings, this.courseInfo.getCourse().getTitle());
		final CourseLink link = new CourseLink(imgUrl, 0, "");
		link.setWidth(IMAGE_WIDTH);
		link.setHeight(IMAGE_HEIGHT);
		content.addElement(link);
		coursePanel.addElement(content);
		return true;
	}

	/**
	 * The title is formatted with the context's title-and-id format. The layout chooses the
	 * heading element, given both H3 and H2.
	 */
	protected void addHeading(final Div coursePanel, final PageContext context) {
		final String courseTitle = context.getTitleAndIdFormat().format(this.courseInfo.getCourseInfo().getTitleAndId());
		final MultiPartElement heading = context.getLayout().getHeadingElement(courseTitle, HeadingLevel.H3, HeadingLevel.H2);
		heading.setClass(decryptString(-4884, -20872));
		coursePanel.addElement(heading);
	}

	/**
	 * Builds one paragraph: course name, separator, offering label, separator, progress and date
	 * labels, status, then duration. The separator always comes from the same table slot.
	 */
	protected void addDateInfo(final Div coursePanel, final PageContext context) {
		final org.apache.ecs.html.P dateInfo = HtmlFactory.paragraph();
		dateInfo.setClass(decryptString(-4955, -26171));
		this.addCourseName(dateInfo, context);
		dateInfo.addElement(decryptString(-4958, -18913));
		this.addOfferingLabel(dateInfo, context);
		dateInfo.addElement(decryptString(-4958, -18913));
		this.addProgressInfo(dateInfo, context);
		this.addStatusSpan(dateInfo, context);
		// Duration is shown only when present and positive. For 45, MessageFormat puts 45 into the
		// bundle pattern, after a separator.
		final Integer duration = this.courseInfo.getCourseInfo().duration;
		if (duration != null && duration > 0) {
			final String durationMsg = MessageFormat.format(context.getBundle().getString(decryptString(-4912, 1807)), duration);
			dateInfo.addElement(decryptString(-4958, -18913));
			dateInfo.addElement(FormElements.iconLabel(decryptString(-4971, -32558), (IconType) null, durationMsg, (String) null));
		}
		coursePanel.addElement(dateInfo);
	}

	/**
	 * Picks one description and shows it through the rich text formatter, or an empty holder with
	 * a different class when it is blank.
	 */
	protected void addDescription(final Div coursePanel, final PageContext context) {
		final int[] flags = CourseSectionRenderer.controlState();
		final Div descriptionHolder = new Div();
		String description = null;
		// With a null controlState result, localized content wins even when its description is
		// blank. There is then no fallback to course or offering text.
		resolved: {
			if (this.courseInfo.getLocalizedContent() != null) {
				description = this.courseInfo.getLocalizedContent().getDescription();
				if (flags == null) {
					break resolved;
				}
			}
			// Without localized content, usesCourseDetails chooses between the course's
			// description and the entry metadata's description.
			if (this.courseInfo.usesCourseDetails()) {
				description = this.courseInfo.getCourse().getDescription();
				if (flags != null) {
					description = this.getOffering().getDescription();
				}
			}
			else {
				description = this.getOffering().getDescription();
			}
		}
		// Only non-blank text is formatted. Blank or null text takes the else branch with the
		// empty-class holder.
		if (!Validate.isBlank(description)) {
			descriptionHolder.setClass(decryptString(-4882, -9497));
			descriptionHolder.addElement(context.getContextManager().getRichTextFormatter().format(description));
			if (flags != null) {
				descriptionHolder.setClass(decryptString(-4934, -17315));
				descriptionHolder.addElement("");
			}
		}
		else {
			// The holder is still added, so the panel layout keeps the same number of children.
			descriptionHolder.setClass(decryptString(-4934, -17315));
			descriptionHolder.addElement("");
		}
		coursePanel.addElement(descriptionHolder);
	}

	/**
	 * Shows the nav item's name in the context locale. The other two arguments are passed as fixed
	 * values.
	 */
	protected void addCourseName(final org.apache.ecs.html.P dateInfo, final PageContext context) {
		final String courseName = this.courseInfo.getCourseInfo().getNavItem().getName(context.getLocale(), "", true);
		dateInfo.addElement(courseName);
	}

	/**
	 * The offering label comes from the course metadata, localized for the request locale, in a
	 * classed span.
	 */
	protected void addOfferingLabel(final org.apache.ecs.html.P dateInfo, final PageContext context) {
		final CourseMetadata offering = this.courseInfo.getCourseInfo().getMetadata();
		final String offeringLabel = offering.getLabel(context.getContextManager()).localize(context.getLocale());
		final Span offeringTitle = new Span(offeringLabel);
		offeringTitle.setClass(decryptString(-4921, -24557));
		dateInfo.addElement(offeringTitle);
	}

	/**
	 * Formats the registered date for the info table. The course entry argument is accepted but
	 * not used here.
	 */
	protected String formatDate(final Timestamp date, final CourseEntry courseEntry, final PageContext context) {
		return EKPDate.showDate(date, true, true, context.getLocale(), context.calendarFactory(), true);
	}

	/**
	 * Formats the start date using the entry's date display mode and schedule type.
	 */
	protected String formatCourseDate(final Timestamp date, final CourseEntry courseEntry, final PageContext context) {
		return EKPDate.showCourseDate(date, courseEntry.getDateDisplayMode(), courseEntry.getScheduleType(), context.calendarFactory(), context.getLocale());
	}

	/**
	 * Formats the end date the same way as the start date. Subclasses can override the start and
	 * end rows separately.
	 */
	protected String formatCourseDateAlt(final Timestamp date, final CourseEntry courseEntry, final PageContext context) {
		return EKPDate.showCourseDate(date, courseEntry.getDateDisplayMode(), courseEntry.getScheduleType(), context.calendarFactory(), context.getLocale());
	}

	/**
	 * Opening label, progress text and closing label are each optional. A separator is added only
	 * beside a label that exists, so missing labels leave no stray separators.
	 */
	void addProgressInfo(final org.apache.ecs.html.P dateInfo, final PageContext context) {
		final CourseEntry entry = this.courseInfo.getEntry();
		Span status = CourseDateLabels.openingLabel(context, entry.getScheduleType(), entry.getOpenDate(), context.timeZone().getID());
		if (status != null) {
			dateInfo.addElement(status);
			dateInfo.addElement(decryptString(-4958, -18913));
		}
		// Combines the possibly null enrollment status with the course entry. Both the date text
		// and the progress state below come from it.
		final ProgressInput progress = new ProgressInput(this.enrollmentStatus, entry);
		final String progressDate = context.getProgressDateDisplayFormat().format(progress, context.getBundle(), context.getLocale(), context.calendarFactory());
		final Span progressText = ScheduleRenderer.renderProgress(this.courseInfo.getCourseInfo().scheduleKey, context, progressDate, true, progress.getProgressState(), this.showProgress);
		if (progressText != null) {
			dateInfo.addElement(progressText);
		}
		// The closing label also takes the entry's close reason.
		status = CourseDateLabels.closingLabel(context, entry.getScheduleType(), entry.getCloseDate(), entry.getCloseReason(), context.timeZone().getID());
		if (status != null) {
			dateInfo.addElement(decryptString(-4958, -18913));
			dateInfo.addElement(status);
		}
	}

	/**
	 * Adds nothing for courses that are not flagged.
	 */
	protected void addStatusSpan(final org.apache.ecs.html.P dateInfo, final PageContext context) {
		if (!this.courseInfo.getCourseInfo().isFlagged()) {
			return;
		}
		final Span statusSpan = new Span();
		statusSpan.setClass(decryptString(-4945, 14287));
		final Span statusIcon = new Span();
		statusIcon.setClass(decryptString(-4952, -9778));
		statusSpan.addElement(statusIcon);
		statusSpan.addElement(context.getBundle().getString(decryptString(-4960, 6181)));
		// Preceded by the same separator used between the other date-line items.
		dateInfo.addElement(decryptString(-4958, -18913));
		dateInfo.addElement(statusSpan);
	}

	/**
	 * One row holding the label for the entry's delivery type.
	 */
	protected void addTypeLabel(final Div coursePanel, final PageContext context) {
		final Div typeRow = new Div();
		typeRow.setClass(decryptString(-4865, 1012));
		final Div label = new Div();
		label.setClass(decryptString(-4902, 12972));
		label.addElement(CourseDateLabels.deliveryLabel(this.courseInfo.getEntry().getDeliveryType(), context.getBundle()));
		typeRow.addElement(label);
		coursePanel.addElement(typeRow);
	}

	/**
	 * Child order: launch button, info popup, group term selector, prerequisites, then the
	 * extension panel when the entry asks for it.
	 */
	protected void addDetailsPanel(final Div coursePanel, final PageContext context) {
		final Div detailPanel = new Div();
		detailPanel.setClass(decryptString(-4918, -18564));
		this.addLaunchButton(detailPanel, context);
		this.addInfoLink(context, detailPanel);
		this.addGroupSection(context, detailPanel);
		this.addPrerequisites(context, detailPanel);
		if (this.courseInfo.getEntry().showExtensionPanel) {
			detailPanel.addElement(new CourseExtensionPanel(this.courseInfo.getEntry().courseId).render(context));
		}
		coursePanel.addElement(detailPanel);
	}

	/**
	 * A titled container whose anchor shows an info icon and a down triangle. The info table popup
	 * is nested inside the same container.
	 */
	private void addInfoLink(final PageContext context, final Div detailPanel) {
		final Div infoLink = new Div();
		infoLink.setClass(decryptString(-4930, -23507));
		infoLink.setTitle(context.getBundle().getString(decryptString(-4890, 23810)));
		final org.apache.ecs.html.A caret = new org.apache.ecs.html.A(decryptString(-4879, -29289));
		caret.addAttribute(decryptString(-4880, -6449), decryptString(-4913, -8399));
		// The same two attribute settings are applied to the prerequisite anchor, so both toggles
		// behave alike.
		caret.addAttribute(decryptString(-4895, 17325), false);
		caret.setClass(decryptString(-4950, -8594));
		caret.addElement(IconType.INFO.element());
		caret.addElement(IconType.TRIANGLE_SOUTH.elementWithClass(decryptString(-4904, -21472)));
		// This attribute receives the same bundle text as the container title. It is also used on
		// the launch button, prerequisite anchor, peer-review link and menu links.
		caret.addAttribute(decryptString(-4978, 31320), context.getBundle().getString(decryptString(-4890, 23810)));
		infoLink.addElement(caret);
		// The popup is added after the anchor, inside infoLink rather than detailPanel.
		this.addInfoTable(infoLink, context);
		detailPanel.addElement(infoLink);
	}

	/**
	 * Only group courses get a term selector. It is built from the term the entry is enrolled in
	 * and the model's term context.
	 */
	private void addGroupSection(final PageContext context, final Div detailPanel) {
		final CourseOffering course = this.courseInfo.getCourse();
		if (course.getNavItem().isGroup()) {
			// The cast relies on a group nav item meaning the offering is a CourseGroup. Otherwise
			// it throws ClassCastException.
			final CourseGroup group = (CourseGroup)course;
			final CourseTerm enrolledTerm = group.getTerm(this.courseInfo.getEntry().termId);
			detailPanel.addElement(LaunchScripts.groupTermSelector(context, this.courseInfo.getEntry().getScheduleType(), this.courseInfo.getEntry().getDeliveryType(), this.courseInfo.getEntry().getDateDisplayMode(), this.courseInfo.getEnrollment(), LaunchScripts.termOptions(context, enrolledTerm, this.courseInfo.getTermContext(), true), this.courseInfo.getTermContext()));
		}
	}

	/**
	 * Adds nothing when the course has no prerequisites.
	 */
	private void addPrerequisites(final PageContext context, final Div detailPanel) {
		if (!this.courseInfo.getPrerequisites().isEmpty()) {
			final Div prerequisiteDiv = new Div();
			prerequisiteDiv.setClass(decryptString(-4938, -29647));
			final org.apache.ecs.html.A prerequisite = new org.apache.ecs.html.A(decryptString(-4879, -29289));
			prerequisite.setClass(decryptString(-4881, -22905));
			prerequisite.addElement(IconType.ICON_LIST.elementWithClass(decryptString(-4964, 11840)));
			prerequisite.addAttribute(decryptString(-4978, 31320), context.getBundle().getString(decryptString(-4916, 11222)));
			prerequisite.addElement(context.getBundle().getString(decryptString(-4916, 11222)));
			prerequisite.addElement(IconType.TRIANGLE_SOUTH.elementWithClass(decryptString(-4904, -21472)));
			prerequisite.addAttribute(decryptString(-4880, -6449), decryptString(-4913, -8399));
			prerequisite.addAttribute(decryptString(-4895, 17325), false);
			prerequisiteDiv.addElement(prerequisite);
			// buildPrerequisiteList adds the popup list to prerequisiteDiv either way. A false
			// result also puts an extra image, from a fixed path under the document root, on the
			// anchor.
			if (!this.buildPrerequisiteList(context, prerequisiteDiv)) {
				final CourseLink infoLink = new CourseLink(context.getLayout().getDocumentRoot() + decryptString(-4907, 3602), 0, "");
				infoLink.setClass(decryptString(-4899, 23638));
				prerequisite.addElement(infoLink);
			}
			detailPanel.addElement(prerequisiteDiv);
		}
	}

	/**
	 * Returns early when the model says the course cannot be launched. The nav item above is read
	 * first but used only after that check.
	 */
	protected void addLaunchButton(final Div detailPanel, final PageContext context) {
		final NavItem navItem = this.courseInfo.getCourseInfo().getNavItem();
		// No button and no launch script are produced in this case.
		if (!this.courseInfo.canLaunch()) {
			return;
		}
		final String courseId = this.courseInfo.getEntry().courseId;
		String onClick = LaunchScripts.launchUrl(context.getBaseUrl(), courseId, navItem, this.courseInfo.getCourseInfo().courseNumber, this.courseInfo.getCourseInfo().revision, !this.courseInfo.isEmbedded(), this.courseInfo.getLaunchMode());
		final CourseOffering offering = this.courseInfo.getCourse();
		// Only the parameter-encrypted course id is given to the launch script. The raw id goes
		// into launchUrl above.
		final String encryptedCourse = context.encryptStringParameter(courseId);
		onClick = LaunchScripts.launchScript(context.getContextManager(), offering, onClick, encryptedCourse, decryptString(-4888, -22635), decryptString(-4889, 14745), context.getBundle());
		final Button launchButton = new Button();
		launchButton.setClass(decryptString(-4987, 2357));
		launchButton.addElement(context.getBundle().getString(decryptString(-4967, -32179)));
		final StringBuilder buttonClick = new StringBuilder();
		// containsKey is checked first so a missing key skips the warning instead of throwing. An
		// empty label also adds no prefix.
		if (this.courseInfo.showsLaunchWarning() && context.getBundle().containsKey(decryptString(-4941, -32440))) {
			final String label = context.getBundle().getString(decryptString(-4941, -32440));
			if (!label.isEmpty()) {
				buttonClick.append(decryptString(-4896, 28959) + label + decryptString(-4893, 2621));
			}
		}
		// The warning prefix comes before the launch script in the handler, so it runs first when
		// the button is clicked.
		buttonClick.append(onClick);
		launchButton.setOnClick(buttonClick.toString());
		launchButton.addAttribute(decryptString(-4869, -4470), offering.getId());
		launchButton.addAttribute(decryptString(-4978, 31320), context.getBundle().getString(decryptString(-4966, 16200)));
		detailPanel.addElement(launchButton);
	}

	/**
	 * Rows are added in fixed order. Several of them appear even when empty if the
	 * show-all-details setting is enabled, which is read once here and passed down.
	 */
	private void addInfoTable(final Div infoLink, final PageContext context) {
		// Passed to the level, wiki, summary and comment rows. Subject and tag rows read the same
		// setting themselves.
		final boolean showAllCourseDetails = context.getContextManager().getSettings().showAllDetails().isEnabled();
		final Div popup = new Div();
		popup.setClass(decryptString(-4973, -28336));
		popup.setStyle(decryptString(-4970, -6425));
		final Div innerDiv = new Div();
		final ResourceBundle bundle = context.getBundle();
		final FormBuilder builder = new FormBuilder(bundle, "");
		builder.setTableClass(decryptString(-4944, 7752));
		String data = this.formatDate(this.courseInfo.getEntry().getRegisteredDate(), this.courseInfo.getEntry(), context);
		builder.addRow(bundle.getString(decryptString(-4992, -16590)), data);
		data = this.formatCourseDate(this.courseInfo.getEntry().getStartDate(), this.courseInfo.getEntry(), context);
		builder.addRow(bundle.getString(decryptString(-4871, -1893)), data);
		// A non-null enrollment status supplies the end date. Otherwise the entry's end date is
		// used.
		data = this.formatCourseDateAlt((this.enrollmentStatus != null) ? this.enrollmentStatus.getEndDate() : this.courseInfo.getEntry().getEndDate(), this.courseInfo.getEntry(), context);
		builder.addRow(bundle.getString(decryptString(-4990, -8924)), data);
		data = this.courseInfo.getCourseInfo().courseCode.toString();
		builder.addRow(bundle.getString(decryptString(-4914, 20335)), data);
		// Each add...Row method decides for itself whether its row appears, so some rows can be
		// missing from the table.
		this.addLevelRow(builder, context, showAllCourseDetails);
		data = this.getOffering().getLabel(context.getContextManager()).localize(context.getLocale());
		builder.addRow(bundle.getString(decryptString(-4959, -4905)), data);
		this.addSubjectRow(builder, context);
		this.addTermRow(builder, context);
		this.addLabelsRow(builder, context);
		this.addTagRow(builder, context);
		this.addWikiRow(builder, context, showAllCourseDetails);
		this.addSummaryRow(builder, context, showAllCourseDetails);
		this.addCommentRow(builder, context, showAllCourseDetails);
		// The generated table goes first in the inner Div, and the peer-comment block, if any,
		// follows it.
		innerDiv.addElement(builder.generate());
		// The parameter named popup here receives innerDiv.
		this.addPeerComments(innerDiv, context, bundle);
		popup.addElement(innerDiv);
		infoLink.addElement(popup);
	}

	/**
	 * Shown only when the peer comments section has a URL in the model.
	 */
	private void addPeerComments(final Div popup, final PageContext context, final ResourceBundle bundle) {
		if (this.isAvailable(CourseSection.PEER_COMMENTS)) {
			final Div peerCommentsDiv = new Div();
			peerCommentsDiv.setClass(decryptString(-4898, 9314));
			final StringBuilder htmlComments = new StringBuilder();
			CommentRenderer.appendRatings(bundle, htmlComments, this.courseInfo.getPeerRatings(), bundle.getString(decryptString(-4949, -2809)), context.getDocumentRoot());
			final org.apache.ecs.html.P commentsParagraph = HtmlFactory.textParagraph2(htmlComments.toString());
			commentsParagraph.setClass(decryptString(-4866, -31732));
			peerCommentsDiv.addElement(commentsParagraph);
			// The link label receives the peer rating count. For a count of 4, MessageFormat
			// places 4 into the bundle pattern.
			final String caretLinkLabel = MessageFormat.format(bundle.getString(decryptString(-4983, -21962)), this.courseInfo.getPeerRatings().count);
			final String caretLinkTitle = MessageFormat.format(bundle.getString(decryptString(-4989, -6325)), bundle.getString(decryptString(-4877, -7853)));
			final org.apache.ecs.html.A linkToPeerReviews = new org.apache.ecs.html.A(decryptString(-4879, -29289), caretLinkLabel);
			// Carries the section's panel key in the same attribute buildMenuLink uses for
			// panel-backed menu items.
			linkToPeerReviews.addAttribute(decryptString(-4886, -20014), CourseSection.PEER_COMMENTS.getPanelKey());
			linkToPeerReviews.addAttribute(decryptString(-4978, 31320), caretLinkLabel + " " + caretLinkTitle);
			peerCommentsDiv.addElement(HtmlFactory.paragraphOf(linkToPeerReviews));
			popup.addElement(peerCommentsDiv);
		}
	}

	/**
	 * Skipped when course levels are disabled, or when the level is 0 and show-all is off. Level 0
	 * with show-all on still produces a row.
	 */
	protected void addLevelRow(final FormBuilder builder, final PageContext context, final boolean showAllCourseDetails) {
		if (!context.getContextManager().getSettings().courseLevels().isEnabled() || (this.courseInfo.getCourse().getLevel() == 0 && !showAllCourseDetails)) {
			return;
		}
		// The numeric level is the key into the lookup's bundle-key map, and the resulting key is
		// then looked up in the bundle.
		final String levelBundleKey = context.getContextManager().getLookups().getLevels().getBundleKeys().get(this.courseInfo.getCourse().getLevel());
		builder.addRow(context.getBundle().getString(decryptString(-4901, 10467)), context.getBundle().getString(levelBundleKey));
	}

	/**
	 * Skipped for a blank subject tag, for one fixed tag value unless show-all is on, and for
	 * courses whose nav item is reports or admin.
	 */
	protected void addSubjectRow(final FormBuilder builder, final PageContext context) {
		final String subjectTag = this.courseInfo.getCourse().getSubjectTag();
		final NavItem nav = this.courseInfo.getCourse().getNavItem();
		// The fixed tag is compared with equals, so differences in case or whitespace do not match
		// it.
		if (StringUtils.isBlank(subjectTag) || (subjectTag.equals(decryptString(-4873, -5050)) && !context.getContextManager().getSettings().showAllDetails().isEnabled()) || nav == NavItem.reportsItem || nav == NavItem.adminItem) {
			return;
		}
		final String subjectBundleKey = context.getContextManager().getLookups().getSubjects().getBundleKeys().get(subjectTag);
		builder.addRow(context.getBundle().getString(decryptString(-4874, -12955)), context.getBundle().getString(subjectBundleKey));
	}

	/**
	 * The space key is computed before the checks because it is needed both for the skip rule and
	 * for building the link.
	 */
	protected void addWikiRow(final FormBuilder builder, final PageContext context, final boolean showAllCourseDetails) {
		final CourseOffering offering = this.courseInfo.getCourse();
		final AppState appState = context.getContextManager().getAppState();
		final WikiLinkBuilder wikiBuilder = new WikiLinkBuilder(appState, context.getBundle());
		final String wikiSpaceKey = wikiBuilder.getSpaceKey(offering);
		// Skipped without the wiki menu permission, for CONFLUENCE_USERS_ONLY enrollment, or when
		// there is no space key and show-all is off.
		if (!context.getUserSession().getPermissions().has(Permission.WIKI_MENU) ||
				offering.getEnrollmentMode() == EnrollmentMode.CONFLUENCE_USERS_ONLY ||
				(Strings.isNullOrEmpty(wikiSpaceKey) && !showAllCourseDetails)) {
			return;
		}
		// With show-all on and no space key, the row is still added with a null value.
		String wikiLink = null;
		if (!Strings.isNullOrEmpty(wikiSpaceKey)) {
			wikiLink = wikiBuilder.buildLink(wikiSpaceKey, offering.getWikiPage());
		}
		builder.addRow(context.getBundle().getString(decryptString(-4936, -710)), wikiLink);
	}

	/**
	 * Localized summary wins over the course summary. A blank result is skipped unless show-all is
	 * on.
	 */
	protected void addSummaryRow(final FormBuilder builder, final PageContext context, final boolean showAllCourseDetails) {
		String description = null;
		if (this.courseInfo.getLocalizedContent() == null) {
			description = this.courseInfo.getCourse().getSummary();
		}
		else {
			description = this.courseInfo.getLocalizedContent().getSummary();
		}
		// Blank summaries reach formatText only when show-all is on.
		if (Validate.isBlank(description) && !showAllCourseDetails) {
			return;
		}
		builder.addRow(context.getBundle().getString(decryptString(-4923, 31049)), FormElements.formatText(description));
	}

	/**
	 * Calendar name comes from the course when usesCourseDetails, otherwise from the entry
	 * metadata. Show-all does not force this row.
	 */
	protected void addTermRow(final FormBuilder builder, final PageContext context) {
		final int[] flags = CourseSectionRenderer.controlState();
		String calendarName = null;
		if (this.courseInfo.usesCourseDetails()) {
			calendarName = this.courseInfo.getCourse().getCalendarName();
			if (flags != null) {
				calendarName = this.getOffering().getCalendarName();
			}
		}
		else {
			calendarName = this.getOffering().getCalendarName();
		}
		// A blank or null name produces no row.
		if (!Validate.isBlank(calendarName)) {
			builder.addRow(context.getBundle().getString(decryptString(-4915, -16516)), calendarName);
		}
	}

	/**
	 * Uses the same source priority as addDescription: localized content, then course, then entry
	 * metadata.
	 */
	protected void addLabelsRow(final FormBuilder builder, final PageContext context) {
		final int[] flags = CourseSectionRenderer.controlState();
		List<String> labelList = null;
		resolved: {
			if (this.courseInfo.getLocalizedContent() != null) {
				labelList = this.courseInfo.getLocalizedContent().getLabels();
				if (flags == null) {
					break resolved;
				}
			}
			if (this.courseInfo.usesCourseDetails()) {
				labelList = this.courseInfo.getCourse().getLabels();
				if (flags != null) {
					labelList = this.getOffering().getLabels();
				}
			}
			else {
				labelList = this.getOffering().getLabels();
			}
		}
		// Converts the list to an array so buildList can be shared with the tag row, which may
		// already have an array.
		final String[] labels = new String[labelList.size()];
		final String[] l = labelList.<String>toArray(labels);
		// Only the first label is tested. A list starting with a blank entry produces no row even
		// if later entries have text.
		if (l.length != 0 && !Validate.isBlank(l[0])) {
			builder.addRow(context.getBundle().getString(decryptString(-4954, -18569)), this.buildList(l).toString());
		}
	}

	/**
	 * Returns an empty container for an empty array. Otherwise it returns one UL with an item per
	 * non-empty string.
	 */
	private Element buildList(final String[] items) {
		final int[] flags = CourseSectionRenderer.controlState();
		final ElementContainer list = new ElementContainer();
		if (items.length > 0) {
			final UL subObjectList = new UL();
			for (final String li : items) {
				// Null and empty entries are skipped without breaking the list, so the list can
				// contain fewer items than the array.
				if (li != null && li.length() > 0) {
					subObjectList.addElement(new LI(li));
				}
				if (flags != null) {
					break;
				}
			}
			list.addElement(subObjectList);
			return list;
		}
		return list;
	}

	/**
	 * Tag source follows the same priority as labels. The course path returns an array directly,
	 * and the other paths convert lists.
	 */
	protected void addTagRow(final FormBuilder builder, final PageContext context) {
		final int[] flags = CourseSectionRenderer.controlState();
		final CourseOffering offering = this.courseInfo.getCourse();
		String[] tags = null;
		resolved: {
			if (this.courseInfo.getLocalizedContent() != null) {
				tags = this.courseInfo.getLocalizedContent().getTags().toArray(new String[this.courseInfo.getLocalizedContent().getTags().size()]);
				if (flags == null) {
					break resolved;
				}
			}
			if (this.courseInfo.usesCourseDetails()) {
				tags = offering.getTags();
				if (flags != null) {
					tags = this.getOffering().getTags().toArray(new String[this.getOffering().getTags().size()]);
				}
			}
			else {
				tags = this.getOffering().getTags().toArray(new String[this.getOffering().getTags().size()]);
			}
		}
		final boolean showAllCourseDetails = context.getContextManager().getSettings().showAllDetails().isEnabled();
		// && binds tighter than ||, so the row appears when tags are supported and either the
		// first tag has text or show-all is on.
		if (offering.getNavItem().supportsTags() && (tags.length != 0 && !Validate.isBlank(tags[0]) || showAllCourseDetails)) {
			builder.addRow(context.getBundle().getString(decryptString(-4919, 18146)), this.buildList(tags).toString());
		}
	}

	/**
	 * Comments come from the course when usesCourseDetails, otherwise from the entry metadata.
	 */
	protected void addCommentRow(final FormBuilder builder, final PageContext context, final boolean showAllCourseDetails) {
		final String comments = this.courseInfo.usesCourseDetails() ? this.courseInfo.getCourse().getComments() : this.getOffering().getComments();
		if (Validate.isNull(comments) && !showAllCourseDetails) {
			return;
		}
		builder.addRow(context.getBundle().getString(decryptString(-4942, 26812)), comments);
	}

	/**
	 * Builds the popup list and returns true only if no prerequisite fails. Unsatisfied items make
	 * the caller add an extra image to the anchor.
	 */
	private boolean buildPrerequisiteList(final PageContext context, final Div prereqDiv) {
		final Div div = new Div();
		div.setClass(decryptString(-4911, 5954));
		div.setStyle(decryptString(-4970, -6425));
		final int[] flags = CourseSectionRenderer.controlState();
		final UL prereqList = new UL();
		prereqList.setClass(decryptString(-4976, -14869));
		div.addElement(prereqList);
		final org.apache.ecs.html.P header = HtmlFactory.paragraph();
		header.addElement(context.getBundle().getString(decryptString(-4963, 31653)));
		prereqList.addElement(header);
		// Starts true, so an empty prerequisite list would return true. addPrerequisites does not
		// call this for an empty list.
		boolean acceptable = true;
		for (final PrerequisiteItem prereq : this.courseInfo.getPrerequisites()) {
			if (!prereq.isSatisfied()) {
				acceptable = false;
			}
			final LI li = new LI();
			final org.apache.ecs.html.A courseLink = new org.apache.ecs.html.A();
			courseLink.setClass(decryptString(-4909, -9554));
			courseLink.setHref(decryptString(-4879, -29289));
			String link = prereq.getOnClick();
			// Falls back to a link built from the course code. That link is null when the code is
			// blank, leaving the anchor with a null handler.
			if (Validate.isBlank(link)) {
				link = buildPrerequisiteLink(prereq.getCourseCode());
			}
			courseLink.setOnClick(link);
			courseLink.addElement(prereq.getName(context.getLocale()));
			final Span span = new Span();
			span.setClass(decryptString(-4947, -12446));
			// A satisfied item gets a check icon. Otherwise the span shows the remaining count or,
			// for PREREQUISITE items, a warning icon.
			marked: {
				if (prereq.isSatisfied()) {
					span.addElement(IconType.CHECK.element());
					if (flags == null) {
						break marked;
					}
				}
				// For an item of another type with getRemaining() of 2, the span shows 2 and the
				// method will return false.
				String msg = String.valueOf(prereq.getRemaining());
				if (RequirementType.PREREQUISITE.name().equals(prereq.getType())) {
					msg = IconType.WARNING.element().toString();
				}
				span.addElement(msg);
				acceptable = false;
			}
			courseLink.addAttribute(decryptString(-4978, 31320), prereq.getTooltip().describe(context, prereq));
			courseLink.addElement(span);
			li.addElement(courseLink);
			prereqList.addElement(li);
			if (flags != null) {
				break;
			}
		}
		prereqDiv.addElement(div);
		// With a null controlState result, every item is visited. The method returns false if at
		// least one item is unsatisfied.
		return acceptable;
	}

	/**
	 * Builds the home entry, unless a yes/no request parameter suppresses it, then each menu group
	 * in enum declaration order.
	 */
	private Element buildMenu(final PageContext context) {
		final Div menuDiv = new Div();
		final int[] flags = CourseSectionRenderer.controlState();
		menuDiv.setClass(decryptString(-4917, 26979));
		menuDiv.addAttribute(decryptString(-4985, -4938), this.courseInfo.getCourse().getId());
		final UL ul = new UL();
		// getYnParameter returning true hides the home link.
		if (!context.getYnParameter(decryptString(-4883, -9212))) {
			this.addHomeItem(context, ul);
		}
		// Group order in the menu follows MenuGroup.values().
		final MenuGroup[] values = MenuGroup.values();
		for (int length = values.length, i = 0; i < length; ++i) {
			final MenuGroup item = values[i];
			this.addMenuGroup(context, ul, item);
			if (flags != null) {
				break;
			}
		}
		menuDiv.addElement(ul);
		return menuDiv;
	}

	/**
	 * Links to the home transaction, with a bundle label that is shortened when it is longer than
	 * 30 characters.
	 */
	private void addHomeItem(final PageContext context, final UL menu) {
		final LI homeItem = new LI();
		final org.apache.ecs.html.A homeLink = new org.apache.ecs.html.A();
		homeLink.setHref(context.getTransactionUrl(decryptString(-4935, -11348)));
		homeLink.addElement(new org.apache.ecs.html.I().setClass(decryptString(-4969, -25450)));
		final String courseName = context.getBundle().getString(decryptString(-4979, 25285));
		final int courseNameLength = 30;
		final int[] flags = CourseSectionRenderer.controlState();
		// A label of 30 characters or fewer is shown whole. With a null controlState result, the
		// method ends here.
		if (courseName.length() <= courseNameLength) {
			homeLink.addElement(courseName);
			if (flags == null) {
				homeItem.addElement(homeLink);
				menu.addElement(homeItem);
				return;
			}
		}
		// Longer labels keep their first 27 characters plus a fixed suffix. A 35-character label
		// therefore loses 8 characters, and the full text goes into a help dialog.
		homeLink.addElement(courseName.substring(0, 27) + decryptString(-4981, -17623));
		homeLink.addElement(new HelpDialog(decryptString(-4905, -22771)).setText(courseName).generate());
		homeItem.addElement(homeLink);
		menu.addElement(homeItem);
	}

	/**
	 * Adds the title and items only for groups with at least one available section. The returned
	 * LI is empty, and buildMenu ignores it.
	 */
	private Element addMenuGroup(final PageContext context, final UL menu, final MenuGroup group) {
		final LI gItem = new LI();
		if (group.containsAny(this.courseInfo.getSectionUrls().keySet())) {
			this.addMenuTitle(context, menu, group);
			this.addMenuItems(context, menu, group.getSections());
		}
		// The LI is never filled or attached.
		return gItem;
	}

	/**
	 * A group whose bundle label is blank gets no title row, but its items are still added.
	 */
	private void addMenuTitle(final PageContext context, final UL menu, final MenuGroup group) {
		final String groupName = group.getLabel(context.getBundle());
		if (!Validate.isBlank(groupName)) {
			final LI gItem = new LI();
			gItem.addElement(groupName);
			gItem.setClass(decryptString(-4926, 27144));
			menu.addElement(gItem);
		}
	}

	/**
	 * Sections without a URL in the model are left out, so getUrlFor is only called for sections
	 * that have one.
	 */
	private void addMenuItems(final PageContext context, final UL menu, final CourseSection... items) {
		final int[] flags = CourseSectionRenderer.controlState();
		for (int length = items.length, i = 0; i < length; ++i) {
			final CourseSection item = items[i];
			// Availability here means the section has an entry in the model's URL map.
			if (this.isAvailable(item)) {
				final LI menuItem = new LI();
				menuItem.addElement(this.buildMenuLink(context, item));
				menu.addElement(menuItem);
			}
			if (flags != null) {
				break;
			}
		}
	}

	/**
	 * Panel-backed sections carry their URL and panel key as attributes. The rest get a plain href
	 * and target.
	 */
	private org.apache.ecs.html.A buildMenuLink(final PageContext context, final CourseSection item) {
		final int[] flags = CourseSectionRenderer.controlState();
		final org.apache.ecs.html.A menuItem = new org.apache.ecs.html.A(decryptString(-4879, -29289));
		// Sections with a panel key keep the fixed href and carry the real URL only as an
		// attribute.
		if (item.getPanelKey() != null) {
			menuItem.addAttribute(decryptString(-4897, -27659), this.getUrlFor(item).toString());
			menuItem.addAttribute(decryptString(-4886, -20014), item.getPanelKey());
			if (flags != null) {
				menuItem.setTarget(decryptString(-4943, -6831));
				menuItem.setHref(this.getUrlFor(item).toString());
			}
		}
		else {
			// Sections without a panel key get a normal link with the table's target value.
			menuItem.setTarget(decryptString(-4943, -6831));
			menuItem.setHref(this.getUrlFor(item).toString());
		}
		// Marks the entry for the section the page is showing, with an active class and an extra
		// attribute.
		if (item == this.courseInfo.getCurrentSection()) {
			menuItem.setClass(decryptString(-4975, 4035));
			menuItem.addAttribute(decryptString(-4939, 13538), decryptString(-4927, 20303));
		}
		// The modal flag is written as an attribute, and the label is used both as text and inside
		// the tooltip pattern.
		menuItem.addAttribute(decryptString(-4957, -16634), item.isModal());
		menuItem.setTagText(item.getLabel(context.getBundle()));
		menuItem.addAttribute(decryptString(-4978, 31320), MessageFormat.format(context.getBundle().getString(decryptString(-4989, -6325)), item.getLabel(context.getBundle())));
		// The icon class is the section's icon class after a fixed prefix. Sections with no icon
		// class get no icon element.
		if (item.getIconClass() != null) {
			final org.apache.ecs.html.I icon = new org.apache.ecs.html.I();
			icon.setClass(decryptString(-4932, -19530) + item.getIconClass());
			menuItem.addElement(icon);
		}
		return menuItem;
	}

	/**
	 * The actions Div is always returned. It holds the side panel only when the current section
	 * has a URL in the model.
	 */
	private Element buildActions(final PageContext context) {
		final Div actions = new Div();
		actions.setClass(decryptString(-4908, -21460));
		// isAvailable rather than isSectionVisible decides this, so a current section missing from
		// the URL map shows no side panel.
		if (this.isAvailable(this.courseInfo.getCurrentSection())) {
			actions.addElement(this.buildSidePanel(context));
		}
		return actions;
	}

	/**
	 * Generates the footer markup with a fixed class and id. render appends it to the wrapper as a
	 * string.
	 */
	private String renderFooter(final PageContext context) {
		final PageFooter footer = new PageFooter(context.getBundle());
		footer.setFooterClass(decryptString(-4875, -30080));
		footer.setFooterId(decryptString(-4940, -7481));
		return footer.generate();
	}

	/**
	 * Delegates entirely to the injected renderer, once per render call.
	 */
	private Element buildSidePanel(final PageContext context) {
		return this.widgetFactory.render(context);
	}

	/**
	 * Returns null for sections with no URL. Callers reach it only after isAvailable has been
	 * checked.
	 */
	private UrlBuilder getUrlFor(final CourseSection item) {
		return this.courseInfo.getSectionUrls().get(item);
	}

	/**
	 * A section counts as available exactly when the model's URL map has a key for it.
	 */
	private boolean isAvailable(final CourseSection item) {
		return this.courseInfo.getSectionUrls().keySet().contains(item);
	}

	/**
	 * Returns null for a blank course code. Otherwise the code sits between two fixed script
	 * fragments.
	 */
	private static String buildPrerequisiteLink(final String courseCode) {
		if (Validate.isBlank(courseCode)) {
			return null;
		}
		return decryptString(-4922, 26990) + courseCode + decryptString(-4937, -26089);
	}

	/**
	 * The entry's metadata is the fallback source for description, labels, tags, term, comments
	 * and the offering label row.
	 */
	private CourseMetadata getOffering() {
		return this.courseInfo.getEntry().getMetadata();
	}

	// Decodes one entry of the string table on first use and caches it.
	private static String decryptString(final int id, final int salt) {
		// Only the low 16 bits of id ^ 0xffffecbb are kept. For id -4986 (0xffffec86) the result
		// is 0x3d, slot 61, which feeds PAGE_TEXT.
		final int slot = (id ^ 0xffffecbb) & 0xffff;
		// Each slot is decoded once. Later calls return the cached interned string whatever salt
		// they pass.
		if (decryptedCache[slot] == null) {
			final char[] chars = encryptedStrings[slot].toCharArray();
			int offset;
			// The low byte of the first stored character selects a starting offset from a fixed
			// 256-way table. Byte 255 takes the default.
			switch (chars[0] & 0xff) {
				case 0: offset = 182; break;
				case 1: offset = 56; break;
				case 2: offset = 41; break;
				case 3: offset = 195; break;
				case 4: offset = 116; break;
				case 5: offset = 120; break;
				case 6: offset = 2; break;
				case 7: offset = 0; break;
				case 8: offset = 146; break;
				case 9: offset = 10; break;
				case 10: offset = 234; break;
				case 11: offset = 13; break;
				case 12: offset = 160; break;
				case 13: offset = 76; break;
				case 14: offset = 57; break;
				case 15: offset = 175; break;
				case 16: offset = 219; break;
				case 17: offset = 103; break;
				case 18: offset = 222; break;
				case 19: offset = 213; break;
				case 20: offset = 143; break;
				case 21: offset = 127; break;
				case 22: offset = 227; break;
				case 23: offset = 95; break;
				case 24: offset = 235; break;
				case 25: offset = 187; break;
				case 26: offset = 89; break;
				case 27: offset = 82; break;
				case 28: offset = 215; break;
				case 29: offset = 96; break;
				case 30: offset = 163; break;
				case 31: offset = 58; break;
				case 32: offset = 25; break;
				case 33: offset = 94; break;
				case 34: offset = 158; break;
				case 35: offset = 153; break;
				case 36: offset = 39; break;
				case 37: offset = 181; break;
				case 38: offset = 251; break;
				case 39: offset = 246; break;
				case 40: offset = 78; break;
				case 41: offset = 255; break;
				case 42: offset = 174; break;
				case 43: offset = 42; break;
				case 44: offset = 236; break;
				case 45: offset = 199; break;
				case 46: offset = 145; break;
				case 47: offset = 156; break;
				case 48: offset = 52; break;
				case 49: offset = 136; break;
				case 50: offset = 225; break;
				case 51: offset = 150; break;
				case 52: offset = 102; break;
				case 53: offset = 218; break;
				case 54: offset = 8; break;
				case 55: offset = 45; break;
				case 56: offset = 144; break;
				case 57: offset = 70; break;
				case 58: offset = 197; break;
				case 59: offset = 217; break;
				case 60: offset = 208; break;
				case 61: offset = 186; break;
				case 62: offset = 44; break;
				case 63: offset = 242; break;
				case 64: offset = 31; break;
				case 65: offset = 252; break;
				case 66: offset = 51; break;
				case 67: offset = 250; break;
				case 68: offset = 247; break;
				case 69: offset = 63; break;
				case 70: offset = 223; break;
				case 71: offset = 184; break;
				case 72: offset = 118; break;
				case 73: offset = 132; break;
				case 74: offset = 177; break;
				case 75: offset = 16; break;
				case 76: offset = 113; break;
				case 77: offset = 28; break;
				case 78: offset = 123; break;
				case 79: offset = 33; break;
				case 80: offset = 203; break;
				case 81: offset = 5; break;
				case 82: offset = 149; break;
				case 83: offset = 73; break;
				case 84: offset = 48; break;
				case 85: offset = 66; break;
				case 86: offset = 1; break;
				case 87: offset = 21; break;
				case 88: offset = 126; break;
				case 89: offset = 83; break;
				case 90: offset = 167; break;
				case 91: offset = 64; break;
				case 92: offset = 71; break;
				case 93: offset = 99; break;
				case 94: offset = 38; break;
				case 95: offset = 166; break;
				case 96: offset = 165; break;
				case 97: offset = 65; break;
				case 98: offset = 206; break;
				case 99: offset = 119; break;
				case 100: offset = 191; break;
				case 101: offset = 231; break;
				case 102: offset = 172; break;
				case 103: offset = 148; break;
				case 104: offset = 232; break;
				case 105: offset = 111; break;
				case 106: offset = 74; break;
				case 107: offset = 79; break;
				case 108: offset = 124; break;
				case 109: offset = 50; break;
				case 110: offset = 135; break;
				case 111: offset = 77; break;
				case 112: offset = 62; break;
				case 113: offset = 47; break;
				case 114: offset = 117; break;
				case 115: offset = 201; break;
				case 116: offset = 244; break;
				case 117: offset = 84; break;
				case 118: offset = 245; break;
				case 119: offset = 68; break;
				case 120: offset = 230; break;
				case 121: offset = 212; break;
				case 122: offset = 139; break;
				case 123: offset = 238; break;
				case 124: offset = 130; break;
				case 125: offset = 97; break;
				case 126: offset = 75; break;
				case 127: offset = 179; break;
				case 128: offset = 108; break;
				case 129: offset = 129; break;
				case 130: offset = 19; break;
				case 131: offset = 164; break;
				case 132: offset = 11; break;
				case 133: offset = 43; break;
				case 134: offset = 188; break;
				case 135: offset = 105; break;
				case 136: offset = 162; break;
				case 137: offset = 69; break;
				case 138: offset = 237; break;
				case 139: offset = 24; break;
				case 140: offset = 98; break;
				case 141: offset = 110; break;
				case 142: offset = 55; break;
				case 143: offset = 170; break;
				case 144: offset = 152; break;
				case 145: offset = 240; break;
				case 146: offset = 30; break;
				case 147: offset = 86; break;
				case 148: offset = 134; break;
				case 149: offset = 176; break;
				case 150: offset = 198; break;
				case 151: offset = 29; break;
				case 152: offset = 168; break;
				case 153: offset = 80; break;
				case 154: offset = 224; break;
				case 155: offset = 85; break;
				case 156: offset = 88; break;
				case 157: offset = 91; break;
				case 158: offset = 185; break;
				case 159: offset = 46; break;
				case 160: offset = 40; break;
				case 161: offset = 35; break;
				case 162: offset = 121; break;
				case 163: offset = 61; break;
				case 164: offset = 192; break;
				case 165: offset = 49; break;
				case 166: offset = 53; break;
				case 167: offset = 243; break;
				case 168: offset = 131; break;
				case 169: offset = 109; break;
				case 170: offset = 128; break;
				case 171: offset = 22; break;
				case 172: offset = 207; break;
				case 173: offset = 180; break;
				case 174: offset = 92; break;
				case 175: offset = 7; break;
				case 176: offset = 169; break;
				case 177: offset = 161; break;
				case 178: offset = 193; break;
				case 179: offset = 90; break;
				case 180: offset = 72; break;
				case 181: offset = 36; break;
				case 182: offset = 209; break;
				case 183: offset = 20; break;
				case 184: offset = 115; break;
				case 185: offset = 18; break;
				case 186: offset = 101; break;
				case 187: offset = 122; break;
				case 188: offset = 171; break;
				case 189: offset = 228; break;
				case 190: offset = 202; break;
				case 191: offset = 147; break;
				case 192: offset = 210; break;
				case 193: offset = 196; break;
				case 194: offset = 140; break;
				case 195: offset = 114; break;
				case 196: offset = 133; break;
				case 197: offset = 154; break;
				case 198: offset = 106; break;
				case 199: offset = 178; break;
				case 200: offset = 205; break;
				case 201: offset = 157; break;
				case 202: offset = 226; break;
				case 203: offset = 6; break;
				case 204: offset = 32; break;
				case 205: offset = 241; break;
				case 206: offset = 233; break;
				case 207: offset = 12; break;
				case 208: offset = 104; break;
				case 209: offset = 81; break;
				case 210: offset = 183; break;
				case 211: offset = 59; break;
				case 212: offset = 15; break;
				case 213: offset = 37; break;
				case 214: offset = 3; break;
				case 215: offset = 142; break;
				case 216: offset = 249; break;
				case 217: offset = 248; break;
				case 218: offset = 27; break;
				case 219: offset = 220; break;
				case 220: offset = 60; break;
				case 221: offset = 87; break;
				case 222: offset = 26; break;
				case 223: offset = 173; break;
				case 224: offset = 204; break;
				case 225: offset = 194; break;
				case 226: offset = 67; break;
				case 227: offset = 221; break;
				case 228: offset = 4; break;
				case 229: offset = 159; break;
				case 230: offset = 141; break;
				case 231: offset = 9; break;
				case 232: offset = 107; break;
				case 233: offset = 125; break;
				case 234: offset = 190; break;
				case 235: offset = 112; break;
				case 236: offset = 254; break;
				case 237: offset = 100; break;
				case 238: offset = 54; break;
				case 239: offset = 93; break;
				case 240: offset = 211; break;
				case 241: offset = 138; break;
				case 242: offset = 151; break;
				case 243: offset = 216; break;
				case 244: offset = 200; break;
				case 245: offset = 23; break;
				case 246: offset = 34; break;
				case 247: offset = 229; break;
				case 248: offset = 137; break;
				case 249: offset = 214; break;
				case 250: offset = 189; break;
				case 251: offset = 253; break;
				case 252: offset = 155; break;
				case 253: offset = 17; break;
				case 254: offset = 14; break;
				default: offset = 239; break;
			}
			// Even positions start from the salt's low byte minus the offset, wrapped into 0 to
			// 255. For salt 15200 (0x3b60) and offset 100, that is 96 - 100 + 256 = 252.
			int evenKey = (salt & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// Odd positions use the salt's second byte the same way. For salt 15200 that byte is
			// 59, so offset 100 gives 215.
			int oddKey = ((salt & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Characters are decoded strictly left to right, because each key depends on the
			// characters already decoded in its chain.
			for (int i = 0; i < chars.length; i++) {
				final char current = chars[i];
				if (i % 2 == 0) {
					chars[i] = (char) (current ^ evenKey);
					// Rotates the 8-bit key right by 3 and mixes in the decoded character. For key
					// 252 the rotation gives 159, before the XOR.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				}
				else {
					chars[i] = (char) (current ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interning lets equal decoded strings share one instance, matching how the static
			// initializer stores table entries.
			decryptedCache[slot] = new String(chars).intern();
		}
		return decryptedCache[slot];
	}
}
