/*
 * Write-parameter response adding nothing to its inherited ISO-TP parsing.
 */
package io.alverel.hap.protocol.v2.packet.parameter

import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2

open class WriteParamRespPacket : IsoTpHapPacketV2()
