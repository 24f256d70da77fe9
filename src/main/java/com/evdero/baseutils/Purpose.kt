/*
 * Serializable pair of string-keyed boolean maps for consents and legitimate interests.
 */
package com.evdero.baseutils

import kotlinx.serialization.Serializable

@Serializable
data class Purpose(val consents: Map<String, Boolean>, val legitimateInterests: Map<String, Boolean>)
