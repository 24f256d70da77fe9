/*
 * Serializable pair of AllowedVendors values: one for consents, one for legitimate interests.
 */
package com.evdero.baseutils

import kotlinx.serialization.Serializable

@Serializable
data class CustomPurpose(val consents: AllowedVendors, val legitimateInterests: AllowedVendors)
