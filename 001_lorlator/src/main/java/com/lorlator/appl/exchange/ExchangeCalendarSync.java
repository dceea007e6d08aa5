/*
 * Synchronizes appointments between the application's appointment specs and Exchange mailboxes
 * through EWS for one configured Exchange server entry, and reads users' free/busy events back as
 * CalendarItems. One ExchangeService is built lazily from the entry and shared by every call.
 * Create, update and delete batch their work per mailbox, and update and delete first locate
 * existing items by (mailbox, key) pairs through findExistingAppointments. Reads go from
 * fetchEvents to fetchAvailability, which uses convertToItemIds and loadItemProperties, and
 * groupEventsByUser runs caller-supplied mappers from the static factories over the result.
 * Literal text comes from a static table that decodeString decodes on demand.
 */
package com.lorlator.appl.exchange;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Table;
import com.lorlator.db.values.NavigationLinks;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.adapters.password.CustomPasswordAlgorithm;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.appl.calendar.AddressField;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.calendar.EventField;
import com.lorlator.appl.calendar.EventValue;
import com.lorlator.appl.schedule.entry.ScheduleText;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.availability.AvailabilityData;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.misc.IdFormat;
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.LogicalOperator;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.enumeration.service.MessageDisposition;
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsOrCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AffectedTaskOccurrence;
import microsoft.exchange.webservices.data.core.enumeration.service.error.ServiceErrorHandling;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.response.AttendeeAvailability;
import microsoft.exchange.webservices.data.core.response.ConvertIdResponse;
import microsoft.exchange.webservices.data.core.response.FindItemResponse;
import microsoft.exchange.webservices.data.core.response.GetItemResponse;
import microsoft.exchange.webservices.data.core.response.ServiceResponseCollection;
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.AppointmentSchema;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.misc.availability.AttendeeInfo;
import microsoft.exchange.webservices.data.misc.availability.TimeWindow;
import microsoft.exchange.webservices.data.misc.id.AlternateId;
import microsoft.exchange.webservices.data.misc.id.AlternateIdBase;
import microsoft.exchange.webservices.data.property.complex.AttendeeCollection;
import microsoft.exchange.webservices.data.property.complex.ExtendedProperty;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.Mailbox;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.availability.CalendarEvent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.property.definition.PropertyDefinitionBase;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

import org.apache.commons.lang.StringUtils;

public class ExchangeCalendarSync {

    /**
     * Page size of the ItemView used when searching for existing appointments; larger result sets
     * are fetched page by page.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * Turns an Appointment into an Item so that appointment collections can be passed to the
     * createItems and updateItems calls, which take items; assigned in the static initializer.
     */
    public static final Function<Appointment, Item> appointmentToItem;

    /**
     * Function from a server entry to a sync object, assigned in the static initializer.
     */
    public static final Function<ExchangeServerEntry, ExchangeCalendarSync> newSync;

    /**
     * Function from a sync object to a String, assigned in the static initializer.
     */
    public static final Function<ExchangeCalendarSync, String> syncToString;

    /**
     * Gives the lookup pair for a spec. findExistingAppointments reads its first element as the
     * mailbox address and its second as the value of the key extended property, and
     * updateAppointments reuses it so that map lookups hit the same keys the search used.
     */
    private static final Function<AppointmentSpec, Pair<String, String>> keyOf;

    /**
     * Server entry whose type, credentials, URL and sid drive every call; it is cast to
     * PasswordExchangeServer when the service is built.
     */
    public final ExchangeServerEntry config;

    /**
     * Cached EWS client, null until getService first builds it.
     */
    protected ExchangeService exchangeService;

    /**
     * Only stores the entry; no connection is made until getService is called.
     */
    public ExchangeCalendarSync(final ExchangeServerEntry config) {
        this.config = config;
    }

    /**
     * Builds the EWS client. The version is the ExchangeVersion constant named by the entry's
     * server type, and valueOf throws IllegalArgumentException for an unknown name. Credentials
     * use the entry's username and its password after CustomPasswordAlgorithm.decrypt, and the
     * endpoint is parsed from the entry's URL. The cast throws ClassCastException if the entry is
     * not a PasswordExchangeServer.
     */
    private ExchangeService createService() throws URISyntaxException {
        final ExchangeService ewsSvc = new ExchangeService(ExchangeVersion.valueOf(config.getServerType()));
        ewsSvc.setCredentials(new WebCredentials(config.getUsername(), CustomPasswordAlgorithm.decrypt(((PasswordExchangeServer)config).getPassword())));
        ewsSvc.setUrl(new URI(config.getUrl()));
        return ewsSvc;
    }

    /**
     * True when the interval start..end meets the window in one of four shapes: crossing its left
     * edge, lying inside it, crossing its right edge, or covering it. With window 10..20, 8..12
     * matches the first clause, 12..15 the second, 15..25 the third, and 5..25 and 8..20 the
     * fourth. An interval 8..10 that only touches windowStart returns false, because the first
     * clause needs end strictly after windowStart.
     */
    public boolean overlapsWindow(final Timestamp start, final Timestamp end,
            final Timestamp windowStart, final Timestamp windowEnd) throws ServiceLocalException {
        return start.before(windowStart) && end.after(windowStart) && end.before(windowEnd)
                //Start before windowStart
                ||  (start.compareTo(windowStart) >= 0 && end.compareTo(windowEnd) <= 0)
                //Start >= windowStart && end <= windowEnd
                || (start.after(windowStart) && start.before(windowEnd) &&
                end.after(windowEnd))
                //start after windowStart and before (<) windowEnd && end after (>) windowEnd
                || (start.compareTo(windowStart) <= 0 && end.compareTo(windowEnd) >= 0);
    }

