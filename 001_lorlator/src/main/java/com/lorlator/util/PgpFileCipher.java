/*
 * Encrypts whole files to an OpenPGP public key and decrypts them with a matching secret key,
 * using Bouncy Castle and two key files kept in the directory that ContextManager reports.
 * encryptFile reads the source into memory and wraps it as a literal data packet inside a ZIP
 * compressed packet. It then encrypts that buffer with CAST5 and an integrity packet for the
 * public key chosen by readEncryptionKey. decryptFile reverses the path: it decodes armored or
 * binary input, finds a recipient entry whose key ID is in the secret key ring, unwraps optional
 * compression and writes the literal content out. Key file names, the provider name and most log
 * and error messages come from a string table unpacked when the class loads and decoded lazily by
 * decodeString.
 */
package com.lorlator.util;

import com.lorlator.core.ContextManager;
import com.lorlator.util.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.util.io.Streams;

/**
 * A static-only utility. All of its state is class-level constants built once by the static
 * initializer, so callers need no setup beyond having the key files in place.
 */
public class PgpFileCipher {

  /**
   * File name of the public key ring, resolved against the key directory by openPublicKeyStream
   * and hasPublicKeyFile.
   */
  private static final String publicKeyFileName;
  /**
   * File name of the secret key ring, resolved against the key directory by openSecretKeyStream
   * and hasSecretKeyFile.
   */
  private static final String secretKeyFileName;
  /**
   * Decoded from the table together with the two file names when the class loads.
   */
  private static final String defaultKeyName;
  /**
   * Masked entries produced by the static initializer and indexed by decodeString, which derives a
   * slot from its seed.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings. A slot stays null until its entry is first decoded, and
   * after that decodeString returns the stored interned string.
   */
  private static final String[] decodedStrings;

  // Unpacks the masked string table: length-prefixed chunks in two segments, each XOR-masked.
  static {
    // count indexes this array directly, so the chunks of both segments together must not exceed
    // 18.
    String[] table = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Only the first chunk's length is given directly. Each later length is read from the packed
    // data, from the character that follows the previous chunk.
    int chunkLength = '/';
    // pos starts one before the data, so the increment at the loop top makes substring begin at
    // the chunk's first character. On later passes the same increment steps over the length
    // character.
    int pos = -1;
    int mask = 38;
    boolean lastSegment = false;
    while (true) {
      pos++;
      char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
      for (int i = 0; i < chunk.length; i++) {
        int step;
        // The step cycles with period 7 and is combined with the segment mask, so equal stored
        // characters unmask differently depending on their offset within the chunk.
        switch (i % 7) {
          case 0:
            step = 84;
            break;
          case 1:
            step = 16;
            break;
          case 2:
            step = 240;
            break;
          case 3:
            step = 25;
            break;
          case 4:
            step = 41;
            break;
          case 5:
            step = 41;
            break;
          default:
            step = 173;
            break;
        }
        // XOR is its own inverse, so applying mask ^ step restores the stored character. The mask
        // differs between the two segments.
        chunk[i] = (char) (chunk[i] ^ (mask ^ step));
      }
      table[count++] = new String(chunk).intern();
      pos += chunkLength;
      // More data remains in this segment, so the character at pos gives the next chunk's length.
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // Both segments are consumed, so the table is complete.
      if (lastSegment) {
        break;
      }
      // Switch to the second segment, with its own data, first chunk length and mask. pos is reset
      // so that the next increment lands on 0.
      lastSegment = true;
      packed = "";
      packedLength = "".length();
      chunkLength = 2;
      pos = -1;
      mask = 116;
    }
    // The finals are assigned only after the table is full, because decodeString reads both arrays
    // and is called right after this for the three names.
    encodedStrings = table;
    decodedStrings = new String[18];
    // Each seed maps to a table slot. For -16342, 0xFFFFC02A ^ 0xFFFFC022 masked to 16 bits gives
    // 8, so this reads slot 8.
    publicKeyFileName = decodeString(-16342, -9512);
    secretKeyFileName = decodeString(-16338, 20713);
    defaultKeyName = decodeString(-16344, 14313);
  }

  /**
   * Blocks instantiation, since every member is static.
   */
  private PgpFileCipher() {}

