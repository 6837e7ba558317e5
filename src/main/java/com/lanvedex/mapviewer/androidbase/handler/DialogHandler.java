/*
 * Schedules app dialogs through two lanes on the main thread. In the default lane each dialog
 * waits for the previous one to be dismissed; the parallel lane takes any dialog whose priority is
 * not QUEUE. showDialog builds an item, addDialog drops background discards and applies
 * one-instance replacement, and then checkQueueDialog and checkParallelDialog move the head of
 * each list into that lane's current slot and post the matching runnable. Each runnable installs a
 * listener that, on DISMISS, removes the item from its list, clears the slot and checks again, so
 * each dismissal moves its lane forward. Nothing is posted until startHandler has set the process
 * flag and an activity exists.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogBackgroundStore;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInstanceCount;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogPriority;

import java.util.ArrayList;

public class DialogHandler
{
    /**
     * Single instance, created on the first getInstance call.
     */
    private static DialogHandler mInstance;

    /**
     * Gate checked by showNextDialog: while false, items are still queued and slots still filled,
     * but no show is posted. startHandler sets it and stopHandler clears it.
     */
    private boolean mIsEnableProcess;
    // Enable log
    private boolean mIsEnableLog = false;

    // Keeps the dialogs with priority only one open after the previous close
    private DialogQueueItem mQueueDialog;
    // Keeps the dialogs with priority added in parallel
    private DialogQueueItem mParallelDialog;
    // Stores the dialog queue with QUEUE priority - every next dialog waits for the previous one to close
    private ArrayList<DialogQueueItem> mDialogDefaultQueue;
    // Stores dialogs in parallel to be shown and dismissed independently of other dialogs
    private ArrayList<DialogQueueItem> mDialogParallelQueue;

    // Process the opening of dialogs from the standard queue
    private Handler mDialogHandler;
    // Queue runnable for normal queue dialogs
    private Runnable mDialogQueueRunnable;
    // Queue runnable for parallel dialogs
    private Runnable mDialogParallelRunnable;
    // Runnable for auto dismiss dialog
    private Runnable mDialogDismissRunnable;

    private DialogHandler()
    {
        mDialogDefaultQueue = new ArrayList<>();
        mDialogParallelQueue = new ArrayList<>();

        // Bound to the main looper, so every show, listener setup and auto-dismiss runs on the UI
        // thread whatever thread called showDialog.
        mDialogHandler = new Handler(Looper.getMainLooper());
        // Shows the dialog in the queue slot. If that item has no dialog instance, it is dropped
        // from the queue and the next one is tried. If the slot is empty, it only rechecks the
        // queue.
        mDialogQueueRunnable = () -> {
            log("mDialogQueueRunnable - run");

            if (mQueueDialog != null)
            {
                if(mQueueDialog.getDialog() != null)
                {
                    // Every event is forwarded to the application. On DISMISS the pending
                    // auto-dismiss is cancelled, the listener is detached and the item is removed
                    // from the default queue. On SHOW the timer starts only when the item has a
                    // positive dismiss time.
                    mQueueDialog.getDialog().setDialogInterfaceListener((dialog, event) -> {

                        ApplicationBase.getAppInstance().onEvent(mQueueDialog.getDialogName(), event);

                        if (event.equals(GTDialogInterfaceEvent.DISMISS))
                        {
                            mDialogHandler.removeCallbacks(mDialogDismissRunnable);
                            mQueueDialog.getDialog().removeDialogInterfaceListener();
                            if (mDialogDefaultQueue.contains(mQueueDialog))
                            {
                                mDialogDefaultQueue.remove(mQueueDialog);
                            }

                            // The slot must be cleared before checkQueueDialog, which refills it
                            // from the list head only when the slot is null or its dialog is not
                            // shown.
                            mQueueDialog = null;

                            checkQueueDialog();
                        }
                        else if (event.equals(GTDialogInterfaceEvent.SHOW))
                        {
                            if (mQueueDialog.needAutoDismiss())
                            {
                                scheduleAutoDismiss(mQueueDialog.getDismissTimeMs());
                            }
                        }
                    });

                    // The dialog name doubles as the fragment tag given to the activity's support
                    // fragment manager.
                    mQueueDialog.getDialog().show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), mQueueDialog.getDialogName());
                }
                else
                {
                    // Removing an item that has no dialog keeps the queue from stalling on it.
                    mDialogDefaultQueue.remove(mQueueDialog);

                    mQueueDialog = null;

                    checkQueueDialog();
                }
            }
            else
            {
                checkQueueDialog();
            }
        };
        // Auto-dismiss serves only the queue lane and closes whatever dialog sits in the queue
        // slot when the delay ends.
        mDialogDismissRunnable = () -> {
            mQueueDialog.getDialog().dismissAllowingStateLoss();
        };
        // Same listener logic as the queue runnable, applied to the parallel slot, but without the
        // missing-dialog branch and without any auto-dismiss handling.
        mDialogParallelRunnable = () -> {
            log("mDialogParallelRunnable - run");

            mParallelDialog.getDialog().setDialogInterfaceListener((dialog, event) -> {
                ApplicationBase.getAppInstance().onEvent(mParallelDialog.getDialogName(), event);

                if (event.equals(GTDialogInterfaceEvent.DISMISS))
                {
                    mParallelDialog.getDialog().removeDialogInterfaceListener();
                    if (mDialogParallelQueue.contains(mParallelDialog))
                    {
                        mDialogParallelQueue.remove(mParallelDialog);
                    }

                    mParallelDialog = null;

                    checkParallelDialog();
                }
            });

            mParallelDialog.getDialog().show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), mParallelDialog.getDialogName());
        };
    }

    public static DialogHandler getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new DialogHandler();
        }
        return mInstance;
    }

    /**
     * Example: priority QUEUE with an instance count other than ONE is appended to the default
     * queue. It is shown at once only if the queue slot is free or its dialog is not on screen.
     */
    public synchronized void showDialog(DialogBase dialogBase, String dialogName, GTDialogPriority priority, GTDialogBackgroundStore backgroundStore, GTDialogInstanceCount instanceCount, long dialogAutoDismiss)
    {
        // Create the dialog queue
        DialogQueueItem item = new DialogQueueItem(dialogBase, dialogName, priority, backgroundStore, instanceCount, dialogAutoDismiss);

        if (addDialog(item))
        {
            checkNextDialogs();
        }
    }

    private boolean addDialog(DialogQueueItem item)
    {
        // Discard the dialog if the app is in the background and the dialog asks for it
        if (ApplicationBase.getAppInstance().getActivity()!= null
                && ApplicationBase.getAppInstance().appIsInBackground()
                && item.getBackgroundStore() != null
                && item.getBackgroundStore().equals(GTDialogBackgroundStore.DISCARD))
        {
            log("addDialog - discard dialog name: - " + item.getDialogName());

            // No add dialog
            return false;
        }

        boolean isToDefaultQueue = true;

        // A null priority counts as QUEUE, so only a non-null priority other than QUEUE routes to
        // the parallel list.
        if (item.getPriority() != null && !item.getPriority().equals(GTDialogPriority.QUEUE))
        {
            // The dialog with priority is put into a parallel queue
            isToDefaultQueue = false;
        }

        // Only instance count ONE is deduplicated by name. Null or any other value always appends.
        if (item.getInstanceCount() != null && item.getInstanceCount().equals(GTDialogInstanceCount.ONE))
        {
            return handleOneInstanceDialog(item, isToDefaultQueue);
        }
        else
        {
            if (isToDefaultQueue)
            {
                mDialogDefaultQueue.add(item);

                log("addDialog - mDialogDefaultQueue add name: - " + item.getDialogName());
            }
            else
            {
                mDialogParallelQueue.add(item);

                log("addDialog - mDialogParallelQueue add name: - " + item.getDialogName());
            }
        }

        return true;
    }

    /**
     * Keeps at most one waiting item per name in the chosen list and replaces a same-named dialog
     * that is on screen. Returns false when the request was handled by acting on the shown dialog,
     * and true when the item sits in a list and a check should follow.
     */
    private boolean handleOneInstanceDialog(DialogQueueItem item, boolean isToDefaultQueue)
    {
        log("handleOneInstanceDialog - name: - " + item.getDialogName());

        if (isToDefaultQueue)
        {
            // With a positive dismiss time, the shown dialog just gets its timer restarted with
            // the new delay and the new item is dropped. Otherwise the new item goes to the head:
            // for [A] with A shown, a new A' gives [A', A]. Dismissing A makes its listener remove
            // A, leaving [A'], and the check then shows A'.
            if (mQueueDialog != null && mQueueDialog.getDialog().isShown())
            {
                if(mQueueDialog.getDialogName().equals(item.getDialogName()))
                {
                    if (item.needAutoDismiss())
                    {
                        scheduleAutoDismiss(item.getDismissTimeMs());
                    }
                    else
                    {
                        mDialogDefaultQueue.add(0, item);
                        mQueueDialog.getDialog().dismissAllowingStateLoss();
                    }

                    log("handleOneInstanceDialog - showed queue dialog, replace it");
                    // No new dialog is added to wait
                    return false;
                }
            }
        }
        // Dialog with a parallel queue needs to be hidden when a newer version of it comes
        else
        {
            // The parallel lane always uses the head-insert-then-dismiss replacement, because it
            // has no timer path.
            if (mParallelDialog != null && mParallelDialog.getDialog().isShown())
            {
                if (mParallelDialog.getDialogName().equals(item.getDialogName()))
                {
                    mDialogParallelQueue.add(0, item);
                    mParallelDialog.getDialog().dismissAllowingStateLoss();

                    log("handleOneInstanceDialog - showed parallel dialog, replace it");
                    // No new dialog is added to wait
                    return false;
                }
            }
        }

        log("handleOneInstanceDialog - check in queues");

        // Each list still holds the item in its slot, since items leave only on DISMISS. A waiting
        // same-named item is swapped in place and keeps its position: [B, A, C] with a new A'
        // becomes [B, A', C].
        ArrayList<DialogQueueItem> list = isToDefaultQueue ? mDialogDefaultQueue : mDialogParallelQueue;
        for (DialogQueueItem dialogItem : list)
        {
            if (dialogItem.getDialogName().equals(item.getDialogName()))
            {
                log("handleOneInstanceDialog - check in queues - find old, replace it");
                // set is not a structural change to the ArrayList, and the method returns at once,
                // so replacing during the for-each does not break iteration.
                list.set(list.indexOf(dialogItem), item);
                return true;
            }
        }

        log("handleOneInstanceDialog - add to queue: " + (isToDefaultQueue ?  "mDialogDefaultQueue" : "mDialogParallelQueue"));

        list.add(item);
        return true;
    }

    /**
     * Cancelling first leaves only one pending auto-dismiss, so the latest delay in milliseconds
     * wins.
     */
    public void scheduleAutoDismiss(long autoDismissTime)
    {
        mDialogHandler.removeCallbacks(mDialogDismissRunnable);
        mDialogHandler.postDelayed(mDialogDismissRunnable, autoDismissTime);
    }

    private void checkNextDialogs()
    {
        log("checkNextDialogs");

        checkQueueDialog();
        checkParallelDialog();
    }

    /**
     * The slot takes the list head rather than the next item because the current item stays in the
     * list until its DISMISS. A slot whose dialog was never shown, for example after stopHandler
     * removed its posted show, is retried here. While the slot's dialog is on screen, nothing
     * happens.
     */
    private synchronized void checkQueueDialog()
    {
        if (mDialogDefaultQueue.size() > 0)
        {
            if (mQueueDialog ==null)
            {
                mQueueDialog = mDialogDefaultQueue.get(0);

                showNextDialog(false);
            }
            else if (!mQueueDialog.getDialog().isShown())
            {
                mQueueDialog = mDialogDefaultQueue.get(0);
                showNextDialog(false);
            }
        }
    }

    /**
     * Parallel counterpart of checkQueueDialog, with the same refill rules applied to the parallel
     * slot and list.
     */
    private synchronized void checkParallelDialog()
    {
        if (mDialogParallelQueue.size() > 0)
        {
            if (mParallelDialog == null)
            {
                mParallelDialog = mDialogParallelQueue.get(0);

                showNextDialog(true);
            }
            else if (!mParallelDialog.getDialog().isShown())
            {
                mParallelDialog = mDialogParallelQueue.get(0);
                showNextDialog(true);
            }
        }
    }

    /**
     * Removing the earlier post of the same runnable before posting collapses repeated checks into
     * one show. When processing is off or no activity exists, nothing is posted; the slot stays
     * set and a later check posts again.
     */
    private void showNextDialog(boolean isParallelQueue)
    {
        log("showNextDialog - isParallel: " + isParallelQueue);

        if ( mIsEnableProcess
                && ApplicationBase.getAppInstance().getActivity() != null)
        {
            mDialogHandler.removeCallbacks(isParallelQueue ? mDialogParallelRunnable : mDialogQueueRunnable);
            mDialogHandler.post(isParallelQueue ? mDialogParallelRunnable : mDialogQueueRunnable);
        }
    }

    private synchronized void checkQueueToShowDialogs()
    {
        checkNextDialogs();
    }

    /**
     * Re-runs both lane checks so that items queued while stopped, or slots whose show was
     * removed, are posted now.
     */
    public void startHandler()
    {
        mIsEnableProcess = true;
        checkQueueToShowDialogs();
    }

    /**
     * Removes pending shows; queued items are kept for the next startHandler.
     */
    public void stopHandler()
    {
        mIsEnableProcess = false;
        if(mDialogHandler != null && mDialogQueueRunnable != null)
        {
            mDialogHandler.removeCallbacks(mDialogQueueRunnable);
            mDialogHandler.removeCallbacks(mDialogParallelRunnable);
        }
    }

    /**
     * Dismisses only the dialog; the item's list membership is left to its DISMISS listener.
     */
    private void dismissDialog(DialogQueueItem dialog)
    {
        if (dialog != null)
        {
            dialog.getDialog().dismissAllowingStateLoss();
        }
    }

    /**
     * Closes the dialogs in both slots. Queued items are not removed here.
     */
    public void closeDialogs()
    {
        dismissDialog(mQueueDialog);
        dismissDialog(mParallelDialog);
    }

    /**
     * Looks only at the queue slot, so a parallel dialog alone gives false. The slot is also
     * non-null while its show is still pending.
     */
    public boolean hasOpenedDialog()
    {
        return mQueueDialog != null;
    }

    /**
     * The event goes to each slot dialog that is on screen and carries this name; if both lanes
     * match, both receive it.
     */
    public void runDialogEvent(String dialogName, GTDialogInterfaceEvent event)
    {
        if (mQueueDialog != null && mQueueDialog.getDialog().isShown() && mQueueDialog.getDialogName().equals(dialogName))
        {
            mQueueDialog.getDialog().runDialogEvent(event);
        }
        if (mParallelDialog != null && mParallelDialog.getDialog().isShown() && mParallelDialog.getDialogName().equals(dialogName))
        {
            mParallelDialog.getDialog().runDialogEvent(event);
        }
    }

    private void log(String text)
    {
        if (mIsEnableLog)
        {
            Log.i("DialogHandler", text);
        }
    }

    /**
     * Its fields are set only by the constructor. Since equals is not overridden, contains, remove
     * and indexOf on the lists match items by identity.
     */
    private class DialogQueueItem
    {
        // The dialog to be integrated into the queue
        private DialogBase mDialogInstance;
        // Dialog tag
        private String mDialogName;
        // Dialog priority - determines the location in the queue
        private GTDialogPriority mPriority;
        // Determines the behaviour when the dialog opens in the background
        private GTDialogBackgroundStore mBackgroundStore;
        // Determines whether a dialogue with the same tag as the current one can only be allowed once in the queue
        private GTDialogInstanceCount mInstanceCount;
        // time to autoClose
        private long mDismissTimeMs;

        public DialogQueueItem(DialogBase dialogInstance, String dialogName, GTDialogPriority priority, GTDialogBackgroundStore backgroundStore, GTDialogInstanceCount instanceCount, long dismissTimeMs)
        {
            mDialogInstance = dialogInstance;
            mDialogName = dialogName;
            mPriority = priority;
            mBackgroundStore = backgroundStore;
            mInstanceCount = instanceCount;
            mDismissTimeMs = dismissTimeMs;
        }

        public DialogBase getDialog()
        {
            return mDialogInstance;
        }

        public String getDialogName()
        {
            return mDialogName;
        }

        public GTDialogInstanceCount getInstanceCount()
        {
            return mInstanceCount;
        }

        public GTDialogPriority getPriority()
        {
            return mPriority;
        }

        public GTDialogBackgroundStore getBackgroundStore()
        {
            return mBackgroundStore;
        }

        public long getDismissTimeMs()
        {
            return mDismissTimeMs;
        }

        /**
         * A dismiss time of zero or less means the dialog stays until closed some other way.
         */
        public boolean needAutoDismiss()
        {
            return mDismissTimeMs > 0;
        }
    }
}
