package com.lorlator.api.rest.certification.c;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.html.HtmlEscapers;
import com.lorlator.api.rest.certification.dto.certificationsawarded.Attributes;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwarded;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwardedDetails;
import com.lorlator.api.rest.certification.dto.certificationsawarded.ExternalReference;
import com.lorlator.api.rest.core.exception.ApiException;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.core.url.UrlUtils;
import com.lorlator.appl.certification.AttributeDescriptor;
import com.lorlator.appl.certification.AwardedCertification;
import com.lorlator.appl.certification.CertificateData;
import com.lorlator.appl.certification.CertificateDataBuilder;
import com.lorlator.appl.certification.CertificationRecord;
import com.lorlator.appl.certification.DetailSection;
import com.lorlator.appl.certification.SectionImpl;
import com.lorlator.appl.certification.SessionProgress;
import com.lorlator.appl.mvcsupport.annotation.EnableDeadlockHandling;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.award.AssignmentRepository;
import com.lorlator.dao.appl.certification.SessionTokenProvider;
import com.lorlator.date.DateFormatter;
import com.lorlator.format.IdFormat2;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.CalendarFactories;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.report.query.CertificationsAwardedQuery;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@EnableDeadlockHandling(true)
public class CertificationsAwardedService {

    @Transactional
    public Pair<Integer, List<CertificationAwarded>> findAwarded(TransactionContext transactionContext,
                                                                 CertificationsAwardedQuery toExecute,
                                                                 Pair<CertificationsAwardedColumn, ColumnSorting> columnSorting,
                                                                 Pagination pagination) {

        Pair<Integer, List<SessionProgress>> pair =
                toExecute.execute(transactionContext.getConnection(), transactionContext.assignmentId()
                        .get(), Range.defaultRange(), columnSorting, pagination.getDBStartIndex(),
                        pagination.getLimit()
                                .intValue());

        List<CertificationAwarded> certificationAwardeds = Lists.newArrayList();
        for (SessionProgress sessionProgress : pair.getSecond()) {
            AwardedCertification assignment = sessionProgress.getAwarded();
            if (assignment == null) {
                continue;
            }
            CertificationRecord certificationRecord = sessionProgress.getCertification();
            MessageBundle messageBundle = transactionContext.getBundle();
            CalendarFactory userCalendarFactory =
                    CalendarFactories.forLocale(transactionContext.getLocale());
            CalendarFactory calendarFactory = transactionContext.calendarFactory();
            CertificationAwarded.CertificationAwardedBuilder builder = CertificationAwarded.builder();
            builder.id(assignment.getId());

            ContextManager contextManager = transactionContext.getContextManager();
            String baseUrl = transactionContext.getBaseUrl();
            String schemeAndAuthority = transactionContext.getSchemeAndAuthority();
            TimeZone timeZone = transactionContext.timeZone();
            Attributes.AttributesBuilder attributesBuilder = Attributes.builder()
                    .certTitle(assignment.getTitle())
                    .issuedBy(certificationRecord.getIssuerName())
                    .issuedOn(formatTimestamp(assignment.getIssuedOn(),
                            timeZone))
                    .expirationDate(formatTimestamp(assignment.getExpirationDate(),
                            timeZone))
                    .comments(assignment.getComments())
                    .isSelfAwarded(assignment.isSelfAwarded())
                    .externalReference(buildExternalReference(baseUrl, schemeAndAuthority,
                            assignment));
            if (contextManager.getSettings().getCertificationSettings()
                    .isGracePeriodEnabled()) {
                String validityRange = formatValidityRange(messageBundle,
                        assignment, certificationRecord, userCalendarFactory,
                        calendarFactory);
                attributesBuilder.gracePeriod(validityRange);
            }

            builder.attributes(attributesBuilder.build());
            builder.latest(assignment.isLatest());
            addLinks(baseUrl, schemeAndAuthority, contextManager.getContextPath(), builder, assignment,
                    certificationRecord);
            certificationAwardeds.add(builder.build());
        }
        return Pair.of(pair.getFirst(), certificationAwardeds);
    }

