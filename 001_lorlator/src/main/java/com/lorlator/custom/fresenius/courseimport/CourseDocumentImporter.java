package com.lorlator.custom.fresenius.courseimport;

import com.google.common.io.Files;
import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.adapters.courseware.resource.ResourceLauncherFactory;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.policy.CatalogService;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseAttempt;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.course.importing.IImportable;
import com.lorlator.appl.course.importing.ImportOptions;
import com.lorlator.appl.course.importing.ReEnrollmentMode;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.language.LanguageBundleApplier;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.resource.AttributeSourceInfo;
import com.lorlator.appl.resource.ResourceCatalog;
import com.lorlator.appl.resource.ResourceImporter;
import com.lorlator.appl.resource.ResourceOrigin;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.attribute.DynamicAttributeDao;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.catalog.policy.PolicyNameLookup;
import com.lorlator.dao.appl.certification.CertificationDao;
import com.lorlator.dao.appl.course.CourseAttemptDao;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.evaluation.template.EvaluationTemplateDao;
import com.lorlator.dao.appl.resource.ResourceDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.LanguageBundleDao;
import com.lorlator.dao.question.LocalizedCourse;
import com.lorlator.net.UrlFiles;
import com.lorlator.storage.PathResolver;
import com.lorlator.objects.ObjectType;
import com.lorlator.tx.catalog.importer.contentpackage.ContentPackageImportException;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.Validate;
import com.lorlator.util.importing.report.ImportError;
import com.netdimensions.custom.fr.course.ContentObjectType;
import com.netdimensions.custom.fr.course.CourseAction;
import com.netdimensions.custom.fr.course.DocumentType;
import com.netdimensions.custom.fr.course.SessionType;
import com.netdimensions.custom.fr.course.YesOrNoType;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Helper class, applies the elements of a course document to a course offering.
 */
@SuppressWarnings("deprecation")
class CourseDocumentImporter
{
	private static final boolean strictMode = false;

	public static final int defaultLaunchMode = 5;
	private static final boolean enabledFlag = true;
	private static final boolean disabledFlag = false;
	private static final boolean legacyMode = false;

	private boolean replaceExisting = false;

	private final ContextManager contextManager;
	private final PrerequisiteChecker courseInfo;
	private final CatalogService catalogHandler;
	public static DateFormat dateFormat;
	private final Connection connection;
	private final CourseDao courseDao;
	private final String ownerId;

	private static final String[] STRING_TABLE;
	private static final String[] STRING_CACHE;

