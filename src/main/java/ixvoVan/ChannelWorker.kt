/*
 * Runs one consumer coroutine that reads from an unbounded channel, while callers push items with
 * offer, which never suspends, or send, which suspends. start makes the channel and launches
 * block; stop cancels the job and clears both fields, so later pushes are dropped.
 */
package ixvoVan

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import log.Logger

public class ChannelWorker<ChannelItem>(
    coroutineContext: CoroutineDispatcher,
    private val block: suspend (Channel<ChannelItem>) -> Unit
) {
    private val context: CoroutineContext = coroutineContext

    @Volatile
    private var channel: Channel<ChannelItem>? = null
    @Volatile
    private var job: Job? = null

    fun start() {
        // A repeat start while a job exists does nothing; after stop, a fresh channel and job are
        // made.
        if (job === null) {
            // With UNLIMITED capacity, a full buffer never makes trySend fail.
            val currentChannel = Channel<ChannelItem>(Channel.UNLIMITED)
            val currentJob = CoroutineScope(context).launch {
                block(currentChannel)
            }
            // Fields are set only after launch, so items pushed before this find no channel and
            // are dropped.
            channel = currentChannel
            job = currentJob
        }
    }

    fun stop() {
        job?.cancel("Protocol consumer canceled")
        job = null
        channel = null
    }

    fun offer(item: ChannelItem) {
        try {
            channel?.trySend(item)
        } catch (e: CancellationException) {
            Logger.instance.w(null) { "Can not offer due to job closed" }
        }
    }

    suspend fun send(item: ChannelItem) {
        channel?.send(item)
    }
}
