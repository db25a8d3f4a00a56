/*
 * Checks that an X.509 certificate chains to one fixed root by running a PKIX path build. Each
 * instance parses its root from a set of text lines: the constructor joins their UTF-8 bytes,
 * appends a trailer that decodeString produces through concatenateBytes, and makes the parsed
 * certificate the single trust anchor. resolve parses the target and its intermediates into an
 * in-memory certificate store and builds a path with revocation checking off. If the build
 * succeeds, resolve returns a ValidatedCertPath for the target. decodeString fills a static cache
 * lazily from a static table, so that state is shared by every instance.
 */
package com.jetbrains.codeWithMe.certpath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/*
 * CertPathResolver resolves certificates against one issuer root. It also concatenates byte
 * arrays and decodes obfuscated strings from lookup tables.
 */
public class CertPathResolver
{
  /**
   * Input table for decodeString; a slot is read only when decodeString's computed index selects
   * it.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings: a null slot means not yet decoded, and decodeString stores
   * the interned result there on first use.
   */
  private static final String[] decodedStrings;

  static {
    // Eighteen slots, but only slot 17 holds text and the others stay null, so decodeString must
    // be given seeds whose index works out to 17, which is what concatenateBytes passes.
    encodedStrings = new String[18];
    encodedStrings[17] = "z\210\352\264\370[\331\302\234\327\362\203\347!d\015A\200W<\031G\206Mu";
    // Sized from the table so every index that is valid for encodedStrings is valid here too.
    decodedStrings = new String[encodedStrings.length];
  }

  /**
   * Holds exactly one anchor, built from the root with no name constraints; Set.of makes it
   * immutable, so one instance can serve repeated calls to resolve.
   */
  private final Set<TrustAnchor> trustAnchors;

  /**
   * Lines are converted one by one and joined with no separator, so any line breaks the
   * certificate text needs must already be inside the strings.
   */
  private CertPathResolver(String[] rootPemLines) {
    var parts = new ArrayList<byte[]>();
    for (String line : rootPemLines) {
      parts.add(line.getBytes(StandardCharsets.UTF_8));
    }
    try {
      // The trailer appended by concatenateBytes becomes part of the bytes handed to the parser; a
      // parse failure surfaces as a CertificateException.
      var root = (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(concatenateBytes(parts)));
      trustAnchors = Set.of(new TrustAnchor(root, null));
    } catch (CertificateException e) {
      // rethrow$ passes the original CertificateException up unwrapped; writing it as a throw
      // statement tells the compiler that the constructor exits here, so the final field does not
      // need assigning on this path.
      throw rethrow$(e);
    }
  }

  /**
   * Each call parses the SIGNING lines afresh and returns a new instance; nothing is cached
   * between calls.
   */
  public static CertPathResolver forSigning() {
    return new CertPathResolver(StandInRoots.SIGNING);
  }

  /**
   * Works like forSigning but is rooted at the VERIFICATION lines.
   */
  public static CertPathResolver forVerification() {
    return new CertPathResolver(StandInRoots.VERIFICATION);
  }

