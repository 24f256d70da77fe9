/*
 * Serializable data holder that pairs string-keyed consent and legitimate-interest flags with a
 * CustomPurpose and AllowedVendors restrictions.
 */
package com.evdero.baseutils

import kotlinx.serialization.Serializable

/**
 * Compiles only if CustomPurpose and AllowedVendors are serializable too.
 */
@Serializable
data class Publisher(val consents: Map<String, Boolean>,
                     val legitimateInterests: Map<String, Boolean>,
                     val customPurpose: CustomPurpose,
                     val restrictions: AllowedVendors)
