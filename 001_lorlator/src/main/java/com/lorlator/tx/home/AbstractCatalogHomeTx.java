package com.lorlator.tx.home;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.error.AppException;
import com.lorlator.external.tasks.TaskIntegration;
import com.lorlator.external.tasks.web.TaskUrls;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Localizable;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.util.LinkBuilder;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.TD;

abstract class AbstractCatalogHomeTx implements Transaction 
{
	private final boolean showCatalog;
	
	@Override
	public void execute(TransactionContext context)
	{
		ContextManager cm = context.getContextManager();

		cm.getStatistics().count(48);

		UserSession us = context.getUserSession();

		AccessControl acl = us.getAccessControl();

		StringBuilder b = context.getPageBuffer();
		
		PageHeader.appendHeader(b, cm, context);

		b.append(decode(-6115,-29600));
		b.append(decode(-6088,11024));
		CourseLink ecu = new CourseLink(context.getUserSession().getSkin().getStyleFolder(decode(-6057,-9404)), 0, decode(-6096,-14153));
		b.append(ecu);
		b.append(decode(-6113,-15881));
		b.append(new TD().setWidth(10));
		b.append(new TD(new H2().addElement(new B(createHomeTable(context).localize(context.getLocale())))));
		b.append(decode(-6060,20098));
		b.append(new BR());
		b.append(decode(-6035,-26975));
		b.append(decode(-6118,15514));
		
		appendCourses(context);
		
		b.append(decode(-6026,14820));
		b.append(decode(-6136,11432));
		b.append(decode(-6097,32515));
		
		try
		{
			String infoCenterLink = null;
			
			if (!Validate.isBlank(infoCenterLink))
			{
				ecu = new CourseLink(infoCenterLink, 0, decode(-6037,-6364));

				b.append(ecu);
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}

		try
		{
			// show Messages, message board and forums
			b.append(decode(-6017,-28425));
	
			if (showCatalog)
			{
				appendAccessLinks(b, context.getBundle(), acl, context.getUserSession(), context);
			}
	
			if (cm.getConfig().homeCourseListEnabled.getBoolean())
			{
				b.append(decode(-6020,8236));
	        	b.append(decode(-6068,12841));
				b.append(decode(-6065,-18034)).append(context.getBundle().getString(decode(-6119,19867))).append(decode(-6075,-6662));
				b.append(decode(-6111,-27556));
				b.append(decode(-6059,-23844));

				switch (getHomeState(context))
				{
					case 1:
						
						appendHomeLinks(context);
						b.append(decode(-6030,-28551));
						
						appendCourseList(b, context.getUserSession(), context.getConnection(), context.getBundle(), context, cm.getConfig());
						
						break;
						
					default: 
						
						appendCourseList(b, context.getUserSession(), context.getConnection(), context.getBundle(), context, cm.getConfig());
						appendHomeLinks(context);
						break;
				}
							
				b.append(decode(-6126,-31375));
			}
	
			b.append(decode(-6080,31360));
			
			b.append(decode(-6086,15144));
			if (context.getUserSession().isFirstVisit())
			{
				context.getUserSession().setFirstVisit(false);
	
		        HtmlHeaderUtil.openScript(b);
		        b.append(decode(-6105,-18795)).append(StringEscapeUtils.escapeEcmaScript(context.getBundle().getString(decode(-6103,15632)))).append(decode(-6055,27376));
		        HtmlHeaderUtil.closeScript(b);
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}

        b.append(decode(-6122,20806));
	}
	
	
	protected abstract Localizable createHomeTable(TransactionContext context);
	
	public static final Localizable createHomeTableOrError(TransactionContext context)
	{
		try
		{
			if (context.getContextManager().getConfig().personalizedHomeTitle.getBoolean())
			{
				return new ErrorMessage(decode(-6072,32172), context.assignmentOrNull().getFirstName(), context.assignmentOrNull().getLastName());
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		return new ErrorMessage(decode(-6106,7777));
	}
	
	
	abstract void appendCourses(TransactionContext context);
	
	
	protected static final int getHomeState(TransactionContext context)
	{
		return context.getContextManager().getConfig().homeLayout.getInt();
	}
	
	
	protected static final void appendAccessLinks(StringBuilder b, ResourceBundle rb, 
		AccessControl acl, 
		UserSession us,
		TransactionContext context)
	{
		StringBuilder c = new StringBuilder();
		
		try
		{
			if (acl.getAccessLevel(Permission.MAIL.getId()) > AccessLevel.NO_ACCESS.ordinal())
			{
	            c.append(decode(-6034,-8608)).append(context.getContextManager().getUrl(decode(-6027,30939))).append(decode(-6117,31583));
				c.append(StringEscapeUtils.escapeEcmaScript(rb.getString(decode(-6128,-29936)))).append(decode(-6102,-3377));
				c.append(rb.getString(decode(-6104,29280))).append(decode(-6078,29346));
				
				if (us.getUnreadMailCount() > 0)
				{
					c.append(decode(-6038,-28467)).append(us.getUnreadMailCount()).append(" ").append(rb.getString(decode(-6048,1871))).append("");
				}

				c.append(decode(-6095,29881));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		try
		{
			if (acl.getAccessLevel(Permission.FORUM.getId()) > AccessLevel.NO_ACCESS.ordinal())
			{
		        c.append(decode(-6076,959)).append(decode(-6074,-17141) + mouseOverScript("") + "").append(decode(-6117,31583));
		        c.append(StringEscapeUtils.escapeEcmaScript(rb.getString(decode(-6124,-22972)))).append(decode(-6049,9947)).append(decode(-6079,12868));
		        c.append(context.getContextManager().getUrl(decode(-6100,-25231))).append(decode(-6093,23919));
				c.append(decode(-6123,-16497)).append(rb.getString(decode(-6051,25361))).append(decode(-6085,23101));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		try
		{
			if (acl.getAccessLevel(Permission.MESSAGE_BOARD.getId()) > AccessLevel.NO_ACCESS.ordinal())
			{
				c.append(decode(-6034,-8608)).append(context.getContextManager().getUrl(decode(-6070,-27088))).append(decode(-6117,31583));
				c.append(StringEscapeUtils.escapeEcmaScript(rb.getString(decode(-6120,25729)))).append(decode(-6102,-3377));
				c.append(rb.getString(decode(-6120,25729))).append(decode(-6042,-24254));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
        
		try
		{
	        if (c.length() > 0)
	        {
	        	b.append(decode(-6020,8236)); 
				b.append(decode(-6109,13336));
	            b.append(decode(-6065,-18034)).append(rb.getString(decode(-6021,29931))).append(decode(-6075,-6662));
	            b.append(decode(-6040,-5557));
	        	b.append(decode(-6101,6781));
	            b.append(c.toString());
	            b.append(decode(-6126,-31375));
	            b.append(decode(-6090,-2638));
	        }
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	}
	
	
	protected static final void appendCourseList(
		StringBuilder b, 
		UserSession us, 
		Connection cn,
		ResourceBundle rb,
		TransactionContext context,
		Config gb)
	{
		ContextManager cm = context.getContextManager();
		
		StringBuilder d = new StringBuilder(100);
		
		boolean allCourses = gb.showCompletedCourses.getBoolean();
		
		AccessControl acl = us.getAccessControl();
		
		Assignment a = context.assignment().get();
		
		try
		{
			if (context.getYnParameter(decode(-6112,19169)))
			{
				a.reload(cm, cn);
	
				cm.getCourseService().clearCourseCache(cn, a.getId());
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	
		CourseCache cc = a.getCourseCache(cm, cm.getCatalogFilter());
		List<CourseEntry> list = cc.getEntries(context.getConnection(), rb);
		
		final String trainingAreaUrl = decode(-6110,-6419) + cc.getUrlSuffix();
		int count = 0;
		
		b.append(decode(-6099,-14230));
		
		if (list != null)
		{
			for (CourseEntry ce : list)
			{
				try
				{
					if (count >= gb.homeCourseLimit.getInt())
					{
						break;
					}
				}
				catch (AppException e)
				{
					throw wrapException(e);
				}
				
				String target = decode(-6071,-21745);
				boolean embedCourse = true;
				// skip courses without a launch link or in a status that is not listed
				try
				{
					final String enrollmentServlet = decode(-6082,318);
					if (ce.getLaunchUrl() != null &&
						(ce.getStatus() == CourseStatus.IN_PROCESS 
						|| ce.getStatus() == CourseStatus.NOT_STARTED 
						|| (CourseStatus.isCompleted(ce.getStatus()) && allCourses)))
					{
						try
						{
							if (++count == 1)
							{
								b.append(rb.getString(decode(-6053,-6363))).append(decode(-6077,-25676));
							}
							
							d.setLength(0);
							
							try
							{
								CourseOffering csl = cm.getCourseService().getOfferingStore().getOffering(cn, ce.courseId);
								
								AppLogger.getLogger().info(decode(-6081,-20513) + (isKnowledgeCenterEnabled(context) ? decode(-6067,-16331) : decode(-6135,-24492)));
								
								AppLogger.getLogger().info(decode(-6036,-141) + (csl.getCatalogItem().getOptions().hasKnowledgeContent() ? decode(-6067,-16331) : decode(-6135,-24492)));
								
								AppLogger.getLogger().info(decode(-6092,-12547) + (acl.isGranted(Permission.KNOWLEDGE_CENTER) ? decode(-6067,-16331) : decode(-6135,-24492)));
								
								if (isKnowledgeCenterEnabled(context) 
									|| (csl.getCatalogItem().getOptions().hasKnowledgeContent() 
											&& acl.isGranted(Permission.KNOWLEDGE_CENTER) 
											&& (context.getContextManager().getConfig().knowledgeCenterLinks.getBoolean() && csl.getCatalogItem().getOptions().isKnowledgeContentOnly())))
								{
									d.append(cm.getUrl(decode(-6087,-30726))).append(decode(-6094,-10646));
									d.append(ce.enrollmentId).append(trainingAreaUrl);
									target = enrollmentServlet;
									embedCourse = false;
								}
								else
								{
									d.append(cm.getUrl(decode(-6023,10922))).append(decode(-6061,-10802)).append(ce.enrollmentId);
									d.append(decode(-6121,-3626)).append(ce.getModuleId());
									d.append(decode(-6041,-1126)).append(ce.courseId);
									d.append(decode(-6029,20766)).append(ce.sessionId);
									final String linkExtraParam = ce.getLaunchUrl();
									d.append(decode(-6066,-9564)).append(
										UrlEscapers.urlFormParameterEscaper()
											.escape(Strings.nullToEmpty(linkExtraParam)));
								}
								
								final String catId = ce.getType().getIconPath(context.getContextManager().getTheme().getImageFolder());
								
								String tOolTip = rb.getString(decode(-6125,7352)); 
								
								b.append(decode(-6133,-17790));
								b.append(new CourseLink(catId, 0, tOolTip));
								b.append(decode(-6114,3339));
								FormElements.appendCourseRow(b, target, d.toString(),
									ce.title,
									ce.dueDate, csl, 
									ce.getType(),
									new LinkBuilder(cm, us).build(csl), 
									gb);
								b.append(decode(-6113,-15881));
								
								if (context.getContextManager().getConfig().knowledgeCenterLinks.getBoolean() && embedCourse)
								{
									if (acl.isGranted(Permission.KNOWLEDGE_CENTER))
									{
										d.setLength(0);
										d.append(cm.getUrl(decode(-6087,-30726))).append(decode(-6094,-10646)).append(ce.enrollmentId).append(trainingAreaUrl);
										
										b.append(decode(-6063,-4624));
										
										b.append(decode(-6117,31583)).append(StringEscapeUtils.escapeEcmaScript(rb.getString(decode(-6039,-11757)))).append(decode(-6049,9947));
										b.append(decode(-6127,-11776));
										b.append(decode(-6022,1477)).append(d.toString()).append(decode(-6083,-26734));
										b.append(enrollmentServlet).append(decode(-6052,15822));
										b.append(IconType.BOOK.createImage().setTitle(rb.getString(decode(-6039,-11757))));
										b.append(decode(-6050,30868));
									}
								}
																
								b.append(decode(-6028,-18302));
							}
							catch (AppException e)
							{
								String s = decode(-6019,-5106) + ce.courseId + decode(-6054,30949);
								
								AppLogger.getLogger().log(LogLevel.INFO, s, e);
							}
						}
						catch (AppException e)
						{
							throw wrapException(e);
						}
					}
				}
				catch (AppException e)
				{
					throw wrapException(e);
				}
			}
		}
		
		try
		{
			b.append(decode(-6056,-25269));
			if (count <= 0)
			{
				b.append(decode(-6095,29881)).append(rb.getString(decode(-6108,-9344))).append(decode(-6095,29881));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	}
	
	
	private static final boolean isKnowledgeCenterEnabled(TransactionContext context)
	{
		try
		{
			if (!context.getContextManager().getConfig().knowledgeCenterEnabled.getBoolean())
			{
				return false;
			}
			
			if (!context.getContextManager().getLicense().isLicensed(Permission.KNOWLEDGE_CENTER))
			{
				return false;
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		return true;
	}
	
	
	protected static final void appendHomeLinks(TransactionContext context) 
	{
		StringBuilder b = context.getPageBuffer();
		
		UserSession us = context.getUserSession();
		
		ResourceBundle bundle = context.getBundle();
		
		ContextManager cm = context.getContextManager();
		
		AccessControl a = us.getAccessControl();
		
		try
		{
			if (getHomeState(context) == 1)
			{
				if (a.hasAccess(Permission.SKILLS))
				{
					b.append(bundle.getString(decode(-6084,25246)));
					b.append(decode(-6031,28300)).append(cm.getUrl(decode(-6089,5679))).append(decode(-6117,31583));
					b.append(decode(-6049,9947));
					b.append(decode(-6074,-17141) + mouseOverScript("") + "").append(decode(-6044,-1795));
					b.append(bundle.getString(decode(-6058,-20630))).append(decode(-6078,29346)); 
					b.append(new BR());
					b.append(new BR());
				}
			}
			else
			{
				b.append(new BR());
				b.append(new BR());
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		try
		{
			if (a.hasAccess(Permission.CATALOG_SEARCH))
			{
				b.append(bundle.getString(decode(-6043,-10170)));
				b.append(decode(-6116,4765)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-6107,32626)))).append(decode(-6049,9947));
				b.append(decode(-6074,-17141) + mouseOverScript("") + "");
				b.append(decode(-6022,1477)).append(cm.getUrl(decode(-6091,4403))).append(decode(-6073,27017));
		        b.append(bundle.getString(decode(-6032,-8235))).append(decode(-6078,29346)); 
	
				b.append(new BR());
				b.append(new BR());
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	
		try
		{
			if (context.getAccessControl().hasAccess(Permission.CURRENT_LEARNING_MODULES))
			{
				b.append(createLinkBlock(context, cm.getUrl(decode(-6130,7868)), 
					bundle.getString(decode(-6046,9345)), 
					bundle.getString(decode(-6062,2386)), null));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		try
		{
			if (cm.getSiteSettings().getHomeOptions().isSecondaryLinkShown())
			{
				b.append(createLinkBlock(context, cm.getUrl(decode(-6064,8551)), 
					bundle.getString(decode(-6134,444)), 
					bundle.getString(decode(-6024,6113)), null));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
					
		try
		{
			if (a.hasAccess(Permission.PERSONAL_CALENDAR))
			{
				b.append(createLinkBlock(context, cm.getUrl(decode(-6045,553)), 
					bundle.getString(decode(-6033,11691)), 
					bundle.getString(decode(-6033,11691)), 
					null));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
						
		TaskIntegration thirdPartyIntegration = cm.getSiteSettings().getTaskIntegration();
		
		try
		{
			if (thirdPartyIntegration != null && thirdPartyIntegration.serviceUrl != null && a.hasAccess(Permission.MY_TASKS))
			{
				b.append(createMyTasksElement(context));
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
		
		try
		{
			if (!isBlank(cm.getConfig().properties.getProperty(cm.getConfig().customHomeContent.getKey())))
			{
				b.append(cm.getConfig().customHomeContent.render((PageContext) context));	
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	}
	
	
	private static final boolean isBlank(String s)
	{
		try
		{
			return s == null || s.trim().equals("");
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}
	}
	
	
	protected static final ElementContainer createLinkBlock(TransactionContext context,
		String url,
		String linkMessage,
		String description,
		String target)
	{
		ElementContainer ec = new ElementContainer();
		String localText = context.getBundle().getString(decode(-6098,15439));
		
		ec.addElement(MessageFormat.format(localText, createLink(context, url, linkMessage, description, target)));
	
		ec.addElement(new BR());
		ec.addElement(new BR());
		
		return ec;
	}
	
	
	private static final A createLink(
		TransactionContext context,
		String url,
		String linkMessage,
		String description,
		String target)
	{
		ResourceBundle bundle = context.getBundle();
		
		A link = new A(url, bundle.getString(linkMessage));
		
		try
		{
			link.setOnMouseOver(mouseOverScript(bundle.getString(description)));
			link.setOnMouseOut(mouseOverScript(""));
			if (target != null)
			{
				link.setTarget(target);
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}

		return link;
	}
	
	
	static final String mouseOverScript(String str)
	{
		return decode(-6018,6756) + StringEscapeUtils.escapeEcmaScript(str) + decode(-6047,30167);
	}
	
	
	private static final Element createMyTasksElement(TransactionContext context)
	{
		ElementContainer ec = new ElementContainer();
		ec.addElement(myTasksText(context));
		ec.addElement(new BR());
		ec.addElement(new BR());
		
		return ec;
	}
	
	
	private static final String myTasksText(TransactionContext context)
	{
		final String baseText = LocaleBundles.getString(decode(-6069,24527), context.getLocale()); 
		return MessageFormat.format(baseText, myTasksLink(context));
	}
	
	
	private static final Element myTasksLink(TransactionContext context)
	{
		A element = new A(
			TaskUrls.getMyTasksUrl(context),
			LocaleBundles.getString(decode(-6025,17313), context.getLocale()));

		try
		{
			if (context.getContextManager().getSiteSettings().getTaskLinkTarget() != null)
			{
				element.setTarget(context.getContextManager().getSiteSettings().getTaskLinkTarget());	
			}
		}
		catch (AppException e)
		{
			throw wrapException(e);
		}

		return element;
	}

	private static AppException wrapException(AppException cause)
	{
		return cause;
	}

	AbstractCatalogHomeTx(boolean showCatalog)
	{
		this.showCatalog = showCatalog;
	}

	// encrypted string table and the strings decoded from it so far
	private static final String[] strings;
	private static final String[] decodedCache;

	static
	{
		// unpacks the string table; every chunk after the first is preceded by its length
		String[] table = new String[117];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0015';
		int offset = -1;
		int seed = 156;
		boolean firstPart = true;

		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;

			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0: mask = 72; break;
					case 1: mask = 44; break;
					case 2: mask = 31; break;
					case 3: mask = 61; break;
					case 4: mask = 26; break;
					case 5: mask = 88; break;
					default: mask = 211; break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			}
			while (pos < chars.length);

			table[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}

			if (!firstPart)
			{
				break;
			}

			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0007';
			offset = -1;
			seed = 145;
			firstPart = false;
		}

		strings = table;
		decodedCache = new String[117];
	}

	// decodes an entry of the string table with the given key and caches the result
	private static String decode(int param, int key)
	{
		int index = (param ^ 0xffffe87a) & 0xffff;

		if (decodedCache[index] == null)
		{
			char[] dec = strings[index].toCharArray();

			int tweak;
			switch (dec[0] & 0xff)
			{
				case 0: tweak = 53; break;
				case 1: tweak = 60; break;
				case 2: tweak = 214; break;
				case 3: tweak = 124; break;
				case 4: tweak = 46; break;
				case 5: tweak = 128; break;
				case 6: tweak = 144; break;
				case 7: tweak = 123; break;
				case 8: tweak = 54; break;
				case 9: tweak = 208; break;
				case 10: tweak = 107; break;
				case 11: tweak = 165; break;
				case 12: tweak = 244; break;
				case 13: tweak = 231; break;
				case 14: tweak = 42; break;
				case 15: tweak = 160; break;
				case 16: tweak = 16; break;
				case 17: tweak = 51; break;
				case 18: tweak = 192; break;
				case 19: tweak = 24; break;
				case 20: tweak = 145; break;
				case 21: tweak = 81; break;
				case 22: tweak = 3; break;
				case 23: tweak = 66; break;
				case 24: tweak = 5; break;
				case 25: tweak = 218; break;
				case 26: tweak = 202; break;
				case 27: tweak = 20; break;
				case 28: tweak = 163; break;
				case 29: tweak = 161; break;
				case 30: tweak = 157; break;
				case 31: tweak = 206; break;
				case 32: tweak = 250; break;
				case 33: tweak = 187; break;
				case 34: tweak = 108; break;
				case 35: tweak = 119; break;
				case 36: tweak = 114; break;
				case 37: tweak = 209; break;
				case 38: tweak = 21; break;
				case 39: tweak = 10; break;
				case 40: tweak = 110; break;
				case 41: tweak = 32; break;
				case 42: tweak = 113; break;
				case 43: tweak = 58; break;
				case 44: tweak = 100; break;
				case 45: tweak = 221; break;
				case 46: tweak = 246; break;
				case 47: tweak = 155; break;
				case 48: tweak = 152; break;
				case 49: tweak = 224; break;
				case 50: tweak = 207; break;
				case 51: tweak = 135; break;
				case 52: tweak = 159; break;
				case 53: tweak = 175; break;
				case 54: tweak = 240; break;
				case 55: tweak = 199; break;
				case 56: tweak = 151; break;
				case 57: tweak = 14; break;
				case 58: tweak = 245; break;
				case 59: tweak = 67; break;
				case 60: tweak = 89; break;
				case 61: tweak = 196; break;
				case 62: tweak = 251; break;
				case 63: tweak = 45; break;
				case 64: tweak = 248; break;
				case 65: tweak = 222; break;
				case 66: tweak = 242; break;
				case 67: tweak = 212; break;
				case 68: tweak = 252; break;
				case 69: tweak = 47; break;
				case 70: tweak = 120; break;
				case 71: tweak = 7; break;
				case 72: tweak = 184; break;
				case 73: tweak = 115; break;
				case 74: tweak = 65; break;
				case 75: tweak = 136; break;
				case 76: tweak = 13; break;
				case 77: tweak = 0; break;
				case 78: tweak = 101; break;
				case 79: tweak = 68; break;
				case 80: tweak = 64; break;
				case 81: tweak = 19; break;
				case 82: tweak = 227; break;
				case 83: tweak = 2; break;
				case 84: tweak = 12; break;
				case 85: tweak = 50; break;
				case 86: tweak = 94; break;
				case 87: tweak = 117; break;
				case 88: tweak = 140; break;
				case 89: tweak = 52; break;
				case 90: tweak = 37; break;
				case 91: tweak = 228; break;
				case 92: tweak = 31; break;
				case 93: tweak = 158; break;
				case 94: tweak = 233; break;
				case 95: tweak = 188; break;
				case 96: tweak = 36; break;
				case 97: tweak = 84; break;
				case 98: tweak = 69; break;
				case 99: tweak = 1; break;
				case 100: tweak = 148; break;
				case 101: tweak = 170; break;
				case 102: tweak = 141; break;
				case 103: tweak = 210; break;
				case 104: tweak = 139; break;
				case 105: tweak = 229; break;
				case 106: tweak = 127; break;
				case 107: tweak = 75; break;
				case 108: tweak = 217; break;
				case 109: tweak = 186; break;
				case 110: tweak = 179; break;
				case 111: tweak = 91; break;
				case 112: tweak = 232; break;
				case 113: tweak = 178; break;
				case 114: tweak = 71; break;
				case 115: tweak = 168; break;
				case 116: tweak = 9; break;
				case 117: tweak = 183; break;
				case 118: tweak = 200; break;
				case 119: tweak = 38; break;
				case 120: tweak = 137; break;
				case 121: tweak = 195; break;
				case 122: tweak = 239; break;
				case 123: tweak = 150; break;
				case 124: tweak = 78; break;
				case 125: tweak = 80; break;
				case 126: tweak = 201; break;
				case 127: tweak = 142; break;
				case 128: tweak = 236; break;
				case 129: tweak = 95; break;
				case 130: tweak = 41; break;
				case 131: tweak = 8; break;
				case 132: tweak = 88; break;
				case 133: tweak = 39; break;
				case 134: tweak = 121; break;
				case 135: tweak = 234; break;
				case 136: tweak = 241; break;
				case 137: tweak = 215; break;
				case 138: tweak = 225; break;
				case 139: tweak = 70; break;
				case 140: tweak = 216; break;
				case 141: tweak = 103; break;
				case 142: tweak = 230; break;
				case 143: tweak = 74; break;
				case 144: tweak = 56; break;
				case 145: tweak = 172; break;
				case 146: tweak = 33; break;
				case 147: tweak = 138; break;
				case 148: tweak = 43; break;
				case 149: tweak = 34; break;
				case 150: tweak = 156; break;
				case 151: tweak = 77; break;
				case 152: tweak = 83; break;
				case 153: tweak = 220; break;
				case 154: tweak = 169; break;
				case 155: tweak = 116; break;
				case 156: tweak = 182; break;
				case 157: tweak = 109; break;
				case 158: tweak = 118; break;
				case 159: tweak = 180; break;
				case 160: tweak = 166; break;
				case 161: tweak = 90; break;
				case 162: tweak = 191; break;
				case 163: tweak = 48; break;
				case 164: tweak = 63; break;
				case 165: tweak = 17; break;
				case 166: tweak = 132; break;
				case 167: tweak = 126; break;
				case 168: tweak = 162; break;
				case 169: tweak = 153; break;
				case 170: tweak = 4; break;
				case 171: tweak = 106; break;
				case 172: tweak = 235; break;
				case 173: tweak = 30; break;
				case 174: tweak = 82; break;
				case 175: tweak = 125; break;
				case 176: tweak = 62; break;
				case 177: tweak = 147; break;
				case 178: tweak = 73; break;
				case 179: tweak = 194; break;
				case 180: tweak = 131; break;
				case 181: tweak = 122; break;
				case 182: tweak = 76; break;
				case 183: tweak = 15; break;
				case 184: tweak = 23; break;
				case 185: tweak = 27; break;
				case 186: tweak = 102; break;
				case 187: tweak = 112; break;
				case 188: tweak = 213; break;
				case 189: tweak = 49; break;
				case 190: tweak = 164; break;
				case 191: tweak = 198; break;
				case 192: tweak = 134; break;
				case 193: tweak = 99; break;
				case 194: tweak = 223; break;
				case 195: tweak = 6; break;
				case 196: tweak = 177; break;
				case 197: tweak = 238; break;
				case 198: tweak = 143; break;
				case 199: tweak = 176; break;
				case 200: tweak = 226; break;
				case 201: tweak = 86; break;
				case 202: tweak = 219; break;
				case 203: tweak = 59; break;
				case 204: tweak = 171; break;
				case 205: tweak = 11; break;
				case 206: tweak = 130; break;
				case 207: tweak = 129; break;
				case 208: tweak = 93; break;
				case 209: tweak = 181; break;
				case 210: tweak = 237; break;
				case 211: tweak = 247; break;
				case 212: tweak = 44; break;
				case 213: tweak = 22; break;
				case 214: tweak = 87; break;
				case 215: tweak = 104; break;
				case 216: tweak = 111; break;
				case 217: tweak = 55; break;
				case 218: tweak = 97; break;
				case 219: tweak = 173; break;
				case 220: tweak = 72; break;
				case 221: tweak = 149; break;
				case 222: tweak = 254; break;
				case 223: tweak = 154; break;
				case 224: tweak = 61; break;
				case 225: tweak = 92; break;
				case 226: tweak = 243; break;
				case 227: tweak = 146; break;
				case 228: tweak = 185; break;
				case 229: tweak = 57; break;
				case 230: tweak = 203; break;
				case 231: tweak = 167; break;
				case 232: tweak = 105; break;
				case 233: tweak = 204; break;
				case 234: tweak = 211; break;
				case 235: tweak = 25; break;
				case 236: tweak = 35; break;
				case 237: tweak = 249; break;
				case 238: tweak = 98; break;
				case 239: tweak = 193; break;
				case 240: tweak = 205; break;
				case 241: tweak = 255; break;
				case 242: tweak = 253; break;
				case 243: tweak = 197; break;
				case 244: tweak = 40; break;
				case 245: tweak = 85; break;
				case 246: tweak = 26; break;
				case 247: tweak = 29; break;
				case 248: tweak = 28; break;
				case 249: tweak = 189; break;
				case 250: tweak = 133; break;
				case 251: tweak = 18; break;
				case 252: tweak = 190; break;
				case 253: tweak = 174; break;
				case 254: tweak = 96; break;
				default: tweak = 79; break;
			}

			int key1 = (key & 0xff) - tweak;
			if (key1 < 0) key1 += 256;
			int key2 = ((key & 0xffff) >>> 8) - tweak;
			if (key2 < 0) key2 += 256;

			for (int i = 0; i < dec.length; i++)
			{
				if (i % 2 == 0)
				{
					dec[i] = (char) (dec[i] ^ key1);
					key1 = ((key1 >>> 3 | key1 << 5) ^ dec[i]) & 0xff;
				}
				else
				{
					dec[i] = (char) (dec[i] ^ key2);
					key2 = ((key2 >>> 3 | key2 << 5) ^ dec[i]) & 0xff;
				}
			}

			decodedCache[index] = new String(dec).intern();
		}

		return decodedCache[index];
	}
}
