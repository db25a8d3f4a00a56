package com.jetbrains.codeWithMe.lobby

import java.net.URI
import kotlinx.serialization.Serializable

@Serializable
data class CreateSessionResponse(
  val sessionId: String,
  /**
   * Token to update session parameters.
   */
  val sessionUpdateToken: String? = null,

  /**
   * Link to pass to a client to join
   */
  @Serializable(UriAsStringSerializer::class)
  val joinUrl: URI,


  /**
   * Endpoint for the host to receive client connections.
   */
  @Serializable(UriAsStringSerializer::class)
  val listenForClientConnectionEndpoint: URI,
  val wsRelay: WsRelayHostConnectionData? = null,


  val hostFeaturesToEnable: Set<CodeWithMeFeature>,
  val jitsiRoomUrl: String? = null,
  val stunTurnServers: List<StunTurnServer>,

  /**
   * Interval in milliseconds at which session heartbeats should be sent.
   */
  val nextHeartbeatIntervalMs: Int? = null,

  /**
   * Secret token of the session owner.
   */
  val sessionOwnerToken: HideableString? = null,
)