  /**
   * The caller owns the returned stream and must close it. FileNotFoundException covers a missing,
   * directory or unopenable path. It is rethrown as PGPException with the original as cause, so
   * callers handle one checked type.
   */
  private static InputStream openSecretKeyStream(ContextManager contextManager) throws PGPException {
    InputStream isec = null;
    File sourceFile = null;
    try{
        // Uses the ContextManager passed in, unlike hasSecretKeyFile, which asks
        // ContextManager.getInstance().
        sourceFile = new File(contextManager.getKeyDirectory(), secretKeyFileName);
        isec = new FileInputStream(sourceFile);
    } catch (FileNotFoundException e) {
        throw new PGPException(decodeString(-16350, 10654), e);
    }
    return isec;
  }

  /**
   * Same contract as openSecretKeyStream, but for the public key ring file.
   */
  private static InputStream openPublicKeyStream(ContextManager contextManager) throws PGPException {
    InputStream isec = null;
    File sourceFile = null;
    try{
        sourceFile = new File(contextManager.getKeyDirectory(), publicKeyFileName);
        isec = new FileInputStream(sourceFile);
    } catch (FileNotFoundException e) {
        throw new PGPException(decodeString(-16340, 20898), e);
    }
    return isec;
  }

  /**
   * Reports only that the path exists. A directory at that path also returns true, and
   * openPublicKeyStream can still fail later.
   */
  public static boolean hasPublicKeyFile(){
      File sourceFile = new File(ContextManager.getInstance().getKeyDirectory(), publicKeyFileName);
      return sourceFile.exists();
  }

  /**
   * Existence check only, against the singleton's key directory. A directory or unreadable file at
   * that path still returns true.
   */
  public static boolean hasSecretKeyFile(){
      File sourceFile = new File(ContextManager.getInstance().getKeyDirectory(), secretKeyFileName);
      return sourceFile.exists();
  }
  
  /**
   * Encrypts sourceFile into encryptedFile. Any failure is logged and rethrown as an unchecked
   * RuntimeException wrapping the original, so callers see no checked exceptions.
   */
  public static void encryptFile(File sourceFile, File encryptedFile, ContextManager contextManager) {
    Validate.check();
    try{
        // The target is created or truncated before the key file is opened. A failure further on
        // can therefore leave encryptedFile present but incomplete.
        try (OutputStream out = new FileOutputStream(encryptedFile)) {
            InputStream publicKeyIn = openPublicKeyStream(contextManager);
            // The whole source is read into memory. The literal packet records the target's file
            // name, not the source's.
            writeEncrypted(Files.readAllBytes(sourceFile.toPath()), out, encryptedFile.getName(), publicKeyIn);
        }
    } catch (Exception ex) {
        AppLogger.getLogger().logException(decodeString(-16333, 10989), ex);
        throw new RuntimeException(ex);
    }
  }

  /**
   * Decrypts encryptedFile into decryptedFile. As in encryptFile, failures are logged and wrapped
   * in RuntimeException.
   */
  public static void decryptFile(File encryptedFile, File decryptedFile, ContextManager contextManager) {
    Validate.check();
    try {
        // This passphrase travels through decryptStream to findPrivateKey, where it unlocks the
        // secret key that matches the message.
        String passphrase = "";
        try (InputStream in = Files.newInputStream(encryptedFile.toPath())) {
            // decryptedFile is created or truncated before decryption starts, so it can remain
            // empty when decryption fails.
            try (OutputStream out = Files.newOutputStream(decryptedFile.toPath())) {
                // The secret key stream opened here goes straight to decryptStream, which parses
                // it into a key ring collection.
                decryptStream(in, openSecretKeyStream(contextManager), out, passphrase);
            }
        }
    } catch (Exception ex) {
        AppLogger.getLogger().logException(decodeString(-16339, -20358), ex);
        throw new RuntimeException(ex);
    }
  }

