package oyster

import context.PacketContext
import java.util.concurrent.Executor

/**
 * What the protocol of one Bluetooth link needs from the SDK: where its reports run.
 */
interface BleContext : PacketContext {
    fun getExecutor(): Executor
}
