package seal

import io.alverel.hap.protocol.v2.packet.HapPacketV2

/**
 * 命令响应对象.
 * 持有 CompletableDeferred 封装的异步计算结果.
 */
internal class HapResponseHolder<T : HapPacketV2> : ResponseHolder<T>()
