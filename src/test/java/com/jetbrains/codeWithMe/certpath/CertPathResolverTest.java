/*
 * Checks that the signing and verification resolvers each accept only their own root, comparing
 * the resolved target's DER encoding with the input bytes.
 */
package com.jetbrains.codeWithMe.certpath;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.cert.CertPathBuilderException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

class CertPathResolverTest {
  /**
   * Drops the first element, the BEGIN header, and MIME-decodes the joined rest; the MIME decoder
   * ignores the newline at the end of each line, so the result is the DER bytes. SignedTokenTest
   * reuses it.
   */
  static byte[] der(String[] pemLines) {
    return Base64.getMimeDecoder().decode(String.join("", Arrays.copyOfRange(pemLines, 1, pemLines.length)));
  }

  @Test
  void eachResolverResolvesItsOwnRootAndRefusesTheOther() throws Exception {
    byte[] signingRoot = der(StandInRoots.SIGNING);
    byte[] verificationRoot = der(StandInRoots.VERIFICATION);

    // With an empty intermediate list, the root alone forms the path, so the target is the root
    // itself.
    assertArrayEquals(signingRoot,
                      CertPathResolver.forSigning().resolve(signingRoot, List.of(), false).getTargetCertificate().getEncoded());
    assertArrayEquals(verificationRoot,
                      CertPathResolver.forVerification().resolve(verificationRoot, List.of(), true).getTargetCertificate().getEncoded());

    // Crossing the roots must fail in path building rather than return a path.
    assertThrows(CertPathBuilderException.class,
                 () -> CertPathResolver.forSigning().resolve(verificationRoot, List.of(), false));
    assertThrows(CertPathBuilderException.class,
                 () -> CertPathResolver.forVerification().resolve(signingRoot, List.of(), true));
  }
}
