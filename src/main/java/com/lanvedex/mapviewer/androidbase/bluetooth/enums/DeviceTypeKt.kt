/*
 * Declares the GPST protocol ID as a string constant, annotated to use DeviceTypeDeserializer and
 * DeviceTypeSerializer with Jackson.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.DeviceTypeDeserializer
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.DeviceTypeSerializer

@JsonDeserialize(using = DeviceTypeDeserializer::class)
@JsonSerialize (using = DeviceTypeSerializer::class)
const val GPST_PROTOCOL_ID_STR = "80"