    public boolean hasSubscription(final String emailAddress, final Connection connection) {

        // Invalid addresses return false without touching the database.
        if (!Validate.isEmail(emailAddress)) {
            return false;
        }

        // The query text is assembled from decoded fragments; the first fragment is shared with
        // hasInvitation and hasRequest.
        final StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(decodeString(19651, -484));
        sbQuery.append(decodeString(19677, -8064));
        sbQuery.append(decodeString(19658, -16359));
        sbQuery.append(decodeString(19672, 30160));


        // Runs the query with the address and the server entry's sid as its two parameters; a null
        // result counts as false, like zero.
        final Integer found = QueryRunner.selectValue(decodeString(19676, -28545), connection, sbQuery.toString(), ColumnType.INTEGER, new NavigationLinks(emailAddress), new NavigationLinks(config.getSid()));

        return found != null && found > 0;
    }

    /**
     * Same pattern as hasSubscription with its own query fragments: false for an invalid address,
     * otherwise true only when the integer result is positive.
     */
    public boolean hasInvitation(final String emailAddress, final Connection connection) {

        if (!Validate.isEmail(emailAddress)) {
            return false;
        }

        final StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(decodeString(19651, -484));
        sbQuery.append(decodeString(19659, 27153));
        sbQuery.append(decodeString(19666, 2));
        sbQuery.append(decodeString(19663, 30752));


        final Integer found = QueryRunner.selectValue(decodeString(19655, -4047), connection, sbQuery.toString(), ColumnType.INTEGER, new NavigationLinks(emailAddress), new NavigationLinks(config.getSid()));

        return found != null && found > 0;
    }

    /**
     * Same pattern as hasSubscription with a three-fragment query; false for an invalid address or
     * for a null or non-positive result.
     */
    public boolean hasRequest(final String emailAddress, final Connection connection) {

        if (!Validate.isEmail(emailAddress)) {
            return false;
        }

        final StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(decodeString(19651, -484));
        sbQuery.append(decodeString(19653, -25350));
        sbQuery.append(decodeString(19667, 10245));

        final Integer found = QueryRunner.selectValue(decodeString(19654, -22908), connection, sbQuery.toString(), ColumnType.INTEGER, new NavigationLinks(emailAddress), new NavigationLinks(config.getSid()));

        return found != null && found > 0;
    }


    /**
     * Reads the global Exchange enabled flag from the context's settings.
     */
    public static boolean isSyncEnabled (final ContextManager ctx) {

        return ctx.getSettings().getExchangeSettings()
                .isEnabled();
    }


    /**
     * A user counts as configured only when sync is enabled globally and the user has both a
     * non-blank email and a non-blank Exchange server id.
     */
    public static boolean isConfigured (final ContextManager ctx, final Assignment user ) {

        if (!ExchangeCalendarSync.isSyncEnabled(ctx)) {
            return false;
        }

        if (Validate.isBlank(user.getEmail())) {
            return false;
        }

        if (Validate.isBlank(user.getExchangeServerId())) {
            return false;
        }

        return true;
    }


    /**
     * Making an Exchange Server call to bind the calendar folder
     */
    public void bindCalendarFolder()
            throws Exception {
            // The bound folder is discarded, so the only effects of the call are the server round
            // trip and any exception it raises, such as one for bad credentials or a bad URL.
            CalendarFolder.bind(
                    getService(),
                    WellKnownFolderName.Calendar);
    }

    /**
     * Builds one new Appointment per spec through applyTo with true, groups the appointments by
     * the spec's mailbox, and issues one createItems call per mailbox into that mailbox's Calendar
     * folder, sending invitations and saving copies. The returned pairs keep the input order and
     * hold the same Appointment objects that were sent. An empty list makes no server calls.
     */
    public List<Pair<AppointmentSpec, Appointment>> createAppointments(final Connection con, final ContextManager ctx, final List<AppointmentSpec> futureToAdd)
            throws Exception {
        final Multimap<String, Appointment> byEmail = ArrayListMultimap.create();
        final List<Pair<AppointmentSpec, Appointment>> added = Lists.newArrayList();

        for (final AppointmentSpec eventSpec : futureToAdd) {
            final String emailAddress = eventSpec.getEmailAddress();
            final Appointment appt = eventSpec.applyTo(new Appointment(getService()), true);
            byEmail.put(emailAddress, appt);
            added.add(new Pair<AppointmentSpec, Appointment>(eventSpec, appt));
        }

        // Grouping makes a batch of specs for three mailboxes cost three server calls rather than
        // one call per appointment.
        for (final String emailAddress : byEmail.keySet()) {
            getService().createItems(Collections2.transform(byEmail.get(emailAddress), appointmentToItem),
                            new FolderId(WellKnownFolderName.Calendar, new Mailbox(emailAddress)),
                            MessageDisposition.SendAndSaveCopy,
                            SendInvitationsMode.SendToAllAndSaveCopy);
        }

        return added;
    }