  /**
   * Succeeds only when a PKIX path exists from the target up to the anchor, using any subset of
   * the supplied intermediates in any order; otherwise the builder's exception propagates. An
   * empty intermediates collection works only when the root directly issued the target.
   */
  public ValidatedCertPath resolve(byte[] certificate,
                                   Collection<byte[]> intermediates,
                                   boolean checkValidityAtCurrentDate) throws GeneralSecurityException {
    var factory = CertificateFactory.getInstance("X.509");
    // A parse error in the target or in any intermediate throws CertificateException before path
    // building starts.
    var target = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificate));
    var known = new ArrayList<Certificate>();
    // The target must sit in the store too, because the builder looks up the certificate that
    // matches the selector among the stores.
    known.add(target);
    for (byte[] bytes : intermediates) {
      known.add(factory.generateCertificate(new ByteArrayInputStream(bytes)));
    }
    var selector = new X509CertSelector();
    // Pins the end of the path to this exact certificate, so no other certificate from the store
    // can take its place as the target.
    selector.setCertificate(target);
    var parameters = new PKIXBuilderParameters(trustAnchors, selector);
    // No CRL or OCSP lookup happens, so a revoked certificate still passes.
    parameters.setRevocationEnabled(false);
    parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(known)));
    // With the flag off, validity periods are checked at the target's notBefore instant instead of
    // now. For example, a target whose validity ended in the past still resolves, as long as every
    // certificate in the path was valid at the moment the target's validity began.
    if (!checkValidityAtCurrentDate) {
      parameters.setDate(target.getNotBefore());
    }
    // The built path is discarded; reaching the next line is the signal of success, since a
    // failure throws, for example CertPathBuilderException when no path is found.
    CertPathBuilder.getInstance("PKIX").build(parameters);
    return new ValidatedCertPath(target);
  }

  // Joins all arrays and appends a decoded trailer string in UTF-8.
  private static byte[] concatenateBytes(Collection<byte[]> blob)
  {
    // Only the low 32 bits survive the int cast in the call below: 71653098563518 mod 2^32 is
    // 159164350.
    long seed = 71653098563518L;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      for (byte[] bytes : blob) {
        bos.write(bytes);
      }
      // The char cast turns -16353 into 49183, so seedA = -159118980 - 49183 = -159168163, and
      // seedC = 159164350. Their low 16 bits are 0x495D and 0xA7BE; 0x495D ^ 0xA7BE = 0xEEE3, and
      // XOR with 0xEEF2 gives 0x0011, index 17, the one filled slot. seedB = 159118980 + 40662 =
      // 159159642 feeds the key derivation.
      bos.write(decodeString(-159118980 + -(char) -16353, 159118980 + (char) -24874, (int) seed).getBytes(StandardCharsets.UTF_8));
      return bos.toByteArray();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  private static Exception identity(Exception e) { return e; }

  // Decodes the table entry selected by the seeds once and caches the interned result.
  private static String decodeString(int seedA, int seedB, int seedC) {
    // Only the low 16 bits of the XOR count, so seeds that differ above bit 15 pick the same slot;
    // the result must be below 18 or the array access throws.
    int index = (seedA ^ seedC ^ 0xffffeef2) & 0xffff;
    // Null means this slot has not been decoded yet; once it is filled, later calls go straight to
    // the return.
    if (decodedStrings[index] == null) {
      // toCharArray yields a fresh array, so the in-place XOR below leaves the table entry intact.
      char[] chars = encodedStrings[index].toCharArray();
      int lookup;
      // The low byte of the first encoded char picks the shift. The cases cover 0 through 254 and
      // default takes 255, since the mask keeps the value in 0..255.
      switch (chars[0] & 0xff) {
      case 0:
        lookup = 201;
        break;
      case 1:
        lookup = 212;
        break;
      case 2:
        lookup = 246;
        break;
      case 3:
        lookup = 132;
        break;
      case 4:
        lookup = 104;
        break;
      case 5:
        lookup = 67;
        break;
      case 6:
        lookup = 109;
        break;
      case 7:
        lookup = 52;
        break;
      case 8:
        lookup = 166;
        break;
      case 9:
        lookup = 66;
        break;
      case 10:
        lookup = 130;
        break;
      case 11:
        lookup = 252;
        break;
      case 12:
        lookup = 100;
        break;
      case 13:
        lookup = 123;
        break;
      case 14:
        lookup = 177;
        break;
      case 15:
        lookup = 53;
        break;
      case 16:
        lookup = 172;
        break;
      case 17:
        lookup = 163;
        break;
      case 18:
        lookup = 82;
        break;
      case 19:
        lookup = 131;
        break;
      case 20:
        lookup = 129;
        break;
      case 21:
        lookup = 225;
        break;
      case 22:
        lookup = 69;
        break;
      case 23:
        lookup = 36;
        break;
      case 24:
        lookup = 179;
        break;
      case 25:
        lookup = 106;
        break;
      case 26:
        lookup = 71;
        break;
      case 27:
        lookup = 214;
        break;
      case 28:
        lookup = 29;
        break;
      case 29:
        lookup = 216;
        break;
      case 30:
        lookup = 27;
        break;
      case 31:
        lookup = 41;
        break;
      case 32:
        lookup = 203;
        break;
      case 33:
        lookup = 30;
        break;
      case 34:
        lookup = 4;
        break;
      case 35:
        lookup = 239;
        break;
      case 36:
        lookup = 142;
        break;
      case 37:
        lookup = 79;
        break;
      case 38:
        lookup = 195;
        break;
      case 39:
        lookup = 20;
        break;
      case 40:
        lookup = 74;
        break;
      case 41:
        lookup = 162;
        break;
      case 42:
        lookup = 35;
        break;
      case 43:
        lookup = 1;
        break;
      case 44:
        lookup = 32;
        break;
      case 45:
        lookup = 98;
        break;
      case 46:
        lookup = 44;
        break;
      case 47:
        lookup = 46;
        break;
      case 48:
        lookup = 217;
        break;
      case 49:
        lookup = 204;
        break;
      case 50:
        lookup = 207;
        break;
      case 51:
        lookup = 223;
        break;
      case 52:
        lookup = 248;
        break;
      case 53:
        lookup = 58;
        break;
      case 54:
        lookup = 11;
        break;
      case 55:
        lookup = 73;
        break;
      case 56:
        lookup = 191;
        break;
      case 57:
        lookup = 151;
        break;
      case 58:
        lookup = 126;
        break;
      case 59:
        lookup = 186;
        break;
      case 60:
        lookup = 205;
        break;
      case 61:
        lookup = 6;
        break;
      case 62:
        lookup = 145;
        break;
      case 63:
        lookup = 68;
        break;
      case 64:
        lookup = 136;
        break;
      case 65:
        lookup = 237;
        break;
      case 66:
        lookup = 12;
        break;
      case 67:
        lookup = 143;
        break;
      case 68:
        lookup = 5;
        break;
      case 69:
        lookup = 80;
        break;
      case 70:
        lookup = 194;
        break;
      case 71:
        lookup = 250;
        break;
      case 72:
        lookup = 231;
        break;
      case 73:
        lookup = 54;
        break;
      case 74:
        lookup = 105;
        break;
      case 75:
        lookup = 72;
        break;
      case 76:
        lookup = 78;
        break;
      case 77:
        lookup = 159;
        break;
      case 78:
        lookup = 247;
        break;
      case 79:
        lookup = 121;
        break;
      case 80:
        lookup = 64;
        break;
      case 81:
        lookup = 215;
        break;
      case 82:
        lookup = 42;
        break;
      case 83:
        lookup = 233;
        break;
      case 84:
        lookup = 168;
        break;
      case 85:
        lookup = 0;
        break;
      case 86:
        lookup = 115;
        break;
      case 87:
        lookup = 219;
        break;
      case 88:
        lookup = 224;
        break;
      case 89:
        lookup = 180;
        break;
      case 90:
        lookup = 192;
        break;
      case 91:
        lookup = 149;
        break;
      case 92:
        lookup = 112;
        break;
      case 93:
        lookup = 190;
        break;
      case 94:
        lookup = 122;
        break;
      case 95:
        lookup = 9;
        break;
      case 96:
        lookup = 181;
        break;
      case 97:
        lookup = 183;
        break;
      case 98:
        lookup = 83;
        break;
      case 99:
        lookup = 51;
        break;
      case 100:
        lookup = 93;
        break;
      case 101:
        lookup = 7;
        break;
      case 102:
        lookup = 2;
        break;
      case 103:
        lookup = 210;
        break;
      case 104:
        lookup = 116;
        break;
      case 105:
        lookup = 81;
        break;
      case 106:
        lookup = 111;
        break;
      case 107:
        lookup = 220;
        break;
      case 108:
        lookup = 251;
        break;
      case 109:
        lookup = 95;
        break;
      case 110:
        lookup = 232;
        break;
      case 111:
        lookup = 88;
        break;
      case 112:
        lookup = 158;
        break;
      case 113:
        lookup = 188;
        break;
      case 114:
        lookup = 89;
        break;
      case 115:
        lookup = 148;
        break;
      case 116:
        lookup = 62;
        break;
      case 117:
        lookup = 174;
        break;
      case 118:
        lookup = 135;
        break;
      case 119:
        lookup = 75;
        break;
      case 120:
        lookup = 45;
        break;
      case 121:
        lookup = 134;
        break;
      case 122:
        lookup = 141;
        break;
      case 123:
        lookup = 197;
        break;
      case 124:
        lookup = 176;
        break;
      case 125:
        lookup = 243;
        break;
      case 126:
        lookup = 65;
        break;
      case 127:
        lookup = 16;
        break;
      case 128:
        lookup = 234;
        break;
      case 129:
        lookup = 170;
        break;
      case 130:
        lookup = 103;
        break;
      case 131:
        lookup = 222;
        break;
      case 132:
        lookup = 84;
        break;
      case 133:
        lookup = 37;
        break;
      case 134:
        lookup = 26;
        break;
      case 135:
        lookup = 113;
        break;
      case 136:
        lookup = 13;
        break;
      case 137:
        lookup = 161;
        break;
      case 138:
        lookup = 175;
        break;
      case 139:
        lookup = 85;
        break;
      case 140:
        lookup = 240;
        break;
      case 141:
        lookup = 221;
        break;
      case 142:
        lookup = 144;
        break;
      case 143:
        lookup = 228;
        break;
      case 144:
        lookup = 164;
        break;
      case 145:
        lookup = 56;
        break;
      case 146:
        lookup = 99;
        break;
      case 147:
        lookup = 167;
        break;
      case 148:
        lookup = 39;
        break;
      case 149:
        lookup = 169;
        break;
      case 150:
        lookup = 253;
        break;
      case 151:
        lookup = 60;
        break;
      case 152:
        lookup = 236;
        break;
      case 153:
        lookup = 226;
        break;
      case 154:
        lookup = 187;
        break;
      case 155:
        lookup = 97;
        break;
      case 156:
        lookup = 238;
        break;
      case 157:
        lookup = 147;
        break;
      case 158:
        lookup = 244;
        break;
      case 159:
        lookup = 206;
        break;
      case 160:
        lookup = 48;
        break;
      case 161:
        lookup = 157;
        break;
      case 162:
        lookup = 229;
        break;
      case 163:
        lookup = 146;
        break;
      case 164:
        lookup = 211;
        break;
      case 165:
        lookup = 40;
        break;
      case 166:
        lookup = 47;
        break;
      case 167:
        lookup = 31;
        break;
      case 168:
        lookup = 196;
        break;
      case 169:
        lookup = 102;
        break;
      case 170:
        lookup = 150;
        break;
      case 171:
        lookup = 182;
        break;
      case 172:
        lookup = 101;
        break;
      case 173:
        lookup = 15;
        break;
      case 174:
        lookup = 3;
        break;
      case 175:
        lookup = 255;
        break;
      case 176:
        lookup = 152;
        break;
      case 177:
        lookup = 114;
        break;
      case 178:
        lookup = 63;
        break;
      case 179:
        lookup = 61;
        break;
      case 180:
        lookup = 23;
        break;
      case 181:
        lookup = 153;
        break;
      case 182:
        lookup = 154;
        break;
      case 183:
        lookup = 110;
        break;
      case 184:
        lookup = 124;
        break;
      case 185:
        lookup = 38;
        break;
      case 186:
        lookup = 24;
        break;
      case 187:
        lookup = 138;
        break;
      case 188:
        lookup = 127;
        break;
      case 189:
        lookup = 118;
        break;
      case 190:
        lookup = 155;
        break;
      case 191:
        lookup = 33;
        break;
      case 192:
        lookup = 178;
        break;
      case 193:
        lookup = 249;
        break;
      case 194:
        lookup = 28;
        break;
      case 195:
        lookup = 55;
        break;
      case 196:
        lookup = 94;
        break;
      case 197:
        lookup = 125;
        break;
      case 198:
        lookup = 21;
        break;
      case 199:
        lookup = 208;
        break;
      case 200:
        lookup = 120;
        break;
      case 201:
        lookup = 128;
        break;
      case 202:
        lookup = 22;
        break;
      case 203:
        lookup = 34;
        break;
      case 204:
        lookup = 108;
        break;
      case 205:
        lookup = 254;
        break;
      case 206:
        lookup = 10;
        break;
      case 207:
        lookup = 90;
        break;
      case 208:
        lookup = 133;
        break;
      case 209:
        lookup = 160;
        break;
      case 210:
        lookup = 202;
        break;
      case 211:
        lookup = 137;
        break;
      case 212:
        lookup = 43;
        break;
      case 213:
        lookup = 96;
        break;
      case 214:
        lookup = 19;
        break;
      case 215:
        lookup = 14;
        break;
      case 216:
        lookup = 50;
        break;
      case 217:
        lookup = 241;
        break;
      case 218:
        lookup = 87;
        break;
      case 219:
        lookup = 242;
        break;
      case 220:
        lookup = 171;
        break;
      case 221:
        lookup = 200;
        break;
      case 222:
        lookup = 92;
        break;
      case 223:
        lookup = 140;
        break;
      case 224:
        lookup = 57;
        break;
      case 225:
        lookup = 91;
        break;
      case 226:
        lookup = 213;
        break;
      case 227:
        lookup = 209;
        break;
      case 228:
        lookup = 198;
        break;
      case 229:
        lookup = 230;
        break;
      case 230:
        lookup = 156;
        break;
      case 231:
        lookup = 86;
        break;
      case 232:
        lookup = 189;
        break;
      case 233:
        lookup = 77;
        break;
      case 234:
        lookup = 107;
        break;
      case 235:
        lookup = 25;
        break;
      case 236:
        lookup = 165;
        break;
      case 237:
        lookup = 76;
        break;
      case 238:
        lookup = 18;
        break;
      case 239:
        lookup = 245;
        break;
      case 240:
        lookup = 49;
        break;
      case 241:
        lookup = 8;
        break;
      case 242:
        lookup = 184;
        break;
      case 243:
        lookup = 235;
        break;
      case 244:
        lookup = 117;
        break;
      case 245:
        lookup = 139;
        break;
      case 246:
        lookup = 70;
        break;
      case 247:
        lookup = 199;
        break;
      case 248:
        lookup = 17;
        break;
      case 249:
        lookup = 173;
        break;
      case 250:
        lookup = 59;
        break;
      case 251:
        lookup = 227;
        break;
      case 252:
        lookup = 218;
        break;
      case 253:
        lookup = 119;
        break;
      case 254:
        lookup = 185;
        break;
      default:
        lookup = 193;
        break;
      }
      int shift = lookup;
      int mixed;
      // The even-position key starts as the low byte of seedB ^ seedC minus the shift, wrapped
      // into 0..255. Example: a low byte of 10 with a shift of 141 gives -131, and adding 256
      // yields 125.
      int evenKey = ((mixed = seedB ^ seedC) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd-position key uses bits 8..15 of the same mixed value and wraps the same way, so
      // the two interleaved chains start from separate bytes.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions run as two separate chains. After each character, its key is
      // rotated right by 3 within 8 bits and XORed with the just-decoded character, so each output
      // depends on all earlier outputs of the same parity, and the loop must run front to back.
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = ((char)(chars[pos] ^ evenKey));
          // Rotation example: key 1 becomes 32 because the low bit moves to bit 5, and key 8
          // becomes 1; the 0xff mask drops the bits that << 5 pushes above bit 7.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = ((char)(chars[pos] ^ oddKey));
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // intern returns a canonical instance, so equal strings decoded from here share one object.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Because T is erased, the cast is unchecked at run time, so any Throwable, checked or not,
   * escapes without the caller declaring it. The RuntimeException return type lets callers write
   * throw rethrow$(e) to mark the path as ending, and the method never actually returns.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
