package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.collect.Iterables;
import com.lorlator.aicc.descriptor.AiccDescriptor;
import com.lorlator.aicc.imports.course.archive.AiccPackage;
import com.lorlator.appl.activity.archive.ArchiveActivity;
import com.lorlator.appl.activity.archive.ArchiveReader;
import com.lorlator.appl.catalog.callback.ImportCallback;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseInfo;
import com.lorlator.appl.course.e.ImportUtil;
import com.lorlator.appl.course.importer.CourseImport;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.tincan.archive.Logger;
import com.lorlator.appl.tincan.archive.TinCanActivity;
import com.lorlator.appl.user.Assignment;
import com.lorlator.archive.ArchiveException;
import com.lorlator.archive.SourceResource;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.CourseOfferingDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.exceptions.ImportException;
import com.lorlator.ims.packaging.validation.CodedException;
import com.lorlator.ims.packaging.validation.ContentException;
import com.lorlator.ims.packaging.validation.PackageException;
import com.lorlator.ims.packaging.validation.PackageValidator;
import com.lorlator.ims.packaging.validation.ValidationException;
import com.lorlator.mekp.common.messages.ContentPackageMessage;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.PackageFile;
import com.lorlator.net.UrlBuilder;
import com.lorlator.packaging.importable.PackageImportable;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.importer.ImportDispatcher;
import com.lorlator.tx.catalog.importer.batch.BatchImporter;
import com.lorlator.tx.system.ErrorView;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.ImportSettings;
import com.lorlator.util.Iterables2;
import com.lorlator.util.io.PackageReader;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.util.zip.ErrorCollector;
import com.lorlator.util.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

/**
 *
 * Reads package files (of different varieties) and converts them into
 * Importables.
 *
 */
public final class ContentPackageImporter {

    private ContentPackageImporter() {
        throw new AssertionError();
    }