    /**
     * Addresses are compared with String.equals, so the match is case-sensitive and an attendee
     * with a null address throws NullPointerException.
     */
    public boolean containsAttendee(final AttendeeCollection attendees,
                                    final String emailAddress) {

        /**
         * containsAttendee Method check if an Attendee has already been added
         */

        for (int i = 0; i < attendees.getCount(); i++)
            if (attendees.getPropertyAtIndex(i).getAddress().equals(emailAddress))
                return true;

        return false;
    }


    /**
     * Looks up existing appointments for (mailbox, key value) pairs and returns a map with an
     * entry for every requested pair. The value stays null when nothing was found or when that
     * mailbox's search failed. If several items match one pair, the last one seen wins.
     */
    protected Map<Pair<String, String>, Appointment> findExistingAppointments (final List<Pair<String, String>> keys) throws Exception {

        final Map<Pair<String, String>, Appointment> found = new HashMap<Pair<String, String>, Appointment>();

        final ExtendedPropertyDefinition key = CalendarItem.keyProperty();
        final List<FolderId> folders = new ArrayList<FolderId>();

        //Build up a search filter
        final SearchFilter.SearchFilterCollection searchFilter = new SearchFilter.SearchFilterCollection(LogicalOperator.Or);


        // Pre-filling with null lets callers tell requested-but-missing keys from unrequested
        // ones. folders gets one entry per key, so it runs parallel to keys and repeats a mailbox
        // that appears in several keys.
        for (Pair<String, String> appointmentKey : keys) {
            found.put(appointmentKey, null);
            folders.add(new FolderId(WellKnownFolderName.Calendar, new Mailbox(appointmentKey.getFirst())));
            // Every key value joins one OR filter, and that filter is applied to every folder. A
            // folder can therefore return items whose key belongs to another mailbox's pair; the
            // membership check further down discards those.
            searchFilter.add(new SearchFilter.IsEqualTo(key, appointmentKey.getSecond()));
        }


        final ItemView view = new ItemView(PAGE_SIZE);

        // Only the key extended property is requested, which is why the first extended property of
        // each match is read as the key below.
        final PropertySet propertySet = new PropertySet(key);
        view.setPropertySet(propertySet);
        view.setOffset(0);

        /**
         * Searches the calendar folders of all mailboxes in one call, returning an error per failed folder
         */
        long start = System.currentTimeMillis();
        // One multi-folder search. ServiceErrorHandling.ReturnErrors makes a failing mailbox yield
        // an error response instead of failing the whole call.
        final ServiceResponseCollection<FindItemResponse<Item>> results = getService().findItems(folders, searchFilter, null, view, null, ServiceErrorHandling.ReturnErrors);
        AppLogger.get().debug(decodeString(19657, -19205) + (System.currentTimeMillis() - start) + decodeString(19660, 7410));

        // Responses are matched to folders by index, so a count mismatch would pair results with
        // the wrong mailbox; the method aborts instead.
        if (folders.size() != results.getCount()) {
            throw new RuntimeException(decodeString(19679, 31262));
        }

        for (int i = 0; i < folders.size(); i++) {

            FindItemResponse<Item> response = results.getResponseAtIndex(i);

            if (response.getErrorCode() == ServiceError.NoError) {

                final List<Item> matches = new ArrayList<Item>();
                FindItemsResults<Item> result = response.getResults();

                matches.addAll(result.getItems());

                // Later pages are fetched per folder, moving the shared view's offset to the next
                // page offset reported by the previous result.
                while (result.isMoreAvailable()) {
                    view.setOffset(result.getNextPageOffset());
                    result = getService().findItems(folders.get(i), searchFilter, view);
                    matches.addAll(result.getItems());
                }

                for (final Item match : matches) {
                    ExtendedProperty eProp = match.getExtendedProperties().getPropertyAtIndex(0);
                    // With pairs (a@x, K1) and (b@x, K2), an item with key K2 found in a@x's
                    // calendar builds (a@x, K2). That pair is not in the map, so the item is
                    // skipped, and only (a@x, K1) and (b@x, K2) can be filled.
                    final Pair<String, String> itemId = Pair.of(folders.get(i).getMailbox().getAddress(), (String) eProp.getValue());
                    if (match instanceof Appointment && found.containsKey(itemId)) {
                        found.put(itemId, (Appointment) match);
                    }
                }

            } else {
                // A failed mailbox is only logged at warning level, and its pairs keep their null
                // value.
                AppLogger.get().log(LogLevel.WARNING, decodeString(19661, 28842) +
                                folders.get(i).getMailbox().getAddress() + decodeString(19652, -22834) + response.getErrorCode().name() + " " + response.getErrorMessage());
            }
        }

        return found;

    }

