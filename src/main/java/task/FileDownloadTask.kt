/*
 * Runs a FileTask's download in a coroutine on the default dispatcher and tracks it through one
 * nullable Job, which counts as downloading while it is set. start() launches the abstract
 * download(), whose end callback clears the job before it passes the result on. cancel() and
 * await() also clear the job. Only one run is allowed at a time, because start() refuses while a
 * job is held.
 */
package task

import logging.logger
import downloader.Downloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.alverel.hbp.migrate.firmwareupdate.FileHandler

abstract class FileDownloadTask(private val fileTask: FileTask) : Downloader {
	private var job: Job? = null
	private val scope = CoroutineScope(Dispatchers.Default)

	override fun cancel(): Boolean {
		if (isDownloading().not()) {
			return false
		}
		val job = this.job
			?: throw Error("The job was downloading but cannot get Job instance!")
		// A state that is not cancelable refuses here without touching the job, so the download
		// keeps running.
		if (fileTask.state.cancelable.not()) {
			return false
		}
		// Listeners learn of the cancel before the job itself is cancelled.
		fileTask.downloader.notifyCancelled()
		job.cancel()
		val isCanceled = job.isCancelled
		clearJob()
		return isCanceled
	}

	protected fun clearJob() {
		job = null
	}

	override fun isDownloading(): Boolean {
		return job != null
	}

	override fun start(fileHandler: FileHandler, resCb: (result: Boolean) -> Unit): Boolean {
		if (isDownloading()) {
			return false
		}
		// The job is created LAZY so the job field is set before the body can run clearJob(); if
		// it started at once, a fast callback could clear the field and the finished job would
		// then be stored.
		val newJob = scope.launch(start = CoroutineStart.LAZY) {
			download(fileTask, fileHandler) {
				clearJob()
				resCb(it)
			}
		}
		job = newJob
		newJob.start()
		return true
	}

	override suspend fun await(): Boolean {
		return job?.let {
			try {
				it.join()
				// This is true only when the job completed without being cancelled; the finally
				// block clears the job field in every case.
				return it.isCompleted && it.isCancelled.not()
			} catch (e: Exception) {
				logger().info(null) {
					"waiting download job till done, but get exception=($e)"
				}
				// job不是completed, 且出現exception，一定有異常
				return false
			} finally {
				job = null
			}
		} ?: false
	}

	/**
	 * @param resCb: 下載結束時會回離，且回傳下載已結束 (無論是正常或異常)
	 */
	protected abstract suspend fun download(
		task: FileTask, fileHandler: FileHandler, resCb: (result: Boolean) -> Unit
	)

}
