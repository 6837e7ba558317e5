package seal

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import valviNex.CommandRequest

/**
 * 和硬件后续的通信操作的命令原子操作.
 */
interface PendingCommand<Response> : CommandRequest<Response> {
    /**
     * 命令ID.
     * 同一个PendingCommand的多个Report使用统一的CommandId.
     */
    val id: Long

    /**
     * 关联的命令ID.
     */
    val linkedId : Long?
    /**
     * 异步计算结果[Response]的持有者，持有异步计算结果[Response].
     */
    val responseHolder: DeferredProvider<Response>

    /**
     * 由响应数据回调同一条命令的下一步处理，用于处理可以连续交互的命令.
     * @param pkt [HapPacketV2]
     * @return 当前响应是否完成整个命令的交互.
     *
     * true：该响应的操作SDK不再回复设备，该命令完成阶段
     *
     * false：处理该响应之后必须回复设备的信息（后续还需要继续交互）
     * 第2个参数：回复设备的命令对象
     */
    fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>>

    /**
     * 启动命令的超时处理.
     */
    fun startTimeout()

    /**
     * 主动完成并设置命令结束时的结果异常.
     * @param exception 结束时的异常
     * @return 是否设置成功.
     */
    fun fail(exception: Exception): Boolean

    /**
     * 主动完成并设置命令结束时的结果.
     * @param response 结束时的得到的结果
     * @return 是否设置成功.
     */
    fun complete(response: Response): Boolean

    /**
     * 命令对象是否仍然处于活动状态.
     */
    val isActive: Boolean
}
