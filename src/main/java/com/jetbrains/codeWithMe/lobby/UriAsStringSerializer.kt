/*
 * Maps java.net.URI to and from its string form so that serializable classes can hold URI
 * properties.
 */
package com.jetbrains.codeWithMe.lobby

import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UriAsStringSerializer : KSerializer<URI> {
  /**
   * A primitive STRING kind makes formats write the URI as a plain value, not as a nested object.
   */
  override val descriptor = PrimitiveSerialDescriptor("java.net.URI", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())

  /**
   * An unparseable string raises URISyntaxException from the URI constructor, not a
   * SerializationException.
   */
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}