    /**
     * Deletes each existing appointment that matches a spec's key and returns the keys of those
     * deleted, read back from the found appointments through CalendarItem.getKey. Specs with no
     * match are skipped without notice. All ids go into one deleteItems call across mailboxes as a
     * hard delete that sends cancellations. When nothing matched, no delete call is made and the
     * returned list is empty.
     */
    public List<String> deleteAppointments (final Connection con, final ContextManager ctx, final List<AppointmentSpec> futureToDelete) throws Exception {

        final Map<Pair<String, String>, Appointment> existingAppts = findExistingAppointments(Lists.transform(futureToDelete, keyOf));

        /* Delete future appointments */
        final List<String> deleted = Lists.newArrayList();
        final List<ItemId> ids = new ArrayList<ItemId>();
        for (Appointment futureAppt : existingAppts.values()) {
            if (futureAppt != null) {
                ids.add(futureAppt.getId());
                deleted.add(CalendarItem.getKey(futureAppt));
            }
        }
        if (!ids.isEmpty()) {
            long start = System.currentTimeMillis();
            getService().deleteItems(ids, DeleteMode.HardDelete,
                    SendCancellationsMode.SendToAllAndSaveCopy,
                    AffectedTaskOccurrence.SpecifiedOccurrenceOnly);
            AppLogger.get().debug(decodeString(19678, 14510) + ids.size() + decodeString(19656, -31091) + (System.currentTimeMillis() - start) + decodeString(19660, 7410));
        }
        return deleted;
    }

    /**
     * Applies each spec to its existing appointment through applyTo with false, then issues one
     * updateItems call per mailbox with automatic conflict resolution, sending updates to
     * attendees. Specs whose appointment was not found are skipped without notice. If none was
     * found, the method returns before any update call.
     */
    public void updateAppointments (final Connection con, final ContextManager ctx, final List<AppointmentSpec> futureToUpdate) throws Exception {

        final Map<Pair<String, String>, Appointment> existingAppts = findExistingAppointments(Lists.transform(futureToUpdate, keyOf));

        /* Update future appointments */
        final Multimap<String, Appointment> byEmail = ArrayListMultimap.create();
        for (AppointmentSpec apptSpec : futureToUpdate) {
            final Appointment existingAppt = existingAppts.get(keyOf.apply(apptSpec));
            if (existingAppt != null) {
                final Appointment updated = apptSpec.applyTo(existingAppt, false);
                byEmail.put(apptSpec.getEmailAddress(), updated);
            }
        }

        if (byEmail.isEmpty()) {
            return;
        }

        for (final String emailAddress : byEmail.keySet()) {
            long start = System.currentTimeMillis();
            getService().updateItems(Collections2.transform(byEmail.get(emailAddress), appointmentToItem),
                    new FolderId(WellKnownFolderName.Calendar, new Mailbox(emailAddress)),
                    ConflictResolutionMode.AutoResolve,
                    MessageDisposition.SendAndSaveCopy,
                    SendInvitationsOrCancellationsMode.SendToAllAndSaveCopy);
            AppLogger.get().debug(decodeString(19649, -26810) + byEmail.get(emailAddress).size() + decodeString(19656, -31091) + (System.currentTimeMillis() - start) + decodeString(19674, 14337) + emailAddress);
        }
    }


    // Returns a Multimap keyed by the table's column keys, holding the non-null values the mappers give for each user's events
    public <T> ListMultimap<String, T> groupEventsByUser (final Table<String, String, Function<CalendarItem, T>> whichEntries, final Timestamp start, final Timestamp end) {

        final ListMultimap<String, T> entries = ArrayListMultimap.create();

        // Each row key of the table is a user mailbox to fetch. Each column key names an output
        // group, and the cell holds the mapper applied to that user's events.
        final Multimap<String, CalendarItem> calendarEntries =
                this.fetchEvents(new ArrayList<String>(whichEntries.rowKeySet()), start, end);

        for (Map.Entry<String, CalendarItem> ent : calendarEntries.entries()) {

            final String forUser = ent.getKey();
            final CalendarItem calEvent = ent.getValue();
            final Map<String, Function<CalendarItem, T>> theseEntries = whichEntries.row(forUser);

                // Take rows a@x {c1 -> m1, c2 -> m2} and b@x {c1 -> m3}. An event of a@x adds
                // m1(event) under c1 and m2(event) under c2, and an event of b@x adds m3(event)
                // under c1, so c1 mixes results from both users. A mapper that returns null adds
                // nothing, and a failed fetch leaves the result empty.
                for (Map.Entry<String, Function<CalendarItem, T>> theseEntry : theseEntries.entrySet()) {
                    final T newEntry = theseEntry.getValue().apply(calEvent);
                    if (newEntry != null) {
                        entries.put(theseEntry.getKey(), newEntry);
                    }
                }
        }

        return entries;
    }

    /**
     * Fetches events for the users in the window and keeps only the items for which both
     * CalendarItem.isShown and CalendarItem.isRelevant hold. The filtered multimap is a live Guava
     * view over the fetched one.
     */
    Multimap<String, CalendarItem> fetchEvents(final List<String> users, final Timestamp dayStart, final Timestamp dayEnd) {

        try {
            long start = System.currentTimeMillis();
            Multimap<String, CalendarItem> itemSet = this.fetchAvailability(users, dayStart, dayEnd);
            AppLogger.get().debug(decodeString(19650, 400) + itemSet.values().size() + decodeString(19662, 25313) + (System.currentTimeMillis() - start) + decodeString(19673, 23900) + StringUtils.join(users, decodeString(19675, 11605)));

            itemSet = Multimaps.filterValues(itemSet, Predicates.and(
                    CalendarItem.isShown(),
                    CalendarItem.isRelevant()));
            return itemSet;
        }
        catch (final Exception exc) {

            // Any failure is logged at warning level with only the exception's message and turned
            // into an empty multimap, so callers cannot tell an error apart from users who have no
            // events.
            AppLogger.get().log(LogLevel.WARNING, exc.getMessage());
            return ArrayListMultimap.create();
        }
    }

