/*
 * Shows a rating prompt over the given activity; OK sends the user to the store page for the
 * activity's own package through Utils.goToPlay, and Cancel only closes the dialog.
 */
package com.norvetro.savefrom;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norvetro.base.Utils;

public class DialogHelper {

    /**
     * Asks for a rating; OK opens the app's store page.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.text_rate)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name is read from the activity at tap time, so the link
                        // follows the app that runs this code.
                        Utils.goToPlay(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
