/*
 * Relay endpoint; in JSON it is an object with one string url field.
 */
package com.jetbrains.codeWithMe.lobby

import java.net.URI
import kotlinx.serialization.Serializable

@Serializable
data class WsRelayHostConnectionData(
  @Serializable(UriAsStringSerializer::class)
  val url: URI,
)