    @Nullable
    private String formatTimestamp(@Nullable Timestamp timestamp, TimeZone timeZone) {

        if (timestamp == null) {
            return null;
        }
        return DateFormatter.format(new Date(timestamp.getTime()),
                timeZone);
    }

    @Nullable
    private ExternalReference buildExternalReference(String baseUrl,
                                                     String schemeAndAuthority,
                                                     AwardedCertification assignment) {

        if (!assignment.isSelfAwarded()) {
            return null;
        }
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl, new NameValuePair(decryptString(-22463,
                -13178), decryptString(-22464,
                -30699)), new NameValuePair(decryptString(-22457,
                -11619), assignment.getExternalRecordId()));
        return ExternalReference.builder()
                .displayText(assignment.getExternalReferenceText())
                .url(UrlUtils.toAbsoluteUrl(schemeAndAuthority,
                        urlBuilder.toString()))
                .build();
    }

    private void addLinks(String baseUrl,
                          String schemeAndAuthority,
                          String contextPath,
                          CertificationAwarded.CertificationAwardedBuilder builder,
                          AwardedCertification assignment,
                          CertificationRecord certificationRecord) {

        String certificateUrl = buildCertificateUrl(schemeAndAuthority,
                contextPath, assignment);
        String awardUrl = buildAwardUrl(baseUrl, schemeAndAuthority,
                assignment, certificationRecord);
        if (!StringUtils.isBlank(certificateUrl)) {
            builder.link(decryptString(-22448, -13723), certificateUrl);
        }
        if (!StringUtils.isBlank(awardUrl)) {
            builder.link(decryptString(-22443, -14760), awardUrl);
        }
    }

    private String buildCertificateUrl(String schemeAndAuthority,
                                       String contextPath,
                                       AwardedCertification assignment) {

        return UrlUtils.toContextUrl(schemeAndAuthority, contextPath,
                decryptString(-22446, 546) + assignment.getId());
    }

    @Nullable
    private String buildAwardUrl(String baseUrl,
                                 String schemeAndAuthority,
                                 AwardedCertification assignment,
                                 CertificationRecord certificationRecord) {

        if (!certificationRecord.isAwardLinkEnabled() || Validate.isBlank(assignment.getAwardSource())) {
            return null;
        }

        UrlBuilder urlBuilder = new UrlBuilder(baseUrl,
                new NameValuePair(decryptString(-22463,
                        -13178), decryptString(-22455,
                        -16820)),
                new NameValuePair(decryptString(-22441, 13657),
                        TextUtils.formatBoolean(false)),
                new NameValuePair(decryptString(-22461,
                        2730), assignment.getReferenceId()),
                new NameValuePair(decryptString(-22436, 20730),
                        0),
                new NameValuePair(decryptString(-22438, 32344),
                        assignment.getId()));
        return UrlUtils.toAbsoluteUrl(schemeAndAuthority,
                urlBuilder.toString());
    }

    private String formatValidityRange(MessageBundle messageBundle,
                                       AwardedCertification assignment,
                                       CertificationRecord certificationRecord,
                                       CalendarFactory userCalendarFactory,
                                       CalendarFactory calendarFactory) {

        Locale locale = messageBundle.getLocale();
        try {

            Date from = new Date(SectionImpl.getGracePeriodStart(assignment.getExpirationDate(),
                    certificationRecord, userCalendarFactory)
                    .getTime());
            Date to = new Date(SectionImpl.getGracePeriodEnd(assignment.getExpirationDate(),
                    certificationRecord, userCalendarFactory)
                    .getTime());
            ErrorMessage errorMessage = new ErrorMessage(decryptString(-22439,
                    22124),
                    EKPDate.showDate(from, true, locale,
                            calendarFactory),
                    EKPDate.showDate(to, true, locale,
                            calendarFactory));
            return errorMessage.localize(locale);
        } catch (Exception e) {
            return messageBundle.getString(decryptString(-22458,
                    -18139));
        }
    }

    @Transactional
    public CertificationAwardedDetails getDetails(TransactionContext context,
                                                  String instanceId) {

        Connection connection = context.getConnection();
        MessageBundle messageBundle = context.getBundle();
        IdFormat2 titleAndIdFormat = context.getTitleAndIdFormat();
        CertificationAwardedDetails response = new CertificationAwardedDetails();
        AwardedCertification awarded = AssignmentRepository.findById(connection, instanceId);
        if (awarded == null) {
            throw new ApiException(decryptString(-22444, -20716), instanceId);
        }
        CertificationRecord certificationRecord =
                SessionTokenProvider.findCertification(connection, awarded.getCertificationId());
        CertificateData data = new CertificateDataBuilder(certificationRecord).build(context.getContextManager(),
                connection, awarded.getUserId(), awarded, context.assignment()
                        .get());
        for (DetailSection section : DetailSection.values()) {
            Map<String, String> pairs = Maps.newHashMap();
            for (String attribute : section.getAttributes()) {
                if (attribute.equals(decryptString(-22440, -24777))) {
                    response.setObjectiveList(formatValueList(data.getObjectives(), messageBundle,
                            true));
                } else if (attribute.equals(decryptString(-22434, -21453))) {
                    response.setModuleAttributeList(formatAttributeList(messageBundle,
                            titleAndIdFormat, data.getModuleAttributes()));
                } else if (attribute.equals(decryptString(-22447, 32749))) {
                    response.setCertificateAttributeList(formatAttributeList(messageBundle,
                            titleAndIdFormat, data.getCertificateAttributes()));
                } else if (attribute.equals(decryptString(-22459, -28076))) {
                    response.setUserAttributeList(data.getUserAttributes()
                            .stream()
                            .map(each -> formatPair(messageBundle,
                                    each))
                            .collect(Collectors.toList()));
                } else if (attribute.equals(decryptString(-22442, 8786))) {
                    response.setUserAttributeExtensionList(formatAttributeList(messageBundle,
                            titleAndIdFormat, data.getUserAttributeExtensions()));
                } else if (attribute.equals(decryptString(-22435, -616))
                        || attribute.equals(decryptString(-22453, -8713))
                        || attribute.equals(decryptString(-22445, -14521))) {
                    response.getInstructorDetail()
                            .put(attribute, formatValueOrDefault(data.getInstructorValues().get(attribute),
                                    messageBundle, false));
                } else if (attribute.equals(decryptString(-22449, 26531))
                        || attribute.equals(decryptString(-22451, 21882))
                        || attribute.equals(decryptString(-22433, -10944))) {
                    response.getInstructorDaDetail()
                            .put(attribute, formatValueOrDefault(data.getInstructorValues().get(attribute),
                                    messageBundle, false));
                } else if (attribute.equals(decryptString(-22452, 16565))
                        || attribute.equals(decryptString(-22460, 9033))
                        || attribute.equals(decryptString(-22437, 10771))
                        || attribute.equals(decryptString(-22454, 10744))) {
                    //  Ignore the attributes.
                } else {
                    String attributeValue = escapeHtml(data.getAttributeValues()
                            .get(attribute));
                    if (Validate.isBlank(attributeValue) && !AppLogger.getInstance()
                            .isDebugEnabled()) {
                        continue;
                    }
                    pairs.put(attribute, attributeValue);
                }
            }
            String sectionDetail = section.getKey();
            if (DetailSection.CERTIFICATE.getKey()
                    .equals(sectionDetail)) {
                response.setCertDetail(pairs);
            } else if (DetailSection.COURSE.getKey()
                    .equals(sectionDetail)) {
                response.setCourseDetail(pairs);
            } else if (DetailSection.LEARNER.getKey()
                    .equals(sectionDetail)) {
                response.setLearnerDetail(pairs);
            } else if (DetailSection.TASK_APPROVER.getKey()
                    .equals(sectionDetail)) {
                response.setTaskApproverDetail(pairs);
            }
        }

        return response;
    }

    private List<String> formatAttributeList(MessageBundle messageBundle,
                                             IdFormat2 titleAndIdFormat,
                                             List<AttributeDescriptor> attributeValueInfos) {

        return attributeValueInfos.stream()
                .map(each -> formatAttribute(messageBundle, titleAndIdFormat,
                        each))
                .collect(Collectors.toList());
    }

    private List<String> formatValueList(List<String> values,
                                         final MessageBundle messageBundle,
                                         final boolean addLineBreakInsteadOfHyphen) {

        return values.stream()
                .map(each -> formatValueWithFlag(messageBundle,
                        addLineBreakInsteadOfHyphen, each))
                .collect(Collectors.toList());
    }

    private String formatValueOrDefault(final String value,
                                        final MessageBundle messageBundle,
                                        final boolean addLineBreakInsteadOfHyphen) {

        if (addLineBreakInsteadOfHyphen || !Validate.isBlank(value)) {
            return escapeHtml(value);
        } else {
            return "" + messageBundle.getString(decryptString(-22456, 11767)) + "";
        }
    }

    private String escapeHtml(String value) {

        if (Validate.isBlank(value)) {
            return "";
        }
        return HtmlEscapers.htmlEscaper()
                .escape(value);
    }

    private AttributeValueInfo buildTitle(String label,
                                          String id,
                                          IdFormat2 titleAndIdFormat) {

        if (IdFormat2.TITLE_FORMAT == titleAndIdFormat && Validate.isBlank(label)) {
            return new AttributeValueInfo("" + id + "", id,
                    id, true);
        } else {
            return new AttributeValueInfo(label, id, id, true);
        }
    }

    private String formatValueWithFlag(final MessageBundle messageBundle,
                                       final boolean addLineBreakInsteadOfHyphen,
                                       final String each) {

        return formatValueOrDefault(each, messageBundle, addLineBreakInsteadOfHyphen);
    }

    private String formatAttribute(MessageBundle messageBundle,
                                   IdFormat2 titleAndIdFormat,
                                   AttributeDescriptor attribute) {

        String attributeName = titleAndIdFormat.format(buildTitle(messageBundle.getString(attribute.getLabelKey()),
                attribute.getLabelId(),
                titleAndIdFormat));
        String attributeValue =
                escapeHtml(messageBundle.getString(attribute.getValueKey()));
        if (!Validate.isBlank(attribute.getValueId())) {
            attributeValue = titleAndIdFormat.format(buildTitle(messageBundle.getString(attribute.getValueKey()),
                    attribute.getValueId(),
                    titleAndIdFormat));
        }
        return attributeName + decryptString(-22462, -12084) + attributeValue;
    }

    private String formatPair(final MessageBundle messageBundle, Pair<String, String> pair) {

        final String translatedKey = messageBundle.getString(decryptString(-22450,
                -9222) + pair.first);
        return translatedKey + decryptString(-22462, -12084) + escapeHtml(pair.second);
    }

    private static final String[] stringTable;

    private static final String[] stringCache;

    // Unpacks the encoded string table; entries are decoded lazily by decryptString
    static {
        String[] table = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0003';
        int offset = -1;
        int seed = 158;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 185;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 232;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 172;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u0002';
            offset = -1;
            seed = 46;
            secondPart = true;
        }
        stringTable = table;
        stringCache = new String[32];
    }

    private static String decryptString(int id, int seed) {
        int index = (id ^ 0xffffa842) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0:
                    key = 130;
                    break;
                case 1:
                    key = 189;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 180;
                    break;
                case 5:
                    key = 163;
                    break;
                case 6:
                    key = 44;
                    break;
                case 7:
                    key = 205;
                    break;
                case 8:
                    key = 251;
                    break;
                case 9:
                    key = 43;
                    break;
                case 10:
                    key = 143;
                    break;
                case 11:
                    key = 144;
                    break;
                case 12:
                    key = 228;
                    break;
                case 13:
                    key = 184;
                    break;
                case 14:
                    key = 135;
                    break;
                case 15:
                    key = 213;
                    break;
                case 16:
                    key = 102;
                    break;
                case 17:
                    key = 241;
                    break;
                case 18:
                    key = 227;
                    break;
                case 19:
                    key = 171;
                    break;
                case 20:
                    key = 172;
                    break;
                case 21:
                    key = 199;
                    break;
                case 22:
                    key = 7;
                    break;
                case 23:
                    key = 61;
                    break;
                case 24:
                    key = 63;
                    break;
                case 25:
                    key = 239;
                    break;
                case 26:
                    key = 12;
                    break;
                case 27:
                    key = 30;
                    break;
                case 28:
                    key = 87;
                    break;
                case 29:
                    key = 17;
                    break;
                case 30:
                    key = 9;
                    break;
                case 31:
                    key = 60;
                    break;
                case 32:
                    key = 98;
                    break;
                case 33:
                    key = 133;
                    break;
                case 34:
                    key = 50;
                    break;
                case 35:
                    key = 122;
                    break;
                case 36:
                    key = 129;
                    break;
                case 37:
                    key = 200;
                    break;
                case 38:
                    key = 142;
                    break;
                case 39:
                    key = 145;
                    break;
                case 40:
                    key = 93;
                    break;
                case 41:
                    key = 151;
                    break;
                case 42:
                    key = 19;
                    break;
                case 43:
                    key = 53;
                    break;
                case 44:
                    key = 190;
                    break;
                case 45:
                    key = 191;
                    break;
                case 46:
                    key = 173;
                    break;
                case 47:
                    key = 2;
                    break;
                case 48:
                    key = 181;
                    break;
                case 49:
                    key = 132;
                    break;
                case 50:
                    key = 224;
                    break;
                case 51:
                    key = 223;
                    break;
                case 52:
                    key = 40;
                    break;
                case 53:
                    key = 69;
                    break;
                case 54:
                    key = 166;
                    break;
                case 55:
                    key = 208;
                    break;
                case 56:
                    key = 214;
                    break;
                case 57:
                    key = 186;
                    break;
                case 58:
                    key = 222;
                    break;
                case 59:
                    key = 170;
                    break;
                case 60:
                    key = 225;
                    break;
                case 61:
                    key = 252;
                    break;
                case 62:
                    key = 66;
                    break;
                case 63:
                    key = 103;
                    break;
                case 64:
                    key = 255;
                    break;
                case 65:
                    key = 137;
                    break;
                case 66:
                    key = 209;
                    break;
                case 67:
                    key = 236;
                    break;
                case 68:
                    key = 216;
                    break;
                case 69:
                    key = 94;
                    break;
                case 70:
                    key = 155;
                    break;
                case 71:
                    key = 27;
                    break;
                case 72:
                    key = 24;
                    break;
                case 73:
                    key = 26;
                    break;
                case 74:
                    key = 128;
                    break;
                case 75:
                    key = 78;
                    break;
                case 76:
                    key = 121;
                    break;
                case 77:
                    key = 109;
                    break;
                case 78:
                    key = 221;
                    break;
                case 79:
                    key = 146;
                    break;
                case 80:
                    key = 99;
                    break;
                case 81:
                    key = 36;
                    break;
                case 82:
                    key = 234;
                    break;
                case 83:
                    key = 107;
                    break;
                case 84:
                    key = 198;
                    break;
                case 85:
                    key = 131;
                    break;
                case 86:
                    key = 149;
                    break;
                case 87:
                    key = 204;
                    break;
                case 88:
                    key = 248;
                    break;
                case 89:
                    key = 232;
                    break;
                case 90:
                    key = 168;
                    break;
                case 91:
                    key = 196;
                    break;
                case 92:
                    key = 202;
                    break;
                case 93:
                    key = 58;
                    break;
                case 94:
                    key = 254;
                    break;
                case 95:
                    key = 139;
                    break;
                case 96:
                    key = 115;
                    break;
                case 97:
                    key = 22;
                    break;
                case 98:
                    key = 246;
                    break;
                case 99:
                    key = 226;
                    break;
                case 100:
                    key = 242;
                    break;
                case 101:
                    key = 188;
                    break;
                case 102:
                    key = 152;
                    break;
                case 103:
                    key = 117;
                    break;
                case 104:
                    key = 62;
                    break;
                case 105:
                    key = 192;
                    break;
                case 106:
                    key = 81;
                    break;
                case 107:
                    key = 49;
                    break;
                case 108:
                    key = 237;
                    break;
                case 109:
                    key = 127;
                    break;
                case 110:
                    key = 21;
                    break;
                case 111:
                    key = 141;
                    break;
                case 112:
                    key = 126;
                    break;
                case 113:
                    key = 55;
                    break;
                case 114:
                    key = 86;
                    break;
                case 115:
                    key = 64;
                    break;
                case 116:
                    key = 91;
                    break;
                case 117:
                    key = 74;
                    break;
                case 118:
                    key = 77;
                    break;
                case 119:
                    key = 177;
                    break;
                case 120:
                    key = 116;
                    break;
                case 121:
                    key = 38;
                    break;
                case 122:
                    key = 95;
                    break;
                case 123:
                    key = 28;
                    break;
                case 124:
                    key = 82;
                    break;
                case 125:
                    key = 31;
                    break;
                case 126:
                    key = 253;
                    break;
                case 127:
                    key = 175;
                    break;
                case 128:
                    key = 114;
                    break;
                case 129:
                    key = 217;
                    break;
                case 130:
                    key = 72;
                    break;
                case 131:
                    key = 147;
                    break;
                case 132:
                    key = 100;
                    break;
                case 133:
                    key = 158;
                    break;
                case 134:
                    key = 89;
                    break;
                case 135:
                    key = 138;
                    break;
                case 136:
                    key = 83;
                    break;
                case 137:
                    key = 160;
                    break;
                case 138:
                    key = 11;
                    break;
                case 139:
                    key = 68;
                    break;
                case 140:
                    key = 4;
                    break;
                case 141:
                    key = 42;
                    break;
                case 142:
                    key = 210;
                    break;
                case 143:
                    key = 249;
                    break;
                case 144:
                    key = 29;
                    break;
                case 145:
                    key = 8;
                    break;
                case 146:
                    key = 10;
                    break;
                case 147:
                    key = 136;
                    break;
                case 148:
                    key = 148;
                    break;
                case 149:
                    key = 244;
                    break;
                case 150:
                    key = 15;
                    break;
                case 151:
                    key = 164;
                    break;
                case 152:
                    key = 5;
                    break;
                case 153:
                    key = 187;
                    break;
                case 154:
                    key = 37;
                    break;
                case 155:
                    key = 169;
                    break;
                case 156:
                    key = 176;
                    break;
                case 157:
                    key = 59;
                    break;
                case 158:
                    key = 162;
                    break;
                case 159:
                    key = 70;
                    break;
                case 160:
                    key = 203;
                    break;
                case 161:
                    key = 247;
                    break;
                case 162:
                    key = 231;
                    break;
                case 163:
                    key = 90;
                    break;
                case 164:
                    key = 150;
                    break;
                case 165:
                    key = 154;
                    break;
                case 166:
                    key = 34;
                    break;
                case 167:
                    key = 56;
                    break;
                case 168:
                    key = 153;
                    break;
                case 169:
                    key = 195;
                    break;
                case 170:
                    key = 108;
                    break;
                case 171:
                    key = 125;
                    break;
                case 172:
                    key = 3;
                    break;
                case 173:
                    key = 243;
                    break;
                case 174:
                    key = 105;
                    break;
                case 175:
                    key = 211;
                    break;
                case 176:
                    key = 13;
                    break;
                case 177:
                    key = 193;
                    break;
                case 178:
                    key = 110;
                    break;
                case 179:
                    key = 14;
                    break;
                case 180:
                    key = 71;
                    break;
                case 181:
                    key = 230;
                    break;
                case 182:
                    key = 88;
                    break;
                case 183:
                    key = 240;
                    break;
                case 184:
                    key = 75;
                    break;
                case 185:
                    key = 80;
                    break;
                case 186:
                    key = 41;
                    break;
                case 187:
                    key = 1;
                    break;
                case 188:
                    key = 96;
                    break;
                case 189:
                    key = 35;
                    break;
                case 190:
                    key = 113;
                    break;
                case 191:
                    key = 106;
                    break;
                case 192:
                    key = 46;
                    break;
                case 193:
                    key = 25;
                    break;
                case 194:
                    key = 67;
                    break;
                case 195:
                    key = 65;
                    break;
                case 196:
                    key = 197;
                    break;
                case 197:
                    key = 123;
                    break;
                case 198:
                    key = 182;
                    break;
                case 199:
                    key = 119;
                    break;
                case 200:
                    key = 167;
                    break;
                case 201:
                    key = 18;
                    break;
                case 202:
                    key = 178;
                    break;
                case 203:
                    key = 84;
                    break;
                case 204:
                    key = 111;
                    break;
                case 205:
                    key = 229;
                    break;
                case 206:
                    key = 120;
                    break;
                case 207:
                    key = 16;
                    break;
                case 208:
                    key = 212;
                    break;
                case 209:
                    key = 194;
                    break;
                case 210:
                    key = 140;
                    break;
                case 211:
                    key = 161;
                    break;
                case 212:
                    key = 235;
                    break;
                case 213:
                    key = 20;
                    break;
                case 214:
                    key = 97;
                    break;
                case 215:
                    key = 54;
                    break;
                case 216:
                    key = 157;
                    break;
                case 217:
                    key = 179;
                    break;
                case 218:
                    key = 219;
                    break;
                case 219:
                    key = 215;
                    break;
                case 220:
                    key = 233;
                    break;
                case 221:
                    key = 165;
                    break;
                case 222:
                    key = 185;
                    break;
                case 223:
                    key = 0;
                    break;
                case 224:
                    key = 57;
                    break;
                case 225:
                    key = 118;
                    break;
                case 226:
                    key = 206;
                    break;
                case 227:
                    key = 183;
                    break;
                case 228:
                    key = 112;
                    break;
                case 229:
                    key = 250;
                    break;
                case 230:
                    key = 85;
                    break;
                case 231:
                    key = 245;
                    break;
                case 232:
                    key = 220;
                    break;
                case 233:
                    key = 47;
                    break;
                case 234:
                    key = 174;
                    break;
                case 235:
                    key = 134;
                    break;
                case 236:
                    key = 73;
                    break;
                case 237:
                    key = 238;
                    break;
                case 238:
                    key = 92;
                    break;
                case 239:
                    key = 104;
                    break;
                case 240:
                    key = 79;
                    break;
                case 241:
                    key = 124;
                    break;
                case 242:
                    key = 201;
                    break;
                case 243:
                    key = 33;
                    break;
                case 244:
                    key = 45;
                    break;
                case 245:
                    key = 218;
                    break;
                case 246:
                    key = 207;
                    break;
                case 247:
                    key = 32;
                    break;
                case 248:
                    key = 6;
                    break;
                case 249:
                    key = 156;
                    break;
                case 250:
                    key = 51;
                    break;
                case 251:
                    key = 76;
                    break;
                case 252:
                    key = 48;
                    break;
                case 253:
                    key = 159;
                    break;
                case 254:
                    key = 23;
                    break;
                default:
                    key = 101;
                    break;
            }
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }
}