    /**
     * Reads free/busy events for the addresses and returns them keyed by address, limited to the
     * normalized start..end range by EventInRangePredicate. Events that carry a store id are
     * resolved to full Exchange items in batch; the rest are wrapped with a null item.
     */
    protected Multimap<String, CalendarItem> fetchAvailability(final List<String> addresses,
                                                               final Timestamp start, final Timestamp end) throws Exception {

        // The range for the final filter is built from normalized timestamps, while the server
        // request below uses the raw start and Clock.addDays(end, 1). The request can therefore
        // return events outside the range, and the final filter drops them.
        final Range<Timestamp> range = new Range<Timestamp>(Clock.normalize(start), Clock.normalize(end));

        // Call GetUserAvailabilityRequest to get information about event
        final ServiceResponseCollection<AttendeeAvailability> availabilities =
                this.getService().getUserAvailability(
                        Lists.transform(addresses, attendeeInfoFn),
                        new TimeWindow(start, Clock.addDays(end, 1)),
                        AvailabilityData.FreeBusy)
                        .getAttendeesAvailability();
        final Multimap<String, CalendarItem> items = ArrayListMultimap.create();
        Map<AlternateId, CalendarEvent> detailedList = Maps.newLinkedHashMap();

        // Availability responses are read by index, so the i-th response is taken to belong to the
        // i-th address.
        for (int i = 0; i < addresses.size(); i++) {
            final AttendeeAvailability availability =
                    availabilities.getResponseAtIndex(i);

            for (CalendarEvent event : availability.getCalendarEvents()) {
                // Events with a store id are collected for detail loading, keyed by an AlternateId
                // in hex entry id form for that mailbox. The linked map keeps insertion order, and
                // the index pairing below depends on that order.
                if (StringUtils.isNotEmpty(event.getDetails().getStoreId())) {
                    detailedList.put(new AlternateId(IdFormat.HexEntryId,
                            event.getDetails().getStoreId(), addresses.get(i)), event);
                } else {
                    // Events without a store id are kept with a null Item and the availability
                    // event alone.
                    items.put(addresses.get(i), new CalendarItem(null, event));
                }
            }
        }

        // Three batched calls resolve the details: the ids are converted to EWS ids, the items are
        // bound with ids only, and then all their properties are loaded at once.
        if (!detailedList.keySet().isEmpty()) {
            final List<ItemId> itemIds = this.convertToItemIds(detailedList.keySet(),
                    IdFormat.EwsId);
            // Call GetItemRequest to get the details about event
            final ServiceResponseCollection<GetItemResponse> responses = this.getService().
                    bindToItems(itemIds, new PropertySet(BasePropertySet.IdOnly));

            // The keys are copied into a list in the same order they were sent for conversion, so
            // the i-th bind response is paired with the i-th AlternateId, its mailbox and its
            // event.
            final List<AlternateId> detailedUser = Lists.newArrayList(detailedList.keySet());
            final List<Item> loadedItem = Lists.newArrayList();
            for (int i = 0; i < detailedUser.size(); i++) {
                final Item item = responses.getResponseAtIndex(i).getItem();
                final AlternateId user  = detailedUser.get(i);
                loadedItem.add(item);
                items.put(user.getMailbox(), new CalendarItem(item, detailedList.get(user)));
            }
            // Properties are loaded after the items are wrapped; the CalendarItems hold these same
            // Item objects.
            loadItemProperties(loadedItem);
        }

        return Multimaps.filterValues(items, new EventInRangePredicate(this,range));
    }

    /**
     * Converts alternate ids to the requested format with one convertIds call and returns the
     * unique ids of the converted ids in response order; each converted id is cast to AlternateId.
     */
    private List<ItemId> convertToItemIds(final Iterable<AlternateId> alternateIds,
                                          final IdFormat destinationFormat)
            throws URISyntaxException, Exception {

        // Lists.transform is lazy; copying the iterable into a list first gives it a fixed order
        // to map over.
        final List<AlternateIdBase> requestToConvert = Lists.transform(Lists.newArrayList(alternateIds), new AlternateIdFunction(this));

        final ServiceResponseCollection<ConvertIdResponse> responses =
                this.getService().convertIds(requestToConvert, destinationFormat);

        final List<ItemId> itemIds = Lists.newArrayList();
        for (final ConvertIdResponse response : responses) {
            itemIds.add(new ItemId(
                    ((AlternateId)response.getConvertedId()).getUniqueId()));
        }

        return itemIds;
    }

    /**
     * Loads, in one call for all items, their first-class properties plus the start and end time
     * zones and the key extended property, and asks for the body as plain text.
     */
    private void loadItemProperties(final Iterable<Item> items) throws Exception {

        final PropertySet properties = new PropertySet(
                BasePropertySet.FirstClassProperties,
                new PropertyDefinitionBase[] {
                        AppointmentSchema.StartTimeZone,
                        AppointmentSchema.EndTimeZone,
                        CalendarItem.keyProperty()
                });

        properties.setRequestedBodyType(BodyType.Text);


        this.getService().loadPropertiesForItems(
                items, properties);

    }

