/*
 * Converts translation documents to and from XLIFF 2 through the JAXB bindings, and decides
 * whether a resource looks like such a file. read parses a stream with XliffReader, checks the
 * root type, the version and per-file unit-id uniqueness, then lazily maps each File element
 * through FileToTranslations. write requires every document to share one source/target locale
 * pair; it turns each document into a File with a note, metadata and size-restriction profiles,
 * fills its units through EntryToUnit, and serializes the whole tree once with XliffWriter. Every
 * constant string comes from decode, which needs the first static block to have filled its table.
 */
package com.lorlator.appl.language.xliff;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.io.CharStreams;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.language.translation.TranslationFormat;
import com.lorlator.appl.language.translation.TranslationDocument;
import com.lorlator.appl.language.translation.UnitSettings;
import com.lorlator.appl.language.translation.UnitTransformer;
import com.lorlator.archive.SourceResource;
import com.lorlator.archive.XliffException;
import com.lorlator.util.Pair;
import com.lorlator.util.ErrorMessage;
import com.lorlator.xml.binding.TimestampHelper;
import com.lorlator.xml.binding.XliffReader;
import com.lorlator.xml.binding.XliffWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;

import oasis.names.tc.xliff.document._2.Cp;
import oasis.names.tc.xliff.document._2.File;
import oasis.names.tc.xliff.document._2.Note;
import oasis.names.tc.xliff.document._2.Notes;
import oasis.names.tc.xliff.document._2.ObjectFactory;
import oasis.names.tc.xliff.document._2.Unit;
import oasis.names.tc.xliff.document._2.Xliff;
import oasis.names.tc.xliff.document._2.YesNo;
import oasis.names.tc.xliff.metadata._2.Meta;
import oasis.names.tc.xliff.metadata._2.MetaGroup;
import oasis.names.tc.xliff.metadata._2.Metadata;
import oasis.names.tc.xliff.sizerestriction._2.Normalization;
import oasis.names.tc.xliff.sizerestriction._2.NormalizationType;
import oasis.names.tc.xliff.sizerestriction._2.Profiles;
import oasis.names.tc.xliff.validation._2.Rule;
import oasis.names.tc.xliff.validation._2.Validation;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;

/**
 * Serializable through TranslationFormat; only the static tables and non-transient state travel,
 * and readObject rebuilds the JAXB factories.
 */
public class XliffFormat implements TranslationFormat {

	private static final long serialVersionUID = 2858153978249394776L;

	/**
	 * Filled once by the first static block; decode reads it by slot index and never changes it.
	 */
	private static final String[] stringTable;
	/**
	 * Per-slot lazy cache for decode, same length as stringTable; a null entry means that slot has
	 * not been computed yet.
	 */
	private static final String[] decodedCache;

