/*
 * Builds a translation document from one XLIFF file element. apply reads the bundle name,
 * description and scope from the file's own attributes, and typeName and textOf handle the
 * metadata and the units. The text of each segment comes through XliffFormat.extractText, so parse
 * failures from the format surface here as unchecked exceptions.
 */
package com.lorlator.appl.language.xliff;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.google.common.base.Function;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.language.translation.TranslationBundle;
import com.lorlator.appl.language.translation.TranslationDocument;
import com.lorlator.appl.language.translation.TranslationScope;
import com.lorlator.appl.language.translation.TranslationType;

import oasis.names.tc.xliff.document._2.File;
import oasis.names.tc.xliff.document._2.Note;
import oasis.names.tc.xliff.document._2.Segment;
import oasis.names.tc.xliff.document._2.Unit;
import oasis.names.tc.xliff.metadata._2.Meta;
import oasis.names.tc.xliff.metadata._2.MetaGroup;
import oasis.names.tc.xliff.metadata._2.Metadata;

/**
 * Reads a file of an XLIFF document as a translation document: its original names the bundle, its note describes
 * it, its id starts with the scope's id, its first metadata item names the type, and each unit gives the text of
 * its entry (the target where there is one, else the source).
 */
final class FileToTranslations implements Function<File, TranslationDocument> {

	/**
	 * The converter is made for one language pair, and every document it returns carries these two
	 * locales as given.
	 */
	private final XliffFormat format;
	private final Locale sourceLocale;
	private final Locale targetLocale;

	FileToTranslations(XliffFormat format, Locale sourceLocale, Locale targetLocale) {
		this.format = format;
		this.sourceLocale = sourceLocale;
		this.targetLocale = targetLocale;
	}

	@Override
	public TranslationDocument apply(File file) {
		// A missing original becomes "", and endsWith("") is true, so the whole file id then
		// becomes the scope id.
		String bundleName = file.getOriginal() == null ? "" : file.getOriginal();
		String description = null;
		if (file.getNotes() != null && !file.getNotes().getNote().isEmpty()) {
			Note note = file.getNotes().getNote().get(0);
			description = note.getContent();
		}
		String fileId = file.getId() == null ? "" : file.getId();
		// For example, an id of "c42intro" with an original of "intro" gives the scope "c42". If
		// the id does not end with the name, the whole id is kept as the scope.
		String scopeId = fileId.endsWith(bundleName) ? fileId.substring(0, fileId.length() - bundleName.length()) : fileId;
		// The map keeps the units in file order. A repeated unit id keeps its first position but
		// takes the later unit's text.
		Map<String, String> entries = new LinkedHashMap<String, String>();
		// Only units placed directly in the file are read, and units inside groups are skipped.
		for (Object item : file.getUnitOrGroup()) {
			if (item instanceof Unit) {
				Unit unit = (Unit) item;
				entries.put(unit.getId(), textOf(unit));
			}
		}
		return new TranslationDocument(sourceLocale, targetLocale,
				new TranslationType(typeName(file), java.util.Collections.emptyMap()), new TranslationScope(scopeId),
				new TranslationBundle(bundleName, description), entries);
	}

	/**
	 * Returns the content of the first Meta found in any metadata block, or null if there is none.
	 */
	private static String typeName(File file) {
		for (Object item : file.getAny()) {
			if (item instanceof Metadata) {
				for (MetaGroup group : ((Metadata) item).getMetaGroup()) {
					for (Object meta : group.getMetaGroupOrMeta()) {
						if (meta instanceof Meta) {
							return ((Meta) meta).getContent();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Joins the text of every segment in order, preferring the target over the source. A unit
	 * without segments yields "".
	 */
	private String textOf(Unit unit) {
		StringBuilder text = new StringBuilder();
		try {
			for (Object item : unit.getSegmentOrIgnorable()) {
				if (!(item instanceof Segment)) {
					continue;
				}
				Segment segment = (Segment) item;
				text.append(segment.getTarget() != null
						? XliffFormat.extractText(format, segment.getTarget().getContent())
						: XliffFormat.extractText(format, segment.getSource().getContent()));
			}
		} catch (ApplicationException e) {
			// Function.apply cannot throw the checked exception, so it is rethrown as unchecked
			// with the cause kept.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return text.toString();
	}
}
