/*
 * Exception carrying a message, a cause and a HapPacketV2 lock result code, which is visible only
 * inside the module.
 */
package io.alverel.hbp.migrate.exception

import io.alverel.hap.protocol.v2.packet.HapPacketV2

class ILockCommunicationException(
    override val message: String?,
    override val cause: Throwable?,
    internal val resultCode: HapPacketV2.ElockResultCode
) : Exception()
