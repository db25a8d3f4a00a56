/*
 * One STUN or TURN entry; the URI travels as a string, and missing credentials decode as null.
 */
package com.jetbrains.codeWithMe.lobby

import java.net.URI
import kotlinx.serialization.Serializable

@Serializable
data class StunTurnServer(
  @Serializable(UriAsStringSerializer::class)
  val uri: URI,
  val username: String? = null,
  val password: HideableString? = null,
)
