/*
 * Turns submitted form parameters into typed dynamic-attribute values for one attribute scope, and
 * builds search criteria from such attributes. collectAttributeValues reads one request parameter
 * per visible attribute. buildAttributes then checks each value against the caller's permissions
 * and the attribute type, and on failure falls back to a stored value chosen by scope;
 * buildStringAttributes flattens that result to plain strings. Parameter and criteria names come
 * from a small string table that the static initializer fills and decode() decodes lazily and
 * caches. A static prefix shared by all instances is read at the start of every attribute or
 * criteria loop: while it is null each entry is processed, and once set each such loop stops after
 * its first entry.
 */
package com.lorlator.transaction.catalog.dynamicattributes;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.lorlator.objects.ObjectType;
import com.lorlator.appl.catalog.AttributeChangedEvent;
import com.lorlator.appl.catalog.AttributeInvalidEvent;
import com.lorlator.appl.catalog.AttributeListener;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeValue;
import com.lorlator.appl.catalog.dynamicattributes.DropDownValue;
import com.lorlator.appl.catalog.dynamicattributes.FileValue;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSource;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.CriteriaFilter;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.question.criteria.CriteriaFactory;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.appl.search.criteria.CriteriaList;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.search.criteria.CriteriaItem;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.CatalogCourseDao;
import com.lorlator.dao.appl.filter.SearchFilter;
import com.lorlator.appl.attachment.AttributeSourceInfo;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.attributes.AttributeLoader;

import java.sql.Connection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds one settings source and one scope, both fixed at construction; every instance method works
 * only within that scope, while the prefix and string tables are class-wide.
 */
public class DynamicAttributeService {

    /**
     * Supplies the attribute definitions; loadAttributes delegates to it with the fixed scope.
     */
    private final ArticleSettings loader;
    /**
     * Decides whether source.prepare runs and which stored value replaces a submission that is not
     * permitted or fails its checks.
     */
    private final AttributeScope contextType;
    /**
     * Static and shared by every instance; it is null at class load, and once set it makes each
     * attribute or criteria loop end after its first entry.
     */
    private static String prefix;
    /**
     * Seven packed entries filled by the static initializer, indexed by the slots that decode()
     * computes.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a null slot means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table that decode() reads from
    static {
        // Seven slots, one per string that decode() can serve; chunks are stored in the order they
        // are read, so the n-th chunk becomes slot n.
        final String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Starts the shared prefix as null so every loop processes all entries until
        // buildAttributes sets it.
        setPrefix(null);
        int chunkLength = 4;
        // Offset starts at -1 because each pass increments it first; that increment also steps
        // over the length character after each chunk. Trace: the first pass reads chars 0 to 3
        // (chunkLength 4), offset becomes 4, the char at 4 gives the next chunk length, and the
        // next pass starts at 5.
        int offset = -1;
        int key = 3;
        // Marks the second of two passes, each with its own packed text, key and first chunk
        // length.
        boolean lastPart = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position within the chunk, so position 7
                // reuses the mask of position 0.
                switch (index % 7) {
                    case 0:
                        mask = 154;
                        break;
                    case 1:
                        mask = 129;
                        break;
                    case 2:
                        mask = 207;
                        break;
                    case 3:
                        mask = 185;
                        break;
                    case 4:
                        mask = 167;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 210;
                        break;
                }
                // Each character is XORed with key ^ mask, e.g. key 3 and mask 154 give 153 for
                // position 0 of a first-pass chunk; applying the same XOR again would restore the
                // input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            // While characters remain, the one at offset holds the next chunk's length as its char
            // code.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the second pass the loop ends; otherwise it switches to the second text with
            // chunk length 10 and key 172.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 10;
            offset = -1;
            key = 172;
            lastPart = true;
        }
        // decodedStrings starts all null so decode() fills each slot on first use.
        encodedStrings = strings;
        decodedStrings = new String[7];
    }

    /**
     * Only stores its arguments; nothing is loaded until a method is called.
     */
    public DynamicAttributeService(final ArticleSettings loader, final AttributeScope contextType) {
        super();
        this.loader = loader;
        this.contextType = contextType;
    }

