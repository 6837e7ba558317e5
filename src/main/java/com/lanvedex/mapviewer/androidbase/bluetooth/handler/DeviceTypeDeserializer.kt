/*
 * Rebuilds a DeviceType from a JSON object by matching its "name" text against the DeviceTypeEnum
 * constant names and copying the vendor ID, protocol type and protocol type ID onto the new
 * instance.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.handler

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum

class DeviceTypeDeserializer : StdDeserializer<DeviceType>(DeviceType::class.java) {
    override fun deserialize(jsonParser: JsonParser, ctxt: DeserializationContext): DeviceType? {
        val node = jsonParser.codec.readTree<JsonNode>(jsonParser)
        // The fields name, vendorID, protocolType and protocolTypeID must all be present, since
        // get returns null for an absent key and the call on it then throws.
        val name = node.get("name").asText()

        // The comparison is exact and case-sensitive.
        for(value in DeviceTypeEnum.values()){
            if (value.name == name) {
                return DeviceType(value).apply {
                    setVendorId(node.get("vendorID").asText())
                    protocolType = node.get("protocolType").asInt()
                    setTypeID(node.get("protocolTypeID").asInt())
                }
            }
        }

        // An unknown name yields a null DeviceType rather than an exception.
        return null
    }

}
