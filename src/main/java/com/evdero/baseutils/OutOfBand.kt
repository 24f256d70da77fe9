/*
 * Serializable pair of AllowedVendors values: vendors allowed and vendors disclosed.
 */
package com.evdero.baseutils

import kotlinx.serialization.Serializable

@Serializable
data class OutOfBand(val allowedVendors: AllowedVendors, val disclosedVendors: AllowedVendors)
