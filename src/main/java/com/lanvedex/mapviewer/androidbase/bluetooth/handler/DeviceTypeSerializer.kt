/*
 * Writes a DeviceType as a flat JSON object with the fields name, vendorID, eDeviceType,
 * protocolType and protocolTypeID, which is the shape DeviceTypeDeserializer reads back, though it
 * skips eDeviceType.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.handler

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType

class DeviceTypeSerializer : StdSerializer<DeviceType>(DeviceType::class.java){
    override fun serialize(value: DeviceType, gen: JsonGenerator, provider: SerializerProvider) {
        gen.writeStartObject()
        gen.writeFieldName("name")
        // This is the enum constant's name, which the deserializer matches exactly, so renaming a
        // constant stops stored values from being read back.
        gen.writeString(value.typeEnum.name)
        gen.writeFieldName("vendorID")
        gen.writeString(value.vendorId)

        gen.writeNumberField("eDeviceType", value.eDeviceType)
        gen.writeNumberField("protocolType", value.protocolType)
        gen.writeNumberField("protocolTypeID", value.protocolTypeID)
        gen.writeEndObject()
    }

}
