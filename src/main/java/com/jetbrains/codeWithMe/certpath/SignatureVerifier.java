/*
 * Wraps one JCA Signature fixed to SHA256withRSA; call initVerify with the public key first, then
 * updateVerify for each slice of signed data, then verify with the signature bytes.
 */
package com.jetbrains.codeWithMe.certpath;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

public class SignatureVerifier {
  private final Signature signature;

  public SignatureVerifier() throws GeneralSecurityException {
    signature = Signature.getInstance("SHA256withRSA");
  }

  public void initVerify(PublicKey key) throws GeneralSecurityException {
    signature.initVerify(key);
  }

  public void updateVerify(byte[] data, int offset, int length) throws GeneralSecurityException {
    signature.update(data, offset, length);
  }

  /**
   * A completed verify resets the Signature to its initVerify state, so the same key can check
   * another message.
   */
  public boolean verify(byte[] signatureBytes) throws GeneralSecurityException {
    return signature.verify(signatureBytes);
  }
}
