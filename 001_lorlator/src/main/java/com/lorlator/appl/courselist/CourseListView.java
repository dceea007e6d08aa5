package com.lorlator.appl.courselist;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.transcript.CourseDescriptor;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.CatalogCourseDao;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.appl.course.CourseDetails;
import com.lorlator.dao.transcript.TranscriptDaoKey;
import com.lorlator.error.AppException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DatabaseSession;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Filters;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.DefaultImageResolver;
import com.lorlator.view.component.button.ActionButton;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.course.CourseImageLinkFactory;
import com.lorlator.view.course.description.CourseDescriptionView;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.util.AccessChecker;
import com.lorlator.view.util.LinkBuilder;
import com.lorlator.view.util.LinkMode;
import com.lorlator.view.util.ProgressLinkBuilder;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Renders list of courses.
 * 
 */
public class CourseListView extends CourseListBase {

    private static final int SUMMARY_LIMIT = 200;
    protected Collection<CourseEntry> courses = Sets.newLinkedHashSet();
    protected Map<String, CourseInfo> entries = new HashMap<>();
    private final boolean listView;
    private final String mode;

    /**
     * Creates new view.
     * 
     * @param basic renders the plain course table when set to true
     * @param mode indicates what page view appears in
     */
    public CourseListView( boolean basic, String mode ){
        this.listView = basic;
        this.mode = mode;
    }

