/*
 * Two PEM certificates kept as line arrays; CertPathResolverTest.der skips the first element and
 * MIME-decodes the joined remainder.
 */
package com.jetbrains.codeWithMe.certpath;

/*
 * Stand-in for the issuer's root certificates, which are not part of this source. Each root was
 * made once with openssl and its private key discarded, so no token signed for them can exist.
 * Each array holds a root's PEM lines in the form CertPathResolver reads them.
 */
final class StandInRoots {
  static final String[] SIGNING = {
    "-----BEGIN CERTIFICATE-----\n",
    "MIIDIzCCAgugAwIBAgIUCKxhee3XW3DGZQf9HUSVBRkyvoAwDQYJKoZIhvcNAQEL\n",
    "BQAwIDEeMBwGA1UEAwwVU3RhbmQtaW4gc2lnbmluZyByb290MCAXDTI2MTIxMjEz\n",
    "MDA0MFoYDzIxMjYxMTE4MTMwMDQwWjAgMR4wHAYDVQQDDBVTdGFuZC1pbiBzaWdu\n",
    "aW5nIHJvb3QwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC3gyfg1QlV\n",
    "v6k4UVgaGjG5P4DI1CjEckG7nlJHCUqxTp3Y0l0uTsLMcICAA0Bk/+SVnKYwv6kJ\n",
    "vsDJhXv3i6QeV1DbtLJ/hKddaWvdKyL0tq5jbD1H+VTycBNaQqZaK7lWxY6JMfLN\n",
    "HSQ9YOZlXsClHWPR7VN4Sxf4/iRoUIedC4V93KXHumEJUuxyctw6doluGQ1hnkVw\n",
    "AsmtfDPfasyQhX7Zt0pyAUsi8hUp4Nv3upUYq5jPxvzge1nWjurtb+uH/ZhWtfLK\n",
    "JX6JEKM+y/H0cHDDfEQCJfs8IF27rw7E94EfPYg8D1ivt2V2zi6KLUEawNLQBkTn\n",
    "stvx1YI4uNMjAgMBAAGjUzBRMB0GA1UdDgQWBBTy7a6eX5eEAxHbrDBS7UcVgwfe\n",
    "2DAfBgNVHSMEGDAWgBTy7a6eX5eEAxHbrDBS7UcVgwfe2DAPBgNVHRMBAf8EBTAD\n",
    "AQH/MA0GCSqGSIb3DQEBCwUAA4IBAQBw03TD85QabhAhUxmmlmpPsv6KnglUSRou\n",
    "3lzdBcwWoJvfhaL6sH90LZqVzTyHv3vFCrCfNKUf0kw40fl6KvZWhqwdeHQPUEzp\n",
    "1aQVu/79yLgGYRDXjVUeT4EgsXH5j2OM52qZ/8KfbJ2CBx+rSplA8vQZLRfnhdGw\n",
    "pHvgZ4vt9QkNPcY8Ey9aZuz/36cvXfEYw29TFMS9H+DyoeYVT0cwbH45QP/sfqeL\n",
    "Lp4GdMTDr2ZY3crkwP2SViuX1r9bjM80jRWshWmrpzIZBn/lYq06crmoZ6ApfJgb\n",
    "I5C7IKixwyaUOMS4LuCXoo3DtrZjfUj2PbNiNOtnxAn9MjgbA5xp\n"
  };

  static final String[] VERIFICATION = {
    "-----BEGIN CERTIFICATE-----\n",
    "MIIDLTCCAhWgAwIBAgIUY2kEDKrAd7YGpPfPHXTqdXWDkFcwDQYJKoZIhvcNAQEL\n",
    "BQAwJTEjMCEGA1UEAwwaU3RhbmQtaW4gdmVyaWZpY2F0aW9uIHJvb3QwIBcNMjYx\n",
    "MjEyMTMwMDQyWhgPMjEyNjExMTgxMzAwNDJaMCUxIzAhBgNVBAMMGlN0YW5kLWlu\n",
    "IHZlcmlmaWNhdGlvbiByb290MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKC\n",
    "AQEAqF68GNrGBnfvvXYl7MA4gP/T9NYdoA2ULSGeyfXYpWjhLg526NKzTbvx0jvR\n",
    "r9glJ3Ngifh8k6/Z3VOSHm7TTQ6oHZ3Co3ECWpgh1yRGQ6odSvS28EbppndEKPGe\n",
    "u++HsxlggxE4MDIBLO4NR9RVs4PlayzMEALTQvat/dZD06nO1ECuhsOsbJHkyX7V\n",
    "FmZX7xeZFsagTcpsA3w3OHEt8v8Pw8kMjIhNQGxouqoO+KNcvDrFAj8GWW/PbYhl\n",
    "4IFw8bK6vvwsqntRzdJAeMEgcLPs45KtXFjLIA1hnTK8vlDLyN4pfqDDm75pEJvf\n",
    "IIQEX5/bTmtWeGow4HDQtnl5gwIDAQABo1MwUTAdBgNVHQ4EFgQUhICayqQEl8c4\n",
    "BcsuxzJq8R77cQowHwYDVR0jBBgwFoAUhICayqQEl8c4BcsuxzJq8R77cQowDwYD\n",
    "VR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEAa2/6lZ1krs8HGAATab6B\n",
    "OYstIJBicOjbjyg3R780UcVwsnlJ9rtwaZ+WeGbCboxZREkvJoji7T4GlcNyGo8E\n",
    "nG/pbIxc6kkyjehReO0lys8Wi1SKlkijwUP/+5vhpEouRsSUtedNM+WUPglrZI/L\n",
    "VvFDOHkdrzvH3mHRVydhuE2nm9JFzPCrOvNhaDB/Ije2uq0oqKp0N7cJFEEzZL/X\n",
    "z9deDA4r2ljOyAiQundnT2y2TGSrtGCXD42GuaXYTmQ6Hlge8vwlWOPB2iRnjCd/\n",
    "jQLBtUVoDYVrfNygiokumBPcAODxQtnqCyAQq5F4w195AcSMZU1yjN8I4xeFfLM7\n",
    "UA==\n"
  };
}