    /*
     * Import a ZIP package file
     */
    public static final void importPackage(TransactionContext tx, PackageFile file, final boolean isLearner,
            final ImportCallback callback, String parentPath, boolean ajaxWrapper) {
        Importable importable = null;
        try {
            AppLogger.getLogger().debug(decodeString(21478, 28365) + file.getName() + "");
            /*
             * See if this is an xAPI package.
             */
            TinCanActivity tinCan = readTinCanDocument(tx, file, isLearner, callback, parentPath);
            if (tinCan == null) {
                // If package is not xAPI validate it
                PackageValidator.validate(file.getFile(),
                        tx.getContextManager().getSettings().getBaseUrl().getValue(),
                        tx.getContextManager().getSettings().getDataDir().getValue(),
                        tx.getAccessControl().hasPermission(Permission.RO_OWASP_OVERRIDE));

                importable = new PackageImportable(file, PackageValidator.defaultFormat);
            } else {
                // If package is an xAPI resource, create & return the resource
                importable = importTinCanResource(tx, tinCan, "", file, callback);
            }

            ImportDispatcher.dispatch(tx, importable);
            if (tinCan == null) {
                callback.onImported(tx, importable.defaultTitleAndId().title);
            }
        } catch (ValidationException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563), e);
            tx.setView(new ErrorView(isLearner, Iterables.transform(e.errors, new MessageToError()), callback));
        } catch (ContentException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563), e);
            ErrorMessage msg = new ErrorMessage(
                    decodeString(21480, 6729), e.detail);
            if(e.getCause()!=null)
                msg = new ErrorMessage(decodeString(21475, -17207), e.detail, tx.getBundle().getString(e.getCause().getMessage()));
            tx.setView(new ErrorView(isLearner,
                    msg, callback));
        } catch (CodedException e) {
            if (e.code.equals(decodeString(21482, -15760))) {
                try {
                    importable = importZipPackage(tx, file, isLearner, callback, parentPath, ajaxWrapper);
                } catch (ImportException e1) {
                    tx.setView(e1.toView(tx.getLocale(),ajaxWrapper));
                    return;
                }
                if (importable != null) {
                    ImportDispatcher.dispatch(tx, importable);
                }
            } else {
                AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563), e);
                ErrorMessage msg = new ErrorMessage( decodeString(21492, -19946), e.code);
                tx.setView(new ErrorView(isLearner, msg, callback));
            }
        } catch (ArchiveException e) {
            showErrors(tx, isLearner, e.errors, callback);
        } catch (ImportException e) {
            tx.setView(e.toView(tx.getLocale(),ajaxWrapper));
        } catch (RuntimeException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563), e);
            ErrorMessage msg = new ErrorMessage( decodeString(21483, -31405));
            tx.setView(new ErrorView(isLearner, msg, callback));
        }
    }

    /*
     * Import a message archive or a zip package file (from a quartz message)
     */
    public static final void importContentPackageMessage(final ContextManager contextManager,
            final Connection connection, ImportSettings settings, final AuditContext auditContext, final String courseId,
            final ContentPackageMessage message, final boolean isServerAdmin) throws Exception {
        SourceResource resource = message.getResource(0);
        try {
            // Import the content package
            PackageValidator.validate(resource.getFile(),
                    contextManager.getSettings().getBaseUrl().getValue(),
                    contextManager.getSettings().getDataDir().getValue(),
                    isServerAdmin);

            importWithCallback(contextManager,
                    connection,
                    settings,
                    auditContext,
                    courseId,
                    message,
                    new PackageImportable(resource, PackageValidator.defaultFormat));
        } catch (CodedException e) {
            if (e.code.equals(decodeString(21482, -15760))) {
                // Fall back to importing the message as an AICC package
                importMessage(contextManager, connection, settings, auditContext, courseId, message);
                return;
            }
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563), e);
            throw e;
        }
    }

    private static final void importWithCallback(final ContextManager contextManager, final Connection connection, final ImportSettings settings,
            final AuditContext auditContext, final String courseId, final ContentPackageMessage message, Importable importable)
            throws ContentPackageException {

        String attributeName = message.getAttributeName();
        CourseInfo info = message.getCourseInfo();
        String code = info.getCode();
        int    number = info.getNumber();
        String descriptor = message.getLabel();
        String labelPropertyName = message.getTitle();

        LanguageBundle bundle = contextManager.getServices().getCourseDao().findOffering(connection, code).getPrimaryBundle();

        final CourseImport courseImport = new CourseImport(
                contextManager,
                connection, 
                settings,
                contextManager.getUserId(),
                courseId,
                new AttributeValueInfo(attributeName, code), 
                false, 
                descriptor, 
                Collections.emptyList(), 
                Collections.emptySet(), 
                null, 
                null, 
                contextManager.getTimeZone(), 
                auditContext, 
                info.getDetails(), 
                bundle, 
                null);

        courseImport.version = number; 

        CourseOfferingDao dao = new CourseOfferingDao(connection);
        CourseInfo version = dao.findCourse(code, number, bundle.getBundleId());
        if (version == null) {
            throw new ContentPackageException(decodeString(21501, 16163) + code + decodeString(21491, -8918) + number + "");
        }

        importable.importInto(courseImport, labelPropertyName, info);
    }

    private static final void showErrors(TransactionContext tx, boolean isLearner, final Iterable<String> errors,
            final ImportCallback callback) {
        tx.setView(new ErrorView(isLearner, Iterables2.prepend(new ErrorMessage(
                decodeString(21484, -13427)),
                Iterables.transform(errors, new StringToError())), callback));
    }

    private static final Importable importZipPackage(TransactionContext tx, PackageFile file,
            boolean isLearner,
            final ImportCallback callback,
            String parentPath,
            boolean ajaxWrapper) {
        Importable importable = null;
        final ErrorCollector ec = new ErrorCollector();
        try {
            PackageReader pr = ZipUtil.openReader(file.getFile());
            ZipFile zipFile = new ZipFile(file.getFile());
           
            try {
                boolean aiccError = !ImportUtil.readAiccPackages(
                        pr,
                        tx.getContextManager().getSettings().getBaseUrl().getValue(),
                        tx.getContextManager().getSettings().getDataDir().getValue(),
                        tx.getAccessControl().hasPermission(Permission.RO_OWASP_OVERRIDE)).isEmpty();
                
                /*
                 * If the uploaded file itself holds AICC content, hand it to
                 * the batch importer.
                 */
                if(aiccError){
                    BatchImporter.importFile(tx, file);
                    tx.getResponse().sendRedirect(new UrlBuilder(decodeString(21481, 16966), new NameValuePair(decodeString(21473, 10369),
                            Charset.defaultCharset().name()), new NameValuePair(decodeString(21486, 3529), callback
                                    .getKey()), new NameValuePair(decodeString(21490, 14786), parentPath),
                            new NameValuePair(decodeString(21489, -12438), tx.getStringParameter(decodeString(21489, -12438))))
                            .toString());
                    return importable;
                }
                
                /*
                 * A list of the files in the containing ZIP file that pass validation as full content packages.
                 */
                List<PackageFile> scormPackages = new ArrayList<PackageFile>();
                /*
                 * A map that will collect all AICC packages.  
                 */                
                SortedMap<String, AiccPackage> aiccPackages = new TreeMap<String, AiccPackage>();
                
                /*
                 * The temp file that collects the entries of the nested AICC packages
                 */
                File subFile = File.createTempFile(decodeString(21496, 27999), decodeString(21500, -10621));
                /*
                 * The output stream that writes into the subFile 
                 */
                ZipOutputStream subZos = new ZipOutputStream(new FileOutputStream(subFile));
                /* 
                 * Set when the uploaded file contains the entry checked below
                 */
                boolean subFileHasZipFiles = false;

                for (ZipEntry entry : ZipUtil.entries(zipFile)) {
                    if (entry.getName().equals(decodeString(21497, -27234))) {
                        subFileHasZipFiles = true;
                    }
                    if (HtmlUtil.endsWith(entry.getName(), decodeString(21500, -10621))){

                        /*
                         * Create a temp file for this entry, make sure it is deleted eventually.
                         */
                        File outputFile = File.createTempFile(decodeString(21496, 27999), decodeString(21500, -10621));
                        TransactionContextImpl.addTempFileToSession(tx.getRequest().getSession(), outputFile);

                        /*
                         * Copy bytes from the entry's input stream to the actual file in the file system.
                         */
                        InputStream inputStream = zipFile.getInputStream(entry);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                            try {
                                IOUtils.copy(inputStream, fileOutputStream);
                            } finally {
                                fileOutputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                        AppLogger.getLogger().debug(decodeString(21485, -13974) + entry.getName() + "");
                        if (isPackageValid(outputFile, tx.getContextManager().getSettings().getBaseUrl().getValue(),
                                tx.getContextManager().getSettings().getDataDir().getValue(), 
                                tx.getAccessControl().hasPermission(Permission.RO_OWASP_OVERRIDE))) {
                            scormPackages.add(new PackageFile(entry.getName(), outputFile));
                            continue;
                        }
                        //Otherwise try to read it as AICC content
                        try {
                            aiccPackages.putAll(ImportUtil.readAiccPackages(ZipUtil.openReader(outputFile), 
                                tx.getContextManager().getSettings().getBaseUrl().getValue(),
                                tx.getContextManager().getSettings().getDataDir().getValue(), 
                                tx.getAccessControl().hasPermission(Permission.RO_OWASP_OVERRIDE)));
                            /*
                             * Copies the archive (outputFile) into the subFile (subZos) 
                             */
                            copyZipEntries(subZos, outputFile);
                        } catch (ImportException e) {
                            /*
                             * Collect the errors; they are reported after all entries are read.
                             */
                            ec.getErrors().addAll(e.getErrors().getErrors());
                        } finally {
                            outputFile.delete();
                        }
                    }
                }
                ZipUtil.flushErrors(ec);
                subZos.close();
                if (!aiccPackages.isEmpty()) {
                    BatchImporter.importFile(tx, new PackageFile(file.getName(), subFile));
                    tx.getResponse().sendRedirect(
                            new UrlBuilder(

                                            decodeString(21481, 16966),
                                            new NameValuePair(decodeString(21473, 10369),
                                                    Charset.defaultCharset().name()),
                                            new NameValuePair(decodeString(21486, 3529), callback.getKey()
                                                    ),
                                            new NameValuePair(decodeString(21490, 14786), parentPath))
                                    .toString());
                   
                } else {
                    subFile.delete();
                    if(subFileHasZipFiles){
                        importable = importArchivePackage(tx, zipFile, file, isLearner, callback);
                    }else{
                        if(scormPackages.isEmpty()){
                            importable = importTinCanArchive(tx, zipFile, file, isLearner, callback);
                        }else{
                            BatchImporter.importFile(tx, file);
                            BatchImporter.importBatch(tx, new FileBatch(scormPackages));

                            tx.getResponse().sendRedirect(
                                    new UrlBuilder(
                                                    decodeString(21494, 7257),
                                                    new NameValuePair(decodeString(21486, 3529), callback.getKey()))
                                            .toString());
                        }
                    }
                }
            } finally {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (pr != null) {
                    pr.close();
                }
            }
        } catch (IOException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21498, -10664), e);
            showErrors(tx, isLearner, Collections.<String>emptyList(), callback);
        }
        return importable;
    }

    private static Importable importTinCanArchive(TransactionContext tx, ZipFile zipFile, PackageFile file,
            boolean isLearner, final ImportCallback callback) throws IOException {
        Importable importable = null;
        try {
            Logger logger = new Logger(zipFile);
            if (logger.isValid()) {

                AppLogger.getLogger().debug(decodeString(21479, -15954) + file.getName());
                TinCanActivity tinCan = TinCanActivity.parse(logger.getDocument());
                importable = importTinCanResource(tx, tinCan, logger.getPath(), file, callback);
            } else {
                tx.setView(new ErrorView(isLearner, new ErrorMessage(
                        decodeString(21488, 5287)),
                        callback));
            }
        } catch (SAXException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            tx.setView(new ErrorView(isLearner,
                    new ErrorMessage(
                            decodeString(21472, 16616),
                            decodeString(21476, 27498)),
                    callback));
        } catch (ContentException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            ErrorMessage msg = new ErrorMessage(
                    decodeString(21472, 16616), e.detail);
            if(e.getCause()!=null)
                msg = new ErrorMessage(decodeString(21493, -863), e.detail, tx.getBundle().getString(e.getCause().getMessage()));
            tx.setView(new ErrorView(isLearner, msg, callback));
        } catch (CodedException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            tx.setView(new ErrorView(isLearner, new ErrorMessage(decodeString(21488,
                    5287)), callback));
        }
        return importable;
    }

    private static Importable importArchivePackage(TransactionContext tx, ZipFile zipFile, PackageFile file,
            boolean isLearner, final ImportCallback callback) throws IOException {
        Importable importable = null;
        try {
            ArchiveReader logger = new ArchiveReader(zipFile);
            if (logger.isValid()) {

                AppLogger.getLogger().debug(decodeString(21487, 6413) + file.getName());
                ArchiveActivity archive = ArchiveActivity.parse(logger.getDocument());
                importable = importArchiveResource(tx, archive, logger.getPath(), file, callback);
            } else {
                tx.setView(new ErrorView(isLearner, new ErrorMessage(
                        decodeString(21488, 5287)),
                        callback));
            }
        } catch (SAXException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            tx.setView(new ErrorView(isLearner,
                    new ErrorMessage(
                            decodeString(21472, 16616),
                            decodeString(21497, -27234)),
                    callback));
        } catch (ContentException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            ErrorMessage msg = new ErrorMessage(
                    decodeString(21472, 16616), e.detail);
            if(e.getCause()!=null)
                msg = new ErrorMessage(decodeString(21493, -863), e.detail, tx.getBundle().getString(e.getCause().getMessage()));
            tx.setView(new ErrorView(isLearner, msg, callback));
        } catch (CodedException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21474, -15563));
            tx.setView(new ErrorView(isLearner, new ErrorMessage(decodeString(21488,
                    5287)), callback));
        }
        return importable;
    }

    /*
     * Parse the uploaded file as a tincan document.
     * If it is not well-formed XML, assume it is a zip file and return null.
     * Content errors are thrown again.
     */
    private static TinCanActivity readTinCanDocument(TransactionContext tx, PackageFile file, boolean isLearner,
            final ImportCallback callback, String parentPath) throws ContentException {
        TinCanActivity result = null;
        try {
            result = TinCanActivity.parse(new FileInputStream(file.getFile()));
        } catch (ContentException ce) {
            throw new ContentException(decodeString(21476, 27498), ce.getCause());
        }catch (SAXException e) {
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private static Importable importTinCanResource(TransactionContext tx, TinCanActivity tinCan, String path,
            PackageFile file, ImportCallback callback) {
        Resource resource = new Resource(tinCan.getName(), 
            RunTimeEnvironment.XAPI, null, NavItem.messageItem.toString());
        resource.setId(tinCan.getId());
        resource.setTitle(tinCan.getTitle());
        resource.setDescription(tinCan.getDescription());
        resource.setParentTxCode(decodeString(21499, -18242));
        resource.setSourceFile(file);
        resource.setTincanActivityId(tinCan.getActivityId());
        resource.setTincanPath(path);
        
        Importable importable = resource.asImportable(tx.getBaseUrl(), tx.getConnection());
        callback.onImported(tx, importable.defaultTitleAndId().title);
        
        return importable;
    }

    private static Importable importArchiveResource(TransactionContext tx, ArchiveActivity archive, String path,
    PackageFile file, ImportCallback callback) {
        Resource resource = new Resource(archive.getName(), 
                RunTimeEnvironment.XAPI, null, NavItem.messageItem.toString());
                resource.setId(archive.getId());
                resource.setTitle(archive.getTitle());
                resource.setDescription(archive.getDescription());
                resource.setParentTxCode(decodeString(21499, -18242));
                resource.setSourceFile(file);
                resource.setTincanActivityId(archive.getActivityId());
                resource.setTincanPath(path);
        
                Importable importable = resource.asImportable(tx.getBaseUrl(), tx.getConnection());
                callback.onImported(tx, importable.defaultTitleAndId().title);
        
        return importable;
    }

    private static final void importMessage(final ContextManager contextManager, final Connection connection,
            ImportSettings settings, final AuditContext auditContext, final String packageId,
            final ContentPackageMessage message) throws IOException, PackageException,
            ContentPackageException {

        final SourceResource resource = message.getResource(0);

        PackageReader pr;
        try {
            pr = ZipUtil.openReader(resource.getFile());
            try {
                Map<String,AiccPackage> aiccPackages  = ImportUtil.readAiccPackages(
                        pr,                                
                        contextManager.getSettings().getBaseUrl().getValue(),
                        contextManager.getSettings().getDataDir().getValue(), 
                        contextManager.getAccessResolver().forAssignment(Assignment.find(contextManager, connection, packageId))
                                .hasPermission(Permission.RO_OWASP_OVERRIDE));
                
                if(aiccPackages.isEmpty()) {
                    throw new PackageException(decodeString(21477, -18668));
                }

                String title = message.getTitle() != null ? message.getTitle() : decodeString(21495, 17181);

                importWithCallback(
                        contextManager, 
                        connection, 
                        settings, 
                        auditContext, 
                        packageId, 
                        message, 
                        new PackageImportable(
                                resource, 
                                title,
                                AiccDescriptor.create( 
                                        title, 
                                        contextManager.getSettings().getBaseUrl().getValue(), 
                                        contextManager.getSettings().getDataDir().getValue(), 
                                        contextManager.getAccessResolver().forAssignment(Assignment.find(contextManager, connection, packageId))
                                                .hasPermission(Permission.RO_OWASP_OVERRIDE))));
            } finally {
                if (pr != null) {
                    pr.close();
                }
            }
        } catch (IOException e) {
            AppLogger.getLogger().log(LogLevel.INFO, decodeString(21498, -10664), e);
            throw e;
        }
    }
    
    private static final boolean isPackageValid(File file, List<String> validUrls, List<String> allowedDirs, final boolean isServerAdmin) {
        try {
            PackageValidator.validate(file, validUrls, allowedDirs, isServerAdmin);
        } catch (ArchiveException e) {
            return false;
        } catch (ContentException e) {
            return false;
        } catch (CodedException e) {
            return false;
        } catch (ValidationException e) {
            return false;
        } catch (ImportException e) {
            return false;

        }
        return true;
    }

    private static void copyZipEntries(ZipOutputStream zos, File file) throws IOException {
        ZipFile outputZipFile = new ZipFile(file);
        try {
            byte[] buf = new byte[512];
            int len;
            for (ZipEntry zipEntry : ZipUtil.entries(outputZipFile)) {
                zos.putNextEntry(new ZipEntry(zipEntry.getName()));
                InputStream inputStream = outputZipFile.getInputStream(zipEntry);
                while (0 < inputStream.available()) {
                    len = inputStream.read(buf);
                    zos.write(buf, 0, len);
                }
                inputStream.close();
                zos.closeEntry();
            }
        } finally {
            outputZipFile.close();
        }
    }

	private static String decodeString(int id, int key) {
		int index = (id ^ 0x53e0) & 0xffff;
		if (https[index] == null) {
			char[] chars = ports[index].toCharArray();
			int seed = (chars[0]) & 255;
			switch (seed) {
			case 0: {
				seed = 93;
			}
				break;
			case 1: {
				seed = 55;
			}
				break;
			case 2: {
				seed = 61;
			}
				break;
			case 3: {
				seed = 59;
			}
				break;
			case 4: {
				seed = 54;
			}
				break;
			case 5: {
				seed = 65;
			}
				break;
			case 6: {
				seed = 35;
			}
				break;
			case 7: {
				seed = 68;
			}
				break;
			case 8: {
				seed = 179;
			}
				break;
			case 9: {
				seed = 239;
			}
				break;
			case 10: {
				seed = 146;
			}
				break;
			case 11: {
				seed = 144;
			}
				break;
			case 12: {
				seed = 219;
			}
				break;
			case 13: {
				seed = 6;
			}
				break;
			case 14: {
				seed = 142;
			}
				break;
			case 15: {
				seed = 97;
			}
				break;
			case 16: {
				seed = 191;
			}
				break;
			case 17: {
				seed = 154;
			}
				break;
			case 18: {
				seed = 107;
			}
				break;
			case 19: {
				seed = 229;
			}
				break;
			case 20: {
				seed = 184;
			}
				break;
			case 21: {
				seed = 66;
			}
				break;
			case 22: {
				seed = 12;
			}
				break;
			case 23: {
				seed = 102;
			}
				break;
			case 24: {
				seed = 223;
			}
				break;
			case 25: {
				seed = 192;
			}
				break;
			case 26: {
				seed = 113;
			}
				break;
			case 27: {
				seed = 128;
			}
				break;
			case 28: {
				seed = 222;
			}
				break;
			case 29: {
				seed = 136;
			}
				break;
			case 30: {
				seed = 163;
			}
				break;
			case 31: {
				seed = 171;
			}
				break;
			case 32: {
				seed = 19;
			}
				break;
			case 33: {
				seed = 175;
			}
				break;
			case 34: {
				seed = 34;
			}
				break;
			case 35: {
				seed = 43;
			}
				break;
			case 36: {
				seed = 153;
			}
				break;
			case 37: {
				seed = 190;
			}
				break;
			case 38: {
				seed = 252;
			}
				break;
			case 39: {
				seed = 238;
			}
				break;
			case 40: {
				seed = 64;
			}
				break;
			case 41: {
				seed = 207;
			}
				break;
			case 42: {
				seed = 51;
			}
				break;
			case 43: {
				seed = 0;
			}
				break;
			case 44: {
				seed = 244;
			}
				break;
			case 45: {
				seed = 33;
			}
				break;
			case 46: {
				seed = 26;
			}
				break;
			case 47: {
				seed = 140;
			}
				break;
			case 48: {
				seed = 8;
			}
				break;
			case 49: {
				seed = 4;
			}
				break;
			case 50: {
				seed = 227;
			}
				break;
			case 51: {
				seed = 100;
			}
				break;
			case 52: {
				seed = 240;
			}
				break;
			case 53: {
				seed = 182;
			}
				break;
			case 54: {
				seed = 121;
			}
				break;
			case 55: {
				seed = 27;
			}
				break;
			case 56: {
				seed = 92;
			}
				break;
			case 57: {
				seed = 44;
			}
				break;
			case 58: {
				seed = 72;
			}
				break;
			case 59: {
				seed = 52;
			}
				break;
			case 60: {
				seed = 181;
			}
				break;
			case 61: {
				seed = 10;
			}
				break;
			case 62: {
				seed = 183;
			}
				break;
			case 63: {
				seed = 22;
			}
				break;
			case 64: {
				seed = 91;
			}
				break;
			case 65: {
				seed = 1;
			}
				break;
			case 66: {
				seed = 178;
			}
				break;
			case 67: {
				seed = 218;
			}
				break;
			case 68: {
				seed = 205;
			}
				break;
			case 69: {
				seed = 78;
			}
				break;
			case 70: {
				seed = 127;
			}
				break;
			case 71: {
				seed = 214;
			}
				break;
			case 72: {
				seed = 193;
			}
				break;
			case 73: {
				seed = 17;
			}
				break;
			case 74: {
				seed = 5;
			}
				break;
			case 75: {
				seed = 242;
			}
				break;
			case 76: {
				seed = 30;
			}
				break;
			case 77: {
				seed = 39;
			}
				break;
			case 78: {
				seed = 237;
			}
				break;
			case 79: {
				seed = 195;
			}
				break;
			case 80: {
				seed = 172;
			}
				break;
			case 81: {
				seed = 245;
			}
				break;
			case 82: {
				seed = 189;
			}
				break;
			case 83: {
				seed = 114;
			}
				break;
			case 84: {
				seed = 16;
			}
				break;
			case 85: {
				seed = 71;
			}
				break;
			case 86: {
				seed = 248;
			}
				break;
			case 87: {
				seed = 88;
			}
				break;
			case 88: {
				seed = 62;
			}
				break;
			case 89: {
				seed = 40;
			}
				break;
			case 90: {
				seed = 131;
			}
				break;
			case 91: {
				seed = 37;
			}
				break;
			case 92: {
				seed = 180;
			}
				break;
			case 93: {
				seed = 117;
			}
				break;
			case 94: {
				seed = 18;
			}
				break;
			case 95: {
				seed = 208;
			}
				break;
			case 96: {
				seed = 53;
			}
				break;
			case 97: {
				seed = 105;
			}
				break;
			case 98: {
				seed = 31;
			}
				break;
			case 99: {
				seed = 82;
			}
				break;
			case 100: {
				seed = 194;
			}
				break;
			case 101: {
				seed = 86;
			}
				break;
			case 102: {
				seed = 90;
			}
				break;
			case 103: {
				seed = 63;
			}
				break;
			case 104: {
				seed = 28;
			}
				break;
			case 105: {
				seed = 74;
			}
				break;
			case 106: {
				seed = 120;
			}
				break;
			case 107: {
				seed = 168;
			}
				break;
			case 108: {
				seed = 241;
			}
				break;
			case 109: {
				seed = 198;
			}
				break;
			case 110: {
				seed = 254;
			}
				break;
			case 111: {
				seed = 48;
			}
				break;
			case 112: {
				seed = 246;
			}
				break;
			case 113: {
				seed = 253;
			}
				break;
			case 114: {
				seed = 29;
			}
				break;
			case 115: {
				seed = 196;
			}
				break;
			case 116: {
				seed = 79;
			}
				break;
			case 117: {
				seed = 243;
			}
				break;
			case 118: {
				seed = 67;
			}
				break;
			case 119: {
				seed = 46;
			}
				break;
			case 120: {
				seed = 234;
			}
				break;
			case 121: {
				seed = 187;
			}
				break;
			case 122: {
				seed = 212;
			}
				break;
			case 123: {
				seed = 45;
			}
				break;
			case 124: {
				seed = 96;
			}
				break;
			case 125: {
				seed = 226;
			}
				break;
			case 126: {
				seed = 247;
			}
				break;
			case 127: {
				seed = 132;
			}
				break;
			case 128: {
				seed = 176;
			}
				break;
			case 129: {
				seed = 14;
			}
				break;
			case 130: {
				seed = 125;
			}
				break;
			case 131: {
				seed = 159;
			}
				break;
			case 132: {
				seed = 250;
			}
				break;
			case 133: {
				seed = 94;
			}
				break;
			case 134: {
				seed = 162;
			}
				break;
			case 135: {
				seed = 104;
			}
				break;
			case 136: {
				seed = 135;
			}
				break;
			case 137: {
				seed = 152;
			}
				break;
			case 138: {
				seed = 75;
			}
				break;
			case 139: {
				seed = 49;
			}
				break;
			case 140: {
				seed = 217;
			}
				break;
			case 141: {
				seed = 230;
			}
				break;
			case 142: {
				seed = 2;
			}
				break;
			case 143: {
				seed = 236;
			}
				break;
			case 144: {
				seed = 225;
			}
				break;
			case 145: {
				seed = 124;
			}
				break;
			case 146: {
				seed = 213;
			}
				break;
			case 147: {
				seed = 133;
			}
				break;
			case 148: {
				seed = 177;
			}
				break;
			case 149: {
				seed = 123;
			}
				break;
			case 150: {
				seed = 166;
			}
				break;
			case 151: {
				seed = 23;
			}
				break;
			case 152: {
				seed = 221;
			}
				break;
			case 153: {
				seed = 99;
			}
				break;
			case 154: {
				seed = 50;
			}
				break;
			case 155: {
				seed = 15;
			}
				break;
			case 156: {
				seed = 216;
			}
				break;
			case 157: {
				seed = 204;
			}
				break;
			case 158: {
				seed = 206;
			}
				break;
			case 159: {
				seed = 83;
			}
				break;
			case 160: {
				seed = 42;
			}
				break;
			case 161: {
				seed = 7;
			}
				break;
			case 162: {
				seed = 85;
			}
				break;
			case 163: {
				seed = 47;
			}
				break;
			case 164: {
				seed = 119;
			}
				break;
			case 165: {
				seed = 81;
			}
				break;
			case 166: {
				seed = 77;
			}
				break;
			case 167: {
				seed = 112;
			}
				break;
			case 168: {
				seed = 36;
			}
				break;
			case 169: {
				seed = 255;
			}
				break;
			case 170: {
				seed = 173;
			}
				break;
			case 171: {
				seed = 70;
			}
				break;
			case 172: {
				seed = 80;
			}
				break;
			case 173: {
				seed = 232;
			}
				break;
			case 174: {
				seed = 106;
			}
				break;
			case 175: {
				seed = 139;
			}
				break;
			case 176: {
				seed = 202;
			}
				break;
			case 177: {
				seed = 87;
			}
				break;
			case 178: {
				seed = 118;
			}
				break;
			case 179: {
				seed = 201;
			}
				break;
			case 180: {
				seed = 122;
			}
				break;
			case 181: {
				seed = 215;
			}
				break;
			case 182: {
				seed = 157;
			}
				break;
			case 183: {
				seed = 38;
			}
				break;
			case 184: {
				seed = 156;
			}
				break;
			case 185: {
				seed = 249;
			}
				break;
			case 186: {
				seed = 211;
			}
				break;
			case 187: {
				seed = 185;
			}
				break;
			case 188: {
				seed = 138;
			}
				break;
			case 189: {
				seed = 115;
			}
				break;
			case 190: {
				seed = 149;
			}
				break;
			case 191: {
				seed = 41;
			}
				break;
			case 192: {
				seed = 145;
			}
				break;
			case 193: {
				seed = 98;
			}
				break;
			case 194: {
				seed = 11;
			}
				break;
			case 195: {
				seed = 231;
			}
				break;
			case 196: {
				seed = 108;
			}
				break;
			case 197: {
				seed = 32;
			}
				break;
			case 198: {
				seed = 76;
			}
				break;
			case 199: {
				seed = 188;
			}
				break;
			case 200: {
				seed = 233;
			}
				break;
			case 201: {
				seed = 3;
			}
				break;
			case 202: {
				seed = 57;
			}
				break;
			case 203: {
				seed = 148;
			}
				break;
			case 204: {
				seed = 20;
			}
				break;
			case 205: {
				seed = 228;
			}
				break;
			case 206: {
				seed = 165;
			}
				break;
			case 207: {
				seed = 9;
			}
				break;
			case 208: {
				seed = 155;
			}
				break;
			case 209: {
				seed = 126;
			}
				break;
			case 210: {
				seed = 89;
			}
				break;
			case 211: {
				seed = 203;
			}
				break;
			case 212: {
				seed = 158;
			}
				break;
			case 213: {
				seed = 95;
			}
				break;
			case 214: {
				seed = 137;
			}
				break;
			case 215: {
				seed = 69;
			}
				break;
			case 216: {
				seed = 150;
			}
				break;
			case 217: {
				seed = 56;
			}
				break;
			case 218: {
				seed = 25;
			}
				break;
			case 219: {
				seed = 147;
			}
				break;
			case 220: {
				seed = 251;
			}
				break;
			case 221: {
				seed = 209;
			}
				break;
			case 222: {
				seed = 164;
			}
				break;
			case 223: {
				seed = 103;
			}
				break;
			case 224: {
				seed = 143;
			}
				break;
			case 225: {
				seed = 101;
			}
				break;
			case 226: {
				seed = 84;
			}
				break;
			case 227: {
				seed = 161;
			}
				break;
			case 228: {
				seed = 116;
			}
				break;
			case 229: {
				seed = 58;
			}
				break;
			case 230: {
				seed = 151;
			}
				break;
			case 231: {
				seed = 174;
			}
				break;
			case 232: {
				seed = 129;
			}
				break;
			case 233: {
				seed = 141;
			}
				break;
			case 234: {
				seed = 199;
			}
				break;
			case 235: {
				seed = 134;
			}
				break;
			case 236: {
				seed = 235;
			}
				break;
			case 237: {
				seed = 200;
			}
				break;
			case 238: {
				seed = 73;
			}
				break;
			case 239: {
				seed = 110;
			}
				break;
			case 240: {
				seed = 160;
			}
				break;
			case 241: {
				seed = 60;
			}
				break;
			case 242: {
				seed = 21;
			}
				break;
			case 243: {
				seed = 24;
			}
				break;
			case 244: {
				seed = 186;
			}
				break;
			case 245: {
				seed = 13;
			}
				break;
			case 246: {
				seed = 109;
			}
				break;
			case 247: {
				seed = 210;
			}
				break;
			case 248: {
				seed = 220;
			}
				break;
			case 249: {
				seed = 167;
			}
				break;
			case 250: {
				seed = 197;
			}
				break;
			case 251: {
				seed = 170;
			}
				break;
			case 252: {
				seed = 224;
			}
				break;
			case 253: {
				seed = 169;
			}
				break;
			case 254: {
				seed = 111;
			}
				break;
			default: {
				seed = 130;
			}
				break;
			}

			int evenKey = (key & 255) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// even and odd characters each use their own rolling key
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			https[index] = (new String(chars)).intern();
		}
		return https[index];
	}

	private static final String[] ports;
	private static final String[] https;
	static {
		String[] strings = new String[30];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\'';
		int position = -1;
		int key = 202;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// each character is masked with the part's key and a repeating 7-value pattern
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 133;
					break;
				case 1:
					mask = 132;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 200;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 81;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = (new String(chars)).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0004';
			position = -1;
			key = 150;
			lastPart = true;
		}
		ports = strings;
		https = new String[30];
	}

}
