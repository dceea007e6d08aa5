/*
 * Writes each accepted zip entry to the owner's storage, optionally encrypting it. extractEntry
 * maps the entry name onto the local separator and rejects names that are absolute or climb out of
 * the target with "..". It then copies the entry stream through a cipher stream when the owner is
 * encrypted.
 */
package com.lorlator.archive;

import com.lorlator.util.CipherFactory;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.zip.ZipEntryProcessor;
import com.lorlator.view.PageContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;

import javax.crypto.CipherOutputStream;

import org.apache.commons.io.IOUtils;

class ZipExtractor extends ZipEntryProcessor 
{

    final ArchiveOwner owner;
    
    private static final String entrySeparatorPattern = "".intern();

    ZipExtractor(ArchiveOwner owner, List includes, List excludes, boolean second) {
        super(includes, excludes, second);
        this.owner = owner;
    }

    @Override
    public final void extractEntry(ZipEntry ze, InputStream razipis) throws IOException {
		String lf = ze.getName().replaceAll(entrySeparatorPattern, Matcher.quoteReplacement(File.separator));
        if (!staysInside(ze.getName()) || !staysInside(lf)) {
            throw new IOException("Invalid zip entry name: " + ze.getName());
        }
        final String[] flags = ArchiveUtil.getFlags();
        OutputStream rawOs = owner.storage.resolve(lf).openOutputStream();
        OutputStream os = rawOs;
        try {
            if (owner.encrypted) {
                os = new CipherOutputStream(rawOs, new CipherFactory().createEncryptCipher());
            }
            IOUtils.copy(razipis, os);
            os.flush();
            if (owner.encrypted) {
                rawOs.flush();
            }
        } catch(final Exception exception) {
            // Any failure during the copy is logged by its message and rethrown unchecked; the
            // finally block still closes the streams.
            AppLogger.getLogger().error(exception.getMessage());
            throw new RuntimeException(exception);
        } finally {
            os.close();
            if (owner.encrypted) {
                rawOs.close();
            }
        }
        if (PageContext.getCurrent() == null)
            ArchiveUtil.setFlags(new String[2]);
     
    }

    private static boolean staysInside(String name) {
        // Rejects names starting with a slash or backslash and names whose second character is a
        // colon, such as a drive-letter path.
        if (name.startsWith("/") || name.startsWith("\\") || (name.length() > 1 && name.charAt(1) == ':')) {
            return false;
        }
        // depth counts real directory levels; empty parts and "." are ignored, so a/../../b goes
        // 1, 0, -1 and is rejected while a/./b ends at 2.
        int depth = 0;
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                depth++;
            }
        }
        return true;
    }

}
