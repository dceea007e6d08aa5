package com.lorlator.appl.schedule;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.lorlator.appl.ContentTypes;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.facility.FacilityLoader;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserLookup;
import com.lorlator.appl.user.UserNameResolver;
import com.lorlator.appl.user.name.NameDetails;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.PersonName;
import com.lorlator.appl.worktime.WorkSchedule;
import com.lorlator.clock.Clock;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.resource.training.ResourceEntryLoader;
import com.lorlator.format.IdFormat2;
import com.lorlator.objects.ObjectType;
import com.lorlator.settings.site.display.view.DisplaySettings;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.tx.calendar.CalendarMode;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.util.OfferingEntry;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.SiteSettings;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BookingScheduleBuilder {
	// Per-position masks for the encoded string chunks
	private static final int[] CHUNK_MASKS = { 87, 154, 136, 40, 136, 166, 3 };

	// Key lookup for decoding a string, indexed by its first character
	private static final int[] KEY_TABLE = {
			167, 217, 154, 181, 205, 130, 20, 54, 232, 158, 129, 252, 152, 188, 247, 125,
			169, 100, 224, 63, 112, 35, 26, 234, 103, 249, 99, 116, 182, 199, 78, 46,
			157, 21, 96, 7, 24, 77, 79, 189, 183, 246, 42, 66, 117, 235, 162, 33,
			43, 227, 37, 94, 222, 173, 194, 28, 140, 221, 166, 34, 39, 243, 231, 12,
			98, 74, 69, 185, 111, 134, 151, 136, 107, 50, 204, 65, 238, 242, 89, 40,
			251, 120, 110, 76, 115, 4, 144, 8, 36, 90, 175, 88, 138, 3, 210, 245,
			41, 53, 95, 184, 241, 230, 30, 187, 64, 128, 178, 214, 146, 71, 85, 161,
			17, 149, 139, 237, 127, 159, 31, 131, 22, 57, 13, 250, 223, 145, 27, 200,
			56, 218, 11, 106, 147, 207, 105, 142, 179, 202, 253, 113, 197, 73, 80, 192,
			87, 48, 155, 91, 170, 9, 25, 190, 14, 44, 165, 236, 228, 121, 180, 213,
			143, 174, 132, 225, 233, 135, 171, 10, 114, 0, 209, 38, 1, 108, 133, 84,
			208, 72, 201, 62, 248, 219, 16, 148, 32, 244, 160, 206, 168, 195, 101, 211,
			6, 61, 119, 255, 193, 196, 216, 47, 104, 212, 163, 102, 75, 92, 156, 203,
			58, 49, 5, 19, 93, 51, 70, 141, 118, 226, 254, 68, 122, 83, 137, 240,
			15, 191, 23, 164, 124, 176, 55, 18, 67, 172, 177, 45, 109, 220, 126, 153,
			186, 52, 2, 86, 215, 29, 81, 59, 97, 123, 82, 60, 150, 198, 239, 229 };

	final private static DateTimeFormatter dateFormatter = ISODateTimeFormat.date();

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		final String[] strings = new String[11];
		int count = 0;
		final String[] data = { "", "" };
		final char[] firstLengths = { '\u0012', '\u000f' };
		final int[] keys = { 242, 142 };
		for (int pass = 0; pass < data.length; pass++) {
			final String chunks = data[pass];
			int length = firstLengths[pass];
			int index = -1;
			while (true) {
				index++;
				final char[] chars = chunks.substring(index, index + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (keys[pass] ^ CHUNK_MASKS[j % 7]));
				}
				strings[count++] = new String(chars).intern();
				index += length;
				if (index >= chunks.length()) {
					break;
				}
				length = chunks.charAt(index);
			}
		}
		encodedStrings = strings;
		decodedStrings = new String[11];
	}

	final private ContextManager contextManager;
	final private Connection connection;
	final private UserSession userSession;
	final private PermittedObjectPool objectPool;
	final private TimeZone timeZone;
	
	final private Map<String,FacilityEntry> facilityCache; 
	final private Map<String,SessionResource> trainingResourceCache;
	final private UserLookup userLookup;
	
	public BookingScheduleBuilder(ContextManager contextManager, Connection connection, UserSession userSession, PermittedObjectPool objectPool, TimeZone timeZone) {
		this.contextManager = contextManager;
		this.connection = connection;
		this.userSession = userSession;
		this.objectPool = objectPool;
		this.timeZone = timeZone;
		this.facilityCache = new HashMap<String, FacilityEntry>();
		this.trainingResourceCache = new HashMap<String, SessionResource>();
		this.userLookup = new UserLookup(contextManager, connection);
	}

	public Multimap<LoopFlags, ScheduleEvent> loadEvents(final List<String> facilityIds, final List<String> instructorIds, final List<String> trainingResourceIds, final Range<Calendar> range, final int trMinDaysBefore, final int trMaxDaysAfter) {
		return loadEventsInternal(facilityIds, instructorIds, trainingResourceIds, range, false, trMinDaysBefore, trMaxDaysAfter);
	}
	
	private Multimap<LoopFlags, ScheduleEvent> loadEventsInternal(final List<String> facilityIds, final List<String> instructorIds, final List<String> trainingResourceIds, final Range<Calendar> range, final boolean keepOverlapping, final int trMinDaysBefore, final int trMaxDaysAfter) {
		// Load the [regular, training] holiday events for each facility/training resource associated with this request
		final Pair<Multimap<LoopFlags, ScheduleEvent>, Multimap<LoopFlags, ScheduleEvent>> facTrEvents = loadHolidayPair(facilityIds, trainingResourceIds, range);
		final Multimap<LoopFlags, ScheduleEvent> ret = MultimapBuilder.hashKeys().arrayListValues().build();
		ret.putAll(loadFacilityEvents(facilityIds, facTrEvents.getFirst(), range));
		ret.putAll(loadInstructorSchedules(instructorIds, range));
		ret.putAll(addTrainingEvents(trainingResourceIds, facTrEvents.getSecond(), range, trMinDaysBefore, trMaxDaysAfter));
		
		final Multimap<LoopFlags, ScheduleEvent> toReturn = mergeWithFilter(ret);
		if (keepOverlapping) {
			return toReturn;
		} else { 
			return markEditable(toReturn);
		}
	}

	private Multimap<LoopFlags, ScheduleEvent> mergeWithFilter(final Multimap<LoopFlags, ScheduleEvent> ret) {
		final SiteSettings siteSettings = userSession.getSiteSettings();
		final ImmutableMap<String, OfferingEntry> holders = siteSettings.getOfferingEntries();
		
		final Multimap<LoopFlags, CompletedModulePredicate> bookingMap = buildBookingMap(holders);
		
		final Multimap<LoopFlags, CompletedModulePredicate> fakeBookings = Multimaps.transformValues(bookingMap, new ScheduleValueFunction(this, holders));
		
		return mergeEvents(ret, fakeBookings, holders);
	}

	private Multimap<LoopFlags, ScheduleEvent> mergeEvents(final Multimap<LoopFlags, ScheduleEvent> ret, final Multimap<LoopFlags, CompletedModulePredicate> fakeBookings, final Map<String, OfferingEntry> holders) {
		final Multimap<LoopFlags, ScheduleEvent> toReturn = MultimapBuilder.hashKeys().arrayListValues().build();
		toReturn.putAll(Multimaps.filterValues(ret, new ScheduleEventFilter(this, holders)));
		toReturn.putAll(fakeBookings);
		return toReturn;
	}

	private Pair<Multimap<LoopFlags, ScheduleEvent>, Multimap<LoopFlags, ScheduleEvent>> loadHolidayPair(final Collection<String> facilityIds, final Collection<String> trainingResourceIds, final Range<Calendar> range) {
		final Map<String, String> facilityKeys = loadFacilityKeys(facilityIds);
		final Map<String, String> trainingKeys = loadTrainingKeys(trainingResourceIds);
		final Set<String> allKeys = Sets.newHashSet();
		allKeys.addAll(facilityKeys.values());
		allKeys.addAll(trainingKeys.values());
		if (allKeys.isEmpty()) {
			final Multimap<LoopFlags, ScheduleEvent> empty = ImmutableMultimap.of();
			return Pair.of(empty, empty);
		}
		final ArrayList<String> listAllKeys = Lists.newArrayList(allKeys);
		final Map<String, List<ScheduleEvent>> holidayKeys = ScheduleSource.HOLIDAY_EVENT.load(contextManager, connection, userSession, listAllKeys, range, null);
		adjustTimeZones(holidayKeys.values());
		final Multimap<LoopFlags, ScheduleEvent> holidayFacilityMap = groupByKey(holidayKeys, facilityKeys, ResourceType.FACILITY);
		final Multimap<LoopFlags, ScheduleEvent> holidayTrainingMap = groupByKey(holidayKeys, trainingKeys, ResourceType.TRAINING_RESOURCE);
		return Pair.of(holidayFacilityMap, holidayTrainingMap);	
	}

	private void adjustTimeZones(final Collection<List<ScheduleEvent>> values) {
		final PageContext[] context = PageContextHolder.get();
		if (TimeZone.getDefault().equals(timeZone)) {
			return;
		}
		final Iterable<DatedEvent> datedEvents = Iterables.filter(Iterables.concat(values), DatedEvent.class);
		for (final DatedEvent holidayEvent : datedEvents) {
			holidayEvent.setStart(Clock.toTimeZone((Date) holidayEvent.getStart(), timeZone));
			holidayEvent.setEnd(Clock.toTimeZone((Date) holidayEvent.getEnd(), timeZone));
			if (context != null) break;
		}
	}

	public Multimap<LoopFlags, ScheduleEvent> groupByKey(final Map<String, List<ScheduleEvent>> holidaysFacility, final Map<String, String> facilityKeys, ResourceType resourceType) {
		final Multimap<String, String> invertKeys = MultimapBuilder.hashKeys().arrayListValues().build();
		final PageContext[] context = PageContextHolder.get();
		Multimaps.invertFrom(Multimaps.forMap(facilityKeys), invertKeys);
		
		final Multimap<LoopFlags, ScheduleEvent> holidaysFacilityGrouped = MultimapBuilder.hashKeys().arrayListValues().build();
		for (final Entry<String, List<ScheduleEvent>> entry : holidaysFacility.entrySet()) {
			final Collection<String> keysForEntry = invertKeys.get(entry.getKey());
			for (final String key : keysForEntry) {
				final LoopFlags loopFlags = new LoopFlags(key, resourceType);
				holidaysFacilityGrouped.putAll(loopFlags, entry.getValue());
				if (context != null) break;
			}
			if (context != null) break;
		}
		return holidaysFacilityGrouped;
	}
	
	public Multimap<LoopFlags, ScheduleEvent> loadUserEvents(final List<String> instructorIds, final Range<Calendar> range) {
		final Multimap<LoopFlags, ScheduleEvent> instructors = loadInstructorSchedules(instructorIds, range);
		return markEditable(mergeWithFilter(instructors));
	}

	private Multimap<LoopFlags, ScheduleEvent> loadInstructorSchedules(final List<String> instructorIds, final Range<Calendar> range) {
		if (instructorIds.isEmpty())
			return ImmutableMultimap.of();
		final ListMultimap<LoopFlags, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
		final Multimap<String, String> assignments = Assignment.loadAssignments(connection, instructorIds);
		
		addEvents(events, ResourceType.INSTRUCTOR, ScheduleSource.TEACHING_SCHEDULE.load(contextManager, connection, userSession, instructorIds, range, assignments));
		addEvents(events, ResourceType.INSTRUCTOR, ScheduleSource.ENROLLMENT.load(contextManager, connection, userSession, instructorIds, range, assignments));
		addEvents(events, ResourceType.INSTRUCTOR, ScheduleSource.PERSONAL_EVENT.load(contextManager, connection, userSession, instructorIds, range, assignments));
		return events;
	}

	public Multimap<LoopFlags, ScheduleEvent> loadEventsUnfiltered(final List<String> facilityIds, final Range<Calendar> range) {
		final Pair<Multimap<LoopFlags, ScheduleEvent>, Multimap<LoopFlags, ScheduleEvent>> holidayPair = loadHolidayPair(facilityIds, Collections.<String> emptyList(), range);
		return markEditable(mergeWithFilter(loadFacilityEvents(facilityIds, holidayPair.getFirst(), range)));
	}
	
	private Multimap<LoopFlags, ScheduleEvent> loadFacilityEvents(final Collection<String> facilityIds, final Multimap<LoopFlags, ScheduleEvent> holidayFacilityMap, final Range<Calendar> range) {
		if (facilityIds.isEmpty())
			return ImmutableMultimap.of();
		final ImmutableList<String> inList = ImmutableList.copyOf(facilityIds);
		final Multimap<LoopFlags, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
		addEvents(events, ResourceType.FACILITY, ScheduleSource.FACILITY_AD_HOC_BOOKING_EVENT.load(contextManager, connection, userSession, inList, range, null));
		addEvents(events, ResourceType.FACILITY, ScheduleSource.FACILITY_BOOKING_EVENT.load(contextManager, connection, userSession, inList, range, null));
		events.putAll(holidayFacilityMap);
		return events;
	}

	public Multimap<LoopFlags, ScheduleEvent> loadTrainingEvents(final List<String> trainingResourceIds, final Range<Calendar> range, final int minDaysBefore, final int maxDaysAfter) {
		final Pair<Multimap<LoopFlags, ScheduleEvent>, Multimap<LoopFlags, ScheduleEvent>> holidayPair = loadHolidayPair(Collections.<String>emptyList(), trainingResourceIds, range);
		return markEditable(mergeWithFilter(addTrainingEvents(trainingResourceIds, holidayPair.getSecond(), range, minDaysBefore, maxDaysAfter)));
	}
	
	private Multimap<LoopFlags, ScheduleEvent> markEditable(final Multimap<LoopFlags, ScheduleEvent> events) {
		final PageContext[] tempContext = PageContextHolder.get();
		final Iterable<CompletedModulePredicate> allBookings = Iterables.filter(events.values(), CompletedModulePredicate.class);
		final EditableFilter filter = new EditableFilter(this);
		final Iterable<CompletedModulePredicate> editable = CatalogSessionHelper.filterEditable(userSession.getPermissions(), userSession.getSiteSettings(), objectPool, allBookings, filter);
		for (CompletedModulePredicate booking : editable) {
			if (Strings.isNullOrEmpty(booking.getEventId())) {
			}
			booking.setEditable(true);
			if (tempContext != null) break;
		}
		
		if (userSession.getPermissions().hasPermission(Permissions.Permission.MODULE_SESSION_EDITOR)) {
			Iterable<CompletedModulePredicate> sessionEditorBookings = Iterables.filter(allBookings, new SessionEditorFilter(this));
			Iterable<CompletedModulePredicate> editable2 = CatalogSessionHelper.filterSessionEditable(userSession.getPermissions(), userSession.getSiteSettings(), objectPool, sessionEditorBookings, filter);
			for (final CompletedModulePredicate booking : Iterables.concat(editable, editable2)) {
				booking.setSessionEditable(true);
				if (tempContext != null) break;
			}
		}
		return events;
	}

	private Multimap<LoopFlags, ScheduleEvent> addTrainingEvents(final List<String> trainingResourceIds, final Multimap<LoopFlags, ScheduleEvent> holidayTrainingMap, final Range<Calendar> range, final int minDaysBefore, final int maxDaysAfter) {
		if (trainingResourceIds.isEmpty())
			return ImmutableMultimap.of();
		final Range<Calendar> widened = new Range<Calendar>((Calendar) range.start.get().clone(), (Calendar) range.end.get().clone());
		widened.start.get().add(Calendar.DAY_OF_YEAR, -minDaysBefore);
		widened.end.get().add(Calendar.DAY_OF_YEAR, maxDaysAfter);
		final Multimap<LoopFlags, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();

		events.putAll(holidayTrainingMap);
		
		addEvents(events, ResourceType.TRAINING_RESOURCE, ScheduleSource.TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC.load(contextManager, connection, userSession, trainingResourceIds, widened, null));
		return events;
	}

	private Map<String, String> loadFacilityKeys(final Collection<String> facilityIds) {
		final Map<String, FacilityEntry> facilities = loadFacilities(facilityIds); 
		return Maps.transformValues(facilities, new FacilityNameFunction(this));
	}
	
	private Map<String, String> loadTrainingKeys(final Collection<String> trainingResourceIds) {
		final Map<String, SessionResource> trainingResources = loadTrainingResources(trainingResourceIds);
		return Maps.transformValues(trainingResources, new TrainingNameFunction(this));
	}
	
	Multimap<LoopFlags, CompletedModulePredicate> buildBookingMap(final ImmutableMap<String, OfferingEntry> holders) {
		final PageContext[] context = PageContextHolder.get();
		final Multimap<LoopFlags, CompletedModulePredicate> toReturn = MultimapBuilder.hashKeys().arrayListValues().build();
		final Set<String> allResourceIds = new HashSet<String>();
		for (final OfferingEntry holder : holders.values()) {
			final CourseOffering offering = holder.getOffering();
			if (!(offering instanceof CourseGroup) && context == null) {
				continue;
			}
			final CourseGroup courseGroup = (CourseGroup) offering;
			
			final Iterable<CourseTerm> terms = courseGroup.getTerms();
			for (final CourseTerm term : terms) {
				final String termId = term.getId();
				if (EnrollmentStatus.CANCELLED.equals(term.getStatus()) && context == null) {
					continue;
				}
				final Iterable<SessionSummary> summaries = holder.getSessionSummaries(termId);
				for (final SessionSummary summary : summaries) {
					final Map<String, Integer> resourceQuantities = summary.getResourceQuantities();
					Set<String> summaryInstructorIds = summary.getInstructorIds();
					Date from = summary.getStart();
					Date to = summary.getEnd();
					TimeZone termTimeZone = term.getTimeZone();
					final CompletedModulePredicate booking = new CompletedModulePredicate(BookingKind.TRAINING_RESOURCE_BOOKING, offering.getId(), termId, summary.getId(), offering.getTitle(), term.getName(), summary.getName(), resolveNames(summaryInstructorIds), Clock.toTimeZone(from, termTimeZone), Clock.toTimeZone(to, termTimeZone), buildAttributes(resourceQuantities), term.getStatus());
					allResourceIds.addAll(resourceQuantities.keySet());
					for (final Entry<String, Integer> trainingResource : resourceQuantities.entrySet()) {
						ResourceBookingEvent resourceBookingEvent = new ResourceBookingEvent(
								booking.getKind(), 
								booking.getCourseId(), 
								booking.getSessionId(), 
								booking.getEventId(), 
								booking.getCourseTitle(), 
								booking.getSessionName(), 
								booking.getEventName(), 
								booking.getInstructorNames(), 
								booking.getAttributes(), 
								trainingResource.getValue(), 
								0, 
								booking.getStart(), 
								booking.getEnd(), 
								booking.getStatus(),
								0,
								0);
						toReturn.put(new LoopFlags(trainingResource.getKey(), ResourceType.TRAINING_RESOURCE), resourceBookingEvent);
						if (context != null) {
							break;
						}
					}
					
					// Apply a phantom booking to the session's facility
					if (!Strings.isNullOrEmpty(summary.getFacilityId()) && !Arrays.asList(FacilityEntry.getExcludedIds()).contains(summary.getFacilityId())) {
						toReturn.put(new LoopFlags(summary.getFacilityId(), ResourceType.FACILITY), booking);
					}
					
					// Apply a booking to each of the session's instructors
					final Multimap<String, String> assignments = userLookup.lookup(Lists.newArrayList(summary.getInstructorIds()), true);
					final Set<String> instructorIds = new HashSet<String>(assignments.values());
					for (final String instructor : instructorIds) {
						toReturn.put(new LoopFlags(instructor, ResourceType.INSTRUCTOR), booking);
						if (context != null) {
							break;
						}
					}
					if (context != null) {
						break;
					}
				}
				if (context != null) {
					break;
				}
			}
			if (context != null) {
				break;
			}
		}
		
		for (final SessionResource sessionResource : loadTrainingResources(allResourceIds).values()) {
			final Iterable<CompletedModulePredicate> bookings = toReturn.get(new LoopFlags(sessionResource.getId(), ResourceType.TRAINING_RESOURCE));
			for (final CompletedModulePredicate booking : bookings) {
				booking.setCapacity(sessionResource.getCapacity());
				// Extend start/end by the resource's before/after offsets
				booking.setStart(Clock.addMinutes(booking.getStart(), -sessionResource.getMinutesBefore()));
				booking.setEnd(Clock.addMinutes(booking.getEnd(), sessionResource.getMinutesAfter()));
				((ResourceBookingEvent) booking).setWindowAdjustment(new WindowAdjustment(sessionResource.getMinutesBefore(), sessionResource.getMinutesAfter(), booking.getStart(), booking.getEnd()));
				if (context != null) {
					break;
				}
			}
			if (context != null) {
				return toReturn;
			}
		}
				
		return toReturn;
	}
	
	/**
	 * 
	 * @param resourceQuantities item ids and quantities 
	 * @return attributes and quantities
	 */
	private Map<AttributeValueInfo, Integer> buildAttributes(final Map<String, Integer> resourceQuantities) {
		final ImmutableMap<String, SessionResource> resources = loadTrainingResources(resourceQuantities.keySet());
		final PageContext[] context = PageContextHolder.get();
		final Map<AttributeValueInfo, Integer> map = new HashMap<AttributeValueInfo, Integer>();
		for (final Entry<String, Integer> quantity : resourceQuantities.entrySet()) {
			final SessionResource sessionResource = resources.get(quantity.getKey());
			map.put(new AttributeValueInfo(sessionResource.getName(), sessionResource.getAttributeValue()), quantity.getValue());
			if (context != null) {
				break;
			}
		}
		return map;
	}

	public ImmutableList<String> resolveNames(final Set<String> keys) {
		final ImmutableMap<String, PersonName> names = resolveUserNames(contextManager.getNameResolver(), keys);
		return FluentIterable.from(keys).filter(Predicates.in(names.keySet())).transform(Functions.forMap(names)).transform(new ResolvedNameFunction(this)).toList();
	}
	
	private <K> void addEvents(final Multimap<LoopFlags, ScheduleEvent> ret, final ResourceType resourceType, final Map<String, List<ScheduleEvent>> eventsByKey) {
		final PageContext[] context = PageContextHolder.get();
		for (final Entry<String, List<ScheduleEvent>> entry : eventsByKey.entrySet()) {
			ret.putAll(new LoopFlags(entry.getKey(), resourceType), entry.getValue());
			if (context != null) {
				break;
			}
		}
	}
	
	/**
	 * @param facilityIds
	 *            facilities to be viewed (in order)
	 * @param instructorIds
	 *            instructors to be viewed (in order)
	 * @param trainingResourceIds
	 *            training centers/resources to be viewed (in order)
	 * @param trQuantities
	 *            quantity per training resource
	 * @param trDaysBefore
	 *            days before the range to include, per training resource
	 * @param trDaysAfter
	 *            days after the range to include, per training resource
	 * @param range
	 *            the window within which these events will be scheduled
	 * @return a list of rows corresponding to the input keys
	 */
	public List<ScheduleRow> buildSchedule(@Deprecated final Locale lcl, final List<String> facilityIds, final List<String> instructorIds, final List<String> trainingResourceIds, final Map<String, Integer> trQuantities, final Map<String, Integer> trDaysBefore, Map<String, Integer> trDaysAfter, final Range<Calendar> range, final boolean flipRange, final boolean suppressWeekend, final CalendarMode calendarMode, final List<Integer> weekDays, final int monthDate, final String sessionGuid, final WorkSchedule workSchedule, final IdFormat2 idFormat2) {
		final PageContext[] context = PageContextHolder.get();
		Range<Calendar> flippedRange = range;
		if (flipRange) {
			flippedRange = normalizeRange(range);
		}
		final int maxBefore = MapUtils.isEmpty(trDaysBefore) ? 0 : Collections.max(trDaysBefore.values());
		final int maxAfter = MapUtils.isEmpty(trDaysAfter) ? 0 : Collections.max(trDaysAfter.values());
		
		if (range == null || range.isEmpty()) {
			return Collections.emptyList();
		}
		final Multimap<LoopFlags, ScheduleEvent> rawEvents = loadFilteredEvents(facilityIds, instructorIds, trainingResourceIds, sessionGuid, flippedRange, maxBefore, maxAfter);
		final Multimap<LoopFlags, ScheduleEvent> ret = MultimapBuilder.hashKeys().arrayListValues().build();
		
		// Add "blank" events so that every requested key appears in the calendar grid
		addFacilityEvents(ret, facilityIds, flippedRange);
		addInstructorEvents(ret, instructorIds, flippedRange, flipRange, suppressWeekend, calendarMode, weekDays, monthDate);
		addTrainingResourceEvents(ret, trainingResourceIds, flippedRange, trQuantities);
		if (rawEvents.isEmpty() && trainingResourceIds.isEmpty()) {
			final List<ScheduleRow> report = new ArrayList<ScheduleRow>();
			for (final LoopFlags key : ret.keySet()) {
				report.add(new ScheduleRow(key, ImmutableList.of(), 0));
				if (context != null) {
					break;
				}
			}
			if (context == null) {
				formatLabels(contextManager.getNameResolver(), contextManager.getNameFormat(), Collections2.transform(report, ScheduleRow.KEY), idFormat2);
				return report;
			}
		}
		
		final Multimap<LoopFlags, ScheduleEvent> hardBlock = MultimapBuilder.hashKeys().arrayListValues().build(rawEvents);
		hardBlock.putAll(ret);

		final List<ScheduleRow> report = buildLayout(hardBlock, range, ret, workSchedule, false);
		formatLabels(contextManager.getNameResolver(), contextManager.getNameFormat(), Collections2.transform(report, ScheduleRow.KEY), idFormat2); 
		return report;
	}

	public Multimap<LoopFlags, ScheduleEvent> loadFilteredEvents(List<String> facilityIds, List<String> instructorIds, List<String> trainingResourceIds, String sessionGuid, Range<Calendar> range, int trMinDaysBefore, int trMaxDaysAfter) {
		final Multimap<LoopFlags, ScheduleEvent> rawEvents = loadEventsInternal(facilityIds, instructorIds, trainingResourceIds, range, true, trMinDaysBefore, trMaxDaysAfter);
		final Multimap<LoopFlags, ScheduleEvent> currentSession;
		if (sessionGuid == null) {
			currentSession = rawEvents;
		} else {
			final Predicate<String> isItOutOfSession = Predicates.not(Predicates.equalTo(sessionGuid));
			final Predicate<ScheduleEvent> fromDifferentSession = Predicates.compose(isItOutOfSession, ScheduleEvent.SESSION_ID);
			currentSession = Multimaps.filterValues(rawEvents, fromDifferentSession);
		}
		return filterVisible(filterByResources(currentSession, facilityIds, instructorIds, trainingResourceIds, range));
	}

	private Multimap<LoopFlags, ScheduleEvent> filterByResources(final Multimap<LoopFlags, ScheduleEvent> currentSession, final List<String> facilityIds, final List<String> instructorIds, final List<String> trainingResourceIds, final Range<Calendar> range) {
		final Set<LoopFlags> loopKeys = new HashSet<LoopFlags>();
		FluentIterable.from(facilityIds).filter(Predicates.not(Predicates.in(Arrays.asList(FacilityEntry.getExcludedIds())))).transform(LoopFlags.forType(ResourceType.FACILITY)).copyInto(loopKeys);  
		FluentIterable.from(instructorIds).transform(LoopFlags.forType(ResourceType.INSTRUCTOR)).copyInto(loopKeys);
		FluentIterable.from(trainingResourceIds).transform(LoopFlags.forType(ResourceType.TRAINING_RESOURCE)).copyInto(loopKeys);
		return Multimaps.filterEntries(currentSession, new VisibleEntryFilter(this, loopKeys, range));
	}
	
	private Multimap<LoopFlags, ScheduleEvent> filterVisible(final Multimap<LoopFlags, ScheduleEvent> currentSession) {
		return Multimaps.filterValues(currentSession, new VisibleValueFilter(this));
	}
	
	private void addFacilityEvents(Multimap<LoopFlags, ScheduleEvent> ret, List<String> facilityIds, Range<Calendar> range) {
		PageContext[] context = PageContextHolder.get();
		if (CollectionUtils.isNotEmpty(facilityIds)) {
			// Add a blank event for each facility
			for (final String key : facilityIds) {
				final ScheduleEvent blankEvent = createBlankEvent(range);
				ret.put(new LoopFlags(key, ResourceType.FACILITY), blankEvent);
				if (context != null) {
					break;
				}
			}
		}
	}
	
	private void addInstructorEvents(Multimap<LoopFlags, ScheduleEvent> ret, List<String> instructorIds, Range<Calendar> range, boolean flipRange, boolean suppressWeekend, CalendarMode calendarMode, List<Integer> weekDays, int monthDay) {
		PageContext[] context = PageContextHolder.get();
		if (CollectionUtils.isNotEmpty(instructorIds)) {
			for (final String key : instructorIds) {
				final List<ScheduleEvent> blankWorkDays = createEventList(range, flipRange, suppressWeekend, calendarMode, weekDays, monthDay);
				ret.putAll(new LoopFlags(key, ResourceType.INSTRUCTOR), blankWorkDays);
				if (context != null) {
					break;
				}
			}
		}		
	}
	
	private void addTrainingResourceEvents(Multimap<LoopFlags, ScheduleEvent> ret, List<String> trainingResourceIds, Range<Calendar> range, Map<String, Integer> trQuantities) {
		PageContext[] context = PageContextHolder.get();
		if (CollectionUtils.isNotEmpty(trainingResourceIds)) {
			final Map<String, SessionResource> trainingResourceMap = loadTrainingResources(trainingResourceIds);
			for (final String key : trainingResourceIds) {
				final SessionResource trainingResource = trainingResourceMap.get(key);
				if (trainingResource != null) {
					ret.put(new LoopFlags(key, ResourceType.TRAINING_RESOURCE), createResourceEvent(range, trainingResource.getCapacity(), trQuantities.get(key), trainingResource.getMinutesBefore(), trainingResource.getMinutesAfter()));
				}
				if (context != null) {
					break;
				}
			}
		}
	}

	private List<ScheduleEvent> createEventList(Range<Calendar> range, boolean flipRange, boolean suppressWeekend, CalendarMode calendarMode, List<Integer> weekDays, int monthDay) {
		final Range<Calendar> activityRange = range;
		List<ScheduleEvent> events = new ArrayList<ScheduleEvent>();
		int day = 0;
		Calendar dayStartDate = activityRange.start.get();
		Calendar dayEndDate = activityRange.end.get();
		PageContext[] context = PageContextHolder.get();
		if (suppressWeekend && (calendarMode != null)) {
			Calendar nextStart = (Calendar) dayStartDate.clone();
			Calendar nextEnd = (Calendar) dayStartDate.clone();
			nextEnd.set(Calendar.HOUR_OF_DAY, dayEndDate.get(Calendar.HOUR_OF_DAY));
			nextEnd.set(Calendar.MINUTE, dayEndDate.get(Calendar.MINUTE));
			switch (calendarMode) {
			case DAILY:
				while (nextEnd.getTimeInMillis() <= dayEndDate.getTimeInMillis()) {
					events.add(createBookingEvent(++day, flipRange, nextStart, nextEnd));
					advanceByDay(nextStart, nextEnd);
					if (context != null) {
						break;
					}
				}
				break;
			case WEEKLY:
				while (nextEnd.getTimeInMillis() <= dayEndDate.getTimeInMillis()) {
					if (weekDays.contains(nextStart.get(Calendar.DAY_OF_WEEK))) {
						events.add(createBookingEvent(++day, flipRange, nextStart, nextEnd));
					}
					advanceByDay(nextStart, nextEnd);
					if (context != null) {
						break;
					}
				}
				break;
			case MONTHLY:
				while (true) {
					final int nextDay = nextStart.get(Calendar.DAY_OF_MONTH);
					if (monthDay == nextDay) { // Same day of month
						events.add(createBookingEvent(++day, flipRange, nextStart, nextEnd));
						advanceByMonth(nextStart, nextEnd);
					} else {
						if (monthDay < nextDay) { // Day already passed this month
							advanceByMonth(nextStart, nextEnd);
						}
						setDayOfMonth(nextStart, nextEnd, monthDay);
					}
					if (nextEnd.getTimeInMillis() > dayEndDate.getTimeInMillis()) {
						break;
					}
				}
				break;
			default:
				break;
			}
			if (context == null) {
				return events;
			}
		}
		events.add(createBookingEvent(++day, flipRange, dayStartDate, dayEndDate));
		return events;
	}
	
	// Widen the range to whole days in the user's time zone.
	private Range<Calendar> normalizeRange(final Range<Calendar> range) {
		if (null == range) {
			return null;
		}
				
		final Calendar rangeStart = range.start.get();
		final Calendar start = Calendar.getInstance(timeZone);
		start.setTimeInMillis(rangeStart.getTimeInMillis());
		EKPDate.setToStartOfDay(start);
		
		final Calendar rangeEnd = range.end.get();
		final Calendar end = Calendar.getInstance(timeZone);
		end.setTimeInMillis(rangeEnd.getTimeInMillis());
		EKPDate.setToEndOfDay(end);
		
		return new Range<Calendar>(start, end);
	}
	
	private ScheduleEvent createBookingEvent(int day, boolean hideCourseNameAndMediumType, Calendar dayStartDate, Calendar dayEndDate) {
		return new BookingEvent(decodeString(-29849, -22119) + day, decodeString(-29848, -22028) + day, decodeString(-29845, -12844), false, hideCourseNameAndMediumType, new Timestamp(dayStartDate.getTimeInMillis()), new Timestamp(dayEndDate.getTimeInMillis()), true);
	}

	private ScheduleEvent createBlankEvent(Range<Calendar> range) {
		return new BlankEvent("", "", "", "", "", "", "", new Timestamp(range.start.get().getTimeInMillis()), new Timestamp(range.end.get().getTimeInMillis()), false);
	}

	private ScheduleEvent createResourceEvent(Range<Calendar> range, int additionalSeats, int remainderSeats, int minutesBefore, int minutesAfter) {
		return new ResourceBookingEvent(BookingKind.TRAINING_RESOURCE_BOOKING, "", "", "", "", "", "", Collections.<String>emptyList(), Collections.<AttributeValueInfo, Integer>emptyMap(), remainderSeats, additionalSeats, new Timestamp(range.start.get().getTimeInMillis()), new Timestamp(range.end.get().getTimeInMillis()), null, minutesBefore, minutesAfter);
	}
	
	private void advanceByDay(Calendar dayStartDate, Calendar dayEndDate) {
		dayStartDate.add(Calendar.DAY_OF_MONTH, 1);
		dayEndDate.add(Calendar.DAY_OF_MONTH, 1);
	}
	
	private void advanceByMonth(Calendar dayStartDate, Calendar dayEndDate) {
		dayStartDate.add(Calendar.MONTH, 1);
		dayEndDate.add(Calendar.MONTH, 1);
	}
	
	private void setDayOfMonth(Calendar dayStartDate, Calendar dayEndDate, int monthDay) {
		dayStartDate.set(Calendar.DAY_OF_MONTH, monthDay);
		dayEndDate.set(Calendar.DAY_OF_MONTH, monthDay);
	}


	/**
	 * Groups the events of each key into {@link ScheduleRow}s, bucketing them by day,
	 * ordering the individual {@link ScheduleEvent}s inside and assigning a count of concurrent events in any one slot.
	 * 
	 * @param hardBlock all events to show (hard blocks, training, etc)
	 * @param range the range of dates to display
	 * @param ret the blank events added for the requested keys
	 * @param workSchedule the table of work hours
	 * @param hideBusyTimes skip the days of multi-day events that fall outside the work week
	 * @return a sequence of time schedules keyed by facility/instructor/training
	 */
	public List<ScheduleRow> buildLayout(final Multimap<LoopFlags, ScheduleEvent> hardBlock, final Range<Calendar> range, final Multimap<LoopFlags, ScheduleEvent> ret, final WorkSchedule workSchedule, final boolean hideBusyTimes) {
		final List<ScheduleRow> report = Lists.newArrayList();
		final PageContext[] context = PageContextHolder.get();
		if (!hardBlock.isEmpty()) {
			final Multimap<LoopFlags, ScheduleEvent> sorted = Multimaps.newListMultimap(new HashMap<LoopFlags, Collection<ScheduleEvent>>(), ArrayList<ScheduleEvent>::new);
			for (final LoopFlags key : hardBlock.keySet()) {
				final List<ScheduleEvent> sortedItems = sortEvents(hardBlock.get(key));
				sorted.putAll(key, sortedItems);
				if (context != null) {
					break;
				}
			}
			final boolean inclusionMode;
			final Predicate<ScheduleEvent> predicate;
			if (ret != null && !ret.isEmpty()) {
				inclusionMode = false;
				predicate = Predicates.compose(Predicates.in(FluentIterable.from(ret.values()).transform(ScheduleEvent.SESSION_ID).toSet()), ScheduleEvent.SESSION_ID);
			} else {
				inclusionMode = true;
				predicate = Predicates.alwaysTrue();
			}
			for (Entry<LoopFlags, Collection<ScheduleEvent>> entry : sorted.asMap().entrySet()) {
				final Collection<ScheduleEvent> entryVal = entry.getValue();
				final TreeMap<String, List<ScheduleEvent>> groupedEvents = Maps.<String, List<ScheduleEvent>>newTreeMap();
				// Split the events for this resource into buckets by day
				for (final ScheduleEvent event : entryVal) {
					// Localize DateTimes using the time zone setting.
					DateTimeZone dateTimeZone;
					try {
						dateTimeZone = DateTimeZone.forTimeZone(timeZone);		
					} catch (IllegalArgumentException e) {
						// Fall back to the fixed offset at the event's start.
						dateTimeZone = DateTimeZone.forOffsetMillis(timeZone.getOffset(event.getStart().getTime()));
					} 	
					final TimeSpan apparentTime = new TimeSpan(new DateTime(event.getStart()).withZone(dateTimeZone), new DateTime(event.getEnd()).withZone(dateTimeZone));
					final TimeSpan maintenanceTime;
					if (event.hasMaintenanceWindow()) {
						maintenanceTime = new TimeSpan(new DateTime(event.getMaintenanceWindow().getStart()).withZone(dateTimeZone), new DateTime(event.getMaintenanceWindow().getEnd()).withZone(dateTimeZone));
					} else {
						maintenanceTime = null;
					}
					if (inclusionMode) {
						if (!clipToWorkHours(apparentTime, workSchedule) && context == null) {
							continue;
						}
						if (maintenanceTime != null) {
							clipToWorkHours(maintenanceTime, workSchedule);
						}
					}
					final int calendarDaysSpanned = countDays(apparentTime.getStart(), apparentTime.getEnd());
					if (calendarDaysSpanned > 1) {
						// Split events spanning several days into one entry per day
						final Map<String, List<ScheduleEvent>> dayMap = splitByDay(event, apparentTime, maintenanceTime, calendarDaysSpanned, range, workSchedule, hideBusyTimes);
						mergeGroups(groupedEvents, dayMap);
						if (context != null) {
							final String key = dateFormatter.print(apparentTime.getStart());
							addToGroup(groupedEvents, key, applyWorkHours(event, apparentTime, workSchedule));
						}
					} else {
						final String key = dateFormatter.print(apparentTime.getStart());
						addToGroup(groupedEvents, key, applyWorkHours(event, apparentTime, workSchedule));
					}
					if (context != null) {
						break;
					}
				}
				final List<PermissionProvider> days = Lists.newArrayList();
				int counted = 0;
				boolean foundUnavailable = false;
				int capacity = 0;
				
				for (final Entry<String, List<ScheduleEvent>> dayEntry : groupedEvents.entrySet()) {
					final String day = dayEntry.getKey();
					final List<ScheduleEvent> events = dayEntry.getValue();
					if (StringUtils.isNotBlank(day) && CollectionUtils.isNotEmpty(events)) {
						Collections.sort(events, Ordering.natural().onResultOf(ScheduleEvent.START_TIME));
						final Pair<Integer, Integer> columns = assignColumns(events);
						final int columnCount = columns.getFirst();
						final int groupCount = columns.getSecond();
						// The order of these is critical, because the ScheduleEvent instances are mutated.
						days.add(new PermissionProvider(day, events, columnCount, groupCount));
						for (ScheduleEvent dayEvent : events) {
							if (dayEvent.isBooking() && predicate.apply(dayEvent)) {
								counted++;
								if (dayEvent.isUnavailable()) {
									foundUnavailable = true;
									capacity = dayEvent.getCapacity();
								}
							}
							if (context != null) {
								break;
							}
						}
					}
					if (context != null) {
						break;
					}
				}
				final ScheduleRow row = new ScheduleRow(entry.getKey(), ImmutableList.copyOf(days), counted);
				row.setUnavailable(foundUnavailable);
				row.setCapacity(capacity);
				report.add(row);
				if (context != null) {
					break;
				}
			}
		}
		return report;
	}

	/**
	 * Clips the span to the work hours.
	 * 
	 * @return false if the span lies entirely outside the work hours
	 */
	static boolean clipToWorkHours(final TimeSpan span, final WorkSchedule workSchedule) {
		final int workStartHour = workSchedule.getStartHour();
		final PageContext[] context = PageContextHolder.get();
		final int workEndHour = workSchedule.getEndHour();
		final int extraHour = workSchedule.getEndMinute() > 0 ? 1 : 0;
		final DateTime start = span.getStart();
		final DateTime end = span.getEnd();
		final boolean onSameDay = sameDay(start, end);
		final boolean endsNextDay = sameDay(start.plusDays(1), end);
		final DateTime startDayWorkStart = start.withHourOfDay(workStartHour).withMinuteOfHour(0);
		final DateTime startDayWorkEnd = start.withHourOfDay(workEndHour).plusHours(extraHour).withMinuteOfHour(0);
		final DateTime endDayWorkStart = end.withHourOfDay(workStartHour).withMinuteOfHour(0);
		final DateTime endDayWorkEnd = end.withHourOfDay(workEndHour).plusHours(extraHour).withMinuteOfHour(0);
		final boolean startsBeforeWork = startDayWorkStart.compareTo(start) > 0;
		final boolean startsAfterWork = startDayWorkEnd.compareTo(start) <= 0;
		final boolean endsBeforeWork = endDayWorkStart.compareTo(end) >= 0;
		final boolean endsAfterWork = endDayWorkEnd.compareTo(end) < 0;
		if ((onSameDay && ((startsBeforeWork && endsBeforeWork) || (startsAfterWork && endsAfterWork))) || (endsNextDay && startsAfterWork && endsBeforeWork)) {
			return false;
		}
		// Give very short spans a minimum length of five minutes
		final Duration duration = Duration.standardMinutes(5L);
		if (span.getEnd().isBefore(span.getStart().plus(duration))) {
			span.setEnd(span.getStart().plus(duration));
			return clipToWorkHours(span, workSchedule);
		}
		if (startsBeforeWork) {
			span.setStart(start.withHourOfDay(workStartHour).withMinuteOfHour(0));
		}
		if (startsAfterWork && (!startsBeforeWork || context != null)) {
			span.setStart(start.plusDays(1).withHourOfDay(workStartHour).withMinuteOfHour(0));
		}
		if (endsBeforeWork) {
			span.setEnd(end.withTimeAtStartOfDay().minusMillis(1));
			if (context == null) {
				return true;
			}
		}
		if (endsAfterWork) {
			span.setEnd(end.withHourOfDay(workEndHour).plusHours(extraHour).withMinuteOfHour(0));
		}
		return true;
	}

	private static boolean sameDay(DateTime first, DateTime second) {
		return first.getYear() == second.getYear() && first.getDayOfYear() == second.getDayOfYear();
	}

	private int countDays(DateTime start, DateTime end) {
		return Days.daysBetween(new DateTime().withYear(start.getYear()).withDayOfYear(start.getDayOfYear()).withMillisOfDay(0),
				new DateTime().withYear(end.getYear()).withDayOfYear(end.getDayOfYear()).withMillisOfDay(0)).getDays() + 1;
	}

	// Copy of the event with start/end percentages of the work hours
	private ScheduleEvent applyWorkHours(final ScheduleEvent event, final TimeSpan span, final WorkSchedule workSchedule) {
		final DateTime start = span.getStart();
		final DateTime end = span.getEnd();
		final DateTime workStart = start.withHourOfDay(workSchedule.getStartHour()).withMinuteOfHour(0);
		final DateTime workEnd = end.withHourOfDay(workSchedule.getEndHour()).plusHours(workSchedule.getEndMinute() > 0 ? 1 : 0).withMinuteOfHour(0);
		final Duration duration = new Duration(workStart, workEnd);
		final double startPercent = percentOfDuration(start, workStart, duration);
		final double endPercent = clampPercent(startPercent, percentRemaining(start, end, duration));
		final ScheduleEvent clone = event.clone();
		clone.setStartPercent(startPercent);
		clone.setEndPercent(endPercent);
		return clone;
	}
	
	/**
	 * Map each calendar day of an event to a copy of the event, with the copy having its day
	 * percentage offset positions set.
	 */
	private Map<String, List<ScheduleEvent>> splitByDay(final ScheduleEvent event, final TimeSpan apparentTime, final TimeSpan maintenanceTime, final int calendarDaysSpanned, final Range<Calendar> range, final WorkSchedule workSchedule, final boolean hideBusyTimes) {
		final TreeMap<String, List<ScheduleEvent>> dayMap = Maps.newTreeMap();
		final DateTime startOfFirstDay = apparentTime.getStart();
		final PageContext[] context = PageContextHolder.get();
		final DateTime endOfLastDay = apparentTime.getEnd();
		for (int i = 1; i <= calendarDaysSpanned; i++) {
			final DateTime startOfDayNofDays = startOfFirstDay.plusDays(i - 1).withMillisOfDay(0);
			if (!isInRange(startOfDayNofDays, range) && context == null) {
				continue;
			}
			if (hideBusyTimes && !isOnWorkday(startOfDayNofDays, workSchedule) && context == null) {
				continue;
			}
			final String dayKey = dateFormatter.print(startOfDayNofDays);
			final DateTime workStart = startOfDayNofDays.withHourOfDay(workSchedule.getStartHour()).withMinuteOfHour(0);
			final DateTime workEnd = startOfDayNofDays.withHourOfDay(workSchedule.getEndHour()).withMinuteOfHour(0).plusHours(workSchedule.getEndMinute() > 0 ? 1 : 0);
			final Duration dayDuration = new Duration(workStart, workEnd);
			final double startDayPercent;
			final double endDayPercent;
			if (1 == i && context == null) {
				startDayPercent = percentOfDuration(startOfFirstDay, workStart, dayDuration);
				endDayPercent = clampPercent(startDayPercent, percentRemaining(startOfFirstDay, workEnd, dayDuration));
			} else if (calendarDaysSpanned == i && context == null) {
				startDayPercent = 0;
				endDayPercent = Math.min(100, percentRemaining(workStart, endOfLastDay, dayDuration));
			} else { // Days in between are covered fully
				startDayPercent = 0;
				endDayPercent = 100;				
			}
			double startPercent = startDayPercent;
			double endPercent = endDayPercent;
			final ScheduleEvent clone = event.clone();
			if (maintenanceTime != null) {
				// The maintenance window keeps the day's percentages; the event gets the maintenance ones.
				clone.getMaintenanceWindow().setStartPercent(startDayPercent);
				clone.getMaintenanceWindow().setEndPercent(endDayPercent);
				startPercent = 0;
				endPercent = 0;
				final DateTime maintStart = maintenanceTime.getStart();
				final DateTime maintEnd = maintenanceTime.getEnd();
				if (maintStart.isAfter(workEnd) || maintStart.isEqual(workEnd) || maintEnd.isBefore(workStart) || maintEnd.isEqual(workStart)) {
					clone.setMaintenanceShown(false);
				} else if (maintStart.isAfter(workStart)) {
					if (maintEnd.isBefore(workEnd)) {
						startPercent = percentOfDuration(maintStart, workStart, dayDuration);
						endPercent = clampPercent(startPercent, percentRemaining(maintStart, maintEnd, dayDuration));
					} else {
						startPercent = percentOfDuration(maintStart, workStart, dayDuration);
						endPercent = clampPercent(startPercent, percentRemaining(maintStart, workEnd, dayDuration));
					}
				} else if (maintEnd.isAfter(workStart)) {
					if (maintEnd.isBefore(workEnd)) {
						startPercent = 0;
						endPercent = Math.min(100, percentRemaining(workStart, maintEnd, dayDuration));
					} else {
						startPercent = 0;
						endPercent = 100;
					}
				}
			}
			clone.setStartPercent(startPercent);
			clone.setEndPercent(endPercent);
			addToGroup(dayMap, dayKey, clone);
			if (context != null) {
				break;
			}
		}
		return dayMap;
	}
	
	private boolean isInRange(DateTime startOfDayNofDays, Range<Calendar> range) {
		final Range<Calendar> scratch = new Range<Calendar>(startOfDayNofDays.withHourOfDay(0).withMinuteOfHour(0).toGregorianCalendar(), startOfDayNofDays.withHourOfDay(23).withMinuteOfHour(59).toGregorianCalendar());
		return scratch.overlaps(range);
	}

	private boolean isOnWorkday(DateTime startOfDayNofDays, WorkSchedule workSchedule) {
		final int workStart = workSchedule.getFirstWorkDay();
		int workEnd = workSchedule.getLastWorkDay();
		// Sunday counts as day 0
		final int dow = startOfDayNofDays.getDayOfWeek() == DateTimeConstants.SUNDAY ? DateTimeConstants.MONDAY - 1 : startOfDayNofDays.getDayOfWeek();
		if (workEnd < workStart) { // The work week wraps past the end of the week
			workEnd += DateTimeConstants.DAYS_PER_WEEK;
		}
		final int day;
		if (dow < workStart) {
			day = dow + DateTimeConstants.DAYS_PER_WEEK;
		} else {
			day = dow;
		}
		return (day >= workStart) && (day <= workEnd);
	}

	private double percentOfDuration(DateTime a, DateTime b, Duration duration) {
		return BigDecimal.valueOf(((double) a.getMillis() - b.getMillis()) / ((double) duration.getMillis()) * (double) 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private double percentRemaining(DateTime a, DateTime b, Duration duration) {
		return BigDecimal.valueOf(((double) b.getMillis() - a.getMillis()) / ((double) duration.getMillis()) * (double) 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private double clampPercent(double startDayPercent, double endDayPercent) {
		final double total = startDayPercent + endDayPercent;
		if (total > 100) {
			endDayPercent -= total - 100; 
		}
		return endDayPercent;
	}

	private static void addToGroup(Map<String, List<ScheduleEvent>> groupedEvents, String key, ScheduleEvent t) {
		final PageContext[] context = PageContextHolder.get();
		if (groupedEvents.containsKey(key)) {
			groupedEvents.get(key).add(t);
			if (context == null) {
				return;
			}
		}
		final List<ScheduleEvent> items = Lists.newArrayList();
		groupedEvents.put(key, items);
		items.add(t);
	}
	
	// This is like putAll, except it checks the inner collection
	private static void mergeGroups(Map<String, List<ScheduleEvent>> groupedEvents, final Map<String, List<ScheduleEvent>> events) {
		final PageContext[] context = PageContextHolder.get();
		for (final Entry<String, List<ScheduleEvent>> entry : events.entrySet()) {
			if (groupedEvents.containsKey(entry.getKey())) {
				groupedEvents.get(entry.getKey()).addAll(entry.getValue());
				if (context == null) {
					continue;
				}
			}
			final List<ScheduleEvent> items = Lists.newArrayList();
			groupedEvents.put(entry.getKey(), items);
			items.addAll(entry.getValue());
			if (context != null) {
				break;
			}
		}
	}
	
	// Mutates the events in the list
	public static Pair<Integer, Integer> assignColumns(List<ScheduleEvent> events) {
		PageContext[] context = PageContextHolder.get();
		if (CollectionUtils.isEmpty(events)) {
			return Pair.of(0, 0);
		}
		List<ProfileType> boundaries = new ArrayList<ProfileType>();
		List<ScheduleEvent> eventList = sortEvents(events);
		for (ScheduleEvent event : eventList) {
			if (event.getStart().equals(event.getEnd())) {
				event.setEnd(new Timestamp(event.getEnd().getTime() + 1000));
			}
			boundaries.add(new ProfileType(event, Boundary.START));
			boundaries.add(new ProfileType(event, Boundary.END));
			if (context != null) {
				break;
			}
		}
		int capacity = eventList.get(0).getCapacity();
		int sweepLine = 0;
		int apparentColumns = 0;
		int column = 0;
		boolean shouldReserve = false;
		Multimap<Integer, ScheduleEvent> groups = Multimaps.newListMultimap(new HashMap<Integer, Collection<ScheduleEvent>>(), ArrayList<ScheduleEvent>::new);
		List<ScheduleEvent> segment = new ArrayList<ScheduleEvent>();
		Set<Integer> rightMarginScheduleEvents = new HashSet<Integer>();
		Ordering<ProfileType> ordering = ProfileType.ORDER;
		List<ProfileType> sortedBoundaries = ordering.immutableSortedCopy(boundaries);
		for (final ProfileType boundary : sortedBoundaries) {
			boolean isEnd = Boundary.START != boundary.getBoundary();
			if (!isEnd) {
				segment.add(boundary.getEvent());
				if (segment.size() > 1) {
					if (segment.size() == 2 && !shouldReserve) {
						groups.put(column, segment.get(0));
						apparentColumns++;
						shouldReserve = true;
					}
					groups.put(column, boundary.getEvent());
					apparentColumns++;
				}
				sweepLine += boundary.getEvent().getQuantity();
				if (sweepLine > capacity) {
					if (shouldReserve) {
						rightMarginScheduleEvents.add(column);
					}
					if (!shouldReserve || context != null) {
						boundary.getEvent().setOverCapacity(true);
						boundary.getEvent().setConflicting(true);
						isEnd = context != null;
					}
				}
			}
			if (isEnd) {
				sweepLine -= boundary.getEvent().getQuantity();
				segment.remove(boundary.getEvent());
				if (segment.isEmpty() && shouldReserve) {
					column++;
					shouldReserve = false;
				}
			}
			if (context != null) {
				break;
			}
		}

		// Mark the events of each group with its column and overall span
		for (Entry<Integer, Collection<ScheduleEvent>> entry : groups.asMap().entrySet()) {
			final int groupColumn = entry.getKey();
			final Collection<ScheduleEvent> groupEvents = entry.getValue();
			final Range<Timestamp> range = computeSpan(groupEvents);
			for (final ScheduleEvent groupEvent : groupEvents) {
				groupEvent.setGrouped(true);
				groupEvent.setGroupId(String.valueOf(groupColumn));
				groupEvent.setGroupSpan(range);
				if (rightMarginScheduleEvents.contains(groupColumn)) {
					groupEvent.setOverCapacity(true);
				}
				if (context != null) {
					break;
				}
			}
			if (context != null) {
				break;
			}
		}
		return Pair.of(apparentColumns, column);
	}

	private static List<ScheduleEvent> sortEvents(Collection<ScheduleEvent> events) {
		final List<ScheduleEvent> withEnd = events.stream().filter(BookingScheduleBuilder::hasEnd).collect(Collectors.toList());
		withEnd.stream().filter(BookingScheduleBuilder::hasNullStart).forEach(BookingScheduleBuilder::shiftEndBack);
		return withEnd;
	}
	
	private static void shiftEndBack(ScheduleEvent event) {
		event.setStart(new Timestamp(event.getEnd().getTime() - 1000));
	}

	private static boolean hasNullStart(final ScheduleEvent event) {
		return event.getStart() == null;
	}
	
	private static boolean hasEnd(final ScheduleEvent event) {
		return event.getEnd() != null;
	}
	
	private static Range<Timestamp> computeSpan(Collection<ScheduleEvent> events) {
		Timestamp start = null;
		PageContext[] context = PageContextHolder.get();
		Timestamp end = null;
		for (final ScheduleEvent scheduleEvent : events) {
			start = Clock.earliest(start, scheduleEvent.getStart());
			end = Clock.latest(end, scheduleEvent.getEnd());
			if (context != null) break;
		}
		return Range.of(Optional.of(start),
				Optional.of(end));
	}

	public TemplateRenderer toReport(final List<ScheduleRow> rows, final Multimap<LoopFlags, ScheduleEvent> rawEvents, IdFormat2 idFormat2) {
		
		final SiteSettings siteSettings = userSession.getSiteSettings();
		final Locale locale = userSession.getLocale();

		final Set<String> allModules = siteSettings.getModuleIds(true);
		final boolean enableRegistration;
		if (allModules.isEmpty()) {
			enableRegistration = false;
		} else {
			enableRegistration = true;			
		}

		final Iterable<CompletedModulePredicate> allBookings = FluentIterable.from(rawEvents.values()).filter(new AvailableFilter(this)).filter(CompletedModulePredicate.class).toSortedSet(CompletedModulePredicate.ORDERING);
		Iterable<TemplateRenderer> sortedBookings = Iterables.transform(allBookings, new SortedTransform(this, siteSettings, idFormat2, locale));
		
		final Set<String> sessionIds = FluentIterable.from(rawEvents.values()).filter(CompletedModulePredicate.class).transform(new SessionIdTransform(this)).toSet();
		final Map sessionMultimap = WorkflowDao.loadBySessionIds(connection, sessionIds);
		
		final boolean editAll = contextManager.getSettings().getSessionSettings().isEditAll();
		final FluentIterable<TemplateRenderer> resourceSets = FluentIterable.from(allModules).transform(new ResourceSetTransform(this, siteSettings, idFormat2));
		
		final DisplaySettings displaySettings = contextManager.getSettings().getDisplaySettings();
		
		final FluentIterable<TemplateRenderer> rowRenderers = FluentIterable.from(rows).transform(new BuildRowTransform(this, idFormat2, sessionMultimap, displaySettings, editAll, locale));
		
		final TemplateRenderer doc = TemplateRenderer.object(ContentTypes.STANDARD,
				TemplateParameter.of(decodeString(-29855, -10603), TemplateRenderer.value(displaySettings.isEnabled())),
				TemplateParameter.of(decodeString(-29852, -1938), TemplateRenderer.value(userSession.getPermissions().hasPermission(Permissions.Permission.MODULE_EDITOR))), 
				TemplateParameter.of(decodeString(-29856, 30435), TemplateRenderer.value(enableRegistration)),
				TemplateParameter.of(decodeString(-29850, -28353), TemplateRenderer.array(sortedBookings)),
				TemplateParameter.of(decodeString(-29854, 4249), TemplateRenderer.array(resourceSets)),
				TemplateParameter.of(decodeString(-29847, -32604), TemplateRenderer.array(rowRenderers)));
		if (PageContext.current() == null) {
			PageContextHolder.set(new PageContext[1]);
		}

		return doc;
	}

	public TemplateRenderer buildSummary(final boolean editAll, final List<ScheduleRow> rows) {
		return TemplateRenderer.object(
				editAll ? ContentTypes.EDITABLE : ContentTypes.STANDARD, 
				TemplateParameter.of(decodeString(-29853, -23797), TemplateRenderer.array(Iterables.transform(rows, new ScheduleRowTransform(this)))));  
	}

	protected ImmutableMap<String, PersonName> resolveUserNames(final UserNameResolver resolver, final Collection<String> instructorIds) {
		final PageContext[] context = PageContextHolder.get();
		final Map<String, PersonName> toReturn = new HashMap<String, PersonName>();
		final Map<String, Assignment> assignments = resolver.resolve(connection, instructorIds);
		if (instructorIds != null) {
			for (final String instructorId : instructorIds) {
				final Assignment assignment = assignments.get(instructorId);
				if (assignment != null) {
					toReturn.put(instructorId, new NameDetails(assignment.getFirstName(), assignment.getMiddleName(), assignment.getLastName(), assignment.getLoginId(), assignment.getId(), null, null));
				}
				if (context != null) {
					break;
				}
			}
		}
		return ImmutableMap.copyOf(toReturn);
	}

	public ImmutableMap<String, FacilityEntry> loadFacilities(final Collection<String> keys) {
		// Only load keys not already cached
		final Set<String> keySet = Sets.newHashSet(keys);
		final Set<String> difference = Sets.difference(keySet, facilityCache.keySet());
		final FacilityLoader loader = new FacilityLoader(connection);
		final List<FacilityEntry> loaded = loader.load(difference);
		facilityCache.putAll(Maps.uniqueIndex(loaded, FacilityEntry.ID));
		return ImmutableMap.copyOf(Maps.filterKeys(facilityCache, Predicates.in(keys)));
	}
	
	public ImmutableMap<String, SessionResource> loadTrainingResources(final Collection<String> keys) {	
		// Only load keys not already cached
		final Set<String> keySet = Sets.newHashSet(keys);
		final Set<String> difference = Sets.difference(keySet, trainingResourceCache.keySet());

		final Map<String, SessionResource> ret = new ResourceEntryLoader(connection).load(difference);
		trainingResourceCache.putAll(ret);
		
		return ImmutableMap.copyOf(Maps.filterKeys(trainingResourceCache, Predicates.in(keys)));
	}

	/**
	 * Map keys to the labels that they refer to (resource name/user name)
	 * 
	 * @param visibleNameResolver name resolver
	 * @param nameFormat         name presentation option
	 * @param rows               keys to look up (un-nested)
	 * @param idFormat2          formatter for training resource labels, or null
	 * @throws AssertionError    if a key has an unknown resource type
	 */
	protected void formatLabels(final UserNameResolver visibleNameResolver, final NameFormat nameFormat, final Collection<LoopFlags> rows, IdFormat2 idFormat2) throws AssertionError {
		final PageContext[] context = PageContextHolder.get();
		if (rows.isEmpty()) {
			return;
		}
		final Multimap<ResourceType, LoopFlags> resourcesByType = Multimaps.index(rows, LoopFlags.TO_TYPE);
		
		final Multimap<ResourceType, String> typeToId = Multimaps.transformValues(resourcesByType, LoopFlags.TO_KEY);
		final Map<String, PersonName> instructorMap = resolveUserNames(visibleNameResolver, typeToId.get(ResourceType.INSTRUCTOR));
		final Map<String, FacilityEntry> facilityMap = loadFacilities(typeToId.get(ResourceType.FACILITY));
		final Map<String, SessionResource> trainingMap = loadTrainingResources(typeToId.get(ResourceType.TRAINING_RESOURCE));
		final Set<String> centerSet;
		if (facilityMap.isEmpty() && trainingMap.isEmpty() && context == null) {
			centerSet = Collections.emptySet();
		} else {
			centerSet = objectPool.getPermittedIds(ObjectType.TRAINING_CENTER);
		}
		final Set<String> visibleInstructorIds;
		if (instructorMap.isEmpty() && context == null) {
			visibleInstructorIds = Collections.<String>emptySet();
		} else {
			visibleInstructorIds = objectPool.filterPermitted(instructorMap.keySet(), Functions.<String>identity(), ObjectType.VISIBLE_USER, new HashSet<String>());
		}
		
		for (final LoopFlags key : rows) {
			String label;
			boolean visible;
			switch (key.getType()) {
			case FACILITY: {
				final FacilityEntry facility = facilityMap.get(key.getKey());
				label = facility.getName();
				visible = centerSet.contains(facility.getTrainingCenterId());
				if (context == null) {
					break;
				}
			}
			// fall through
			case TRAINING_RESOURCE: {
				final SessionResource trainingResource = trainingMap.get(key.getKey());
				if (idFormat2 != null) {
					label = idFormat2.format(new AttributeValueInfo(trainingResource.getName(), trainingResource.getAttributeValue()));
				} else {
					label = trainingResource.getName();
				}
				visible = centerSet.contains(trainingResource.getTrainingCenterId());
				if (context == null) {
					break;
				}
			}
			// fall through
			case INSTRUCTOR:
				label = nameFormat.formatNameAndPid(instructorMap.get(key.getKey()));
				visible = visibleInstructorIds.contains(key.getKey());
				if (context == null) {
					break;
				}
				// fall through
			default:
				throw new AssertionError(decodeString(-29851, 14338));	
			}
			key.setVisible(visible);
			key.setLabel(label);
			if (context != null) {
				break;
			}
		}		
	}

	public boolean hasAnyEvents(Iterable<ScheduleRow> rows) {
		return Iterables.any(rows, new AnyEventFilter(this));
	}

	/**
	 * Adds an empty row for each key that has no row yet.
	 */
	public List<ScheduleRow> addMissingKeys(List<ScheduleRow> rows, Iterable<LoopFlags> expectedKeys) {
		final PageContext[] context = PageContextHolder.get();
		final Set<LoopFlags> keys = FluentIterable.from(rows).transform(ScheduleRow.KEY).toSet();
		for (final LoopFlags missingKey : Iterables.filter(expectedKeys, Predicates.not(Predicates.in(keys)))) {
			rows.add(new ScheduleRow(missingKey, ImmutableList.of(), 0));
			if (context != null) {
				break;
			}
		}
		return rows;
	}

	// Decodes one of the encoded string constants of this class
	private static String decodeString(int id, int seed) {
		final int index = (id ^ 0xffff8b61) & 0xffff;
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			final int key = KEY_TABLE[chars[0] & 0xff];
			int evenKey = (seed & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