	// Unpacks the scrambled string table read by decode(); must run before any field uses decode()
	static {
		String[] strings = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 11;
		int position = -1;
		int key = 202;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 189;
					break;
				case 1:
					mask = 159;
					break;
				case 2:
					mask = 173;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 136;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 215;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 32;
			position = -1;
			key = 120;
			lastBlock = true;
		}
		stringTable = strings;
		decodedCache = new String[stringTable.length];
	}

	   /**
	    * Static initializers run in textual order, so these calls to decode work only because the
	    * static block above has already assigned stringTable and decodedCache.
	    */
	   public static final String primaryTag = decode(12480, -18900);
	   public static final String secondaryTag = decode(12519, -28329);
	   public static final String tertiaryTag = decode(12498, 26315);
	   public static final String quaternaryTag = decode(12487, -29782);
	   public static final String quinaryTag = decode(12495, 29336);
	/**
	 * Colon-separated list of JAXB binding packages, assigned in the second static block and
	 * passed to both XliffReader and XliffWriter so that extension elements from every listed
	 * module can be bound.
	 */
	public static String jaxbContextPath;

	   private static final String groupTag = decode(12493, -13391);
	   private static final String fileTag = decode(12483, 62);
	   private static final String unitTag = decode(12506, -16318);
	   private static final String noteTag = decode(12508, -9752);
	   private static final String sourceTag = decode(12484, -9164);
	   private static final String targetTag = decode(12500, 25259);
	   private static final String metaTag = decode(12482, 5315);
	   private static final String attributeTag = decode(12494, 5952);
	   private static final String contextTag = decode(12504, -12321);
	   private static final String nameTag = decode(12503, -11202);
	   /**
	    * Any match of this pattern in a resource's text makes accepts reject it, even when the
	    * marker pattern would also match.
	    */
	   private static final Pattern nonXliffPattern = Pattern.compile(decode(12510, -29832));
	   /**
	    * The middle piece is passed through Pattern.quote, so its characters match literally; the
	    * same quoted piece appears in both markerPrefix and markerSuffix, and only the text around
	    * it differs.
	    */
	   private static final String markerPrefix = decode(12507, 30852) + Pattern.quote(decode(12516, -26235)) + decode(12499, 228);
	   private static final String markerSuffix = decode(12517, -28954) + Pattern.quote(decode(12516, -26235)) + decode(12499, 228);
	   /**
	    * Assigned in the second static block, which must follow markerPrefix and markerSuffix
	    * because it joins them directly with nothing between.
	    */
	   private static final Pattern markerPattern;
	   /**
	    * JAXB object factories are transient, so Java serialization skips them; readObject creates
	    * new ones after the object is restored.
	    */
	   public transient ObjectFactory xliffFactory = new ObjectFactory();
	   transient oasis.names.tc.xliff.metadata._2.ObjectFactory metadataFactory = new oasis.names.tc.xliff.metadata._2.ObjectFactory();
	   transient oasis.names.tc.xliff.sizerestriction._2.ObjectFactory sizeRestrictionFactory = new oasis.names.tc.xliff.sizerestriction._2.ObjectFactory();
	   transient oasis.names.tc.xliff.validation._2.ObjectFactory validationFactory = new oasis.names.tc.xliff.validation._2.ObjectFactory();
	/**
	 * Memoized, so SchemaSupplier runs at most once, on the first get(), and every later caller
	 * receives the same Schema.
	 */
	public static Supplier<Schema> schemaSupplier;
	/**
	 * Both names use the same namespace from decode and are written as extra attributes on a unit
	 * by applyUnitAttributes.
	 */
	static final QName valueAttributeName;
	static final QName flagAttributeName;

	static {
	      markerPattern = Pattern.compile(markerPrefix + "" + markerSuffix);
	      schemaSupplier = Suppliers.memoize(new SchemaSupplier());
	      valueAttributeName = new QName(decode(12509, 6170), decode(12514, 23374));
	      flagAttributeName = new QName(decode(12509, 6170), decode(12490, -11475));
	      // JAXBContext expects package names separated by ':'; the core document package comes
	      // first, followed by the change tracking, fs, glossary, matches, metadata, resource
	      // data, size restriction and validation modules.
	      jaxbContextPath = Joiner.on(':').join(ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.changetracking._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.fs._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.glossary._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.matches._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.metadata._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.resourcedata._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.sizerestriction._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.validation._2.ObjectFactory.class.getPackage().getName());
	   }

	   /**
	    * Parses one XLIFF stream and returns one TranslationDocument per File element; the checks
	    * run eagerly, but the returned Iterable is a lazy view that creates documents only while
	    * it is iterated.
	    */
	   @Override
	   public Iterable<TranslationDocument> read(InputStream stream) throws IOException, XliffException, XMLStreamException, JAXBException {
	      XliffReader reader = new XliffReader(jaxbContextPath, null, null);

	      // The two null arguments are passed straight to XliffReader; the result is untyped, so
	      // anything other than an Xliff root is rejected with an XliffException.
	      Object result = reader.read(stream);
	      if (null == result || !(result instanceof Xliff)) {
	         throw new XliffException(decode(12511, -23846));
	      }

	      Xliff xliff = (Xliff)result;

	      // The version must equal the same decoded constant that write stores, so files produced
	      // by write pass this check.
	      if (!decode(12496, 25859).equals(xliff.getVersion())) {
	         throw new XliffException(decode(12502, -21617));
	      }

	      // Runs before any document is built, so a duplicate id fails the whole read rather than
	      // part-way through iteration.
	      this.checkUniqueUnitIds(xliff);
	      // Every document gets the file-level source locale; the target locale stays null when
	      // the root has no trgLang, so consumers must allow a missing target.
	      return Iterables.transform(xliff.getFile(), new FileToTranslations(this, Locale.forLanguageTag(xliff.getSrcLang()), xliff.getTrgLang() == null ? null : Locale.forLanguageTag(xliff.getTrgLang())));
	   }

	   /**
	    * Unit ids need to be unique only inside one File: the set is cleared for each file, so the
	    * same id in two files is accepted.
	    */
	   private void checkUniqueUnitIds(Xliff xliff) throws XliffException {
	      TreeSet ids = new TreeSet();
	      Iterator fileIterator = xliff.getFile().iterator();

	      while(fileIterator.hasNext()) {
	         File file = (File)fileIterator.next();
	         ids.clear();
	         // Only Unit elements that are direct children of the file are checked; ids of units
	         // nested inside groups are not collected.
	         FluentIterable units = FluentIterable.from(file.getUnitOrGroup()).filter(Unit.class);
	         Iterator unitIterator = units.iterator();

	         while(unitIterator.hasNext()) {
	            Unit unit = (Unit)unitIterator.next();

	            // Set.add returns false for an id already seen, e.g. ids a, b, a in one file throw
	            // on the second a, with that id appended to the message.
	            if (!ids.add(unit.getId())) {
	               throw new XliffException(decode(12492, 29727) + unit.getId());
	            }
	         }
	      }

	   }

	   /**
	    * Flattens mixed content into plain text: strings are appended as they are, each Cp element
	    * is replaced by the character it encodes, and any other inline element throws an
	    * ApplicationException.
	    */
	   private String extractText(List<Object> content) throws ApplicationException {
	      StringBuilder builder = new StringBuilder();
	      Iterator iterator = content.iterator();

	      while(iterator.hasNext()) {
	         Object item = iterator.next();

	         if (item instanceof String) {
	            builder.append(item);
	         } else {
	            if (item instanceof Cp) {
	               builder.append(this.decodeCodePoint((Cp)item));
	               continue;
	            }

	            throw new ApplicationException(new ErrorMessage(decode(12485, -333)));
	         }
	      }

	      return builder.toString();
	   }

	   /**
	    * Reads the hex bytes as one big-endian number; masking with 255 stops sign extension, so
	    * bytes 0x01 0xF6 0x00 give 0x1F600, which Character.toChars returns as a two-char
	    * surrogate pair.
	    */
	   private char[] decodeCodePoint(Cp cp) {
	      byte[] hex = cp.getHex();
	      int codePoint = 0;

	      for(int index = 0; index < hex.length; ++index) {
	         codePoint = codePoint << 8 | 255 & hex[index];
	      }

	      return Character.toChars(codePoint);
	   }

	   /**
	    * Restores the default fields first, then recreates the four transient factories, which
	    * would otherwise be null and make write fail.
	    */
	   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	      stream.defaultReadObject();
	      this.xliffFactory = new ObjectFactory();
	      this.metadataFactory = new oasis.names.tc.xliff.metadata._2.ObjectFactory();
	      this.sizeRestrictionFactory = new oasis.names.tc.xliff.sizerestriction._2.ObjectFactory();
	      this.validationFactory = new oasis.names.tc.xliff.validation._2.ObjectFactory();
	   }

	   /**
	    * Writes all documents into one Xliff root; the first document fixes the locale pair, and
	    * nothing reaches the stream until every document has been added.
	    */
	   @Override
	   public void write(Iterable<TranslationDocument> documents, OutputStream stream) throws IOException {
	      Iterator iterator = documents.iterator();

	      // An empty input is rejected here, because the root needs a source and target language
	      // taken from the first document.
	      if (!iterator.hasNext()) {
	         throw new IllegalArgumentException(decode(12491, -26054));
	      }

	      TranslationDocument document = (TranslationDocument)iterator.next();
	      Locale sourceLocale = document.getSourceLocale();
	      Locale targetLocale = document.getTargetLocale();
	      // The same pair is used for srcLang and trgLang, so the target locale must be non-null
	      // for toLanguageTag to work.
	      Pair locales = Pair.of(sourceLocale, targetLocale);
	      Xliff xliff = this.xliffFactory.createXliff();
	      xliff.setVersion(decode(12496, 25859));
	      xliff.setSrcLang(((Locale)locales.first).toLanguageTag());
	      xliff.setTrgLang(((Locale)locales.second).toLanguageTag());

		while (true) {
			// The first document is checked against itself and always passes; any later document
			// whose source or target differs throws before the writer runs, so no partial output
			// is produced.
			if (!sourceLocale.equals(document.getSourceLocale()) || !targetLocale.equals(document.getTargetLocale())) {
				throw new IllegalArgumentException(decode(12489, -23576));
			}
			// A new UnitTransformer is chosen from each document's own type, so documents of
			// different types can share one output file.
			this.addFile(xliff, document, UnitTransformer.from(document.getType()));
			if (iterator.hasNext()) {
				document = (TranslationDocument)iterator.next();
			} else {
				// Serialization happens once, after the loop has added every document as a File.
				XliffWriter writer = new XliffWriter(jaxbContextPath, xliff);
				writer.write(stream);
				break;
			}
		}

	   }

	   /**
	    * The File is attached to the root before its units are copied in; copyInto forces the lazy
	    * toUnits view, so EntryToUnit runs here for each entry.
	    */
	   private void addFile(Xliff xliff, TranslationDocument document, UnitTransformer transformer) {
	      File file = this.createFile(document);
	      xliff.getFile().add(file);
	      this.toUnits(document, transformer).copyInto(file.getUnitOrGroup());
	   }

	   /**
	    * Returns a lazy view: each entry of the document's map becomes a Unit only when iterated,
	    * in the map's entry order, and EntryToUnit receives this format and the transformer.
	    */
	   @VisibleForTesting
	   FluentIterable<Unit> toUnits(TranslationDocument document, UnitTransformer transformer) {
	      Set entries = document.getEntries().entrySet();
	      return FluentIterable.from(entries).transform(new EntryToUnit(this, transformer));
	   }

	   private Pair<Locale, Locale> commonLocales(Iterable<TranslationDocument> documents) throws IllegalArgumentException {
	      Iterator iterator = documents.iterator();

	      if (!iterator.hasNext()) {
	         throw new IllegalArgumentException(decode(12491, -26054));
	      }

	      TranslationDocument first = (TranslationDocument)iterator.next();
	      Locale sourceLocale = first.getSourceLocale();
	      Locale targetLocale = first.getTargetLocale();

	      while (iterator.hasNext()) {
	         TranslationDocument document = (TranslationDocument)iterator.next();
	         if (!sourceLocale.equals(document.getSourceLocale()) || !targetLocale.equals(document.getTargetLocale())) {
	            throw new IllegalArgumentException(decode(12489, -23576));
	         }
	      }

	      return Pair.of(sourceLocale, targetLocale);
	   }

	   /**
	    * Builds the File element for one document with its id, original name, a note, a metadata
	    * group and size profiles; units are added later by addFile.
	    */
	   private File createFile(TranslationDocument document) {
	      DatatypeFactory datatypeFactory;
	      try {
	         // A DatatypeFactory is created for each file only to produce the timestamp; its
	         // checked configuration exception is rethrown unchecked.
	         datatypeFactory = DatatypeFactory.newInstance();
	      } catch (DatatypeConfigurationException e) {
	         throw Throwables.propagate(e);
	      }

	      File file = this.xliffFactory.createFile();
	      // Scope id and bundle name are joined with no separator, e.g. scope id 3 and bundle menu
	      // give 3menu.
	      file.setId("" + document.getScope().getId() + document.getBundle().name);
	      file.setOriginal(document.getBundle().name);
	      // canResegment is always NO, so the segments of every written unit are marked as not to
	      // be split or merged by other tools.
	      file.setCanResegment(YesNo.NO);
	      Notes notes = this.xliffFactory.createNotes();
	      // The bundle description becomes the single note of the file, under the category given
	      // by createNote.
	      notes.getNote().add(this.createNote(document.getBundle().description));
	      file.setNotes(notes);
	      Metadata metadata = this.metadataFactory.createMetadata();
	      MetaGroup group = this.metadataFactory.createMetaGroup();
	      // The metadata group holds two entries: the document type's name and a timestamp taken
	      // at write time, so writing the same input twice gives different output.
	      group.getMetaGroupOrMeta().add(this.createMeta(decode(12497, -15094), document.getType().getName()));
	      group.getMetaGroupOrMeta().add(this.createMeta(decode(12505, -9381), TimestampHelper.now(datatypeFactory).toString()));
	      metadata.getMetaGroup().add(group);
	      // Metadata and profiles go into the file's extension list, which is why their packages
	      // must be in jaxbContextPath.
	      file.getAny().add(metadata);
	      file.getAny().add(this.createProfiles());
	      return file;
	   }

	   /**
	    * Small helper that builds one metadata entry pairing a type label with its text.
	    */
	   private Meta createMeta(String type, String content) {
	      Meta meta = this.metadataFactory.createMeta();
	      meta.setType(type);
	      meta.setContent(content);
	      return meta;
	   }

	   /**
	    * Every note receives the same decoded category, so callers pass only the text.
	    */
	   private Note createNote(String content) {
	      Note note = this.xliffFactory.createNote();
	      note.setCategory(decode(12518, -19846));
	      note.setContent(content);
	      return note;
	   }

	   /**
	    * Declares the size-restriction profiles for the file and sets both general and storage
	    * normalization to NFC, so lengths are measured on NFC-normalized text.
	    */
	   private Profiles createProfiles() {
	      Profiles profiles = this.sizeRestrictionFactory.createProfiles();
	      profiles.setGeneralProfile(decode(12501, 14904));
	      profiles.setStorageProfile(decode(12486, 457));
	      Normalization normalization = this.sizeRestrictionFactory.createNormalization();
	      normalization.setGeneral(NormalizationType.NFC);
	      normalization.setStorage(NormalizationType.NFC);
	      profiles.setNormalization(normalization);
	      return profiles;
	   }

	   /**
	    * Adds optional size, flag and validation data to a unit; when settings is absent, the unit
	    * is left unchanged.
	    */
	   protected void applyUnitAttributes(Optional<UnitSettings> settings, Unit unit) {
	      if (settings.isPresent()) {
	         UnitSettings unitSettings = settings.get();
	         Map attributes = unit.getOtherAttributes();

	         // Zero and Integer.MAX_VALUE both mean no limit and write nothing; a limit of 80
	         // stores the attribute value 80.
	         if (unitSettings.limit != 0 && unitSettings.limit != Integer.MAX_VALUE) {
	            attributes.put(valueAttributeName, Integer.toString(unitSettings.limit));
	         }

	         // The flag attribute is written only when flagged is true; it is never written with a
	         // false value.
	         if (unitSettings.flagged) {
				attributes.put(flagAttributeName, decode(12481, 30730));
	         }

	         // Single-line units get a validation rule saying that a newline must not appear in
	         // the target; multiline units get no rule.
	         if (!unitSettings.multiline) {
	            Validation validation = this.validationFactory.createValidation();
	            Rule rule = this.validationFactory.createRule();
	            rule.setIsNotPresent("\n");
	            validation.getRule().add(rule);
	            unit.getAny().add(validation);
	         }

	      }
	   }

	   /**
	    * Decides from the resource name and content whether this format can read it; any
	    * IOException while reading counts as not accepted rather than being thrown.
	    */
	   @Override
	   public boolean accepts(SourceResource resource) {
		      // A null name skips the extension test and goes straight to content sniffing; a
		      // non-null name without the expected ending is rejected without opening the stream.
		      if (resource.getName() != null
				&& !StringUtils.endsWithIgnoreCase(resource.getName(), decode(12488, 17602))) {
		         return false;
		      } else {
	         // The false flag means a detected BOM is removed from the stream, so the pattern
	         // tests never see it; the listed marks cover UTF-8, UTF-16 and UTF-32 in both byte
	         // orders.
	         try (BOMInputStream stream = new BOMInputStream(resource.getInputStream(), false, new ByteOrderMark[]{ByteOrderMark.UTF_8, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_32LE, ByteOrderMark.UTF_32BE})) {
	            String charsetName;
	            if (stream.hasBOM()) {
	               charsetName = stream.getBOMCharsetName();
	            } else {
	               // Without a BOM the content is assumed to be UTF-8.
	               charsetName = Charsets.UTF_8.name();
	            }

	            try (InputStreamReader reader = new InputStreamReader(stream, charsetName)) {
	               // The whole resource is read into memory before matching, so memory use grows
	               // with the file size.
	               String content = CharStreams.toString(reader);
	               if (nonXliffPattern.matcher(content).find()) {
	                  return false;
	               }

	               // With no rejecting match, acceptance depends only on whether the marker
	               // pattern is found somewhere in the text.
	               return markerPattern.matcher(content).find();
	            }
	         } catch (IOException e) {
	            return false;
	         }
	      }
	   }

	/**
	 * Static bridge to the private extractText, so code in this package that holds a format
	 * instance can flatten content without access to the private method.
	 */
	static String extractText(XliffFormat format, List content) throws ApplicationException {
		return format.extractText(content);
	}

	/**
	 * A single static field shared by all threads and instances; setting it replaces the value for
	 * every caller.
	 */
	public static void setThreadContext(String context) {
		threadContext = context;
	}

	public static String getThreadContext() {
		return threadContext;
	}

	private static String threadContext;

	private static Throwable unwrap(Throwable thrown) {
		return thrown;
	}

	/**
	 * Returns the string for a table slot, computing it on first use and serving it from
	 * decodedCache afterwards; the result is interned, so equal strings are the same object.
	 */
	private static String decode(int id, int seed) {
		// The id is XORed with a fixed value and cut to 16 bits to give the slot, e.g. id 12487
		// gives slot 1; the slot must be below stringTable's length.
		int index = (id ^ 12486) & '\uffff';
		if (decodedCache[index] == null) {
			char[] chars = stringTable[index].toCharArray();
			int mask;
			// The low byte of the slot's first stored char selects a mask from this table, which
			// both seed keys are then offset by.
			switch (chars[0] & 255) {
			case 0:
				mask = 221;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 184;
				break;
			case 3:
				mask = 216;
				break;
			case 4:
				mask = 194;
				break;
			case 5:
				mask = 105;
				break;
			case 6:
				mask = 0;
				break;
			case 7:
				mask = 241;
				break;
			case 8:
				mask = 151;
				break;
			case 9:
				mask = 219;
				break;
			case 10:
				mask = 51;
				break;
			case 11:
				mask = 218;
				break;
			case 12:
				mask = 188;
				break;
			case 13:
				mask = 159;
				break;
			case 14:
				mask = 77;
				break;
			case 15:
				mask = 144;
				break;
			case 16:
				mask = 157;
				break;
			case 17:
				mask = 122;
				break;
			case 18:
				mask = 237;
				break;
			case 19:
				mask = 175;
				break;
			case 20:
				mask = 24;
				break;
			case 21:
				mask = 32;
				break;
			case 22:
				mask = 99;
				break;
			case 23:
				mask = 201;
				break;
			case 24:
				mask = 173;
				break;
			case 25:
				mask = 80;
				break;
			case 26:
				mask = 90;
				break;
			case 27:
				mask = 120;
				break;
			case 28:
				mask = 249;
				break;
			case 29:
				mask = 158;
				break;
			case 30:
				mask = 40;
				break;
			case 31:
				mask = 192;
				break;
			case 32:
				mask = 59;
				break;
			case 33:
				mask = 199;
				break;
			case 34:
				mask = 89;
				break;
			case 35:
				mask = 254;
				break;
			case 36:
				mask = 245;
				break;
			case 37:
				mask = 222;
				break;
			case 38:
				mask = 244;
				break;
			case 39:
				mask = 10;
				break;
			case 40:
				mask = 74;
				break;
			case 41:
				mask = 191;
				break;
			case 42:
				mask = 224;
				break;
			case 43:
				mask = 207;
				break;
			case 44:
				mask = 166;
				break;
			case 45:
				mask = 203;
				break;
			case 46:
				mask = 27;
				break;
			case 47:
				mask = 46;
				break;
			case 48:
				mask = 228;
				break;
			case 49:
				mask = 107;
				break;
			case 50:
				mask = 29;
				break;
			case 51:
				mask = 126;
				break;
			case 52:
				mask = 82;
				break;
			case 53:
				mask = 236;
				break;
			case 54:
				mask = 53;
				break;
			case 55:
				mask = 110;
				break;
			case 56:
				mask = 100;
				break;
			case 57:
				mask = 11;
				break;
			case 58:
				mask = 84;
				break;
			case 59:
				mask = 55;
				break;
			case 60:
				mask = 212;
				break;
			case 61:
				mask = 205;
				break;
			case 62:
				mask = 182;
				break;
			case 63:
				mask = 93;
				break;
			case 64:
				mask = 21;
				break;
			case 65:
				mask = 231;
				break;
			case 66:
				mask = 240;
				break;
			case 67:
				mask = 18;
				break;
			case 68:
				mask = 54;
				break;
			case 69:
				mask = 70;
				break;
			case 70:
				mask = 232;
				break;
			case 71:
				mask = 94;
				break;
			case 72:
				mask = 116;
				break;
			case 73:
				mask = 75;
				break;
			case 74:
				mask = 13;
				break;
			case 75:
				mask = 119;
				break;
			case 76:
				mask = 115;
				break;
			case 77:
				mask = 78;
				break;
			case 78:
				mask = 108;
				break;
			case 79:
				mask = 150;
				break;
			case 80:
				mask = 102;
				break;
			case 81:
				mask = 229;
				break;
			case 82:
				mask = 103;
				break;
			case 83:
				mask = 118;
				break;
			case 84:
				mask = 130;
				break;
			case 85:
				mask = 186;
				break;
			case 86:
				mask = 170;
				break;
			case 87:
				mask = 20;
				break;
			case 88:
				mask = 28;
				break;
			case 89:
				mask = 195;
				break;
			case 90:
				mask = 252;
				break;
			case 91:
				mask = 57;
				break;
			case 92:
				mask = 171;
				break;
			case 93:
				mask = 202;
				break;
			case 94:
				mask = 197;
				break;
			case 95:
				mask = 1;
				break;
			case 96:
				mask = 95;
				break;
			case 97:
				mask = 196;
				break;
			case 98:
				mask = 187;
				break;
			case 99:
				mask = 111;
				break;
			case 100:
				mask = 211;
				break;
			case 101:
				mask = 112;
				break;
			case 102:
				mask = 114;
				break;
			case 103:
				mask = 179;
				break;
			case 104:
				mask = 5;
				break;
			case 105:
				mask = 132;
				break;
			case 106:
				mask = 47;
				break;
			case 107:
				mask = 3;
				break;
			case 108:
				mask = 8;
				break;
			case 109:
				mask = 7;
				break;
			case 110:
				mask = 156;
				break;
			case 111:
				mask = 181;
				break;
			case 112:
				mask = 198;
				break;
			case 113:
				mask = 250;
				break;
			case 114:
				mask = 72;
				break;
			case 115:
				mask = 238;
				break;
			case 116:
				mask = 243;
				break;
			case 117:
				mask = 43;
				break;
			case 118:
				mask = 225;
				break;
			case 119:
				mask = 169;
				break;
			case 120:
				mask = 4;
				break;
			case 121:
				mask = 85;
				break;
			case 122:
				mask = 97;
				break;
			case 123:
				mask = 246;
				break;
			case 124:
				mask = 227;
				break;
			case 125:
				mask = 135;
				break;
			case 126:
				mask = 161;
				break;
			case 127:
				mask = 65;
				break;
			case 128:
				mask = 128;
				break;
			case 129:
				mask = 146;
				break;
			case 130:
				mask = 69;
				break;
			case 131:
				mask = 71;
				break;
			case 132:
				mask = 239;
				break;
			case 133:
				mask = 183;
				break;
			case 134:
				mask = 140;
				break;
			case 135:
				mask = 220;
				break;
			case 136:
				mask = 248;
				break;
			case 137:
				mask = 180;
				break;
			case 138:
				mask = 204;
				break;
			case 139:
				mask = 88;
				break;
			case 140:
				mask = 155;
				break;
			case 141:
				mask = 255;
				break;
			case 142:
				mask = 60;
				break;
			case 143:
				mask = 15;
				break;
			case 144:
				mask = 125;
				break;
			case 145:
				mask = 209;
				break;
			case 146:
				mask = 104;
				break;
			case 147:
				mask = 98;
				break;
			case 148:
				mask = 124;
				break;
			case 149:
				mask = 148;
				break;
			case 150:
				mask = 178;
				break;
			case 151:
				mask = 164;
				break;
			case 152:
				mask = 193;
				break;
			case 153:
				mask = 39;
				break;
			case 154:
				mask = 117;
				break;
			case 155:
				mask = 30;
				break;
			case 156:
				mask = 91;
				break;
			case 157:
				mask = 214;
				break;
			case 158:
				mask = 152;
				break;
			case 159:
				mask = 230;
				break;
			case 160:
				mask = 61;
				break;
			case 161:
				mask = 160;
				break;
			case 162:
				mask = 22;
				break;
			case 163:
				mask = 35;
				break;
			case 164:
				mask = 109;
				break;
			case 165:
				mask = 223;
				break;
			case 166:
				mask = 123;
				break;
			case 167:
				mask = 64;
				break;
			case 168:
				mask = 73;
				break;
			case 169:
				mask = 14;
				break;
			case 170:
				mask = 127;
				break;
			case 171:
				mask = 101;
				break;
			case 172:
				mask = 242;
				break;
			case 173:
				mask = 247;
				break;
			case 174:
				mask = 37;
				break;
			case 175:
				mask = 79;
				break;
			case 176:
				mask = 233;
				break;
			case 177:
				mask = 66;
				break;
			case 178:
				mask = 213;
				break;
			case 179:
				mask = 234;
				break;
			case 180:
				mask = 149;
				break;
			case 181:
				mask = 189;
				break;
			case 182:
				mask = 131;
				break;
			case 183:
				mask = 200;
				break;
			case 184:
				mask = 63;
				break;
			case 185:
				mask = 16;
				break;
			case 186:
				mask = 210;
				break;
			case 187:
				mask = 62;
				break;
			case 188:
				mask = 153;
				break;
			case 189:
				mask = 44;
				break;
			case 190:
				mask = 147;
				break;
			case 191:
				mask = 154;
				break;
			case 192:
				mask = 6;
				break;
			case 193:
				mask = 23;
				break;
			case 194:
				mask = 31;
				break;
			case 195:
				mask = 176;
				break;
			case 196:
				mask = 67;
				break;
			case 197:
				mask = 68;
				break;
			case 198:
				mask = 9;
				break;
			case 199:
				mask = 52;
				break;
			case 200:
				mask = 190;
				break;
			case 201:
				mask = 138;
				break;
			case 202:
				mask = 2;
				break;
			case 203:
				mask = 253;
				break;
			case 204:
				mask = 177;
				break;
			case 205:
				mask = 49;
				break;
			case 206:
				mask = 165;
				break;
			case 207:
				mask = 25;
				break;
			case 208:
				mask = 167;
				break;
			case 209:
				mask = 145;
				break;
			case 210:
				mask = 76;
				break;
			case 211:
				mask = 226;
				break;
			case 212:
				mask = 185;
				break;
			case 213:
				mask = 26;
				break;
			case 214:
				mask = 217;
				break;
			case 215:
				mask = 174;
				break;
			case 216:
				mask = 206;
				break;
			case 217:
				mask = 36;
				break;
			case 218:
				mask = 58;
				break;
			case 219:
				mask = 215;
				break;
			case 220:
				mask = 83;
				break;
			case 221:
				mask = 48;
				break;
			case 222:
				mask = 163;
				break;
			case 223:
				mask = 17;
				break;
			case 224:
				mask = 41;
				break;
			case 225:
				mask = 86;
				break;
			case 226:
				mask = 19;
				break;
			case 227:
				mask = 81;
				break;
			case 228:
				mask = 143;
				break;
			case 229:
				mask = 141;
				break;
			case 230:
				mask = 50;
				break;
			case 231:
				mask = 121;
				break;
			case 232:
				mask = 136;
				break;
			case 233:
				mask = 251;
				break;
			case 234:
				mask = 139;
				break;
			case 235:
				mask = 134;
				break;
			case 236:
				mask = 142;
				break;
			case 237:
				mask = 129;
				break;
			case 238:
				mask = 96;
				break;
			case 239:
				mask = 56;
				break;
			case 240:
				mask = 162;
				break;
			case 241:
				mask = 168;
				break;
			case 242:
				mask = 33;
				break;
			case 243:
				mask = 113;
				break;
			case 244:
				mask = 137;
				break;
			case 245:
				mask = 87;
				break;
			case 246:
				mask = 172;
				break;
			case 247:
				mask = 34;
				break;
			case 248:
				mask = 208;
				break;
			case 249:
				mask = 12;
				break;
			case 250:
				mask = 133;
				break;
			case 251:
				mask = 38;
				break;
			case 252:
				mask = 45;
				break;
			case 253:
				mask = 106;
				break;
			case 254:
				mask = 92;
				break;
			default:
				mask = 235;
			}

			// Subtraction with wrap to 0..255, e.g. a low seed byte 0x34 with mask 0x40 gives -12,
			// then 244.
			int evenKey = (seed & 255) - mask;
			if (evenKey < 0) {
				evenKey += 256;
			}

			// The second key comes from bits 8 to 15 of the seed, handled in the same way as the
			// first.
			int oddKey = ((seed & '\uffff') >>> 8) - mask;
			if (oddKey < 0) {
				oddKey += 256;
			}

			// Even and odd positions use separate keys, so each key changes only on every other
			// char.
			for (int position = 0; position < chars.length; ++position) {
				switch (position % 2) {
				case 0:
					chars[position] = (char) (chars[position] ^ evenKey);
					// After each char, its key is rotated right by 3 within 8 bits and mixed with
					// the new char value, so each result depends on all earlier chars at the same
					// parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
					break;
				default:
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
				}
			}

			// Caching after the first call means each slot is computed at most once in
			// single-threaded use; later calls return the stored string.
			decodedCache[index] = (new String(chars)).intern();
		}

		return decodedCache[index];
	}
}
