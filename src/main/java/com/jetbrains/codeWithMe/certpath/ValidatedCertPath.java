/*
 * Holds the end certificate of a resolved path; the package-private constructor lets only this
 * package create one.
 */
package com.jetbrains.codeWithMe.certpath;

import java.security.cert.X509Certificate;

public class ValidatedCertPath {
  private final X509Certificate targetCertificate;

  ValidatedCertPath(X509Certificate targetCertificate) {
    this.targetCertificate = targetCertificate;
  }

  public X509Certificate getTargetCertificate() {
    return targetCertificate;
  }
}
