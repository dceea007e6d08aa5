/*
 * Abstract base for storage backends that map stored paths to local files and then serve, load,
 * import and remove them. A subclass supplies the storage operations and builds entries through
 * newEntry, while the base holds the shared Info and some helpers. prepareFile resolves a resource
 * path and a local folder through the given PathResolver, creates the folder when it is absent and
 * hands both to newEntry. Archive imports go through imp, which reports archive failures as
 * IOException, and stripContextPrefix turns request paths into context-relative ones.
 */
package com.lorlator.storage;

import com.google.common.io.ByteSource;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.http.ResponseCustomizer;
import com.lorlator.util.result.ImportResult;
import com.lorlator.view.PageContext;
import com.lorlator.archive.Archiver;
import com.lorlator.archive.FileSink;
import com.lorlator.archive.ArchiveException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

public abstract class FileStore {
	/**
	 * Context info shared by the helpers here; its context prefix drives stripContextPrefix, and
	 * it is passed to each PathResolver call.
	 */
	protected final Info info;

	protected FileStore(Info info) {
		super();
		this.info = info;
	}

	public StoredFile prepareFile(PathResolver pathResolver,
			final String relStoredPath, final String fileName) {

		String resourcePath = pathResolver.getResourcePath(this.info, relStoredPath, fileName);
		// An empty file name makes the resolver give the containing folder rather than a file
		// path.
		String folderPath = pathResolver.getLocalPath(this.info, relStoredPath, "");

		File folder = new File(folderPath);
		int mode = Settings.getMode();
		// The folder is created before newEntry, so the returned entry's file sits in a directory
		// that already exists.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		StoredFile entry = newEntry(resourcePath, new File(folder, fileName));
		if (mode != 0) {
			PageContext.setStrings(new String[3]);
		}
		return entry;
	}

	protected String stripPrefix(String path) {
		return stripContextPrefix(this.info, path);
	}

	/**
	 * Removes a leading "/" plus the context prefix and keeps the slash that follows, so with
	 * prefix "app" the path "/app/img/a.png" becomes "/img/a.png". A blank prefix, or a path that
	 * does not start with it, comes back unchanged.
	 */
	public static String stripContextPrefix(Info info, final String path) {
		String contextPrefix = info.getContextPrefix();
		if (!Validate.isBlank(contextPrefix) && path.startsWith("/"+contextPrefix)) {
			return path.substring(contextPrefix.length()+1);
		}
		return path;
	}

	protected File toFile(StoredFile mediaFile) {
		return mediaFile.getFile();
	}

	protected ImportResult
			imp(File sourceDir, File archDir, boolean deleteBroken,
					List<String> preferredUnpackedExt,
					List<String> preferredPackedExt, boolean useSsi) throws IOException {
		try {
			// Unpacks the source through a FileSink that writes into archDir.
			return Archiver.importArchive(sourceDir, new FileSink(
					archDir), deleteBroken, preferredUnpackedExt, preferredPackedExt, useSsi);
		} catch (ArchiveException ex) {
			// Wraps the archive failure so callers only have to handle IOException; the original
			// exception stays reachable through getCause.
			IOException ioException = new IOException();
			ioException.initCause(ex);
			throw ioException;
		}
	}

	/**
	 * Appends "/" only when it is missing, so "docs" and "docs/" both give "docs/", and an empty
	 * string gives "/".
	 */
	protected String withTrailingSlash(String uri) {
		if (!uri.endsWith("/")) {
			uri += "/";
		}
		return uri;
	}

	/**
	 * Backend-specific factory for the entry that prepareFile returns, given the resolved resource
	 * path and the file inside the prepared folder.
	 */
	protected abstract StoredFile newEntry(String resourcePath, File localFile);

	public abstract boolean isAvailable();

	public abstract File locate(StoredFile file) throws FileNotFoundException;

	public abstract void serve(String path, ContextManager contextManager,
			HttpServletResponse response) throws IOException;

	public abstract void serveCustomized(final String path,
			final ContextManager contextManager,
			final HttpServletResponse response,
			final ResponseCustomizer customizer) throws IOException;
	
	public abstract Pair<ByteSource, String> load(final String folder,
			final String name, final ContextManager contextManager)
			throws IOException;

	public abstract Pair<ByteSource, FileMetadata> loadBytes(String id)
			throws IOException;

	public abstract ByteSource readBytes(String id) throws FileNotFoundException;
	
	public abstract InputStream openStream(String id) throws FileNotFoundException;

	public abstract File resolve(String relativePath, boolean strict) throws FileNotFoundException;

	public abstract boolean purge(Set<String> keptPaths, boolean includeDirs);

	public abstract boolean evict(Set<String> removedPaths, boolean recursive);

	public abstract Pair<String, ImportResult> store(
			PathResolver pathResolver, final String relStoredPath, File srcFile,
			boolean deleteBroken, List<String> preferredUnzippedExt,
			List<String> preferredZippedExt, boolean useSsi)
			throws IOException;

	public abstract void writeTo(String id, OutputStream stream) throws IOException;

	public abstract void write(String content, String path) throws IOException;

	public abstract void move(String fromPath, String toPath) throws IOException;

	public abstract void rename(String fromPath, String toId) throws IOException;

	public abstract void importFile(PathResolver pathResolver, final String relStoredPath,
			final String fileName, File from) throws IOException;

	public abstract void importStream(PathResolver pathResolver, final String relStoredPath,
			final String fileName, InputStream from, long regenerateMillis) throws IOException;

	public abstract boolean exists(String id);
	
	public abstract FileMetadata getMetadata(String id);

	public abstract int getSize(String id);
	
	public abstract String getEtag(String id);
}