    /**
     * Builds the client on the first call and returns the same instance afterwards. A
     * URISyntaxException from a bad configured URL surfaces here and leaves the field null, so the
     * next call tries again.
     */
    public ExchangeService getService()
            throws URISyntaxException {

        if (exchangeService == null) {
            exchangeService = createService();
        }

        return exchangeService;
    }

    // Mappers to translate a calendar item to a form value

    public static Function<CalendarItem, AddressField> mapperForAddress(final String mailbox) {

        // Each factory here only constructs a mapper from its arguments; the mapping itself is
        // done by the mapper classes.
        return new AddressMapper(mailbox);
    }

    public static Function<CalendarItem, ScheduleText> mapperForLabel(final ResourceBundle labels, final boolean translateLabels, final String defaultText) {

        return new LabelMapper(defaultText,labels,translateLabels);
    }

    public static Function<CalendarItem, ScheduleText> mapperForStatus(final ResourceBundle labels, final boolean translateLabels, final SessionResource session) {

        return new StatusMapper(session,labels,translateLabels);
    }

    /**
     * Maps the Exchange free/busy status to a ScheduleStatus and, when translateLabels is set,
     * returns that status's label from the bundle. Otherwise it returns defaultText and the status
     * has no effect. A missing bundle key makes ResourceBundle.getString throw
     * MissingResourceException.
     */
    static String getStatusLabel(final ResourceBundle labels, final boolean translateLabels, final LegacyFreeBusyStatus eventStatus, final String defaultText) {

        final com.lorlator.appl.schedule.entry.ScheduleStatus schedStatus = com.lorlator.appl.schedule.entry.ScheduleStatus.fromExchange(eventStatus);
        return translateLabels ? labels.getString(schedStatus.getLabelKey()) : defaultText;
    }

    public static Function<CalendarItem, com.lorlator.appl.schedule.form.TextItem> mapperForText(final ResourceBundle labels, final boolean translateLabels, final String defaultText) {

        return new TextMapper(defaultText,labels,translateLabels);
    }


    public static Function<CalendarItem, EventValue> mapperForField(final EventField field, final String dateFmt, final FacilityEntry facility) {

        return new FieldMapper(field,facility,dateFmt);
    }

    public static Function<CalendarItem, EventValue> mapperForSessionField (final EventField field, final String dateFmt, final SessionResource session) {

        return new SessionFieldMapper(field,session,dateFmt);
    }

    public static Function<CalendarItem, com.lorlator.appl.schedule.form.CodeItem> mapperForCode(final ResourceBundle labels, final boolean translateLabels, final SessionResource session) {

        return new CodeMapper(session,labels,translateLabels);
    }


    // helpers

    public static MessageBody toMessageBody (final String message) {

        // The body is plain text made of a decoded prefix followed by the message passed through
        // encodeText; the trailing empty string adds nothing.
        return MessageBody.getMessageBodyFromText(decodeString(19648, 26319) + encodeText(message) + "");
    }

    public static String encodeText (String str) {
        // Delegates to CustomPasswordAlgorithm.encryptOldFormat, so the body carries the message
        // in that encoded form rather than as typed.
        return CustomPasswordAlgorithm.encryptOldFormat(str);
    }

    /**
     * Makes two fresh Calendars from the factory and sets them to the range's lower and upper
     * instants, each passed through a new Date.
     */
    private static Pair<Calendar, Calendar> toCalendarRange (final Range<Timestamp> tsRange,
                                                             final CalendarFactory calendarFactory) {

        final Calendar start = calendarFactory.get();
        start.setTime(new Date(tsRange.lower.get().getTime()));
        final Calendar end = calendarFactory.get();
        end.setTime(new Date(tsRange.upper.get().getTime()));
        return new Pair<Calendar, Calendar>(start, end);

    }

    static Pair toCalendarPair (Range range,CalendarFactory calendarFactory) {
        // Raw-typed entry point for package callers; it passes straight through to toCalendarRange
        // with unchecked types.
        return toCalendarRange(range,calendarFactory);
    }

    /**
     * Builds an AttendeeInfo from an address for the availability request; assigned in the static
     * initializer.
     */
    private static final Function<String, AttendeeInfo> attendeeInfoFn;

    /**
     * Table filled once by the static initializer; decodeString reads its entries by index.
     */
    private static final String[] encodedStrings;

    /**
     * Cache of decoded results with one slot per table entry, filled lazily by decodeString.
     */
    private static final String[] decodedStrings;

    // Decodes the class's string table, held in two blocks of length-prefixed chunks
    static {
        // The table has 26 slots, matching the size of the decode cache.
        final String[] strings = new String[26];
        int count = 0;
        String source = "";
        int length = source.length();
        // The first chunk of a block has a fixed length. Each later chunk's length is the
        // character that follows the previous chunk, which is why pos steps past that character at
        // the top of the loop.
        int chunkLength = 18;
        int key = 27;
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0: mask = 165; break;
                    case 1: mask = 25; break;
                    case 2: mask = 30; break;
                    case 3: mask = 207; break;
                    case 4: mask = 152; break;
                    case 5: mask = 30; break;
                    default: mask = 203; break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by the character's position in the chunk.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();

            // When the current block runs out, the second block is loaded once with its own first
            // length and key. A key of 27 marks that the first block is still active, and the loop
            // ends after the second block.
            if ((pos += chunkLength) < length) {
                chunkLength = source.charAt(pos);
            } else if (key == 27) {
                // the second block uses its own key
                source = "";
                length = source.length();
                chunkLength = 43;
                key = 172;
                pos = -1;
            } else {
                break;
            }
        }

