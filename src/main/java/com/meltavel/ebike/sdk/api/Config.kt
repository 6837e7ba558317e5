package com.meltavel.ebike.sdk.api

/**
 * Fields are mutable; MeltavelSdk hands this same instance to its cloud client and info manager.
 */
class Config(
    var apiKey: String? = null,

    var language: Language = Language.English
)
