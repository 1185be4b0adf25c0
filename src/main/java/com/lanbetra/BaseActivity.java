/*
 * Serves as a base for the app's activities, shared through inheritance. It keeps at most one
 * modal progress dialog, which showProgress replaces or dismisses. On older devices whose
 * manufacturer string matches "LGE", it consumes the menu key press and opens the options menu on
 * release. It also carries the started flag across activity recreation through the instance-state
 * bundle. Subclasses read and write started, launchCount and packageName directly.
 */
package com.lanbetra;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

public abstract class BaseActivity extends AppCompatActivity{
    /**
     * Null whenever no dialog has been created or after dismissProgress has cleared it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Saved and restored under the key "started", so a recreated activity can tell it already ran
     * its first-start work.
     */
    boolean started;
    long launchCount;
    String packageName;

    /**
     * The finally block nulls the reference even when dismiss throws.
     */
    private void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ex) {
                // ignore, the dialog is dropped anyway
            } finally {
                progressDialog = null;
            }
        }
    }

    /**
     * With enable false only the current dialog is dismissed and title is unused, so null is
     * accepted.
     */
    protected void showProgress(String title, boolean enable) {
        if (enable) {
            dismissProgress();
            progressDialog = new ProgressDialog(this);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setTitle(title);
            progressDialog.setMessage("Please wait...");
            // Back presses and outside touches cannot close it; only the Cancel button or
            // showProgress(false) can.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        } else {
            dismissProgress();
        }
    }

    /*
     * On LG devices with API 16 or lower the menu key is handled here:
     * the press is consumed and the options menu is opened on release.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This must keep the same condition as onKeyDown, or a consumed press would never open the
        // menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        // Reads the key written in onSaveInstanceState; a missing key yields false.
        started = inState.getBoolean("started");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("started", started);
    }
}
