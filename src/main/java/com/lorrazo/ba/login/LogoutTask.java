/*
 * Logs the user out by loading the server's logout URL on an AsyncTask, optionally behind a
 * non-cancellable spinner dialog. logout builds the task and shows the dialog unless silent, then
 * starts LogoutWorker. The worker returns either the loaded JSON or the thrown error, dismisses
 * the dialog and passes the result to handleResult. The dialog's key and dismiss listeners share
 * the task's progressDialog and logoutUrl fields.
 */
package com.lorrazo.ba.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorrazo.ba.net.UserApp;

public final class LogoutTask {
    private boolean silent;
    private Context context;
    ProgressDialog progressDialog = null;
    private LogoutListener listener;

    public static void logout(Context context, boolean silent, LogoutListener listener) {
        LogoutTask task = new LogoutTask();
        // A null context falls back to the application instance.
        task.context = context != null ? context : UserApp.getInstance();
        task.listener = listener;
        task.silent = silent;

        if(!silent){
            task.progressDialog = UserApp.newProgressDialog(task.context);
            task.progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            task.progressDialog.setMessage("正在注销...");
            // Not cancelable, so only the key listener's Back handling stops it.
            task.progressDialog.setCancelable(false);
            LogoutKeyListener keyListener = new LogoutKeyListener(task);
            task.progressDialog.setOnKeyListener(keyListener);
            LogoutDismissListener dismissListener = new LogoutDismissListener(task);
            task.progressDialog.setOnDismissListener(dismissListener);

            UserApp.showDialog(task.progressDialog);
        }

        String baseUrl = UserApp.getBaseUrl() + "logout.nx?dataType=json";
        // The timestamp makes the URL unique; the key listener passes this same string to
        // disconnectByTag.
        task.logoutUrl = baseUrl + "&tk=" + Long.toString(System.currentTimeMillis());
        LogoutWorker worker = task.new LogoutWorker();
        worker.execute(task.logoutUrl);
    }

    String logoutUrl;

    final class LogoutWorker extends AsyncTask<String, Integer, Object> {
        private LogoutTask owner;

        LogoutWorker() {
            owner = LogoutTask.this;
        }

        @Override
        protected final Object doInBackground(String... params) {
            return requestLogout(params);
        }

        private static Object requestLogout(String... paramsOfRequest) {
            Object result;
            try {
                // Errors are returned as the result instead of thrown, so onPostExecute always
                // gets either JSON or a Throwable.
                result = UserApp.getInstance().loadJson(paramsOfRequest[0], 0L);
            } catch (Throwable ex) {
                result = ex;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The dialog is dismissed here only when the context is an Activity that is not
            // finishing.
            if (owner.context != null && owner.context instanceof Activity && !((Activity)owner.context).isFinishing() &&
                    owner.progressDialog != null && owner.progressDialog.isShowing()) {
                UserApp.dismissDialog(owner.progressDialog);
            }

            owner.handleResult(result);
        }
    }

    public final void handleResult(Object result) {
        // Cancelled or interrupted requests do nothing; errors only show a toast when not silent.
        if (!UserApp.isCancelOrInterrupt(result)) {
            if (result instanceof Throwable) {
                if(!silent) {
                    final String errorMsg = ((Throwable)result).getMessage();
                    UserApp.showToast(context, "注销出错-" + errorMsg);
                }
            } else {
                // A non-silent logout also resets and saves the stored user info after the
                // listener runs; a silent one only calls the listener. Both then notify logout.
                if(!silent){
                    if(listener != null)listener.afterLogout();

                    UserApp.getInstance().resetUserInfo();
                    UserApp.getInstance().saveUserInfo();
                }else{
                    if(listener != null)listener.afterLogout();
                }
                UserApp.getInstance().notifyUserLogout();
            }
        }
    }

    public interface LogoutListener
    {
        void afterLogout();
    }
}