    public LoadableView load(TransactionContext ctx) {
        MessageBundle bundle = ctx.getBundle();
        Connection conn = ctx.getConnection();
        ContextManager manager = ContextManager.getInstance();
        Config config = manager.getConfig();
        Assignment assignment = ctx.assignment().get();
        final boolean ugAdminOrSupervisorMode = config.adminMode.isEnabled();
        try {
            if ( ctx.getYnParameter( decodeString( -13296, -28125 ) ) ) {
                assignment.reload( manager, conn );
            }
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        CourseCache cache = assignment.getCourseCache( manager, manager.getCourseScope() );
        final boolean enableEproLearning;
        try {
            enableEproLearning = !( ctx.getLayout().isUseTab() && config.eproLearning.isEnabled() );
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        List<CourseEntry> list =
            cache.selectEntries( bundle, ugAdminOrSupervisorMode, conn, enableEproLearning,
                ContextManager.getInstance().getSettings().getCourseSettings().getDisplayOption() );
        try {
            if ( manager.getSettings().getCourseSettings().isCatalogMode()
                && ListMode.ENROLLMENTSLIST.name().equals( mode ) ) {
                list = filterCourses( conn, manager, list, decodeString( -13290, -28617 ) );
            }
        } catch ( AppException e2 ) {
            throw rethrow(e2);
        }

        Collection<CourseEntry> chosen;
        try {
            if ( decodeString( -13311, 29104 ).equals( assignment.getFilter( 1 ) )
                || decodeString( -13301, 10893 ).equals( assignment.getFilter( 1 ) ) ) {
                chosen = list;
            } else {
                chosen = Filters.retain(
                    config.courseFilter.getValue(), list );
            }
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }

        courses.addAll( chosen );

        Set<String> transcriptCodes = Sets.newHashSet();
        for ( CourseEntry entry : chosen ) {
            transcriptCodes.add( entry.courseId );
        }
        if ( !courses.isEmpty() ) {
            Map<String, CourseDescriptor> transcriptMap =
                new TranscriptDaoKey( manager, conn )
                .withOwner( assignment.getUserId() )
                .findByCourses( transcriptCodes );

            // build course entries per 1000 at a time
            for ( List<CourseEntry> rows : Lists.partition(
                Lists.newArrayList( courses ), 1000 ) ) {
                List<String> keys = Lists.newArrayList();
                for ( CourseEntry entry : rows ) {
                    keys.add( entry.offeringId );
                }
                Map<String, CourseOffering> offerings =
                    CourseOffering.loadByIds( conn, keys );
                for ( CourseEntry entry : rows ) {
                    try {
                        CourseOffering offering = offerings
                            .get( entry.offeringId );
                        CourseDescriptor descriptor = transcriptMap
                            .get( entry.courseId );
                        entries.put( entry.offeringId, new CourseInfo(
                            offering, getCourseDescriptionHtml( ctx,
                            descriptor ) ) );
                    } catch ( AppException ex ) {
                        String logMsg =
                            decodeString( -13294, -2288 )
                            + entry.offeringId + decodeString( -13281, 24137 );
                        AppLogger.getInstance().log(
                            LogLevel.INFO, logMsg, ex );
                        courses.remove( entry );
                    }
                }
            }
        }

        return this;
    }

    @ Override
    public final Element render(PageContext ctx) {
        return renderContent(ctx);
    }

    /**
     * Renders course list html table.
     * 
     * @param ctx rendering context
     * @return the rendered course list
     */
    private final Element renderContent(PageContext ctx) {
        if ( courses.isEmpty() ) {
            Table table = new Table();
            table.setCellPadding( 4 );
            table.addElement( new TR( new TD( ctx.getBundle().getString(
                decodeString( -13285, -3391 ) ) ) ) );
            return table;
        }

        Table table = buildTable( ctx );
        Div content = new Div();
        content.addElement( table );
        try {
            if ( ContextManager.getInstance().getSettings().getCourseSettings().showEntryLink()
                && !courses.isEmpty() ) {
                org.apache.ecs.html.A enterCodeLink =
                    new org.apache.ecs.html.A();
                enterCodeLink.setHref( ctx.getBaseUrl() + decodeString( -13302, 17438 ) );
                enterCodeLink.addElement( ActionButton.create(
                    decodeString( -13283, -1504 ),
                    ctx.getBundle().getString( decodeString( -13267, 24998 ) ),
                    IconType.TRIANGLE_EAST ).toElement() );

                content.addElement( new BR() );
                content.addElement( enterCodeLink );
            }
        } catch ( AppException e ) {
            throw rethrow(e);
        }

        return content;
    }

    /**
     * Builds content table.
     * 
     * @param ctx rendering context
     * @param linkHelper
     * @return the TABLE
     */
    private final Table buildCourseTable(PageContext ctx,
        AccessChecker linkHelper) {
        Table table = new Table().setWidth( decodeString( -13299, -12954 ) );
        int numCourseColumns = courses.size();
        TR row = new TR();
        table.addElement( row );
        int currentColumn = 1;
        for ( CourseEntry course : courses ) {
            CourseInfo view = entries
                .get( course.offeringId );
            CourseOffering offering = view.getOffering();
            LinkBuilder helper = new LinkBuilder( ContextManager.getInstance(),
                ctx.getUserSession() );
            String link = helper.getLink( offering );
            LinkMode linkMode = helper.getLinkMode( offering );
            StringBuilder target = new StringBuilder();
            String linkText = "";
            if ( linkMode == LinkMode.KC ) {
                target.append( helper.getKnowledgeCenterUrl( course ) );
                linkText = ctx.getBundle().getString(
                    decodeString( -13307, -21921 ) );
            }
            if ( linkMode == LinkMode.LAUNCH ) {
                target.append( helper.getLaunchUrl( course ) );
                linkText = ctx.getBundle().getString( decodeString( -13306, 14363 ) );
            }

            String iconLink = NavItem.joinThree(
                ContextManager.getInstance().getContextPath(),
                decodeString( -13297, 20569 ),
                decodeString( -13295, 20298 ) );
            String iconAltText = ctx.getBundle()
                .getString( decodeString( -13298, -9071 ) );

            TD column = new TD();
            try {
                // Column width is applied only when
                // more than one column folds out to a row.
                if ( numCourseColumns > 1 ) {
                    column.setWidth( decodeString( -13308, -210 ) );
                }
            } catch ( AppException e ) {
                throw rethrow(e);
            }
            row.addElement( column );
            Table cell = new Table();
            column.addElement( cell );
            TR cellRow = new TR();
            cell.addElement( cellRow );
            TD image = new TD( new IMG( iconLink, iconAltText )
                .setClass( decodeString( -13289, 17736 ) ) );
            try {
                image.setWidth( decodeString( -13304, -16662 ) );
                if ( numCourseColumns == 1 ) {
                    image.setWidth( decodeString( -13287, 8884 ) );
                }
            } catch ( AppException e ) {
                throw rethrow(e);
            }
            cellRow.addElement( image );
            CourseDetails details = course
                .getDetails();
            String name = details.getName();
            String desc = details.getDescription();
            if ( desc == null ) {
                desc = "";
            } else if ( isLongDescription( desc ) ) {
                desc = StringEscapeUtils
                    .escapeHtml4( stripHtml( desc ).substring(
                        0, SUMMARY_LIMIT - 3 ).trim() + decodeString( -13288, 25571 ) );
            }
            TD text = new TD();
            text.addElement( new org.apache.ecs.html.B().addElement( StringEscapeUtils.escapeHtml4( name ) ) )
                .addElement(
                    new BR() );
            if ( desc.length() > 0 ) {
                text.addElement( desc ).addElement( new BR() );
            }

            if ( linkMode != LinkMode.NONE ) {
                String linkTitle = target.toString();
                text.addElement( FormElements
                    .createCourseLink( link, linkTitle, linkText, course.launchInNewWindow,
                    offering, linkMode == LinkMode.KC,
                    ctx.encryptStringParameter( course.code ),
                    ctx.getBundle(),
                    ContextManager.getInstance().getConfig() ) );
            }
            if ( StringUtils.isNotBlank(view.getDescriptionHtml()) ) {
                text.addElement( view.getDescriptionHtml() );
            }
            cellRow.addElement( text );

            if ( numCourseColumns > 1 && currentColumn % 2 == 0 ) {
                row = new TR();
                table.addElement( row );
            }
            ++currentColumn;
        }
        return table;
    }

    private static boolean isLongDescription(String desc) {
        try {
            return stripHtml( desc ).length() > SUMMARY_LIMIT;
        } catch ( AppException e ) {
            throw rethrow(e);
        }
    }

    private static String stripHtml(String desc) {
        return HtmlUtil.stripTags( desc );
    }

    /**
     * Builds content table.
     * 
     * @param ctx rendering context
     * @return the TABLE
     */
    protected Table buildTable(PageContext ctx) {
        ContextManager manager = ContextManager.getInstance();
        AccessChecker linkHelper = createTableHelper( ctx );
        try {
            if ( this.listView ){
                return buildCourseTable( ctx, linkHelper );
            }
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        try {
            if ( manager.getSettings().getCourseSettings().isCatalogMode() ) {
                return buildImageTable( ctx, linkHelper );
            }
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        return buildDefaultTable( ctx, linkHelper );
    }

    private final Table buildImageTable(PageContext ctx, AccessChecker accessChecker){
        ContextManager manager = ContextManager.getInstance();
        Table table = new Table().setWidth( decodeString( -13299, -12954 ) );
        CourseCache cache = ctx.assignment().get().getCourseCache( manager, manager.getCourseScope() );
        Ordering<CourseEntry> byTitle = Ordering.from( new TitleOrdering( this ) );
        boolean useAsc;
        try {
            useAsc = manager.getConfig().getSortOrder().isEnabled();
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        for ( CourseEntry course : 
            useAsc ? 
                    byTitle.sortedCopy( courses ) :
                    Ordering.from( Collections.reverseOrder(byTitle) ).sortedCopy( courses )){
            TR row = new TR();            
            CourseInfo view = entries.get( course.offeringId );
            CourseOffering offering = view.getOffering();
            LinkBuilder linkBuilder = new LinkBuilder( manager, ctx.getUserSession() );
            boolean locked = !linkBuilder.hasAccess( offering );
            String imageUrl = DefaultImageResolver.resolve( manager, offering.getImage() );
            CourseLink  imageLink = new CourseImageLinkFactory().create( ctx, imageUrl );
            String startDate;
            try{
                row.addElement(new TD(imageLink).setClass( decodeString( -13284, 16013 ) ));
                startDate = course.getStartDate() == null ? ""
                    : decodeString( -13303, -22699 )
                    + ctx.getBundle().getString( decodeString( -13293, 3579 ) )
                    + " "
                    + formatCourseDate( course, ctx.calendarFactory(), ctx.getBundle(), ctx.timeZone() ) + "";
            } catch ( AppException e ) {
                throw rethrow(e);
            }
            Div text = new Div ( startDate );
            text.setClass( decodeString( -13292, -20580 ) );
            String courseHtml = describeCourseCell( 
                ctx,
                course,
                offering,
                linkBuilder,
                accessChecker,
                StringEscapeUtils.escapeHtml4( course.title )
                + text );
            TD cell = new TD();
            cell.addElement( courseHtml );
            if (StringUtils.isNotBlank( view.getDescriptionHtml()))
                cell.addElement( view.getDescriptionHtml() );
            row.addElement( cell );
            addKnowledgeLink( ctx, offering, locked, course, cache, row );
             
            table.addElement( row );
            
        }
        
        
        return table;
        
    }

    private final Table buildDefaultTable(PageContext ctx, AccessChecker accessChecker) {
        ContextManager manager = ContextManager.getInstance();
        Table table = new Table().setWidth( decodeString( -13299, -12954 ) );
        CourseCache cache = ctx.assignment().get().getCourseCache( manager, manager.getCourseScope() );
        Ordering<CourseEntry> startDateOrder = Ordering.from( new StartDateOrdering( this ) );
        boolean useAsc;
        try {
            useAsc = manager.getConfig().getSortOrder().isEnabled();
        } catch ( AppException e1 ) {
            throw rethrow(e1);
        }
        for ( CourseEntry course : 
            useAsc ? 
                startDateOrder.sortedCopy( courses ) :
                Ordering.from( Collections.reverseOrder(startDateOrder) ).sortedCopy( courses )){
            TR row = new TR();            
            CourseInfo view = entries.get( course.offeringId );
            CourseOffering offering = view.getOffering();
            LinkBuilder linkBuilder = new LinkBuilder( manager, ctx.getUserSession() );
            boolean locked = !linkBuilder.hasAccess( offering );
            Span span;
            String startDate;
            span = course.navItem.renderSpan(ctx.getLocale(), "", false);
            try{
                row.addElement( new TD(span).setWidth(19));            
                startDate = course.getStartDate() == null ? ""
                        : decodeString( -13303, -22699 )
                        + ctx.getBundle().getString( decodeString( -13293, 3579 ) )
                        + " "
                        + formatCourseDate( course, ctx.calendarFactory(), ctx.getBundle(), ctx.timeZone() ) + "";     
            } catch ( AppException e ) {
                throw rethrow(e);
            }
            Div text = new Div ( startDate );
            text.setClass( decodeString( -13292, -20580 ) );
            String courseHtml = describeCourseCell( 
                ctx,
                course,
                offering,
                linkBuilder,
                accessChecker,
                StringEscapeUtils.escapeHtml4( course.title )
                + text );
            TD cell = new TD();
            cell.addElement( courseHtml );
            if (StringUtils.isNotBlank( view.getDescriptionHtml()))
                cell.addElement( view.getDescriptionHtml() );
            row.addElement( cell );
            addKnowledgeLink( ctx, offering, locked, course, cache, row );
            table.addElement(row);
        }
        return table;
    }

    private final void addKnowledgeLink(PageContext ctx,
        CourseOffering offering, boolean locked, CourseEntry course,
        CourseCache cache, TR tr) {
        try {
            if ( ContextManager.getInstance().getConfig().knowledgeCenter.isEnabled()
                && offering.getCatalogItem().getSettings().isKnowledgeCenterItem()
                && locked && ctx.getUserSession().getPermissions()
                    .hasPermission( Permission.KNOWLEDGE_CENTER ) ) {
                String lmsLink = ContextManager.getInstance().getProperty( decodeString( -13310, -31303 ) );
              final String courseUrl = StringEscapeUtils.escapeHtml4( lmsLink
                  + decodeString( -13300, 29213 ) + course.code
                  + decodeString( -13282, -8411 ) + cache.getCourseKey() )
                  + "" + decodeString( -13309, -24412 ) + decodeString( -13305, 71 );
              final boolean guestMode = false;
              org.apache.ecs.html.A progressLink = new ProgressLinkBuilder( ContextManager.getInstance(),
                  ctx.getUserSession() ).createLink( guestMode, course, false );
              progressLink.setHref( courseUrl );
              tr.addElement( new TD( progressLink ) );
            }
        } catch ( AppException e ) {
            throw rethrow(e);
        }
    }

    private final List<CourseEntry> filterCourses(
        Connection conn,
        ContextManager manager,
        List<CourseEntry> list,
        String criterion
    ){
        CourseDao courseDao = new CourseDao(conn);
        CatalogCourseDao catalogCourseDao = new CatalogCourseDao(conn);
        AccessFilter accessFilter = new AccessFilter(this, manager, conn, catalogCourseDao, courseDao, criterion);
        return Filters.filter(list, accessFilter);
    }

    /**
     * Generates course cell text
     * 
     * @param ctx rendering context
     * @param offering
     * @param linkBuilder
     * @param linkHelper
     * @param initial the base text to build the cell content
     * @return the HTML string
     */
    public static final String describeCourseCell(
        PageContext ctx,
        CourseEntry entry,
        CourseOffering offering,
        LinkBuilder linkBuilder,
        AccessChecker linkHelper,
        final String initial
    ) {
        String target;
        LinkMode mode = linkBuilder.getLinkMode( offering );
        if ( mode == LinkMode.NONE ) {
            return initial;
        }

        String link = linkBuilder.getLink( offering );
        if (mode == LinkMode.KC) {
            target = linkBuilder.getKnowledgeCenterUrl( entry );
        } else {
            target = linkBuilder.getLaunchUrl( entry );
        }
        return FormElements
            .createCourseLink(
                link,
                target,
                initial,
                entry.launchInNewWindow,
                offering,
                mode == LinkMode.KC,
                ctx.encryptStringParameter( entry.code ),
                ctx.getBundle(), ContextManager.getInstance().getConfig() ).toString();
    }

    /**
     * Generates course date text.
     * 
     * @param course course
     * @param bundle resource bundle
     * @return the date text
     */
    public static final String formatCourseDate(CourseEntry course,
        CalendarFactory factory,
        ResourceBundle bundle, TimeZone zone) {
        try {
        if ( course.navItem.isEditable() && course.navItem != NavItem.homeItem ) {
            return EKPDate.showDate( course.getStartDate(), true, true,
                bundle.getLocale(), factory, true );
        }
        return EKPDate.showCourseDate( course.getStartDate(),
            zone.getID(),
            course.navItem, factory, bundle.getLocale() );
        } catch ( AppException e ) {
            throw rethrow(e);
        }
    }

    /**
     * Generates course date text.
     * 
     * @param course course
     * @param bundle resource bundle
     * @return the date text
     */
    public static final String formatTimestamp(CourseEntry course,
        CalendarFactory factory,
        ResourceBundle bundle, Timestamp timestamp) {
        return EKPDate.showCourseDate( timestamp,
            course.getTimeZoneId(),
            course.navItem, factory, bundle.getLocale() );
    }

    /**
     * Checks whether to show knowledge center link.
     * 
     * @param ctx page context
     * @param offering catalog details
     * @param linkBuilder link builder
     * @return true to show knowledge center link, otherwise false
     */
    protected final boolean isKnowledgeCenterAllowed(PageContext ctx,
        CourseOffering offering,
        LinkBuilder linkBuilder) {
        try {
            return ContextManager.getInstance().getConfig().knowledgeCenter.isEnabled()
                && offering.getCatalogItem().getSettings().isKnowledgeCenterItem()
                && !linkBuilder.hasAccess( offering )
                && ctx.getUserSession().getPermissions()
                    .hasPermission( Permission.KNOWLEDGE_CENTER );
        } catch ( AppException e ) {
            throw rethrow(e);
        }
    }

    @ Override
    public String getTitle(ResourceBundle bundle) {
        return bundle.getString( decodeString( -13291, 7532 ) );
    }

    @ Override
    protected String getPageName() {
        return decodeString( -13286, 32325 );
    }

   /**
    * Get access checker for use with building link attributes within the personalized course information table.
    * 
    * @param ctx Page context for rendering
    * @return Access checker instance 
    */
   protected AccessChecker createTableHelper( PageContext ctx ) {
       return new AccessChecker( ctx );
   }
    
   /**
    * Adds the script file used by the list.
    */
   @ Override
    public void appendJavaScriptFileNames(List<String> scripts) {
       try {
           super.appendJavaScriptFileNames( scripts );
           if ( !scripts.contains( decodeString( -13312, -30491 ) ) ) {
               scripts.add( decodeString( -13312, -30491 ) );
           }
       } catch ( AppException e ) {
           throw rethrow(e);
       }
   }

@ Override
protected String getMode() {
  return this.mode;
}

/**
 * Describes course description in a string.
 * 
 * @param ctx transaction execution environment context
 * @param descriptor course descriptor
 * @return the course description html
 */
public static String getCourseDescriptionHtml(TransactionContext ctx,
    final CourseDescriptor descriptor) {
  DatabaseSession session = new DatabaseSession( ctx.getConnection(), ContextManager.getInstance() );
  CourseDescriptionView builder = new CourseDescriptionView( session, descriptor, null, false, false );
  return renderDescription( ctx, builder, descriptor.basePath );
}

/**
 * Describes course description in a string.
 * 
 * @param ctx rendering context
 * @param changeCaseContext flag passed on to the description builder
 * @param descriptor course descriptor
 * @return the course description html
 */
public static String describeCourseFor(PageContext ctx,
    boolean changeCaseContext, final CourseDescriptor descriptor) {
  CourseDescriptionView builder =
      new CourseDescriptionView( changeCaseContext, descriptor, null, false, false );
  return renderDescription( ctx, builder, descriptor.basePath );

}

/**
 * Returns HTML string to use to render course description.
 * 
 * @param ctx rendering context
 * @param builder description builder
 * @return the description, or null when not available
 */
private static String renderDescription(PageContext ctx, final CourseDescriptionView builder, final String basePath) {
  try {
    return
      builder.hasContent()
        ? builder.render( ctx, basePath ).toString()
        : null;
  } catch ( AppException e ) {
    throw rethrow(e);
  }
}

private static AppException rethrow(AppException e) {
    return e;
}

    private static final String[] encryptedStrings;

    private static final String[] decodedStrings;

    // Builds the encoded string table in two parts.
    static {
        String[] strings = new String[33];
        int count = 0;
        String source = "";
        int len = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int seed = 115;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 219;
                    break;
                case 1:
                    mask = 252;
                    break;
                case 2:
                    mask = 214;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 94;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < len) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            source = "";
            len = "".length();
            chunkLength = '\u001f';
            position = -1;
            seed = 36;
            lastPart = true;
        }
        encryptedStrings = strings;
        decodedStrings = new String[33];
    }
   
   private static String decodeString(int key, int seed) {
       // Returns the cached string when already decoded.
       int index = (key ^ 0xffffcc0d) & 0xffff;
       if (decodedStrings[index] != null) {
         return decodedStrings[index];
       }
       char[] existing = encryptedStrings[index].toCharArray();
       int xorKey;
       switch (existing[0] & 255) {
       case 0:
           xorKey = 21;
           break;
       case 1:
           xorKey = 153;
           break;
       case 2:
           xorKey = 188;
           break;
       case 3:
           xorKey = 149;
           break;
       case 4:
           xorKey = 79;
           break;
       case 5:
           xorKey = 152;
           break;
       case 6:
           xorKey = 66;
           break;
       case 7:
           xorKey = 91;
           break;
       case 8:
           xorKey = 68;
           break;
       case 9:
           xorKey = 200;
           break;
       case 10:
           xorKey = 45;
           break;
       case 11:
           xorKey = 70;
           break;
       case 12:
           xorKey = 31;
           break;
       case 13:
           xorKey = 157;
           break;
       case 14:
           xorKey = 35;
           break;
       case 15:
           xorKey = 26;
           break;
       case 16:
           xorKey = 37;
           break;
       case 17:
           xorKey = 64;
           break;
       case 18:
           xorKey = 9;
           break;
       case 19:
           xorKey = 105;
           break;
       case 20:
           xorKey = 216;
           break;
       case 21:
           xorKey = 243;
           break;
       case 22:
           xorKey = 130;
           break;
       case 23:
           xorKey = 148;
           break;
       case 24:
           xorKey = 134;
           break;
       case 25:
           xorKey = 0;
           break;
       case 26:
           xorKey = 76;
           break;
       case 27:
           xorKey = 41;
           break;
       case 28:
           xorKey = 81;
           break;
       case 29:
           xorKey = 224;
           break;
       case 30:
           xorKey = 61;
           break;
       case 31:
           xorKey = 6;
           break;
       case 32:
           xorKey = 166;
           break;
       case 33:
           xorKey = 74;
           break;
       case 34:
           xorKey = 197;
           break;
       case 35:
           xorKey = 144;
           break;
       case 36:
           xorKey = 226;
           break;
       case 37:
           xorKey = 112;
           break;
       case 38:
           xorKey = 195;
           break;
       case 39:
           xorKey = 15;
           break;
       case 40:
           xorKey = 255;
           break;
       case 41:
           xorKey = 123;
           break;
       case 42:
           xorKey = 38;
           break;
       case 43:
           xorKey = 11;
           break;
       case 44:
           xorKey = 128;
           break;
       case 45:
           xorKey = 249;
           break;
       case 46:
           xorKey = 24;
           break;
       case 47:
           xorKey = 163;
           break;
       case 48:
           xorKey = 10;
           break;
       case 49:
           xorKey = 214;
           break;
       case 50:
           xorKey = 223;
           break;
       case 51:
           xorKey = 17;
           break;
       case 52:
           xorKey = 53;
           break;
       case 53:
           xorKey = 199;
           break;
       case 54:
           xorKey = 238;
           break;
       case 55:
           xorKey = 229;
           break;
       case 56:
           xorKey = 185;
           break;
       case 57:
           xorKey = 218;
           break;
       case 58:
           xorKey = 155;
           break;
       case 59:
           xorKey = 205;
           break;
       case 60:
           xorKey = 73;
           break;
       case 61:
           xorKey = 1;
           break;
       case 62:
           xorKey = 246;
           break;
       case 63:
           xorKey = 49;
           break;
       case 64:
           xorKey = 89;
           break;
       case 65:
           xorKey = 160;
           break;
       case 66:
           xorKey = 102;
           break;
       case 67:
           xorKey = 108;
           break;
       case 68:
           xorKey = 137;
           break;
       case 69:
           xorKey = 126;
           break;
       case 70:
           xorKey = 96;
           break;
       case 71:
           xorKey = 28;
           break;
       case 72:
           xorKey = 165;
           break;
       case 73:
           xorKey = 94;
           break;
       case 74:
           xorKey = 184;
           break;
       case 75:
           xorKey = 136;
           break;
       case 76:
           xorKey = 178;
           break;
       case 77:
           xorKey = 22;
           break;
       case 78:
           xorKey = 190;
           break;
       case 79:
           xorKey = 3;
           break;
       case 80:
           xorKey = 186;
           break;
       case 81:
           xorKey = 240;
           break;
       case 82:
           xorKey = 40;
           break;
       case 83:
           xorKey = 80;
           break;
       case 84:
           xorKey = 129;
           break;
       case 85:
           xorKey = 2;
           break;
       case 86:
           xorKey = 161;
           break;
       case 87:
           xorKey = 146;
           break;
       case 88:
           xorKey = 236;
           break;
       case 89:
           xorKey = 228;
           break;
       case 90:
           xorKey = 172;
           break;
       case 91:
           xorKey = 164;
           break;
       case 92:
           xorKey = 33;
           break;
       case 93:
           xorKey = 4;
           break;
       case 94:
           xorKey = 192;
           break;
       case 95:
           xorKey = 32;
           break;
       case 96:
           xorKey = 34;
           break;
       case 97:
           xorKey = 248;
           break;
       case 98:
           xorKey = 143;
           break;
       case 99:
           xorKey = 189;
           break;
       case 100:
           xorKey = 219;
           break;
       case 101:
           xorKey = 241;
           break;
       case 102:
           xorKey = 98;
           break;
       case 103:
           xorKey = 78;
           break;
       case 104:
           xorKey = 201;
           break;
       case 105:
           xorKey = 57;
           break;
       case 106:
           xorKey = 60;
           break;
       case 107:
           xorKey = 177;
           break;
       case 108:
           xorKey = 247;
           break;
       case 109:
           xorKey = 212;
           break;
       case 110:
           xorKey = 115;
           break;
       case 111:
           xorKey = 88;
           break;
       case 112:
           xorKey = 158;
           break;
       case 113:
           xorKey = 187;
           break;
       case 114:
           xorKey = 169;
           break;
       case 115:
           xorKey = 237;
           break;
       case 116:
           xorKey = 27;
           break;
       case 117:
           xorKey = 29;
           break;
       case 118:
           xorKey = 252;
           break;
       case 119:
           xorKey = 193;
           break;
       case 120:
           xorKey = 139;
           break;
       case 121:
           xorKey = 171;
           break;
       case 122:
           xorKey = 93;
           break;
       case 123:
           xorKey = 52;
           break;
       case 124:
           xorKey = 122;
           break;
       case 125:
           xorKey = 168;
           break;
       case 126:
           xorKey = 44;
           break;
       case 127:
           xorKey = 18;
           break;
       case 128:
           xorKey = 12;
           break;
       case 129:
           xorKey = 13;
           break;
       case 130:
           xorKey = 121;
           break;
       case 131:
           xorKey = 159;
           break;
       case 132:
           xorKey = 131;
           break;
       case 133:
           xorKey = 203;
           break;
       case 134:
           xorKey = 101;
           break;
       case 135:
           xorKey = 251;
           break;
       case 136:
           xorKey = 23;
           break;
       case 137:
           xorKey = 235;
           break;
       case 138:
           xorKey = 207;
           break;
       case 139:
           xorKey = 213;
           break;
       case 140:
           xorKey = 162;
           break;
       case 141:
           xorKey = 209;
           break;
       case 142:
           xorKey = 97;
           break;
       case 143:
           xorKey = 51;
           break;
       case 144:
           xorKey = 107;
           break;
       case 145:
           xorKey = 62;
           break;
       case 146:
           xorKey = 140;
           break;
       case 147:
           xorKey = 103;
           break;
       case 148:
           xorKey = 173;
           break;
       case 149:
           xorKey = 142;
           break;
       case 150:
           xorKey = 244;
           break;
       case 151:
           xorKey = 25;
           break;
       case 152:
           xorKey = 43;
           break;
       case 153:
           xorKey = 65;
           break;
       case 154:
           xorKey = 180;
           break;
       case 155:
           xorKey = 83;
           break;
       case 156:
           xorKey = 111;
           break;
       case 157:
           xorKey = 39;
           break;
       case 158:
           xorKey = 145;
           break;
       case 159:
           xorKey = 55;
           break;
       case 160:
           xorKey = 179;
           break;
       case 161:
           xorKey = 183;
           break;
       case 162:
           xorKey = 30;
           break;
       case 163:
           xorKey = 77;
           break;
       case 164:
           xorKey = 227;
           break;
       case 165:
           xorKey = 234;
           break;
       case 166:
           xorKey = 176;
           break;
       case 167:
           xorKey = 124;
           break;
       case 168:
           xorKey = 50;
           break;
       case 169:
           xorKey = 221;
           break;
       case 170:
           xorKey = 210;
           break;
       case 171:
           xorKey = 225;
           break;
       case 172:
           xorKey = 20;
           break;
       case 173:
           xorKey = 87;
           break;
       case 174:
           xorKey = 95;
           break;
       case 175:
           xorKey = 174;
           break;
       case 176:
           xorKey = 202;
           break;
       case 177:
           xorKey = 14;
           break;
       case 178:
           xorKey = 196;
           break;
       case 179:
           xorKey = 109;
           break;
       case 180:
           xorKey = 182;
           break;
       case 181:
           xorKey = 211;
           break;
       case 182:
           xorKey = 116;
           break;
       case 183:
           xorKey = 46;
           break;
       case 184:
           xorKey = 231;
           break;
       case 185:
           xorKey = 56;
           break;
       case 186:
           xorKey = 127;
           break;
       case 187:
           xorKey = 42;
           break;
       case 188:
           xorKey = 133;
           break;
       case 189:
           xorKey = 138;
           break;
       case 190:
           xorKey = 215;
           break;
       case 191:
           xorKey = 167;
           break;
       case 192:
           xorKey = 117;
           break;
       case 193:
           xorKey = 156;
           break;
       case 194:
           xorKey = 242;
           break;
       case 195:
           xorKey = 151;
           break;
       case 196:
           xorKey = 59;
           break;
       case 197:
           xorKey = 75;
           break;
       case 198:
           xorKey = 217;
           break;
       case 199:
           xorKey = 119;
           break;
       case 200:
           xorKey = 82;
           break;
       case 201:
           xorKey = 239;
           break;
       case 202:
           xorKey = 198;
           break;
       case 203:
           xorKey = 92;
           break;
       case 204:
           xorKey = 170;
           break;
       case 205:
           xorKey = 99;
           break;
       case 206:
           xorKey = 63;
           break;
       case 207:
           xorKey = 85;
           break;
       case 208:
           xorKey = 48;
           break;
       case 209:
           xorKey = 113;
           break;
       case 210:
           xorKey = 253;
           break;
       case 211:
           xorKey = 114;
           break;
       case 212:
           xorKey = 132;
           break;
       case 213:
           xorKey = 5;
           break;
       case 214:
           xorKey = 250;
           break;
       case 215:
           xorKey = 154;
           break;
       case 216:
           xorKey = 204;
           break;
       case 217:
           xorKey = 54;
           break;
       case 218:
           xorKey = 67;
           break;
       case 219:
           xorKey = 71;
           break;
       case 220:
           xorKey = 245;
           break;
       case 221:
           xorKey = 110;
           break;
       case 222:
           xorKey = 222;
           break;
       case 223:
           xorKey = 106;
           break;
       case 224:
           xorKey = 208;
           break;
       case 225:
           xorKey = 191;
           break;
       case 226:
           xorKey = 16;
           break;
       case 227:
           xorKey = 232;
           break;
       case 228:
           xorKey = 175;
           break;
       case 229:
           xorKey = 230;
           break;
       case 230:
           xorKey = 8;
           break;
       case 231:
           xorKey = 120;
           break;
       case 232:
           xorKey = 125;
           break;
       case 233:
           xorKey = 58;
           break;
       case 234:
           xorKey = 19;
           break;
       case 235:
           xorKey = 36;
           break;
       case 236:
           xorKey = 220;
           break;
       case 237:
           xorKey = 47;
           break;
       case 238:
           xorKey = 233;
           break;
       case 239:
           xorKey = 150;
           break;
       case 240:
           xorKey = 194;
           break;
       case 241:
           xorKey = 206;
           break;
       case 242:
           xorKey = 100;
           break;
       case 243:
           xorKey = 69;
           break;
       case 244:
           xorKey = 84;
           break;
       case 245:
           xorKey = 7;
           break;
       case 246:
           xorKey = 118;
           break;
       case 247:
           xorKey = 147;
           break;
       case 248:
           xorKey = 254;
           break;
       case 249:
           xorKey = 181;
           break;
       case 250:
           xorKey = 141;
           break;
       case 251:
           xorKey = 90;
           break;
       case 252:
           xorKey = 135;
           break;
       case 253:
           xorKey = 104;
           break;
       case 254:
           xorKey = 72;
           break;
       default:
           xorKey = 86;
       }

       int evenKey, oddKey, i;
       evenKey = (seed & 0xFF) - xorKey;
       if (evenKey < 0)
           evenKey += 256;
       oddKey = ((seed & 0xFFFF) >>> 8) - xorKey;
       if (oddKey < 0)
           oddKey += 256;
       for (i = 0; i < existing.length; i++) {
           if (i % 2 == 0) {
               existing[i] = (char) (((int) existing[i]) ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ existing[i]) & 255;
           } else {
               existing[i] = (char) (((int) existing[i]) ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ existing[i]) & 255;
           }
       }
       decodedStrings[index] = new String(existing).intern();
       return decodedStrings[index];
   }

}
