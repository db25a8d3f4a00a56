/*
 * Parses a four-part, dash-separated token, checks a signature over its Base64 body against the
 * key of a resolved certificate chain, and exposes the JSON object inside through typed getters.
 * The constructor does all parsing and checking at once and keeps the resulting claims map, so the
 * getters only read from it. Each getter applies a static extractor, built from a claim key and a
 * converter that yields null for a missing or wrongly typed value; per-feature getters first find
 * a feature object by its type field. Claim keys and error messages come from a string table that
 * the static initializer unpacks and decodeString decodes on demand.
 */
package com.jetbrains.codeWithMe.certpath;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.StreamSupport;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SignedToken {
  private static final String EMPTY = "";

  private final String token;
  /**
   * The JSON object produced by the checked body; extractors read named members from it with plain
   * map lookups.
   */
  private final Map<String, JsonElement> claims;

  /**
   * Parses the token with {@code verify} set to false. {@link #SignedToken(String, boolean)}
   */
  public SignedToken(String token) throws Exception {
    this(token, /* verify = */ false);
  }

  /**
   * Splits the token into an id, body, signature and certificate, checks and parses the body, then
   * requires the id part to equal the id claim inside the body, so an id cannot be swapped onto
   * another body. Any failure throws, so a constructed instance always holds a JSON object whose
   * id claim matches its first part.
   */
  public SignedToken(String token, boolean verify) throws Exception {
    // Only the low 32 bits of this value reach decodeString, through the (int) casts below.
    long seed = 62879099237487L;
    this.token = token;

    // The parts are Base64 text, whose standard alphabet has no dash, so the dash cannot occur
    // inside a part. String.split drops trailing empty strings, so "a-b-c-" yields three parts and
    // is rejected just as "a-b-c" is.
    var tokenLayers = token.split("-");
    if (tokenLayers.length != 4) {
      throw new TokenException(decodeString(-778031520 - -6690, -778031520 - 1436, (int) seed));
    }

    // verify runs first and either returns the checked body as UTF-8 text or throws, so JSON
    // parsing never sees content that failed the signature check.
    var payloadJson = Json.Default.parseToJsonElement(verify(tokenLayers[1],
                                                             tokenLayers[2],
                                                             tokenLayers[3],
                                                             verify));

    if (!(payloadJson instanceof JsonObject)) {
      throw new TokenException(decodeString(-778031520 - -6691, 778031520 - 9497, (int) seed));
    }
    claims = (JsonObject)payloadJson;

    // getLicenseId returns null when the claim is absent or is not a JSON string, and equals then
    // fails, so such a token is rejected too.
    if (!tokenLayers[0].equals(getLicenseId())) {
      throw new TokenException(decodeString(-778031520 - -6688, -778031520 - -20158, (int) seed));
    }
  }

  public String getToken() {
    return token;
  }

  /**
   * Parses the token and returns it if any of its features is among the given keys.
   *
   * @param authKeys   the token to parse
   * @param tokens     the accepted keys
   * @return the parsed SignedToken or null if it can't be parsed or no key matches
   */
  public static SignedToken fromAnyOf(String authKeys, Iterable<String> tokens) {
    // Every failure path returns null rather than throwing: a null token, no accepted keys, a
    // token that fails to parse or verify, or no feature name in the set. A token whose features
    // include any one accepted key is returned; for example, features [x, y] and keys {y} match on
    // y.
    if (authKeys == null) return null;
    var currentKeys = new HashSet<String>();
    var authKeysIterable = tokens;
    try {
      // The keys are copied into a set before parsing, so an empty iterable short-circuits without
      // the signature work, and duplicate keys collapse.
      authKeysIterable.forEach(currentKeys::add);
      if (currentKeys.isEmpty()) return null;
      var token = new SignedToken(authKeys);

      var tokenChain = token.getFeatures();
      for (var key : tokenChain) {
        if (currentKeys.contains(key)) {
          return token;
        }
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  @Nullable
  public String getEmail() {
    return emailExtractor.apply(claims);
  }

  @Nullable
  public String getProduct() {
    return productExtractor.apply(claims);
  }

  @Nullable
  public String getEdition() {
    return editionExtractor.apply(claims);
  }

  @Nullable
  public String getPlan() {
    return planExtractor.apply(claims);
  }

  @Nullable
  public String getCustomer() {
    return customerExtractor.apply(claims);
  }

  public boolean isActive() {
    return Boolean.TRUE.equals(activeExtractor.apply(claims));
  }

  public boolean isTrial() {
    return Boolean.TRUE.equals(trialExtractor.apply(claims));
  }

  @Nullable
  public String getLicenseId() {
    return licenseExtractor.apply(claims);
  }

  @Nullable
  public String getOrganization() {
    return organizationExtractor.apply(claims);
  }

  public int getSeatCount() {
    // A missing seat claim, a string value or a non-integer number all give null here and so a
    // count of zero.
    var count = seatsExtractor.apply(claims);
    return count == null ? 0 : count;
  }

  @NotNull
  public Iterable<String> getFeatures() {
    // Keeps only the array elements that are JSON objects, maps each to its name string and drops
    // those without one. The Iterable is lazy: every call to iterator() streams the claims array
    // again.
    return StreamSupport.stream(featuresExtractor.apply(claims).spliterator(), false)
      .map(nameExtractor)
      .filter(Objects::nonNull)::iterator;
  }

  @Nullable
  public LocalDate getDate(String claimType) {
    // When no feature has this type, findClaimByType returns an empty map, the extractor looks up
    // null and the result is null.
    return issueDateExtractor.apply(findClaimByType(claimType));
  }

  @Nullable
  public LocalDate getOptionalDate(String claimType) {
    return expiryDateExtractor.apply(findClaimByType(claimType));
  }

  public boolean isFlagSet(String claimType) {
    // Only a non-string JSON value whose content is "true" in any letter case gives true; a
    // missing feature or the string "true" gives false.
    return Boolean.TRUE.equals(perpetualExtractor.apply(findClaimByType(claimType)));
  }

  public boolean isExpired(String claimType) {
    var claim = findClaimByType(claimType);
    // A type with no matching feature counts as expired, while a feature without a parseable
    // expiry date never expires.
    if (claim.isEmpty()) return true;

    LocalDate expiry = expiryDateExtractor.apply(claim);
    if (expiry == null) return false;
    var today = LocalDate.now();

    // The token stays valid for 1 + seat count days after its expiry date. Example: expiry ten
    // days ago and 5 seats makes expiry + 6 days four days ago, which is before today, so it is
    // expired; with 20 seats, expiry + 21 days lies eleven days ahead, so it is not.
    return expiry.isBefore(today) && expiry.plusDays(1 + getSeatCount()).isBefore(today);
  }

  public int getIntValue(String claimType) {
    long seed = 35159704257208L;
    try {
      // The fixed member is read through extractValue, so it must be a JSON string holding decimal
      // digits; an absent member and unparseable text both map to -1, which a real value of -1
      // cannot be told apart from.
      var value = extractValue(claimType, decodeString(-1102036560 - -(char) -858, 1102036560 - (char) -10323, (int) seed));
      if (value == null) return -1;
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  @Nullable
  public Boolean getBoolean(String claimType) {
    var value = versionExtractor.apply(claimsExtractor.apply(findClaimByType(claimType)));
    // Reads the nested value as a string and turns anything other than "true" in any case into
    // false; null is returned only when the value is absent or not a JSON string.
    return value == null ? null : Boolean.parseBoolean(value);
  }

  @Nullable
  public String getString(String claimType) {
    var entry = claimsExtractor.apply(findClaimByType(claimType));
    return versionExtractor.apply(entry);
  }

  @Nullable
  public String extractValue(String claimType, String member) {
    long seed = 97325766428221L;
    // One member name is routed to the shared versionExtractor, and any other name builds a new
    // string extractor for that key on each call. Both read from the nested claims object of the
    // matching feature.
    var claimValue = (decodeString(-1807455300 + -(char) -20248, 1807455300 + (char) -27585, (int) seed)).equals(member)
                     ? versionExtractor
                     : stringFunction(member);
    return claimValue.apply(claimsExtractor.apply(findClaimByType(claimType)));
  }

  @NotNull
  private Map<String, JsonElement> findClaimByType(String claimType) {
    // Returns the first feature whose type string equals claimType; later features with the same
    // type are never seen. A null claimType throws NullPointerException on the first feature.
    for (var claim : featuresExtractor.apply(claims)) {
      if (claimType.equals(typeExtractor.apply(claim))) {
        return claim;
      }
    }
    // An empty map instead of null lets callers chain extractors without null checks, since each
    // converter maps a missing member to null.
    return Collections.emptyMap();
  }

  private static String verify(String body,
                               String signature,
                               String certificate,
                               boolean verify) throws Exception {
    long seed = 135304680698669L;
    var signatureVerifier = new SignatureVerifier();
    // The flag selects which of the two resolvers checks the certificate chain; the public
    // constructor passes false, so it uses verifyKey.
    var verificationKey = verify ? signingKey : verifyKey;

    // Resolves the decoded certificate bytes to a chain and uses the public key of its target
    // certificate; an invalid chain is expected to throw from resolve and leave the constructor.
    ValidatedCertPath certPath = verificationKey.resolve(Base64.getDecoder().decode(certificate), Collections.emptySet(), false);
    signatureVerifier.initVerify(certPath.getTargetCertificate().getPublicKey());
    var content = Base64.getDecoder().decode(body);
    // The signature covers the decoded body bytes, not the Base64 text, so re-encoding the body
    // with different padding or line breaks would not change the check.
    signatureVerifier.updateVerify(content, 0, content.length);
    if (signatureVerifier.verify(Base64.getDecoder().decode(signature))) {
      return new String(content, StandardCharsets.UTF_8);
    }
    // The signature did not match; the thrown message comes from the string table.
    throw new TokenException(decodeString(-325971090 - 937, -325971090 - -19386, (int) seed));
  }

  private static Function<Map<String, JsonElement>, Integer> intFunction(String key) {
    return
      fieldExtractor(key, element -> {
        // Accepts only non-string JSON numbers that fit an int: 3 gives 3, the string "3" gives
        // null, and 3.5 or a value beyond int range fails parseInt and gives null.
        if (element instanceof JsonPrimitive) {
          JsonPrimitive primitive = (JsonPrimitive)element;
          if (!primitive.isString()) {
            try {
              return Integer.parseInt(primitive.getContent());
            }
            catch (NumberFormatException nfe) {
              return null;
            }
          }
        }
        return null;
      });
  }

  private static Function<Map<String, JsonElement>, String> stringFunction(String key) {
    return
      fieldExtractor(key, element -> {
        // Only JSON strings are accepted, so a number 5 yields null here rather than "5".
        if (element instanceof JsonPrimitive) {
          JsonPrimitive primitive = (JsonPrimitive)element;
          if (primitive.isString()) {
            return primitive.getContent();
          }
        }
        return null;
      });
  }

  private static Function<Map<String, JsonElement>, Boolean> booleanFunction(String key) {
    return
      fieldExtractor(key, element -> {
        if (element instanceof JsonPrimitive) {
          JsonPrimitive primitive = (JsonPrimitive)element;
          // A JSON string "true" is rejected, while a non-string whose content is not exactly
          // "true" in any case yields false rather than null.
          if (!primitive.isString()) {
            return Boolean.parseBoolean(primitive.getContent());
          }
        }
        return null;
      });
  }

  private static Function<Map<String, JsonElement>, LocalDate> dateFunction(String key) {
    return fieldExtractor(key, element -> {
        if (element instanceof JsonPrimitive) {
          JsonPrimitive primitive = (JsonPrimitive)element;
          if (primitive.isString()) {
            return parseDate(primitive.getContent());
          }
        }
        return null;
      });
  }

  @Nullable
  public static LocalDate parseDate(@NotNull String content) {
    try {
      // Accepts only ISO local dates such as year-month-day with a two-digit month and day;
      // anything else, including an impossible day of a month, gives null.
      return LocalDate.parse(content);
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> iterableFunction(String key) {
    return fieldExtractor(key, element -> {
        // A missing or non-array member becomes an empty list, so callers can iterate features
        // without a null check; non-object array elements are skipped.
        if (!(element instanceof JsonArray)) {
          return Collections.emptyList();
        }
        return StreamSupport.stream(((JsonArray)element).spliterator(), false).<Map<String, JsonElement>>map(child -> {
          return child instanceof JsonObject ? (JsonObject)child : null;
        }).filter(Objects::nonNull)::iterator;
      });
  }

  private static <T> Function<Map<String, JsonElement>, T> fieldExtractor(String key,
                                                                          Function<JsonElement, T> converter) {
    // map.get returns null for an absent key, and every converter in this class handles null by
    // falling into its default branch.
    return map -> converter.apply(map.get(key));
  }

  /**
   * Chain resolvers chosen by verify's flag; both are created in the static initializer before any
   * token is parsed.
   */
  private static final CertPathResolver signingKey;

  private static final CertPathResolver verifyKey;

  private static final Function<Map<String, JsonElement>, String> idExtractor;

  private static final Function<Map<String, JsonElement>, String> emailExtractor;

  private static final Function<Map<String, JsonElement>, String> typeExtractor;

  private static final Function<Map<String, JsonElement>, String> nameExtractor;

  private static final Function<Map<String, JsonElement>, String> editionExtractor;

  private static final Function<Map<String, JsonElement>, Boolean> activeExtractor;

  private static final Function<Map<String, JsonElement>, String> productExtractor;

  private static final Function<Map<String, JsonElement>, String> planExtractor;

  private static final Function<Map<String, JsonElement>, Integer> seatsExtractor;

  private static final Function<Map<String, JsonElement>, Boolean> trialExtractor;

  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> featuresExtractor;

  private static final Function<Map<String, JsonElement>, String> organizationExtractor;

  private static final Function<Map<String, JsonElement>, LocalDate> issueDateExtractor;

  private static final Function<Map<String, JsonElement>, LocalDate> expiryDateExtractor;

  private static final Function<Map<String, JsonElement>, Boolean> perpetualExtractor;

  /**
   * Returns the nested JSON object of a feature, or an empty map when the member is absent or not
   * an object.
   */
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> claimsExtractor;

  private static final Function<Map<String, JsonElement>, String> customerExtractor;

  private static final Function<Map<String, JsonElement>, String> licenseExtractor;

  private static final Function<Map<String, JsonElement>, String> versionExtractor;

  /**
   * Unpacked table entries, indexed by the slot computed in decodeString; decodedValues caches
   * each entry once decoded.
   */
  private static final String[] encodedValues;
  private static final String[] decodedValues;

  // xor keys applied while unpacking the string table, by position modulo 7
  private static final int[] CHUNK_KEYS = {66, 27, 7, 44, 86, 18, 24};

  // per-string offsets, selected by the first character of an encoded string
  private static final int[] DECODE_SHIFTS = {
    150, 213, 38, 144, 251, 107, 237, 208, 49, 88,
    209, 83, 18, 221, 59, 226, 189, 214, 234, 161,
    178, 15, 91, 95, 2, 164, 27, 113, 64, 103,
    67, 20, 140, 135, 254, 69, 34, 116, 148, 4,
    200, 220, 152, 78, 170, 109, 249, 25, 153, 133,
    217, 112, 40, 171, 212, 165, 169, 215, 26, 138,
    102, 76, 45, 65, 223, 90, 238, 255, 32, 35,
    5, 155, 28, 247, 33, 3, 30, 8, 80, 51,
    131, 68, 41, 46, 42, 55, 24, 84, 157, 98,
    127, 129, 122, 79, 231, 17, 184, 218, 158, 224,
    10, 106, 1, 243, 108, 50, 205, 194, 19, 101,
    202, 191, 117, 137, 206, 156, 227, 104, 177, 210,
    97, 180, 82, 0, 72, 114, 179, 216, 147, 31,
    110, 37, 9, 81, 75, 36, 66, 39, 172, 235,
    193, 62, 211, 7, 128, 250, 132, 162, 124, 230,
    197, 176, 136, 11, 48, 252, 23, 175, 196, 166,
    246, 139, 14, 93, 100, 125, 173, 96, 77, 111,
    119, 118, 163, 134, 52, 120, 183, 145, 182, 115,
    232, 199, 142, 174, 57, 201, 239, 168, 225, 105,
    203, 181, 185, 130, 92, 85, 74, 233, 70, 253,
    192, 29, 241, 187, 190, 244, 240, 99, 248, 159,
    71, 21, 245, 56, 167, 154, 198, 12, 204, 222,
    22, 89, 195, 44, 61, 47, 87, 53, 123, 228,
    94, 13, 126, 219, 54, 236, 63, 141, 188, 149,
    207, 186, 86, 121, 43, 146, 160, 58, 16, 60,
    73, 143, 6, 151, 229, 242
  };

  static {
    long magicSeedA = 86847504858117L;

    // unpack the string table: two packed parts of length-prefixed chunks
    String[] extractedStrings = new String[24];
    // The table size of 24 must cover every chunk in both parts, or the store below throws
    // ArrayIndexOutOfBoundsException during class loading.
    int extractedStringsIndex = 0;
    String magicString = "\274\323\247\236\377\011\301,\325\350\015%7\366J\344\267Ut\340V\026C\015XE\000r>C*\005\362\230\310A\243\034U\204L\356\324\327";
    int magicNumber = magicString.length();
    int magicMaxValue = 21;
    int magicNumberA = -1;
    int magicLocalNumberB = 65;
    boolean lastPart = false;
    // Each chunk is preceded by one character giving its length, except the first chunk of a part,
    // whose length is set before the loop. With the first part, chunk one is characters 0 to 20,
    // the character at 21 gives the next length, and that chunk starts at 22, because magicNumberA
    // is incremented past the length character at the top of the loop.
    while (true) {
      magicNumberA++;
      char[] chars = magicString.substring(magicNumberA, magicNumberA + magicMaxValue).toCharArray();

      int i = 0;
      do {
        // Each character is XORed with the part key combined with a key that cycles every 7
        // positions within the chunk.
        chars[i] = (char) (chars[i] ^ (magicLocalNumberB ^ CHUNK_KEYS[i % 7]));
        i++;
      } while (i < chars.length);

      extractedStrings[extractedStringsIndex++] = new String(chars).intern();

      // Moves the index onto the next length character; when that reaches past the end of the
      // part, the loop either stops after the second part or switches to it.
      if ((magicNumberA += magicMaxValue) < magicNumber) {
        magicMaxValue = magicString.charAt(magicNumberA);
        continue;
      }
      if (lastPart) {
        break;
      }
      // The second part starts over with its own first-chunk length and part key, and lastPart
      // ends the loop after it.
      magicString = "D\322USL]ZKV\342k\006_\352\356/J\252\005ZD\327\375\354\030\015\330|\022iu\376N\337I\241\374O \275\325\006[\030\257m\371\217\346\002\346\220\005k>\016\245\322\004\015k\340\225\003Th>\007z+$2\233\300\017\010^v\005{\217\032+\346\007P\314\320\012\337\331\002\004*E\221\354\010\031-Pp*E\256\022\005*:\035\321\271\010\010@\001~*T\255A\007?\200N)Z&)\011X%\367\007\264lh\261\271\012a\341^\351\365\023\220\3216\331\011\356\325\032\310(\000\357\037\326\006\3212\237\005\341\204\007O\265\240\\G\"x\007xE\016\331\246Z\250";
      magicNumber = magicString.length();
      magicMaxValue = 11;
      magicNumberA = -1;
      magicLocalNumberB = 4;
      lastPart = true;
    }
    // The table arrays must be assigned before the extractor setup below, since every decodeString
    // call reads them.
    encodedValues = extractedStrings;
    decodedValues = new String[24];

    signingKey = CertPathResolver.forSigning();
    verifyKey = CertPathResolver.forVerification();
    idExtractor = stringFunction(decodeString(1028768430 + (char) -448, 1028899500 - (char) -6926, (int) magicSeedA));
    emailExtractor = stringFunction(decodeString(1028768430 + (char) -447, 1028768430 + (char) -15614, (int) magicSeedA));
    typeExtractor = stringFunction(decodeString(1028768430 + (char) -462, -1028899500 - -(char) -4365, (int) magicSeedA));
    nameExtractor = stringFunction(decodeString(1028768430 + (char) -461, 1028768430 + (char) -584, (int) magicSeedA));
    editionExtractor = stringFunction(decodeString(1028768430 + (char) -460, 1028768430 + (char) -14324, (int) magicSeedA));
    activeExtractor = booleanFunction(decodeString(1028768430 + (char) -459, -1028899500 - -(char) -7390, (int) magicSeedA));
    productExtractor = stringFunction(decodeString(1028768430 + (char) -458, 1028768430 + (char) -490, (int) magicSeedA));
    planExtractor = stringFunction(decodeString(1028768430 + (char) -457, -1028768430 + -(char) -14296, (int) magicSeedA));
    seatsExtractor = intFunction(decodeString(1028768430 + (char) -456, -1028768430 + -(char) -6900, (int) magicSeedA));
    trialExtractor = booleanFunction(decodeString(1028768430 + (char) -455, -1028768430 + -(char) -6364, (int) magicSeedA));
    featuresExtractor = iterableFunction(decodeString(1028768430 + (char) -438, 1028768430 + (char) -3121, (int) magicSeedA));
    organizationExtractor = stringFunction(decodeString(1028768430 + (char) -437, 1028768430 + (char) -10723, (int) magicSeedA));
    issueDateExtractor = dateFunction(decodeString(1028768430 + (char) -436, 1028768430 + (char) -4591, (int) magicSeedA));
    expiryDateExtractor = dateFunction(decodeString(1028768430 + (char) -435, 1028768430 + (char) -3179, (int) magicSeedA));
    perpetualExtractor = booleanFunction(decodeString(1028768430 + (char) -434, 1028768430 + (char) -654, (int) magicSeedA));
    claimsExtractor = fieldExtractor(decodeString(1028768430 + (char) -433, 1028899500 - (char) -2805, (int) magicSeedA), element -> {
      return element instanceof JsonObject ? (JsonObject)element : Collections.emptyMap();
    });

    customerExtractor = stringFunction(decodeString(1028768430 + (char) -450, -1028768430 + -(char) -5481, (int) magicSeedA));
    licenseExtractor = stringFunction(decodeString(1028768430 + (char) -432, -1028899500 - -(char) -5532, (int) magicSeedA));
    versionExtractor = stringFunction(decodeString(1028768430 + (char) -431, -1028768430 + -(char) -4894, (int) magicSeedA));
  }

  // decodes one entry of the string table on first use and caches it
  private static String decodeString(int index, int mask, int seed) {
    // Only the low 16 bits of index XOR seed XOR the constant select the slot, and that slot must
    // lie within the 24-entry table. The cache is filled lazily, so a string decodes only on its
    // first request.
    int slot = (index ^ seed ^ 0xfffffced) & 0xffff;
    if (decodedValues[slot] == null) {
      char[] chars = encodedValues[slot].toCharArray();
      // The low byte of the first encoded character picks the shift, so each entry carries its own
      // offset.
      int shift = DECODE_SHIFTS[chars[0] & 0xff];
      int mixed = mask ^ seed;
      // Subtracting the shift can go negative, and adding 256 wraps it back into 0 to 255; for
      // example a low byte of 10 with a shift of 150 gives -140, then 116.
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // The key rotates right by 3 within 8 bits and mixes in the just-decoded character, so
          // each character depends on all earlier ones in the same even or odd lane and entries
          // must be decoded from the start.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedValues[slot] = new String(chars).intern();
    }
    return decodedValues[slot];
  }
}
