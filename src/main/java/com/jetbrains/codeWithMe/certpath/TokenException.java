/*
 * Checked, message-only exception; SignedTokenTest expects it for malformed or forged tokens.
 */
package com.jetbrains.codeWithMe.certpath;

public class TokenException extends Exception {
  public TokenException(String message) {
    super(message);
  }
}
