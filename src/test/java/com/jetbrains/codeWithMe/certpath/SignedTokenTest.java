/*
 * Exercises SignedToken's refusals: malformed and forged tokens throw, fromAnyOf answers null
 * instead of throwing, and parseDate accepts only real ISO dates.
 */
package com.jetbrains.codeWithMe.certpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathBuilderException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The standard Base64 alphabet never emits '-', so joining with dashes keeps the four layers
 * separable.
 */
class SignedTokenTest {
  // Layers: licence id, payload, a signature that is not the root's, the verification stand-in root.
  private static final String FORGED_TOKEN = String.join("-",
    "L1",
    Base64.getEncoder().encodeToString("{\"licenseId\":\"L1\"}".getBytes(StandardCharsets.UTF_8)),
    Base64.getEncoder().encodeToString(new byte[256]),
    Base64.getEncoder().encodeToString(CertPathResolverTest.der(StandInRoots.VERIFICATION)));

  @Test
  void refusesTokensThatDoNotCheck() {
    // Three dash-separated parts, where the forged token has four; it must still fail with
    // TokenException.
    assertThrows(TokenException.class, () -> new SignedToken("L1-payload-signature"));
    // The single-argument constructor reports the failed root check as TokenException.
    assertThrows(TokenException.class, () -> new SignedToken(FORGED_TOKEN));
    // With the extra true argument, the test expects the CertPathBuilderException itself, not a
    // wrapped TokenException.
    assertThrows(CertPathBuilderException.class, () -> new SignedToken(FORGED_TOKEN, true));
  }

  @Test
  void fromAnyOfAnswersNullWithoutAnAcceptedValidToken() {
    // A null token gives null, not an exception.
    assertNull(SignedToken.fromAnyOf(null, List.of("feature")));
    // With no accepted features, the answer is null.
    assertNull(SignedToken.fromAnyOf(FORGED_TOKEN, List.of()));
    // A forged token gives null here, where the constructor throws.
    assertNull(SignedToken.fromAnyOf(FORGED_TOKEN, List.of("feature")));
  }

  @Test
  void parseDateReadsIsoDatesOnly() {
    assertEquals(LocalDate.of(2026, 12, 12), SignedToken.parseDate("2026-12-12"));
    // An impossible day of the month gives null rather than being rolled over to a nearby day or
    // thrown.
    assertNull(SignedToken.parseDate("2026-02-30"));
  }
}
