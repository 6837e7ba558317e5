/*
 * Short frame on a channel given by the caller that sends the caller's bytes under the supplied
 * index, with no linked channel.
 */
package toad

class IndexedCommand(
    private val channelId: Long,
    private var index: Int,
    private val commandData: ByteArray
) : ShortCommand() {

    override val id: Long
        get() = channelId

    override fun commandIndex(): Int {
        return index
    }

    override fun marker(): ByteArray {
        return commandData
    }

    override val linkedId: Long?
        get() = null

}
