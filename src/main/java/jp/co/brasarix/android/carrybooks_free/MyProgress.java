/*
 * Shows a non-cancelable horizontal progress dialog while a listener's work runs on a background
 * thread, then closes it and notifies the listener. execute must be called on a thread with a
 * Looper, because the Handler is bound to the thread that constructs this object and all dialog
 * updates and the finish step are posted to it. The worker thread starts a Timer that polls
 * getProgressValue every 300 ms, runs doProgressFunc, sets the bar to getProgressMax, waits 100
 * ms, and posts this object, whose run cancels the timer, dismisses the dialog and calls
 * onProgressFinish.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgress implements Runnable {

    private IListener mListener = null;
    private final Handler mHandler = new Handler();

    private String mTitle = null;
    private String mMsg = null;

    private ProgressDialog mProgressDialog;

    MyTimerTask mTimerTask = null;
    Timer mTimer = null;

    public class MyThread extends Thread {
        private Handler mHandler;
        private final Runnable mParent;

        public MyThread(Handler handler, Runnable parent) {
            mHandler = handler;
            mParent = parent;
        }

        @Override
        public void run() {
            mTimerTask = new MyTimerTask();

            mTimer = new Timer(true);
            // Daemon timer with no initial delay; each tick only posts to the Handler so the
            // dialog is updated on the Handler's thread.
            mTimer.schedule(mTimerTask, 0, 300);

            mListener.doProgressFunc();
            mProgressDialog.setProgress(mListener.getProgressMax());

            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Posting the parent ends the sequence; mTimer was assigned above, so run can cancel
            // it.
            mHandler.post(mParent);
        }
    }

    class MyTimerTask extends TimerTask {
        public void run() {
            mHandler.post(new Runnable() {
                public void run() {
                    mProgressDialog.setProgress(mListener.getProgressValue());
                }
            });
        }
    }

    public void execute(Context context) {
        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setTitle(mTitle);
        mProgressDialog.setMessage(mMsg);

        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(mListener.getProgressMax());
        mProgressDialog.setProgress(0);
        mProgressDialog.show();

        MyThread thd = new MyThread(mHandler, this);
        thd.start();
    }

    public MyProgress(IListener listener, String title, String msg) {
        mListener = listener;
        mTitle = title;
        mMsg = msg;
    }

    public void run() {
        mTimer.cancel();
        mTimer = null;
        mProgressDialog.dismiss();
        mListener.onProgressFinish();
    }

    public interface IListener {
        void doProgressFunc();
        int getProgressValue();
        int getProgressMax();
        void onProgressFinish();
    }
}
