package com.evdero.baseutils

/**
 * Vendor or purpose id to its flag, the same map that Purpose keeps for its consents.
 */
typealias AllowedVendors = Map<String, Boolean>
