/*
 * Round-trips a CreateSessionResponse through the default kotlinx Json: it decodes a full sample,
 * checks each typed field, re-encodes to an equal JSON tree and confirms that secrets stay out of
 * toString; a second test expects a sparse object to be refused.
 */
package com.jetbrains.codeWithMe.lobby

import java.net.URI
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CreateSessionResponseTest {
  /**
   * Every field is filled, with one bare STUN entry and one with credentials; URIs are strings and
   * the heartbeat interval is a number.
   */
  private val full = """
    {"sessionId":"s1","sessionUpdateToken":"u1","joinUrl":"https://lobby.test/join/s1",
     "listenForClientConnectionEndpoint":"wss://lobby.test/listen/s1",
     "wsRelay":{"url":"wss://relay.test/s1"},"hostFeaturesToEnable":["voice","screen"],
     "jitsiRoomUrl":"https://rooms.test/s1",
     "stunTurnServers":[{"uri":"stun:stun.test:3478"},
                        {"uri":"turn:turn.test:3478","username":"user","password":"turn-secret"}],
     "nextHeartbeatIntervalMs":30000,"sessionOwnerToken":"owner-secret"}
  """

  @Test
  fun `a full response decodes, encodes back and hides its secrets`() {
    // Default Json rejects unknown keys, so every key in the sample must be a property of
    // CreateSessionResponse.
    val response = Json.decodeFromString<CreateSessionResponse>(full)

    assertEquals(URI("https://lobby.test/join/s1"), response.joinUrl)
    assertEquals(URI("wss://lobby.test/listen/s1"), response.listenForClientConnectionEndpoint)
    assertEquals(URI("wss://relay.test/s1"), response.wsRelay?.url)
    // The comparison is with a Set, so the order of the JSON array does not matter here.
    assertEquals(setOf(CodeWithMeFeature("voice"), CodeWithMeFeature("screen")), response.hostFeaturesToEnable)
    // The bare entry equals one built from its URI alone, so the absent username and password
    // decode to their null defaults.
    assertEquals(listOf(StunTurnServer(URI("stun:stun.test:3478")),
                        StunTurnServer(URI("turn:turn.test:3478"), "user", HideableString("turn-secret"))),
                 response.stunTurnServers)
    assertEquals(30000, response.nextHeartbeatIntervalMs)
    // value reads the raw secret that toString hides.
    assertEquals("owner-secret", response.sessionOwnerToken?.value)

    // Trees are compared rather than strings, so key order and whitespace are ignored. Default
    // Json does not encode default values, so the bare entry's null credentials are left out
    // again, as in the input.
    assertEquals(Json.parseToJsonElement(full), Json.parseToJsonElement(Json.encodeToString(response)))
    assertEquals(response, Json.decodeFromString<CreateSessionResponse>(Json.encodeToString(response)))
    // The data class toString uses HideableString.toString, which prints only the placeholder.
    assertFalse("owner-secret" in response.toString())
    assertFalse("turn-secret" in response.toString())
  }

  @Test
  fun `a response missing a required field is refused`() {
    assertThrows<SerializationException> {
      // Only two keys are given, so decoding fails on an absent property that has no default;
      // MissingFieldException is a SerializationException.
      Json.decodeFromString<CreateSessionResponse>("""{"sessionId":"s1","joinUrl":"https://lobby.test/join/s1"}""")
    }
  }
}