  /**
   * Builds the compressed literal packet first, then encrypts that whole buffer in one write. The
   * session key is sealed only to publicKey. setWithIntegrityPacket adds a modification detection
   * code, which decryptStream checks through verify().
   */
  private static void writeEncrypted(byte[] data, OutputStream out, String fileName, InputStream publicKeyIn) throws IOException, PGPException {
    byte[] compressed = compressLiteral(data, fileName);
    Validate.check();
    // Throws IllegalArgumentException when the ring yields no encryption key.
    PGPPublicKey publicKey = readEncryptionKey(publicKeyIn);
    // A fresh SecureRandom per call supplies the session key material. The provider name comes
    // from the same table entry used by the decryptor in decryptStream.
    PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.CAST5)
            .setWithIntegrityPacket(true)
            .setSecureRandom(new SecureRandom())
            .setProvider(decodeString(-16334, 834)));
    // Registers publicKey as the single recipient. Without at least one method, the generator has
    // no key to encrypt the session key to.
    encGen.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(publicKey).setProvider(decodeString(-16334, 834)));
    // Passing the exact length produces a definite-length packet, which works only because the
    // full payload is already buffered in compressed. Closing encOut completes the encrypted
    // packet, including the integrity trailer.
    try (OutputStream encOut = encGen.open(out, compressed.length)) {
        encOut.write(compressed);
    } catch (Exception ex) {
        AppLogger.getLogger().logException(decodeString(-16337, -27593), ex);
        throw ex;
    }
  }

  /**
   * Reads one encrypted message and writes its plaintext to out. Data flows through the decoder
   * stream, the encrypted data list, the matching private key, the decrypted stream, an optional
   * compressed layer and then literal data. A PGPException is logged and converted to IOException,
   * while IllegalArgumentException and ClassCastException reach the caller as they are.
   */
  private static void decryptStream(InputStream encryptedIn, InputStream secretKeyIn, OutputStream out, String passphrase) throws IOException {
    // The flag returned here steers several branches below. When it is false, an extra packet
    // read, early loop exits and a different literal-data outcome apply.
    boolean assertionsDisabled = Validate.check();
    // getDecoderStream accepts both ASCII-armored and binary input.
    try (InputStream decodedIn = PGPUtil.getDecoderStream(encryptedIn)) {
        JcaPGPObjectFactory pgpF = new JcaPGPObjectFactory(decodedIn);
        Object first = pgpF.nextObject();
        PGPEncryptedDataList encList;
        // the first object may be a marker packet
        if (first instanceof PGPEncryptedDataList) {
            // When the flag is true the first object serves as the list. When it is false, the
            // next object replaces it.
            encList = (PGPEncryptedDataList) first;
            if (!assertionsDisabled) {
                encList = (PGPEncryptedDataList) pgpF.nextObject();
            }
        } else {
            // Skips a leading packet that is not the list. The following object must be the
            // encrypted data list, or the cast throws ClassCastException.
            encList = (PGPEncryptedDataList) pgpF.nextObject();
        }
        // Holds one entry per recipient the message was encrypted to.
        Iterator<?> it = encList.getEncryptedDataObjects();
        PGPPrivateKey privateKey = null;
        PGPPublicKeyEncryptedData encData = null;
        // The secret key ring is parsed once and then searched for each recipient's key ID.
        PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(secretKeyIn), new JcaKeyFingerprintCalculator());
        // Stops at the first recipient whose key ID is in the secret ring, and encData then holds
        // the packet that is decrypted below. With the flag false, only the first recipient is
        // tried.
        while (privateKey == null && it.hasNext()) {
            encData = (PGPPublicKeyEncryptedData) it.next();
            // Returns null when the ring lacks this key ID. A passphrase that does not unlock the
            // key surfaces as PGPException instead.
            privateKey = findPrivateKey(pgpSec, encData.getKeyID(), passphrase.toCharArray());
            if (!assertionsDisabled) {
                break;
            }
        }
        // Reached when no recipient matched, including an empty recipient list, in which case
        // encData is still null.
        if (privateKey == null) {
            throw new IllegalArgumentException(decodeString(-16349, 16712));
        }
        // The private key recovers the session key and yields the stream of decrypted packets.
        InputStream clear = encData.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider(decodeString(-16334, 834)).build(privateKey));
        Object message = new JcaPGPObjectFactory(clear).nextObject();
        // Compression is optional. When present, its first inner packet replaces message so the
        // literal check below sees it.
        if (message instanceof PGPCompressedData) {
            PGPCompressedData cData = (PGPCompressedData) message;
            message = new JcaPGPObjectFactory(cData.getDataStream()).nextObject();
        }
        if (message instanceof PGPLiteralData) {
            PGPLiteralData ld = (PGPLiteralData) message;
            InputStream literalIn = ld.getInputStream();
            // Plaintext is fully buffered before any write, so out receives nothing when the
            // integrity check fails. Memory use grows with message size.
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // The literal stream must be read to its end before verify() can compare the integrity
            // code, so piping happens first.
            Streams.pipeAll(literalIn, plain);
            if (assertionsDisabled) {
                // A message without an integrity packet is still written after an info log entry.
                // Only a failed check aborts.
                if (encData.isIntegrityProtected()) {
                    // verify() checks the modification detection code that writeEncrypted requests
                    // through setWithIntegrityPacket.
                    if (encData.verify()) {
                        AppLogger.getLogger().info(decodeString(-16348, 28055));
                    } else {
                        throw new PGPException(decodeString(-16341, 6741));
                    }
                } else {
                    AppLogger.getLogger().info(decodeString(-16351, 4858));
                }
                // Reached only when the integrity check passed or the message carries no integrity
                // packet.
                plain.writeTo(out);
            } else {
                // With the flag false, literal data is not written and this exception is raised
                // instead.
                throw new PGPException(decodeString(-16347, 17280));
            }
        } else if (message instanceof PGPOnePassSignatureList) {
            // Signed messages are rejected rather than unwrapped, and out stays untouched.
            throw new PGPException(decodeString(-16345, -23757));
        } else {
            // Any other object is rejected, including null returned at the end of the packet
            // stream.
            throw new PGPException(decodeString(-16347, 17280));
        }
    } catch (PGPException e) {
        // The original PGPException stays as the cause, so callers can still inspect it.
        AppLogger.getLogger().logException(e.getMessage(), e);
        throw new IOException(e);
    }
  }

  /**
   * Wraps data, all in memory, as a BINARY literal packet that carries fileName and the current
   * time, inside a ZIP compressed packet.
   */
  private static byte[] compressLiteral(byte[] data, String fileName) {
    Validate.check();
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    // In OpenPGP, ZIP denotes raw Deflate compression.
    PGPCompressedDataGenerator compressGen = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
    PGPLiteralDataGenerator literalGen = new PGPLiteralDataGenerator();
    // The nested try-with-resources closes the literal stream before the compressed one. This
    // completes the literal packet first and then flushes the compressor into bOut.
    try (OutputStream compressedOut = compressGen.open(bOut)) {
        // Declaring data.length up front makes a definite-length literal packet, so exactly that
        // many bytes must be written.
        try (OutputStream literalOut = literalGen.open(compressedOut, PGPLiteralData.BINARY, fileName, data.length, new Date())) {
            literalOut.write(data);
        }
    } catch (IOException ex) {
        AppLogger.getLogger().logException(ex.getMessage(), ex);
    }
    return bOut.toByteArray();
  }

  /**
   * Returns the first key, in ring order and then key order within a ring, for which
   * isEncryptionKey() is true. A signing-only primary key is passed over for an encryption subkey
   * in the same ring.
   */
  private static PGPPublicKey readEncryptionKey(InputStream publicKeyRingCollectionResource) throws IOException, PGPException {
    // Accepts armored or binary key files through getDecoderStream.
    PGPPublicKeyRingCollection publicKeyRingCollection = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(publicKeyRingCollectionResource), new JcaKeyFingerprintCalculator());
    boolean assertionsDisabled = Validate.check();
    Iterator<?> keyRingsIterator = publicKeyRingCollection.getKeyRings();
    while (keyRingsIterator.hasNext()) {
        Iterator<?> keyIterator = ((PGPPublicKeyRing) keyRingsIterator.next()).getPublicKeys();
        while (keyIterator.hasNext()) {
            PGPPublicKey publicKey = (PGPPublicKey) keyIterator.next();
            if (publicKey.isEncryptionKey()) {
                return publicKey;
            }
            // With the flag false, only the first key of the first ring is examined.
            if (!assertionsDisabled) {
                break;
            }
        }
        if (!assertionsDisabled) {
            break;
        }
    }
    // Reached when no key qualifies, including an empty collection.
    throw new IllegalArgumentException(decodeString(-16352, 14230));
  }

  /**
   * Looks up keyID across every ring in pgpSec and returns null when it is absent, so the caller
   * can try the next recipient. Extraction unlocks the stored key material with the passphrase and
   * throws PGPException if it fails.
   */
  private static PGPPrivateKey findPrivateKey(PGPSecretKeyRingCollection pgpSec, long keyID, char[] passphrase) throws PGPException {
    PGPPrivateKey privateKey = null;
    PGPSecretKey pgpSecKey = pgpSec.getSecretKey(keyID);
    if (pgpSecKey != null) {
        privateKey = pgpSecKey.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(passphrase));
    }
    return privateKey;
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int seed, int key1) {
    int base;
    // Seeds map to slots by XOR with 0xFFFFC022 and masking to 16 bits. For -16352, 0xFFFFC020 ^
    // 0xFFFFC022 gives 2. Every seed used in this class lands in 0..17.
    int index = (seed ^ 0xffffc022) & 0xffff;
    // Each slot is decoded once, and later calls return the cached string.
    if (decodedStrings[index] == null) {
        String ugly = encodedStrings[index];
        char[] chars = ugly.toCharArray();
        char p1 = chars[0];
        // The low byte of the entry's first character selects a base value through a fixed 256-way
        // mapping. That base offsets both rolling keys below.
        switch (p1 & 255) {
            case 0:
                base = 242;
                break;
            case 1:
                base = 138;
                break;
            case 2:
                base = 249;
                break;
            case 3:
                base = 87;
                break;
            case 4:
                base = 232;
                break;
            case 5:
                base = 185;
                break;
            case 6:
                base = 78;
                break;
            case 7:
                base = 160;
                break;
            case 8:
                base = 177;
                break;
            case 9:
                base = 97;
                break;
            case 10:
                base = 196;
                break;
            case 11:
                base = 44;
                break;
            case 12:
                base = 57;
                break;
            case 13:
                base = 197;
                break;
            case 14:
                base = 175;
                break;
            case 15:
                base = 253;
                break;
            case 16:
                base = 176;
                break;
            case 17:
                base = 127;
                break;
            case 18:
                base = 142;
                break;
            case 19:
                base = 77;
                break;
            case 20:
                base = 99;
                break;
            case 21:
                base = 188;
                break;
            case 22:
                base = 128;
                break;
            case 23:
                base = 235;
                break;
            case 24:
                base = 182;
                break;
            case 25:
                base = 202;
                break;
            case 26:
                base = 238;
                break;
            case 27:
                base = 159;
                break;
            case 28:
                base = 211;
                break;
            case 29:
                base = 25;
                break;
            case 30:
                base = 236;
                break;
            case 31:
                base = 204;
                break;
            case 32:
                base = 61;
                break;
            case 33:
                base = 24;
                break;
            case 34:
                base = 141;
                break;
            case 35:
                base = 218;
                break;
            case 36:
                base = 171;
                break;
            case 37:
                base = 243;
                break;
            case 38:
                base = 239;
                break;
            case 39:
                base = 230;
                break;
            case 40:
                base = 223;
                break;
            case 41:
                base = 231;
                break;
            case 42:
                base = 186;
                break;
            case 43:
                base = 168;
                break;
            case 44:
                base = 95;
                break;
            case 45:
                base = 144;
                break;
            case 46:
                base = 12;
                break;
            case 47:
                base = 167;
                break;
            case 48:
                base = 112;
                break;
            case 49:
                base = 36;
                break;
            case 50:
                base = 104;
                break;
            case 51:
                base = 17;
                break;
            case 52:
                base = 172;
                break;
            case 53:
                base = 210;
                break;
            case 54:
                base = 111;
                break;
            case 55:
                base = 74;
                break;
            case 56:
                base = 65;
                break;
            case 57:
                base = 179;
                break;
            case 58:
                base = 58;
                break;
            case 59:
                base = 227;
                break;
            case 60:
                base = 32;
                break;
            case 61:
                base = 173;
                break;
            case 62:
                base = 30;
                break;
            case 63:
                base = 71;
                break;
            case 64:
                base = 92;
                break;
            case 65:
                base = 216;
                break;
            case 66:
                base = 43;
                break;
            case 67:
                base = 208;
                break;
            case 68:
                base = 116;
                break;
            case 69:
                base = 143;
                break;
            case 70:
                base = 11;
                break;
            case 71:
                base = 100;
                break;
            case 72:
                base = 229;
                break;
            case 73:
                base = 39;
                break;
            case 74:
                base = 80;
                break;
            case 75:
                base = 7;
                break;
            case 76:
                base = 62;
                break;
            case 77:
                base = 14;
                break;
            case 78:
                base = 250;
                break;
            case 79:
                base = 198;
                break;
            case 80:
                base = 114;
                break;
            case 81:
                base = 156;
                break;
            case 82:
                base = 1;
                break;
            case 83:
                base = 34;
                break;
            case 84:
                base = 191;
                break;
            case 85:
                base = 8;
                break;
            case 86:
                base = 84;
                break;
            case 87:
                base = 68;
                break;
            case 88:
                base = 40;
                break;
            case 89:
                base = 4;
                break;
            case 90:
                base = 132;
                break;
            case 91:
                base = 214;
                break;
            case 92:
                base = 200;
                break;
            case 93:
                base = 55;
                break;
            case 94:
                base = 145;
                break;
            case 95:
                base = 180;
                break;
            case 96:
                base = 206;
                break;
            case 97:
                base = 130;
                break;
            case 98:
                base = 162;
                break;
            case 99:
                base = 213;
                break;
            case 100:
                base = 48;
                break;
            case 101:
                base = 126;
                break;
            case 102:
                base = 72;
                break;
            case 103:
                base = 245;
                break;
            case 104:
                base = 240;
                break;
            case 105:
                base = 109;
                break;
            case 106:
                base = 29;
                break;
            case 107:
                base = 54;
                break;
            case 108:
                base = 115;
                break;
            case 109:
                base = 225;
                break;
            case 110:
                base = 222;
                break;
            case 111:
                base = 203;
                break;
            case 112:
                base = 49;
                break;
            case 113:
                base = 96;
                break;
            case 114:
                base = 56;
                break;
            case 115:
                base = 154;
                break;
            case 116:
                base = 28;
                break;
            case 117:
                base = 157;
                break;
            case 118:
                base = 199;
                break;
            case 119:
                base = 113;
                break;
            case 120:
                base = 241;
                break;
            case 121:
                base = 133;
                break;
            case 122:
                base = 166;
                break;
            case 123:
                base = 140;
                break;
            case 124:
                base = 86;
                break;
            case 125:
                base = 194;
                break;
            case 126:
                base = 151;
                break;
            case 127:
                base = 209;
                break;
            case 128:
                base = 107;
                break;
            case 129:
                base = 19;
                break;
            case 130:
                base = 181;
                break;
            case 131:
                base = 124;
                break;
            case 132:
                base = 163;
                break;
            case 133:
                base = 170;
                break;
            case 134:
                base = 233;
                break;
            case 135:
                base = 94;
                break;
            case 136:
                base = 252;
                break;
            case 137:
                base = 15;
                break;
            case 138:
                base = 147;
                break;
            case 139:
                base = 189;
                break;
            case 140:
                base = 83;
                break;
            case 141:
                base = 20;
                break;
            case 142:
                base = 13;
                break;
            case 143:
                base = 79;
                break;
            case 144:
                base = 50;
                break;
            case 145:
                base = 33;
                break;
            case 146:
                base = 152;
                break;
            case 147:
                base = 220;
                break;
            case 148:
                base = 35;
                break;
            case 149:
                base = 81;
                break;
            case 150:
                base = 31;
                break;
            case 151:
                base = 110;
                break;
            case 152:
                base = 105;
                break;
            case 153:
                base = 248;
                break;
            case 154:
                base = 254;
                break;
            case 155:
                base = 52;
                break;
            case 156:
                base = 183;
                break;
            case 157:
                base = 146;
                break;
            case 158:
                base = 150;
                break;
            case 159:
                base = 129;
                break;
            case 160:
                base = 76;
                break;
            case 161:
                base = 53;
                break;
            case 162:
                base = 2;
                break;
            case 163:
                base = 251;
                break;
            case 164:
                base = 103;
                break;
            case 165:
                base = 174;
                break;
            case 166:
                base = 42;
                break;
            case 167:
                base = 120;
                break;
            case 168:
                base = 169;
                break;
            case 169:
                base = 217;
                break;
            case 170:
                base = 135;
                break;
            case 171:
                base = 37;
                break;
            case 172:
                base = 139;
                break;
            case 173:
                base = 108;
                break;
            case 174:
                base = 89;
                break;
            case 175:
                base = 219;
                break;
            case 176:
                base = 9;
                break;
            case 177:
                base = 221;
                break;
            case 178:
                base = 246;
                break;
            case 179:
                base = 195;
                break;
            case 180:
                base = 91;
                break;
            case 181:
                base = 46;
                break;
            case 182:
                base = 59;
                break;
            case 183:
                base = 47;
                break;
            case 184:
                base = 212;
                break;
            case 185:
                base = 3;
                break;
            case 186:
                base = 190;
                break;
            case 187:
                base = 73;
                break;
            case 188:
                base = 121;
                break;
            case 189:
                base = 64;
                break;
            case 190:
                base = 205;
                break;
            case 191:
                base = 164;
                break;
            case 192:
                base = 244;
                break;
            case 193:
                base = 102;
                break;
            case 194:
                base = 149;
                break;
            case 195:
                base = 155;
                break;
            case 196:
                base = 60;
                break;
            case 197:
                base = 207;
                break;
            case 198:
                base = 18;
                break;
            case 199:
                base = 51;
                break;
            case 200:
                base = 122;
                break;
            case 201:
                base = 67;
                break;
            case 202:
                base = 134;
                break;
            case 203:
                base = 106;
                break;
            case 204:
                base = 16;
                break;
            case 205:
                base = 21;
                break;
            case 206:
                base = 66;
                break;
            case 207:
                base = 0;
                break;
            case 208:
                base = 224;
                break;
            case 209:
                base = 153;
                break;
            case 210:
                base = 23;
                break;
            case 211:
                base = 10;
                break;
            case 212:
                base = 161;
                break;
            case 213:
                base = 226;
                break;
            case 214:
                base = 85;
                break;
            case 215:
                base = 136;
                break;
            case 216:
                base = 131;
                break;
            case 217:
                base = 88;
                break;
            case 218:
                base = 26;
                break;
            case 219:
                base = 93;
                break;
            case 220:
                base = 255;
                break;
            case 221:
                base = 27;
                break;
            case 222:
                base = 148;
                break;
            case 223:
                base = 193;
                break;
            case 224:
                base = 234;
                break;
            case 225:
                base = 201;
                break;
            case 226:
                base = 118;
                break;
            case 227:
                base = 101;
                break;
            case 228:
                base = 38;
                break;
            case 229:
                base = 75;
                break;
            case 230:
                base = 178;
                break;
            case 231:
                base = 247;
                break;
            case 232:
                base = 5;
                break;
            case 233:
                base = 6;
                break;
            case 234:
                base = 123;
                break;
            case 235:
                base = 82;
                break;
            case 236:
                base = 187;
                break;
            case 237:
                base = 158;
                break;
            case 238:
                base = 215;
                break;
            case 239:
                base = 228;
                break;
            case 240:
                base = 192;
                break;
            case 241:
                base = 70;
                break;
            case 242:
                base = 117;
                break;
            case 243:
                base = 119;
                break;
            case 244:
                base = 137;
                break;
            case 245:
                base = 98;
                break;
            case 246:
                base = 63;
                break;
            case 247:
                base = 125;
                break;
            case 248:
                base = 45;
                break;
            case 249:
                base = 22;
                break;
            case 250:
                base = 184;
                break;
            case 251:
                base = 165;
                break;
            case 252:
                base = 90;
                break;
            case 253:
                base = 41;
                break;
            case 254:
                base = 69;
                break;
            default:
                base = 237;
                break;
        }
        // Takes key1's low byte minus base, wrapped into 0..255. For key1 = 834 (0x0342) the low
        // byte is 66, and with a base of 100, 66 - 100 = -34 becomes 222.
        int key1Low = (key1 & 255) - base;
        if (key1Low < 0) {
            key1Low += 256;
        }
        // Does the same for key1's second byte, which for 834 is 3.
        int key1High = ((key1 & 65535) >>> 8) - base;
        if (key1High < 0) {
            key1High += 256;
        }
        // even and odd positions use separate rolling keys
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (i % 2 == 0) {
                chars[i] = (char) (c ^ key1Low);
                // The key is rotated right by 3 within 8 bits and XORed with the character just
                // decoded. Each output therefore depends on all earlier characters of the same
                // parity. For example, key 1 rotates to 32, since 1 >>> 3 is 0 and 1 << 5 is 32.
                key1Low = ((key1Low >>> 3 | key1Low << 5) ^ chars[i]) & 255;
            } else {
                chars[i] = (char) (c ^ key1High);
                // The odd-position key evolves independently, by the same rule, from key1's second
                // byte.
                key1High = ((key1High >>> 3 | key1High << 5) ^ chars[i]) & 255;
            }
        }
        // Stored only after the whole entry is decoded. intern() makes the cached value the
        // canonical instance.
        decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
}
