/*
 * Runs a caller-supplied job on the AsyncTask thread pool, optionally with a progress dialog shown
 * while it runs. Afterwards, on the main thread, it dismisses the dialog and runs an optional
 * finish callback. Callers pass the job and an optional title, may chain addFinishProcess, and
 * then call execute. The job is started at most once per object.
 */
package com.lanvedex.rangerapp.handler;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.RangerInfinityProgressDialog;

public class ServerSyncTask {

	private ServerSyncAsyncTask mServerSyncAsyncTask;
	private RangerInfinityProgressDialog mServerSyncDialog;
	private BackGroundProcess mBackGroundProcess;
	private FinishProcess mFinishProcess;
	private String mTitle;

	public ServerSyncTask(BackGroundProcess backgroundProcess) {

		this.mBackGroundProcess = backgroundProcess;
	}
	public ServerSyncTask(BackGroundProcess backgroundProcess, String Title) {

		this.mBackGroundProcess = backgroundProcess;
		this.mTitle = Title;
	}

	/**
	 * Returns this so it can be chained before execute. It is read only in onPostExecute, so it
	 * must be set before the job ends.
	 */
	public ServerSyncTask addFinishProcess(FinishProcess finishprocess) {
		this.mFinishProcess = finishprocess;
		return this;
	}

	public void execute(Context context) {
		// The context is only checked for null; the dialog is shown through the application
		// instance.
		if (context != null) {
			mServerSyncDialog = new RangerInfinityProgressDialog();
			// The title is null when the one-argument constructor was used.
			mServerSyncDialog.setTitle(mTitle);

			RangerApplication.getInstance().showDialog(mServerSyncDialog);
			startAsyncTask();
		} else {
			startAsyncTask();
		}
	}

	public void execute() {
		startAsyncTask();
	}

	private void startAsyncTask() {

		// Later execute calls find the task already set and do not start the job again.
		if (mServerSyncAsyncTask == null) {
			mServerSyncAsyncTask = new ServerSyncAsyncTask();
			mServerSyncAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class ServerSyncAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mBackGroundProcess.run();
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is null when execution began without a context.
			if (mServerSyncDialog != null) {
				mServerSyncDialog.dismiss();
			}

			if (mFinishProcess != null) {
				mFinishProcess.run();
			}
			super.onPostExecute(result);
		}

	}

	public interface BackGroundProcess {

		void run();
	}

	public interface FinishProcess {

		void run();
	}
}
