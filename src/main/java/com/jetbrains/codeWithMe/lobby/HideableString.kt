package com.jetbrains.codeWithMe.lobby

import kotlinx.serialization.Serializable

/**
 * A secret that travels as a plain string and is not printed by [toString].
 */
@Serializable
@JvmInline
value class HideableString(val value: String) {
  /**
   * Data classes holding one print this placeholder instead of the secret.
   */
  override fun toString() = "<hidden>"
}