	// unpacks the string table used by lookupString
	static
	{
		String[] table = new String[38];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0013';
		int position = -1;
		int mask = 71;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				switch (index % 7)
				{
				case 0:
					salt = 224;
					break;
				case 1:
					salt = 170;
					break;
				case 2:
					salt = 142;
					break;
				case 3:
					salt = 145;
					break;
				case 4:
					salt = 137;
					break;
				case 5:
					salt = 26;
					break;
				default:
					salt = 41;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ salt));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0004';
			position = -1;
			mask = 6;
			secondBlock = true;
		}
		STRING_TABLE = table;
		STRING_CACHE = new String[38];
		dateFormat = new SimpleDateFormat(lookupString(5208, 31632));
	}

	public CourseDocumentImporter(boolean replaceExisting, Connection connection, CourseDao courseDao, PrerequisiteChecker courseInfo, CatalogService catalogHandler,
			ContextManager contextManager, String ownerId)
	{
		super();
		this.replaceExisting = replaceExisting;
		this.connection = connection;
		this.courseDao = courseDao;
		this.courseInfo = courseInfo;
		this.catalogHandler = catalogHandler;
		this.contextManager = contextManager;
		this.ownerId = ownerId;
	}

	public void importCatalogs(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getCatalogs() == null)
			{
				return;
			}

			// catalogs found in the document
			if (replaceExisting)
			{
				// decide to replace catalogs or not
				courseOffering.clearCatalogs();
			}

			CatalogDao dao = new CatalogDao(connection);
			for (String catalogItem : documentType.getCatalogs().getCatalog())
			{ // iterate through the catalog nodes
				CatalogEntry cat = dao.findByCode(catalogItem);
				courseOffering.addCatalog(cat.getId(), cat.getCatalogId(), cat.getCatalogId());
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5211, 29357), courseOffering, e);
		}
	}

	public void importCourseId(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			long id = CourseOffering.nextId(connection);
			courseOffering.setId(id);
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5193, -18553), courseOffering, e);
		}
	}

	public void importESignatures(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getESignatures() == null)
			{// signatures node
				if (replaceExisting)
				{
					return;
				}
				courseOffering.setESignatureRequired(false);
				return;
			}

			SignatureSettings settings = new SignatureSettings();
			addESignature(settings, ESignatureConfig.WITHDRAW_COURSE, documentType.getESignatures().getCourseWithdrawal());
			addESignature(settings, ESignatureConfig.CATALOG_EDITOR, documentType.getESignatures().getCourseUpdateDelete());
			addESignature(settings, ESignatureConfig.COURSE_LAUNCH, documentType.getESignatures().getCourseLaunch());
			addESignature(settings, ESignatureConfig.STRUCTURED_COURSE_IMPORTER, documentType.getESignatures().getCourseImporter());
			addESignature(settings, ESignatureConfig.COURSE_FINISH, documentType.getESignatures().getCourseFinish());
			addESignature(settings, ESignatureConfig.EXAM_LAUNCH, documentType.getESignatures().getExamLaunch());
			addESignature(settings, ESignatureConfig.TRANSCRIPT_WIZARD, documentType.getESignatures().getTranscriptModifiedWizard());
			addESignature(settings, ESignatureConfig.TRANSCRIPT_MODIFICATION, documentType.getESignatures().getTranscriptModifiedReviewer());
			addESignature(settings, ESignatureConfig.CATALOG_EDITOR_TRANSCRIPT, documentType.getESignatures().getTranscriptModifiedCatalog());
			addESignature(settings, ESignatureConfig.TRANSCRIPT_ATTENDANCE_DETAILS, documentType.getESignatures().getTranscriptAttendance());
			if (documentType.getESignatures().getRequire() != null)
			{
				courseOffering.setESignatureRequired(toBoolean(documentType.getESignatures().getRequire()));
			}
			else
			{
				if (!replaceExisting)
				{
					courseOffering.setESignatureRequired(false);
				}
			}

			courseOffering.setSignatureSettings(settings);
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5198, -13760), courseOffering, e);
		}
	}

	private void throwImportError(String step, CourseOffering courseOffering, Throwable e) throws Exception
	{
		throw new Exception(String.format(lookupString(5210, -14270), step, courseOffering.getId(), e.getMessage()));
	}

	private void addESignature(SignatureSettings settings, ESignatureConfig config, CourseAction item)
			throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		if (item == null)
		{
			return;
		}
		settings.putEntry(config.name(), normalizeValue(item.getStatus()), item.getMeaningText());
	}

	public static String normalizeValue(String status)
	{
		if (status.equals(lookupString(5189, -6464)))
		{
			return "";
		}
		else if (status.equals(lookupString(5242, -29816)))
		{
			return "";
		}
		else if (status.equals(lookupString(5197, -6702)))
		{
			return "";
		}
		return SignatureSettings.inheritedValue;
	}

	public void importAudiences(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getAudiences() == null)// check for audiences node
				return;
			if (replaceExisting)
			{
				courseOffering.getAudiences().clear();
			}

			for (String audience : documentType.getAudiences().getAudience())
			{
				courseOffering.getAudiences().add(audience);
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5190, 20929), courseOffering, e);
		}
	}

	public void importExams(CourseOffering courseOffering, DocumentType documentType, EvaluationTemplateDao templateDao) throws Exception
	{
		try
		{
			if (documentType.getExams() == null)// examinations node
			{
				if (replaceExisting)
				{
					return;
				}
				courseOffering.setExamMandatory(false);
				return;
			}

			if (replaceExisting)
			{
				courseOffering.setExams(new HashMap<Integer, Integer>());
			}

			if (documentType.getExams().getMandatory() == null)// mandatory node
			{
				if (!replaceExisting)
				{
					courseOffering.setExamMandatory(false);
				}
			}
			else
			{
				courseOffering.setExamMandatory(toBoolean(documentType.getExams().getMandatory()));
			}

			for (String nodeValue : documentType.getExams().getExamId())
			{// get the exam ID's
				Exam exam = null;
				exam = Exam.load(connection, nodeValue);
				courseOffering.addExam(exam.getTitle(), exam.getLegacyCode());
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5245, 9646), courseOffering, e);
		}
	}

	public void importCertification(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getCertification() == null)
			{// certification node
				return;
			}

			String value = documentType.getCertification();

			List<Integer> list = CertificationDao.findIds(connection, value);

			courseOffering.setCertificationId(list.get(0));
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5207, 21800), courseOffering, e);
		}
	}

	public void importEvaluation(CourseOffering courseOffering, DocumentType documentType, EvaluationTemplateDao templateDao) throws Exception
	{
		try
		{
			if (documentType.getEvaluation() == null)// evaluation node
			{
				if (replaceExisting)
				{
					return;
				}
				courseOffering.setEvaluationMandatory(false);
				return;
			}

			if (documentType.getEvaluation().getMandatory() == null)
			{ // mandatory node
				if (!replaceExisting)
				{
					courseOffering.setEvaluationMandatory(false);
				}
			}
			else
			{
				courseOffering.setEvaluationMandatory(toBoolean(documentType.getEvaluation().getMandatory()));
			}

			// set eval name and ID
			List<?> result = templateDao.findByName(documentType.getEvaluation().getName(), "");
			courseOffering.setEvaluationName(documentType.getEvaluation().getName());
			courseOffering.setEvaluationCode((String) result.get(0));
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5214, -14255), courseOffering, e);
		}
	}

	public void importEnrollmentPolicy(CourseOffering courseOffering, DocumentType documentType) throws Exception
	{
		try
		{
			String policyName = null;
			if (documentType.getEnrollmentPolicy() == null)
			{// enrollment policy node
				if (!replaceExisting)
				{
					policyName = lookupString(5241, -32305);
				}
				else
				{
					return;
				}
			}
			else
			{
				PolicyNameLookup lookup = new PolicyNameLookup(connection);
				policyName = lookup.getPolicyName(documentType.getEnrollmentPolicy());
			}
			courseOffering.setEnrollmentPolicy(catalogHandler, connection, policyName, courseInfo.settings.getApproverId());
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5203, -658), courseOffering, e);
		}
	}

	private String downloadContentObject(Info info, ContentObjectType obj, ProcessContext context, String lngBndleCode) throws Exception
	{
		URL remoteUrl = new URL(obj.getLaunch());
		File remoteFile = UrlFiles.toFile(remoteUrl);
		// the folder name follows the name of the launch file
		String fileNameWithoutExt = FilenameUtils.getBaseName(remoteFile.getName());

		String extension = FilenameUtils.getExtension(remoteFile.toString());
		String destinationDir = context.getIdGenerator().nextCode();
		File tempFile = File.createTempFile(lookupString(5240, 12274), "" + extension);

		/* If this is a local file, copy the file locally. */
		if (isLocalUrl(remoteUrl))
		{
			try
			{
				Files.copy(remoteFile, tempFile);
			}
			catch (Exception e)
			{
				throw new Exception(lookupString(5205, 8772) + obj.getLaunch());
			}
		}
		// Check if the file is fetched over HTTP
		else if (isHttpUrl(remoteUrl))
		{
			URI uri = new URI(obj.getLaunch());

			HttpGet request = new HttpGet(uri);

			HttpClient client = new DefaultHttpClient();

			HttpResponse response = client.execute(request);

			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK)
			{
				InputStream is = response.getEntity().getContent();
				FileUtils.copyInputStreamToFile(is, tempFile);
				is.close();
			}
			else
			{
				throw new Exception(lookupString(5192, -11650) + obj.getLaunch());
			}
		}
		else
		{
			throw new Exception(lookupString(5202, 2252) + remoteUrl.getProtocol() + lookupString(5201, -31534) + obj.getLaunch());
		}

		String physicalPath = destinationDir + "" + extension;

		try
		{
			ResourceImporter.importResource(connection, lookupString(5215, -15742), destinationDir, fileNameWithoutExt + "" + extension,
					lngBndleCode, ResourceOrigin.LOCAL, "", tempFile, physicalPath, false, new Timestamp(new Date().getTime()), context.getIdGenerator().nextCode(),
					contextManager.getUserId(), obj.getRevId(), contextManager.getLocale());
			return physicalPath;
		}
		catch (Throwable e)
		{
			throw new Exception(lookupString(5243, 3895) + obj.getLaunch(), e);
		}
	}

	/**
	 * Checks if the url points to an existing local file.
	 */
	private final boolean isLocalUrl(URL url)
	{
		if (!lookupString(5209, 9109).equalsIgnoreCase(url.getProtocol()))
		{
			return false;
		}
		File remoteFile = UrlFiles.toFile(url);
		if (!remoteFile.exists())
		{
			return false;
		}

		return true;
	}

	/**
	 * Checks if the url uses one of the protocols that are downloaded over HTTP.
	 */
	private final boolean isHttpUrl(URL url)
	{
		if (!lookupString(5199, -29933).equalsIgnoreCase(url.getProtocol()) && !lookupString(5187, 16385).equalsIgnoreCase(url.getProtocol()))
		{
			return false;
		}
		return true;
	}

	/**
	 * Resolves the language bundle code of the document's catalogs, creating
	 * the catalog entries that do not exist yet.
	 */
	private String resolveCatalogCode(DocumentType documentType, ProcessContext context)
	{
		AttributeSourceInfo info = null;
		for (String strCatlgCodes : documentType.getCatalogs().getCatalog())
		{
			String catalogs[] = strCatlgCodes.split("");
			String lngBndleCode = null;
			for (String catalog : catalogs)
			{
				Collection<AttributeSourceInfo> codes = ResourceDao.findByTitle(connection, catalog);
				if (codes == null || codes.isEmpty())
				{
					// create a catalog entry with a generated code
					String title = catalog;
					String catlgCode = context.getIdGenerator().nextCode();
					ResourceCatalog.createEntry(connection, lookupString(5215, -15742), catlgCode, title, lngBndleCode, "", contextManager.getCourseCache());
					info = ResourceDao.findByCode(connection, catlgCode);
					lngBndleCode = info.bundleCode;
				}
				else
				{
					info = codes.iterator().next();
					lngBndleCode = info.bundleCode;
				}
			}
		}
		return info.bundleCode;
	}

	public void importContentObject(CourseOffering offering, DocumentType documentType, Info info, ProcessContext context, ContextManager manager,
			Connection connection) throws Exception
	{
		try
		{
			if (documentType.getContentObject() == null)
			{
				return;
			}

			String lngBndleCode = resolveCatalogCode(documentType, context);

			String path = downloadContentObject(info, documentType.getContentObject(), context, lngBndleCode);

			CourseGroup cg = (CourseGroup) offering;
			String resourcePath = PathResolver.REPOSITORY.resolve(info, path, true);
			Timestamp timeStamp = null;
			try
			{
				Date date = dateFormat.parse(documentType.getContentObject().getRevDate());
				timeStamp = new Timestamp(date.getTime());
			}
			catch (Throwable e)
			{
				throw new Exception(String.format(lookupString(5204, -17656), documentType.getContentObject().getRevDate()));
			}

			if (!replaceExisting && documentType.getContentObject().getRevId() == 0)
			{
				importResource(offering, resourcePath, timeStamp);
				launchResource(offering, resourcePath, cg);
			}
			else
			{
				if (documentType.getContentObject().getCreateRevision() == null)
				{
					launchResource(offering, resourcePath, cg);
				}
				else
				{
					if (toBoolean(documentType.getContentObject().getCreateRevision()))
					{
						importRevision(offering, resourcePath, documentType.getContentObject().getRevId(), timeStamp);
					}
					launchResource(offering, resourcePath, cg);
				}
			}

			// re-apply the course's language bundle once the content is imported
			String courseCode = manager.getCourseCache().getCourse(connection, offering.getId()).getCode();
			// get the language bundle of the course
			LanguageBundle languageBundle = new LanguageBundleDao(manager, connection).findByCourseCode(courseCode);
			LanguageBundleApplier bundleApplier = new LanguageBundleApplier(connection, manager, manager.getLanguageContext());
			LocalizedCourse impCourse = (LocalizedCourse) bundleApplier.loadCourse(offering.getId());
			// reset language bundle
			impCourse.setLanguageBundle(languageBundle);
			// apply the imported course in the dictionary
			bundleApplier.applyLanguageBundle(courseCode, impCourse, offering, false);

			manager.getCourseCache().evict(offering.getId());
			manager.getLanguageContext().getDictionary().removeCourse(offering.getId());
		}
		catch (Throwable ex)
		{
			throwImportError(lookupString(5186, -15910), offering, ex);
		}
	}

	private void importRevision(CourseOffering offering, String resourcePath, int revId, java.sql.Timestamp revDate) throws ContentPackageImportException
	{
		Resource contentObject = new Resource();

		contentObject.setHref(resourcePath);

		contentObject.setRunTimeEnvironment(RunTimeEnvironment.GENERIC);
		Connection con = connection;
		IImportable importable = contentObject.asImportable(null, con);
		ImportOptions importer = new ImportOptions(contextManager, con, contextManager.getLanguageContext().getDictionary(), courseDao, ownerId,
				new AttributeValueInfo(offering.getCourseCode(), offering.getId()), offering.getCourseType(),
				offering.getCreatorId(), Arrays.asList(offering.getCatalogCodes()), Arrays.asList(ownerId),
				null, null, contextManager.getOperationLogger(), AssignmentIdHelper.forOwner(ownerId),
				ReEnrollmentMode.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS, offering.getPrimaryBundle(), null);
		ImportError[] errors = importable.importRevision(importer, revId, revDate).errors;

		for (ImportError error : errors)
		{
			contextManager.getImportLog().log(con, error);
		}
	}

	private void importResource(CourseOffering offering, String resourcePath, java.sql.Timestamp timeStamp) throws ContentPackageImportException
	{
		Resource contentObject = new Resource();
		contentObject.setHref(resourcePath);
		contentObject.setRunTimeEnvironment(RunTimeEnvironment.GENERIC);
		Connection con = connection;
		IImportable importable = contentObject.asImportable(null, con);
		CourseAttemptDao attemptDao = new CourseAttemptDao(con);
		CourseAttempt attempt = attemptDao.findAttempt(offering.getId(), 0, offering.getRevision());
		ImportOptions importer = new ImportOptions(contextManager, con, contextManager.getLanguageContext().getDictionary(), courseDao, ownerId,
				new AttributeValueInfo(offering.getCourseCode(), offering.getId()), offering.getCourseType(),
				offering.getCreatorId(), Arrays.asList(offering.getCatalogCodes()), Arrays.asList(ownerId),
				null, null, contextManager.getOperationLogger(), AssignmentIdHelper.forOwner(ownerId),
				ReEnrollmentMode.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS, offering.getPrimaryBundle(), null);
		importable.importInto(importer, null, attempt);

		if (timeStamp != null)
		{
			attempt.setStartDate(timeStamp);
			attempt.setCompletionDate(timeStamp);
			attemptDao.updateAttemptDates(attempt.getCourseId(), attempt.getUserId(), timeStamp, ReEnrollmentMode.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
					AssignmentIdHelper.forOwner(ownerId), attempt.getStatus());
			attemptDao.updateEnrollmentDates(contextManager, attempt.getCourseId(), attempt.getUserId(), timeStamp, ReEnrollmentMode.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
					AssignmentIdHelper.forOwner(ownerId), attempt.getStatus());
		}
	}

	private void launchResource(CourseOffering offering, String resourcePath, CourseGroup cg)
	{
		cg.setLaunchUrl(resourcePath);
		ResourceLauncher rl = (ResourceLauncher) new ResourceLauncherFactory().createLauncher(connection, offering.getId(), cg.getLaunchType());
		rl.settings.getContentObject().setHref(resourcePath);
		rl.settings.getContentObject().setRunTimeEnvironment(RunTimeEnvironment.GENERIC);
		rl.settings.setForceUpdate(true);
		cg.setLauncher(rl);
		cg.setLaunchMode(defaultLaunchMode);
	}

	public void importSessions(CourseOffering offering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getSessions() == null)
			{// sessions node
				return;
			}

			CourseGroup cg = (CourseGroup) offering;
			for (SessionType xSession : documentType.getSessions().getSession())
			{// iterate through the sessions
				// check if this session already exist
				if (replaceExisting)
				{
					@SuppressWarnings("unchecked")
					CourseTerm existing = (CourseTerm) CollectionUtils.find(cg.getTerms(), new SessionTermPredicate(this, xSession));

					if (existing == null)
					{
						// add new session to the course group
						importSession(offering, xSession, cg);
					}
					else
					{
						existing.setUpdated(true); // mark the import update flag
						updateSession(existing, xSession, offering);
					}
				}
				else
				{
					importSession(offering, xSession, cg);
				}
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5188, 17791), offering, e);
		}
	}

	public void importPermissions(CourseOffering offering, DocumentType documentType) throws Exception
	{
		try
		{
			boolean createMandatoryRoles = false;

			if (documentType.getPermissionTemplate() == null)
			{// permissions node
				if (!replaceExisting)
				{
					createMandatoryRoles = true;
				}
				else
				{
					return;
				}
			}

			if (createMandatoryRoles)
			{
				PermissionChecker.grantToAll(connection, offering.getId(), ObjectType.LEARNING_OBJECT);
				PermissionChecker.assignOwner(connection, offering.getId(), ObjectType.LEARNING_OBJECT, ownerId);
			}
			else
			{
				PermissionChecker.revokeAll(connection, offering.getId(), ObjectType.LEARNING_OBJECT);
				PermissionChecker.applyTemplate(connection, documentType.getPermissionTemplate(), offering.getId(), ownerId, ObjectType.LEARNING_OBJECT);
				PermissionChecker.applyTemplate(connection, documentType.getPermissionTemplate(), offering.getId(), ownerId, ObjectType.THIRD_PARTY_TRANSCRIPT_VIEWING_PERMISSION);
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5185, -27218), offering, e);
		}
	}

	public void importTitle(CourseOffering offering, DocumentType documentType)
	{
		if (replaceExisting)
		{
			if (documentType.getTitle() != null)
			{
				offering.setTitle(documentType.getTitle());
			}
		}
		else
		{
			offering.setTitle(documentType.getTitle() != null ? documentType.getTitle() : lookupString(5196, -20735));
		}
	}

	public void importShowInCatalog(CourseOffering offering, DocumentType documentType)
	{
		Boolean showInCatalog = parseShowInCatalog(documentType);
		if (showInCatalog != null)
		{
			offering.setShowInCatalog(showInCatalog);
		}
	}

	private Boolean parseShowInCatalog(DocumentType documentType)
	{
		if (documentType.getShowInCatalog() == null)
		{// showInCatalog node
			if (!replaceExisting)
			{
				return disabledFlag;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return toBoolean(documentType.getShowInCatalog());
		}
	}

	public void importDescription(CourseOffering offering, DocumentType documentType)
	{
		if (documentType.getDescription() == null)
		{// description node
			return;
		}
		offering.setSummary(documentType.getDescription());
	}

	public final void importModuleAttributes(CourseOffering offering, DocumentType documentType) throws Exception
	{
		try
		{
			if (documentType.getModuleAttributes() == null)
			{
				return;
			}
			AttributeList lookup = new DynamicAttributeDao(connection).getAttributeList(AttributeScope.MODULE);

			Map<Integer, String> moduleAttributes = offering.getModuleAttributes();
			if (replaceExisting)
			{
				offering.getModuleAttributes().clear();
			}
			for (com.netdimensions.custom.fr.course.ModuleAttributeType ma : documentType.getModuleAttributes().getModuleAttribute())
			{
				DynamicAttribute attribute = lookup.getAttribute(lookup.getKey(ma.getCode()));
				String key = "";

				switch (attribute.getType())
				{
				case FREE_TEXT:
					key = emptyIfBlank(ma.getValue());
					break;

				case DROP_DOWN:
					key = findChoiceValue(attribute, ma.getValue());
					break;

				case TEXT_AREA:
					key = ma.getValue();
					break;

				case NUMERIC:
					try
					{
						new BigDecimal(ma.getValue());
						key = ma.getValue();
					}
					catch (NumberFormatException ex)
					{
						throw new Exception(String.format(lookupString(5191, 13286), ma.getCode(), offering.getId()));
					}
					break;

				default:
					key = "";
					break;
				}

				moduleAttributes.put(lookup.getKey(ma.getCode()), key);
			}
		}
		catch (RuntimeException e)
		{
			throwImportError(lookupString(5184, -24094), offering, e);
		}
	}

	private void importSession(CourseOffering offering, SessionType xSession, CourseGroup cg) throws Exception
	{
		CourseTerm term = null;
		if (offering.getDeliveryType().allowsMultipleSessions())
		{
			term = new CourseTerm(courseDao.idGenerator.getTermSequence().nextValue(), offering.getId(), offering.getDeliveryType(), xSession.getCode(),
					CatalogLookup.forContext(contextManager), TimeZone.getDefault());
			term.setNew(true);
			term.setCourse(cg);
			updateSession(term, xSession, offering);
			cg.addTerm(term);
		}
		else
		{
			// reuse the course's first term
			term = (CourseTerm) cg.getTerms().get(0);
			term.setUpdated(true);
			updateSession(term, xSession, offering);
		}
	}

	private void updateSession(CourseTerm term, SessionType xSession, CourseOffering offering) throws Exception
	{
		term.setTitle(xSession.getTitle());
		term.setCode(xSession.getCode());

		if (xSession.getDeadline().equalsIgnoreCase(lookupString(5244, 12011)))
		{
			term.setDeadline((Timestamp) null);
			term.setDeadlineDays(0);
			return;
		}
		else
		{
			Integer days = new Integer(0);
			boolean success = true;
			try
			{
				days = Integer.parseInt(xSession.getDeadline());
			}
			catch (RuntimeException e)
			{
				success = false;
			}
			if (!success)
			{
				Date date = dateFormat.parse(xSession.getDeadline());
				Timestamp timeStamp = new Timestamp(date.getTime());
				term.setDeadline(timeStamp);
				if (offering.getDeliveryType().enforcesDeadline())
				{
					term.setDeadlineEnforced(true);
				}
			}
			else
			{
				term.setDeadlineDays(days);
				return;
			}
		}
	}

	private final String emptyIfBlank(String str)
	{
		if (Validate.isBlank(str) || str.trim().equalsIgnoreCase("") || str.trim().equalsIgnoreCase(lookupString(5195, 9824)) || str.trim().equalsIgnoreCase(""))
		{
			return "";
		}
		return str;
	}

	private final String findChoiceValue(DynamicAttribute attribute, String value)
	{
		String key;
		key = "";
		for (Object object : attribute.getChoices())
		{
			AttributeChoice subItem = (AttributeChoice) object;

			if (subItem.getLabel().trim().equalsIgnoreCase(value.trim()))
			{
				key = subItem.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * Convert a yes/no value in a boolean.
	 */
	public static Boolean toBoolean(YesOrNoType value)
	{
		if (YesOrNoType.YES == value)
		{
			return enabledFlag;
		}

		return disabledFlag;
	}

	// decodes an entry of the string table and caches it
	private static String lookupString(int id, int key)
	{
		int index = (id ^ 0x1458) & 0xffff;
		if (STRING_CACHE[index] == null)
		{
			char[] chars = STRING_TABLE[index].toCharArray();
			int seed;
			switch (chars[0] & 0xff)
			{
			case 0: seed = 247; break;
			case 1: seed = 76; break;
			case 2: seed = 189; break;
			case 3: seed = 40; break;
			case 4: seed = 162; break;
			case 5: seed = 110; break;
			case 6: seed = 164; break;
			case 7: seed = 20; break;
			case 8: seed = 25; break;
			case 9: seed = 39; break;
			case 10: seed = 169; break;
			case 11: seed = 148; break;
			case 12: seed = 246; break;
			case 13: seed = 140; break;
			case 14: seed = 69; break;
			case 15: seed = 77; break;
			case 16: seed = 240; break;
			case 17: seed = 219; break;
			case 18: seed = 250; break;
			case 19: seed = 139; break;
			case 20: seed = 131; break;
			case 21: seed = 106; break;
			case 22: seed = 165; break;
			case 23: seed = 218; break;
			case 24: seed = 117; break;
			case 25: seed = 19; break;
			case 26: seed = 133; break;
			case 27: seed = 206; break;
			case 28: seed = 134; break;
			case 29: seed = 49; break;
			case 30: seed = 125; break;
			case 31: seed = 192; break;
			case 32: seed = 163; break;
			case 33: seed = 1; break;
			case 34: seed = 90; break;
			case 35: seed = 183; break;
			case 36: seed = 38; break;
			case 37: seed = 93; break;
			case 38: seed = 196; break;
			case 39: seed = 171; break;
			case 40: seed = 101; break;
			case 41: seed = 66; break;
			case 42: seed = 151; break;
			case 43: seed = 22; break;
			case 44: seed = 63; break;
			case 45: seed = 68; break;
			case 46: seed = 128; break;
			case 47: seed = 231; break;
			case 48: seed = 31; break;
			case 49: seed = 10; break;
			case 50: seed = 83; break;
			case 51: seed = 156; break;
			case 52: seed = 150; break;
			case 53: seed = 230; break;
			case 54: seed = 123; break;
			case 55: seed = 15; break;
			case 56: seed = 98; break;
			case 57: seed = 7; break;
			case 58: seed = 112; break;
			case 59: seed = 105; break;
			case 60: seed = 202; break;
			case 61: seed = 42; break;
			case 62: seed = 34; break;
			case 63: seed = 172; break;
			case 64: seed = 180; break;
			case 65: seed = 43; break;
			case 66: seed = 73; break;
			case 67: seed = 120; break;
			case 68: seed = 209; break;
			case 69: seed = 26; break;
			case 70: seed = 233; break;
			case 71: seed = 14; break;
			case 72: seed = 199; break;
			case 73: seed = 224; break;
			case 74: seed = 210; break;
			case 75: seed = 173; break;
			case 76: seed = 136; break;
			case 77: seed = 104; break;
			case 78: seed = 88; break;
			case 79: seed = 60; break;
			case 80: seed = 32; break;
			case 81: seed = 37; break;
			case 82: seed = 72; break;
			case 83: seed = 253; break;
			case 84: seed = 29; break;
			case 85: seed = 9; break;
			case 86: seed = 97; break;
			case 87: seed = 159; break;
			case 88: seed = 35; break;
			case 89: seed = 236; break;
			case 90: seed = 221; break;
			case 91: seed = 51; break;
			case 92: seed = 96; break;
			case 93: seed = 184; break;
			case 94: seed = 71; break;
			case 95: seed = 208; break;
			case 96: seed = 160; break;
			case 97: seed = 141; break;
			case 98: seed = 129; break;
			case 99: seed = 147; break;
			case 100: seed = 85; break;
			case 101: seed = 67; break;
			case 102: seed = 27; break;
			case 103: seed = 225; break;
			case 104: seed = 182; break;
			case 105: seed = 187; break;
			case 106: seed = 145; break;
			case 107: seed = 190; break;
			case 108: seed = 205; break;
			case 109: seed = 55; break;
			case 110: seed = 113; break;
			case 111: seed = 44; break;
			case 112: seed = 6; break;
			case 113: seed = 121; break;
			case 114: seed = 122; break;
			case 115: seed = 50; break;
			case 116: seed = 5; break;
			case 117: seed = 237; break;
			case 118: seed = 99; break;
			case 119: seed = 132; break;
			case 120: seed = 149; break;
			case 121: seed = 21; break;
			case 122: seed = 61; break;
			case 123: seed = 109; break;
			case 124: seed = 155; break;
			case 125: seed = 100; break;
			case 126: seed = 84; break;
			case 127: seed = 91; break;
			case 128: seed = 232; break;
			case 129: seed = 118; break;
			case 130: seed = 115; break;
			case 131: seed = 211; break;
			case 132: seed = 217; break;
			case 133: seed = 89; break;
			case 134: seed = 86; break;
			case 135: seed = 114; break;
			case 136: seed = 116; break;
			case 137: seed = 41; break;
			case 138: seed = 82; break;
			case 139: seed = 220; break;
			case 140: seed = 13; break;
			case 141: seed = 65; break;
			case 142: seed = 108; break;
			case 143: seed = 248; break;
			case 144: seed = 244; break;
			case 145: seed = 158; break;
			case 146: seed = 226; break;
			case 147: seed = 170; break;
			case 148: seed = 181; break;
			case 149: seed = 152; break;
			case 150: seed = 157; break;
			case 151: seed = 154; break;
			case 152: seed = 143; break;
			case 153: seed = 3; break;
			case 154: seed = 119; break;
			case 155: seed = 81; break;
			case 156: seed = 161; break;
			case 157: seed = 12; break;
			case 158: seed = 126; break;
			case 159: seed = 107; break;
			case 160: seed = 95; break;
			case 161: seed = 212; break;
			case 162: seed = 24; break;
			case 163: seed = 54; break;
			case 164: seed = 198; break;
			case 165: seed = 213; break;
			case 166: seed = 254; break;
			case 167: seed = 111; break;
			case 168: seed = 167; break;
			case 169: seed = 52; break;
			case 170: seed = 234; break;
			case 171: seed = 200; break;
			case 172: seed = 4; break;
			case 173: seed = 245; break;
			case 174: seed = 59; break;
			case 175: seed = 153; break;
			case 176: seed = 229; break;
			case 177: seed = 185; break;
			case 178: seed = 79; break;
			case 179: seed = 203; break;
			case 180: seed = 58; break;
			case 181: seed = 142; break;
			case 182: seed = 74; break;
			case 183: seed = 94; break;
			case 184: seed = 174; break;
			case 185: seed = 227; break;
			case 186: seed = 138; break;
			case 187: seed = 57; break;
			case 188: seed = 176; break;
			case 189: seed = 177; break;
			case 190: seed = 36; break;
			case 191: seed = 46; break;
			case 192: seed = 17; break;
			case 193: seed = 228; break;
			case 194: seed = 47; break;
			case 195: seed = 23; break;
			case 196: seed = 45; break;
			case 197: seed = 242; break;
			case 198: seed = 241; break;
			case 199: seed = 130; break;
			case 200: seed = 215; break;
			case 201: seed = 166; break;
			case 202: seed = 144; break;
			case 203: seed = 64; break;
			case 204: seed = 33; break;
			case 205: seed = 216; break;
			case 206: seed = 56; break;
			case 207: seed = 251; break;
			case 208: seed = 30; break;
			case 209: seed = 102; break;
			case 210: seed = 16; break;
			case 211: seed = 238; break;
			case 212: seed = 175; break;
			case 213: seed = 194; break;
			case 214: seed = 127; break;
			case 215: seed = 201; break;
			case 216: seed = 178; break;
			case 217: seed = 48; break;
			case 218: seed = 179; break;
			case 219: seed = 103; break;
			case 220: seed = 92; break;
			case 221: seed = 80; break;
			case 222: seed = 87; break;
			case 223: seed = 0; break;
			case 224: seed = 11; break;
			case 225: seed = 53; break;
			case 226: seed = 195; break;
			case 227: seed = 137; break;
			case 228: seed = 135; break;
			case 229: seed = 204; break;
			case 230: seed = 197; break;
			case 231: seed = 223; break;
			case 232: seed = 243; break;
			case 233: seed = 193; break;
			case 234: seed = 186; break;
			case 235: seed = 124; break;
			case 236: seed = 146; break;
			case 237: seed = 252; break;
			case 238: seed = 235; break;
			case 239: seed = 8; break;
			case 240: seed = 214; break;
			case 241: seed = 70; break;
			case 242: seed = 75; break;
			case 243: seed = 62; break;
			case 244: seed = 207; break;
			case 245: seed = 239; break;
			case 246: seed = 222; break;
			case 247: seed = 2; break;
			case 248: seed = 28; break;
			case 249: seed = 191; break;
			case 250: seed = 78; break;
			case 251: seed = 249; break;
			case 252: seed = 18; break;
			case 253: seed = 168; break;
			case 254: seed = 188; break;
			default: seed = 255; break;
			}
			int evenMask = (key & 0xff) - seed;
			if (evenMask < 0)
			{
				evenMask += 256;
			}
			int oddMask = ((key & 0xffff) >>> 8) - seed;
			if (oddMask < 0)
			{
				oddMask += 256;
			}
			for (int i = 0; i < chars.length; i++)
			{
				if (i % 2 == 0)
				{
					chars[i] = (char) (chars[i] ^ evenMask);
					evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
				}
				else
				{
					chars[i] = (char) (chars[i] ^ oddMask);
					oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
				}
			}
			STRING_CACHE[index] = new String(chars).intern();
		}
		return STRING_CACHE[index];
	}
}