        // The function constants are created only after both string arrays exist, so by then
        // decodeString can be called.
        encodedStrings = strings;
        decodedStrings = new String[26];

        attendeeInfoFn = new AttendeeInfoFunction();
        appointmentToItem = new AppointmentItemFunction();
        newSync = new SyncForServerFunction();
        syncToString = new SyncNameFunction();
        keyOf = new AppointmentKeyFunction();
    }

    /**
     * Returns the decoded text for a table slot, decoding it on first use and caching it
     * afterwards. The slot is (id ^ 0x4ccb) & 0xffff. Two rolling keys start from the seed's low
     * byte and from its second byte, each reduced by an offset looked up from the low byte of the
     * entry's first character.
     */
    private static String decodeString(final int id, final int seed) {
        final int index = (id ^ 0x4ccb) & 0xffff;
        // Each slot is decoded once; later calls return the cached interned string.
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            final int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 110; break;
                case 1: offset = 179; break;
                case 2: offset = 127; break;
                case 3: offset = 60; break;
                case 4: offset = 136; break;
                case 5: offset = 31; break;
                case 6: offset = 159; break;
                case 7: offset = 124; break;
                case 8: offset = 203; break;
                case 9: offset = 33; break;
                case 10: offset = 44; break;
                case 11: offset = 166; break;
                case 12: offset = 53; break;
                case 13: offset = 244; break;
                case 14: offset = 226; break;
                case 15: offset = 82; break;
                case 16: offset = 190; break;
                case 17: offset = 65; break;
                case 18: offset = 125; break;
                case 19: offset = 109; break;
                case 20: offset = 227; break;
                case 21: offset = 90; break;
                case 22: offset = 68; break;
                case 23: offset = 155; break;
                case 24: offset = 174; break;
                case 25: offset = 63; break;
                case 26: offset = 177; break;
                case 27: offset = 207; break;
                case 28: offset = 129; break;
                case 29: offset = 137; break;
                case 30: offset = 142; break;
                case 31: offset = 245; break;
                case 32: offset = 239; break;
                case 33: offset = 205; break;
                case 34: offset = 164; break;
                case 35: offset = 170; break;
                case 36: offset = 70; break;
                case 37: offset = 206; break;
                case 38: offset = 88; break;
                case 39: offset = 195; break;
                case 40: offset = 130; break;
                case 41: offset = 98; break;
                case 42: offset = 135; break;
                case 43: offset = 28; break;
                case 44: offset = 27; break;
                case 45: offset = 69; break;
                case 46: offset = 178; break;
                case 47: offset = 54; break;
                case 48: offset = 29; break;
                case 49: offset = 176; break;
                case 50: offset = 254; break;
                case 51: offset = 141; break;
                case 52: offset = 188; break;
                case 53: offset = 3; break;
                case 54: offset = 216; break;
                case 55: offset = 113; break;
                case 56: offset = 204; break;
                case 57: offset = 19; break;
                case 58: offset = 73; break;
                case 59: offset = 237; break;
                case 60: offset = 6; break;
                case 61: offset = 150; break;
                case 62: offset = 242; break;
                case 63: offset = 156; break;
                case 64: offset = 62; break;
                case 65: offset = 198; break;
                case 66: offset = 86; break;
                case 67: offset = 24; break;
                case 68: offset = 17; break;
                case 69: offset = 5; break;
                case 70: offset = 71; break;
                case 71: offset = 18; break;
                case 72: offset = 152; break;
                case 73: offset = 123; break;
                case 74: offset = 115; break;
                case 75: offset = 47; break;
                case 76: offset = 74; break;
                case 77: offset = 22; break;
                case 78: offset = 224; break;
                case 79: offset = 149; break;
                case 80: offset = 103; break;
                case 81: offset = 120; break;
                case 82: offset = 95; break;
                case 83: offset = 56; break;
                case 84: offset = 140; break;
                case 85: offset = 157; break;
                case 86: offset = 225; break;
                case 87: offset = 222; break;
                case 88: offset = 211; break;
                case 89: offset = 21; break;
                case 90: offset = 219; break;
                case 91: offset = 202; break;
                case 92: offset = 200; break;
                case 93: offset = 9; break;
                case 94: offset = 92; break;
                case 95: offset = 249; break;
                case 96: offset = 106; break;
                case 97: offset = 81; break;
                case 98: offset = 67; break;
                case 99: offset = 108; break;
                case 100: offset = 38; break;
                case 101: offset = 158; break;
                case 102: offset = 128; break;
                case 103: offset = 215; break;
                case 104: offset = 233; break;
                case 105: offset = 10; break;
                case 106: offset = 153; break;
                case 107: offset = 76; break;
                case 108: offset = 208; break;
                case 109: offset = 133; break;
                case 110: offset = 187; break;
                case 111: offset = 45; break;
                case 112: offset = 250; break;
                case 113: offset = 99; break;
                case 114: offset = 80; break;
                case 115: offset = 7; break;
                case 116: offset = 234; break;
                case 117: offset = 240; break;
                case 118: offset = 87; break;
                case 119: offset = 134; break;
                case 120: offset = 255; break;
                case 121: offset = 11; break;
                case 122: offset = 121; break;
                case 123: offset = 168; break;
                case 124: offset = 36; break;
                case 125: offset = 116; break;
                case 126: offset = 34; break;
                case 127: offset = 238; break;
                case 128: offset = 100; break;
                case 129: offset = 185; break;
                case 130: offset = 58; break;
                case 131: offset = 30; break;
                case 132: offset = 131; break;
                case 133: offset = 114; break;
                case 134: offset = 138; break;
                case 135: offset = 175; break;
                case 136: offset = 243; break;
                case 137: offset = 119; break;
                case 138: offset = 52; break;
                case 139: offset = 220; break;
                case 140: offset = 247; break;
                case 141: offset = 167; break;
                case 142: offset = 0; break;
                case 143: offset = 235; break;
                case 144: offset = 107; break;
                case 145: offset = 184; break;
                case 146: offset = 41; break;
                case 147: offset = 59; break;
                case 148: offset = 93; break;
                case 149: offset = 66; break;
                case 150: offset = 49; break;
                case 151: offset = 104; break;
                case 152: offset = 154; break;
                case 153: offset = 85; break;
                case 154: offset = 194; break;
                case 155: offset = 4; break;
                case 156: offset = 78; break;
                case 157: offset = 2; break;
                case 158: offset = 35; break;
                case 159: offset = 232; break;
                case 160: offset = 132; break;
                case 161: offset = 83; break;
                case 162: offset = 84; break;
                case 163: offset = 199; break;
                case 164: offset = 1; break;
                case 165: offset = 46; break;
                case 166: offset = 51; break;
                case 167: offset = 212; break;
                case 168: offset = 40; break;
                case 169: offset = 146; break;
                case 170: offset = 189; break;
                case 171: offset = 43; break;
                case 172: offset = 72; break;
                case 173: offset = 13; break;
                case 174: offset = 163; break;
                case 175: offset = 192; break;
                case 176: offset = 253; break;
                case 177: offset = 126; break;
                case 178: offset = 39; break;
                case 179: offset = 91; break;
                case 180: offset = 236; break;
                case 181: offset = 64; break;
                case 182: offset = 23; break;
                case 183: offset = 230; break;
                case 184: offset = 61; break;
                case 185: offset = 77; break;
                case 186: offset = 148; break;
                case 187: offset = 143; break;
                case 188: offset = 210; break;
                case 189: offset = 89; break;
                case 190: offset = 209; break;
                case 191: offset = 201; break;
                case 192: offset = 218; break;
                case 193: offset = 101; break;
                case 194: offset = 221; break;
                case 195: offset = 165; break;
                case 196: offset = 26; break;
                case 197: offset = 118; break;
                case 198: offset = 122; break;
                case 199: offset = 248; break;
                case 200: offset = 25; break;
                case 201: offset = 79; break;
                case 202: offset = 161; break;
                case 203: offset = 228; break;
                case 204: offset = 32; break;
                case 205: offset = 57; break;
                case 206: offset = 172; break;
                case 207: offset = 214; break;
                case 208: offset = 180; break;
                case 209: offset = 145; break;
                case 210: offset = 191; break;
                case 211: offset = 112; break;
                case 212: offset = 223; break;
                case 213: offset = 117; break;
                case 214: offset = 193; break;
                case 215: offset = 105; break;
                case 216: offset = 162; break;
                case 217: offset = 139; break;
                case 218: offset = 169; break;
                case 219: offset = 213; break;
                case 220: offset = 171; break;
                case 221: offset = 12; break;
                case 222: offset = 160; break;
                case 223: offset = 173; break;
                case 224: offset = 14; break;
                case 225: offset = 8; break;
                case 226: offset = 183; break;
                case 227: offset = 20; break;
                case 228: offset = 16; break;
                case 229: offset = 186; break;
                case 230: offset = 197; break;
                case 231: offset = 15; break;
                case 232: offset = 97; break;
                case 233: offset = 229; break;
                case 234: offset = 37; break;
                case 235: offset = 246; break;
                case 236: offset = 50; break;
                case 237: offset = 217; break;
                case 238: offset = 102; break;
                case 239: offset = 96; break;
                case 240: offset = 182; break;
                case 241: offset = 144; break;
                case 242: offset = 94; break;
                case 243: offset = 241; break;
                case 244: offset = 196; break;
                case 245: offset = 251; break;
                case 246: offset = 75; break;
                case 247: offset = 111; break;
                case 248: offset = 48; break;
                case 249: offset = 42; break;
                case 250: offset = 252; break;
                case 251: offset = 231; break;
                case 252: offset = 147; break;
                case 253: offset = 151; break;
                case 254: offset = 55; break;
                default: offset = 181; break;
            }
            // The subtraction wraps into 0..255: a low byte of 30 with an offset of 100 gives -70,
            // which is corrected to 186. Masking with 0xffff before the shift makes negative seeds
            // also yield a second byte in 0..255.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions each run their own rolling key
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each use the key is rotated right by three bits within eight bits and
                    // mixed with the character just decoded. Every character therefore depends on
                    // all earlier ones of the same parity, so decoding must run from the start of
                    // the entry.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning makes repeated lookups of one slot return the same String instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

}