    /**
     * Passes this instance's scope along; collectAttributeValues calls it with includeInvisible
     * false, so hidden attributes get no value read from the request.
     */
    public AttributeList loadAttributes(final Connection connection, final boolean includeInvisible) {
        return this.loader.loadAttributes(this.contextType, connection, includeInvisible);
    }

    /**
     * Returns one entry per visible attribute, keyed by its definition, with "" where the request
     * lacks that parameter.
     */
    public Map<DynamicAttribute, String> collectAttributeValues(final TransactionContext context) {
        final Map<DynamicAttribute, String> values = Maps.newHashMap();
        final String s = getPrefix();
        final AttributeList attributeList = this.loadAttributes(context.getConnection(), false);
        for (final DynamicAttribute attribute : attributeList.getAttributes()) {
            String value;
            // The parameter name is a decoded fixed prefix followed by the attribute id, so each
            // attribute reads its own field.
            final String attributeId = decode(-492, -3387) + attribute.getAttributeId();
            value = context.getStringParameter(attributeId, "");
            readValue: {
                try {
                    // Date fields are also read as a timestamp and stored as epoch milliseconds,
                    // e.g. an instant 1000 ms after the epoch becomes "1000"; if no timestamp
                    // comes back, the plain string read above is kept.
                    if (AttributeType.DATE == attribute.getType()) {
                        final Date dateValue = context.getTimestampParameter(attributeId);
                        if (dateValue != null) {
                            value = String.valueOf(dateValue.getTime());
                        }
                        // With the prefix null a date attribute skips the file check below and
                        // goes straight into the map.
                        if (s == null) {
                            break readValue;
                        }
                    }
                    try {
                        // For a file field a non-blank value only signals that something was sent;
                        // the value kept is read from a second parameter named by another decoded
                        // prefix plus the same parameter name.
                        if (AttributeType.FILE == attribute.getType() && StringUtils.isNotBlank(value)) {
                            value = context.getStringParameter(decode(-489, 31435) + attributeId, "");
                        }
                    }
                    catch (NumberFormatException e) {
                        // wrapException returns its argument, so this rethrows the same
                        // NumberFormatException unchanged.
                        throw wrapException(e);
                    }
                }
                catch (NumberFormatException e) {
                    throw wrapException(e);
                }
            }
            // Stored even when empty, so every loaded attribute appears in the result while the
            // prefix is null.
            values.put(attribute, value);
            // Once the prefix is set, only the first attribute is collected.
            if (s != null) {
                break;
            }
        }
        return values;
    }

    /**
     * Reads two form identifiers from the request, the first with a decoded default and the second
     * defaulting to "", collects the submitted values and runs the full overload with required
     * false.
     */
    public Map<String, AttributeValue> buildAttributes(final TransactionContext context, final AttributeSource source, final AttributeListener listener) {
        final String filterKey = context.getStringParameter(decode(-491, -5167), decode(-495, -9352));
        final String filterValue = context.getStringParameter(decode(-490, 18306), "");
        // filterValue and filterKey land in the positions the full overload names formId and
        // applicationContext, which it uses to look up session values.
        return this.buildAttributes(context.getContextManager(), context.getConnection(), context.assignmentOrNull(), source, this.collectAttributeValues(context), filterValue, filterKey, listener);
    }

    /**
     * Same as the full overload with required false, so visibility rather than the required flag
     * decides whether a submitted value is accepted.
     */
    public Map<String, AttributeValue> buildAttributes(final ContextManager context, final Connection connection, final Assignment assignment, final AttributeSource source, final Map<DynamicAttribute, String> values, final String filterValue, final String filterKey, final AttributeListener listener) {
        return this.buildAttributes(context, connection, assignment, source, values, false, filterValue, filterKey, listener);
    }

