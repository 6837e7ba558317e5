package valviNex

/**
 * 命令数据封装对象接口，与HDP进行数据交互的请求封装对象.
 */
interface CommandRequest<Response> {
    /**
     * 构建发送到设备硬件的原始数据.
     * @return 数据包
     */
    fun build(): ByteArray

    /**
     * 获取命令的超时时间.
     */
    val timeout: Int

    /**
     * 已发送次数.
     * 初始0，每调用[build]后加1，下一次调用[build]时有值.
     */
    val sendCount : Int

    /**
     * 设备响应超时时间.
     */
    val responseTimeout : Int
}
