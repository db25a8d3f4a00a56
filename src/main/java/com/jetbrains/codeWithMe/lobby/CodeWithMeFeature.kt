/*
 * Feature name in an inline class, so it serializes as a bare JSON string.
 */
package com.jetbrains.codeWithMe.lobby

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class CodeWithMeFeature(val name: String)