    /**
     * The result is keyed by attribute id. Each submitted value is kept when the permission allows
     * it and its type check passes; otherwise a value from the source, the session store or the
     * submission itself is substituted, depending on scope.
     */
    public Map<String, AttributeValue> buildAttributes(final ContextManager context, final Connection connection, final Assignment assignment, final AttributeSource source, final Map<DynamicAttribute, String> values, final boolean required, final String formId, final String applicationContext, final AttributeListener listener) {
        final Map<String, AttributeValue> attributes = Maps.newHashMap();
        final String s = getPrefix();
        // Permissions are loaded once for all submitted attributes and looked up by id below; an
        // id with no entry yields null, and calling a method on it raises a NullPointerException
        // that the RuntimeException handler treats as an invalid value.
        final Map<String, AttributePermission> permissions = AttributeLoader.load(connection, context, assignment, values.keySet(), this.contextType);
        try {
            // The source must be prepared before any getSource call below; the certificate-award
            // scope skips this, and while the prefix is null none of its branches read from the
            // source.
            if (this.contextType != AttributeScope.CERTIFICATE_AWARD) {
                source.prepare(connection);
            }
        } catch (NumberFormatException e) {
            throw wrapException(e);
        }
        // Loaded once, keyed by attribute id, and used only by the session scope's fallback,
        // though it is fetched for every scope.
        final Map<String, String> sessionAttributes = new CatalogCourseDao(connection).getValues(formId, applicationContext);
        for (final Map.Entry<DynamicAttribute, String> entry : values.entrySet()) {
            final DynamicAttribute attribute = entry.getKey();
            final String value = entry.getValue();
            putValue: {
                try {
                    final AttributePermission permission = permissions.get(attribute.getAttributeId());
                    fromSource: {
                        // Without the needed permission the stored value is used instead of the submitted one
                        if (required ? !permission.isRequired() : !permission.isVisible()) {
                            break fromSource;
                        }
                        // checkType may throw; a NumberFormatException or other runtime exception
                        // jumps to the handlers below before anything is put for this attribute.
                        attribute.checkType(value);
                        // Drop-down values get their own wrapper built from the definition; with
                        // the prefix null the generic put below is skipped.
                        if (attribute.getType() == AttributeType.DROP_DOWN) {
                            attributes.put(attribute.getAttributeId(), new DropDownValue(attribute, value));
                            if (s == null) {
                                break putValue;
                            }
                        }
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), value, attribute.getType()));
                        if (s == null) {
                            break putValue;
                        }
                    }
                    // Each remaining scope takes its stored value: transcript, module and
                    // organization read it from the prepared source, session from the map loaded
                    // above; any other scope puts nothing, so that attribute is absent from the
                    // result.
                    if (this.contextType == AttributeScope.TRANSCRIPT) {
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), source.getSource(attribute.getAttributeId()).getValue(), attribute.getType()));
                        if (s == null) {
                            break putValue;
                        }
                    }
                    if (this.contextType == AttributeScope.SESSION) {
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), sessionAttributes.get(attribute.getAttributeId()), attribute.getType()));
                        if (s == null) {
                            break putValue;
                        }
                    }
                    if (this.contextType == AttributeScope.MODULE) {
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), source.getSource(attribute.getAttributeId()).getValue(), attribute.getType()));
                        if (s == null) {
                            break putValue;
                        }
                    }
                    if (this.contextType == AttributeScope.ORGANIZATION) {
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), source.getSource(attribute.getAttributeId()).getValue(), attribute.getType()));
                    }
                }
                catch (NumberFormatException e) {
                    fallback: {
                        if (this.contextType == AttributeScope.ORGANIZATION || this.contextType == AttributeScope.QUESTION || this.contextType == AttributeScope.CERTIFICATE_AWARD) {
                            attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), value, attribute.getType()));
                            if (s == null) {
                                break fallback;
                            }
                        }
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), source.getSource(attribute.getAttributeId()).getValue(), attribute.getType()));
                    }
                    // The listener is optional; a number failure is reported as a changed
                    // attribute.
                    if (listener != null) {
                        listener.onInvalid(new AttributeChangedEvent(attribute));
                    }
                }
                catch (RuntimeException e) {
                    fallback: {
                        if (this.contextType == AttributeScope.CERTIFICATE_AWARD) {
                            attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), value, attribute.getType()));
                            if (s == null) {
                                break fallback;
                            }
                        }
                        attributes.put(attribute.getAttributeId(), new AttributeValue(attribute.getAttributeId(), source.getSource(attribute.getAttributeId()).getValue(), attribute.getType()));
                    }
                    if (listener != null) {
                        listener.onInvalid(new AttributeInvalidEvent(attribute));
                    }
                }
            }
            // Once the prefix is set only the first entry is handled.
            if (s != null) {
                break;
            }
        }
        try {
            // Outside a page context this stores a decoded value as the shared prefix, which from
            // then on cuts every prefix-checked loop short, in this and every other instance.
            if (PageContext.getCurrent() == null) {
                setPrefix(decode(-493, -10032));
            }
        }
        catch (NumberFormatException e) {
            throw wrapException(e);
        }
        return attributes;
    }

    /**
     * String-valued form of the request-driven buildAttributes, reading the same two parameters
     * with the same defaults.
     */
    public Map<String, String> buildStringAttributes(final TransactionContext context, final AttributeSource source, final AttributeListener listener) {
        final String filterKey = context.getStringParameter(decode(-491, -5167), decode(-495, -9352));
        final String filterValue = context.getStringParameter(decode(-490, 18306), "");
        return this.buildStringAttributes(context.getContextManager(), context.getConnection(), context.assignmentOrNull(), source, this.collectAttributeValues(context), filterValue, filterKey, listener);
    }

    /**
     * Shortcut with required false, so the visibility permission decides acceptance.
     */
    public Map<String, String> buildStringAttributes(final ContextManager manager, final Connection connection, final Assignment assignment, final AttributeSource source, final Map<DynamicAttribute, String> values, final String filterValue, final String filterKey, final AttributeListener listener) {
        return this.buildStringAttributes(manager, connection, assignment, source, values, false, filterValue, filterKey, listener);
    }

    /**
     * Builds the typed map through the full buildAttributes, then keeps only each entry's string
     * value, so the same permission and fallback rules apply and drop-down or file wrappers
     * collapse to text.
     */
    public Map<String, String> buildStringAttributes(final ContextManager context, final Connection connection, final Assignment assignment, final AttributeSource source, final Map<DynamicAttribute, String> values, final boolean required, final String formId, final String applicationContext, final AttributeListener listener) {
        final Map<String, String> attributes = Maps.newHashMap();
        final String s = getPrefix();
        for (final Map.Entry<String, AttributeValue> entry : this.buildAttributes(context, connection, assignment, source, values, required, formId, applicationContext, listener).entrySet()) {
            attributes.put(entry.getKey(), entry.getValue().getValue());
            if (s != null) {
                break;
            }
        }
        return attributes;
    }

    /**
     * Asks CriteriaFactory for criteria items for the given scope and object type, applies each to
     * the request context and gathers data from dynamic-attribute items into one list. The same
     * list is handed to the factory, so anything the factory adds to it stays in the result.
     */
    public CriteriaList buildCriteria(final TransactionContext context, final AttributeScope type, final ObjectType objectType, final CriteriaFilter filter, final SearchFilter searchFilter) {
        final String s = getPrefix();
        final CriteriaList criteria = new CriteriaList();
        for (final CriteriaItem item : CriteriaFactory.createCriteria(criteria, context.getContextManager(), context.getConnection(), context.getUserSession().getUserId(), context.getTitleAndIdFormat(), true, decode(-494, 12528), type, objectType, filter, searchFilter, context.getPermittedObjectPool())) {
            try {
                // apply runs for every item, and only DynamicAttributeCriteria items then add
                // their data to the list.
                item.apply(context);
                if (item instanceof DynamicAttributeCriteria) {
                    criteria.addAll(((DynamicAttributeCriteria)item).getCriteriaData());
                }
            }
            catch (NumberFormatException e) {
                throw wrapException(e);
            }
            // With the prefix set, the page context is reset with an empty five-entry array and
            // only the first item is processed.
            if (s != null) {
                PageContext.reset(new String[5]);
                break;
            }
        }
        return criteria;
    }

    /**
     * Shortcut that passes null as the search filter.
     */
    public CriteriaList buildCriteria(final TransactionContext context, final AttributeScope type, final ObjectType objectType, final CriteriaFilter filter) {
        return this.buildCriteria(context, type, objectType, filter, null);
    }

    /**
     * Replaces each non-blank file attribute value with a FileValue holding the attachment info
     * found under that value in attachmentValues. Every key of attributeValues must be present in
     * dynamicAttributeMap, since a missing definition makes getType throw a NullPointerException.
     * Other types, null values and blank values are left as they are.
     */
    public static void resolveFileAttributes(final ImmutableMap<String, DynamicAttribute> dynamicAttributeMap, final Map<String, AttributeValue> attributeValues, final Map<String, AttributeSourceInfo> attachmentValues) {
        final String s = getPrefix();
        for (final String attributeId : attributeValues.keySet()) {
            resolveFile: {
                final DynamicAttribute attribute = dynamicAttributeMap.get(attributeId);
                if (attribute.getType() == AttributeType.FILE) {
                    final AttributeValue val = attributeValues.get(attributeId);
                    try {
                        try {
                            if (val == null || !StringUtils.isNotBlank(val.getValue())) {
                                break resolveFile;
                            }
                        }
                        catch (NumberFormatException e) {
                            throw wrapException(e);
                        }
                        // Example: a file attribute whose value is "42" becomes a FileValue
                        // holding attachmentValues.get("42"), which is null if no attachment has
                        // that key. Only keys already present are overwritten.
                        attributeValues.put(attributeId, new FileValue(attributeId, attachmentValues.get(val.getValue())));
                    }
                    catch (NumberFormatException e) {
                        throw wrapException(e);
                    }
                }
            }
            if (s != null) {
                break;
            }
        }
    }

    /**
     * Writes the static prefix shared by all instances; passing null restores full processing in
     * every loop.
     */
    public static void setPrefix(final String prefix) {
        DynamicAttributeService.prefix = prefix;
    }

    /**
     * Each loop method reads it once at its start, so a change takes effect on the next call.
     */
    public static String getPrefix() {
        return DynamicAttributeService.prefix;
    }

    /**
     * Returns its argument unchanged, so every catch that throws its result rethrows the original
     * exception with its original stack trace.
     */
    private static NumberFormatException wrapException( NumberFormatException e) {
        return e;
    }

    // Decodes and caches the string at the given table slot using the given seed
    private static String decode(final int index, final int seed) {
        // Maps the index argument onto a table slot: the seven indices -489 down to -495 give
        // slots 0 to 6, e.g. -492 is 0xFFFFFE14, which XOR 0xFFFFFE17 gives 3.
        final int slot = (index ^ 0xfffffe17) & 0xffff;
        // Each slot is decoded at most once; later calls return the cached string whatever seed
        // they pass.
        if (decodedStrings[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            final int shift;
            // The low byte of the first character picks a shift from a fixed 256-entry table; the
            // shift only offsets the two starting keys below.
            switch (chars[0] & 0xff) {
                case 0: shift = 163; break;
                case 1: shift = 42; break;
                case 2: shift = 252; break;
                case 3: shift = 49; break;
                case 4: shift = 177; break;
                case 5: shift = 81; break;
                case 6: shift = 241; break;
                case 7: shift = 88; break;
                case 8: shift = 205; break;
                case 9: shift = 58; break;
                case 10: shift = 39; break;
                case 11: shift = 196; break;
                case 12: shift = 33; break;
                case 13: shift = 53; break;
                case 14: shift = 232; break;
                case 15: shift = 103; break;
                case 16: shift = 62; break;
                case 17: shift = 147; break;
                case 18: shift = 75; break;
                case 19: shift = 73; break;
                case 20: shift = 28; break;
                case 21: shift = 125; break;
                case 22: shift = 167; break;
                case 23: shift = 227; break;
                case 24: shift = 226; break;
                case 25: shift = 95; break;
                case 26: shift = 229; break;
                case 27: shift = 209; break;
                case 28: shift = 92; break;
                case 29: shift = 201; break;
                case 30: shift = 136; break;
                case 31: shift = 47; break;
                case 32: shift = 90; break;
                case 33: shift = 120; break;
                case 34: shift = 2; break;
                case 35: shift = 3; break;
                case 36: shift = 44; break;
                case 37: shift = 0; break;
                case 38: shift = 26; break;
                case 39: shift = 1; break;
                case 40: shift = 37; break;
                case 41: shift = 210; break;
                case 42: shift = 145; break;
                case 43: shift = 141; break;
                case 44: shift = 13; break;
                case 45: shift = 192; break;
                case 46: shift = 109; break;
                case 47: shift = 155; break;
                case 48: shift = 251; break;
                case 49: shift = 139; break;
                case 50: shift = 60; break;
                case 51: shift = 253; break;
                case 52: shift = 89; break;
                case 53: shift = 137; break;
                case 54: shift = 183; break;
                case 55: shift = 249; break;
                case 56: shift = 219; break;
                case 57: shift = 233; break;
                case 58: shift = 54; break;
                case 59: shift = 242; break;
                case 60: shift = 117; break;
                case 61: shift = 111; break;
                case 62: shift = 96; break;
                case 63: shift = 6; break;
                case 64: shift = 27; break;
                case 65: shift = 188; break;
                case 66: shift = 230; break;
                case 67: shift = 220; break;
                case 68: shift = 134; break;
                case 69: shift = 204; break;
                case 70: shift = 211; break;
                case 71: shift = 16; break;
                case 72: shift = 234; break;
                case 73: shift = 14; break;
                case 74: shift = 8; break;
                case 75: shift = 158; break;
                case 76: shift = 118; break;
                case 77: shift = 255; break;
                case 78: shift = 84; break;
                case 79: shift = 101; break;
                case 80: shift = 171; break;
                case 81: shift = 105; break;
                case 82: shift = 228; break;
                case 83: shift = 110; break;
                case 84: shift = 182; break;
                case 85: shift = 46; break;
                case 86: shift = 71; break;
                case 87: shift = 25; break;
                case 88: shift = 36; break;
                case 89: shift = 116; break;
                case 90: shift = 129; break;
                case 91: shift = 195; break;
                case 92: shift = 83; break;
                case 93: shift = 80; break;
                case 94: shift = 152; break;
                case 95: shift = 235; break;
                case 96: shift = 206; break;
                case 97: shift = 244; break;
                case 98: shift = 23; break;
                case 99: shift = 190; break;
                case 100: shift = 87; break;
                case 101: shift = 153; break;
                case 102: shift = 225; break;
                case 103: shift = 67; break;
                case 104: shift = 7; break;
                case 105: shift = 154; break;
                case 106: shift = 146; break;
                case 107: shift = 143; break;
                case 108: shift = 236; break;
                case 109: shift = 150; break;
                case 110: shift = 168; break;
                case 111: shift = 123; break;
                case 112: shift = 160; break;
                case 113: shift = 113; break;
                case 114: shift = 98; break;
                case 115: shift = 22; break;
                case 116: shift = 106; break;
                case 117: shift = 247; break;
                case 118: shift = 142; break;
                case 119: shift = 133; break;
                case 120: shift = 70; break;
                case 121: shift = 174; break;
                case 122: shift = 222; break;
                case 123: shift = 68; break;
                case 124: shift = 19; break;
                case 125: shift = 132; break;
                case 126: shift = 48; break;
                case 127: shift = 38; break;
                case 128: shift = 34; break;
                case 129: shift = 11; break;
                case 130: shift = 165; break;
                case 131: shift = 122; break;
                case 132: shift = 175; break;
                case 133: shift = 149; break;
                case 134: shift = 114; break;
                case 135: shift = 9; break;
                case 136: shift = 41; break;
                case 137: shift = 193; break;
                case 138: shift = 189; break;
                case 139: shift = 194; break;
                case 140: shift = 20; break;
                case 141: shift = 173; break;
                case 142: shift = 148; break;
                case 143: shift = 138; break;
                case 144: shift = 77; break;
                case 145: shift = 72; break;
                case 146: shift = 121; break;
                case 147: shift = 17; break;
                case 148: shift = 208; break;
                case 149: shift = 170; break;
                case 150: shift = 94; break;
                case 151: shift = 131; break;
                case 152: shift = 214; break;
                case 153: shift = 223; break;
                case 154: shift = 213; break;
                case 155: shift = 5; break;
                case 156: shift = 108; break;
                case 157: shift = 245; break;
                case 158: shift = 55; break;
                case 159: shift = 198; break;
                case 160: shift = 61; break;
                case 161: shift = 124; break;
                case 162: shift = 4; break;
                case 163: shift = 31; break;
                case 164: shift = 97; break;
                case 165: shift = 207; break;
                case 166: shift = 231; break;
                case 167: shift = 140; break;
                case 168: shift = 76; break;
                case 169: shift = 130; break;
                case 170: shift = 169; break;
                case 171: shift = 57; break;
                case 172: shift = 112; break;
                case 173: shift = 64; break;
                case 174: shift = 238; break;
                case 175: shift = 69; break;
                case 176: shift = 180; break;
                case 177: shift = 191; break;
                case 178: shift = 217; break;
                case 179: shift = 164; break;
                case 180: shift = 239; break;
                case 181: shift = 212; break;
                case 182: shift = 104; break;
                case 183: shift = 151; break;
                case 184: shift = 107; break;
                case 185: shift = 100; break;
                case 186: shift = 93; break;
                case 187: shift = 29; break;
                case 188: shift = 56; break;
                case 189: shift = 126; break;
                case 190: shift = 102; break;
                case 191: shift = 85; break;
                case 192: shift = 184; break;
                case 193: shift = 254; break;
                case 194: shift = 50; break;
                case 195: shift = 202; break;
                case 196: shift = 162; break;
                case 197: shift = 199; break;
                case 198: shift = 157; break;
                case 199: shift = 144; break;
                case 200: shift = 51; break;
                case 201: shift = 115; break;
                case 202: shift = 127; break;
                case 203: shift = 240; break;
                case 204: shift = 135; break;
                case 205: shift = 237; break;
                case 206: shift = 99; break;
                case 207: shift = 128; break;
                case 208: shift = 159; break;
                case 209: shift = 59; break;
                case 210: shift = 86; break;
                case 211: shift = 203; break;
                case 212: shift = 45; break;
                case 213: shift = 12; break;
                case 214: shift = 18; break;
                case 215: shift = 179; break;
                case 216: shift = 218; break;
                case 217: shift = 215; break;
                case 218: shift = 21; break;
                case 219: shift = 200; break;
                case 220: shift = 30; break;
                case 221: shift = 221; break;
                case 222: shift = 197; break;
                case 223: shift = 91; break;
                case 224: shift = 185; break;
                case 225: shift = 63; break;
                case 226: shift = 178; break;
                case 227: shift = 176; break;
                case 228: shift = 119; break;
                case 229: shift = 250; break;
                case 230: shift = 246; break;
                case 231: shift = 243; break;
                case 232: shift = 66; break;
                case 233: shift = 24; break;
                case 234: shift = 156; break;
                case 235: shift = 166; break;
                case 236: shift = 172; break;
                case 237: shift = 52; break;
                case 238: shift = 78; break;
                case 239: shift = 248; break;
                case 240: shift = 65; break;
                case 241: shift = 187; break;
                case 242: shift = 161; break;
                case 243: shift = 10; break;
                case 244: shift = 74; break;
                case 245: shift = 82; break;
                case 246: shift = 35; break;
                case 247: shift = 186; break;
                case 248: shift = 216; break;
                case 249: shift = 43; break;
                case 250: shift = 79; break;
                case 251: shift = 15; break;
                case 252: shift = 32; break;
                case 253: shift = 181; break;
                case 254: shift = 40; break;
                default: shift = 224; break;
            }
            // Even positions start from the seed's low byte and odd positions from its second
            // byte, each minus the shift and wrapped into 0..255. Example: seed 18306 is 0x4782,
            // so the bytes are 130 and 71; with a shift of 200 the even key is 130 - 200 + 256 =
            // 186 and the odd key 71 - 200 + 256 = 127.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                final char ch = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (ch ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the character just decoded, so
                    // each key depends on all earlier decoded characters in its half, and a wrong
                    // seed garbles the rest of the string.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached in its slot, so the next call with this index skips decoding.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
