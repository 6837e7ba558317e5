package kotlinx.coroutines.scheduling;

import java.io.Closeable;
import java.util.concurrent.Executors;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Stand-in for the ExperimentalCoroutineDispatcher of kotlinx-coroutines 1.5, which ktor 1.6.8 (the
 * last ktor 1.x, whose client the HBP SDK uses) creates for its blocking calls and which the served
 * kotlinx-coroutines 1.9 no longer has: a pool of the given size, with the members ktor calls.
 */
public class ExperimentalCoroutineDispatcher extends CoroutineDispatcher implements Closeable {
    private final ExecutorCoroutineDispatcher pool;

    public ExperimentalCoroutineDispatcher(int corePoolSize, int maxPoolSize, String schedulerName) {
        pool = ExecutorsKt.from(Executors.newFixedThreadPool(Math.max(corePoolSize, maxPoolSize), runnable -> {
            Thread thread = new Thread(runnable, schedulerName);
            thread.setDaemon(true);
            return thread;
        }));
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        pool.dispatch(context, block);
    }

    public CoroutineDispatcher blocking(int parallelism) {
        return pool.limitedParallelism(parallelism, null);
    }

    @Override
    public void close() {
        pool.close();
    }
}
