/*
 * Builds and shows simple one-button Android alert dialogs from a context or an activity. Each
 * method configures an AlertDialog.Builder, shows the dialog right away and returns 0 whatever
 * happens.
 */
package com.lorrivik.Cerebrum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Uses a title from a string resource, the info icon and an OK button whose listener does
     * nothing, so a click only closes the dialog.
     */
    public static long showTitledDialog(int titleId, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setIcon(R.drawable.infos);
        builder.setTitle(titleId);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ButtonOK,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {}
                    });

        builder.show();

        // The result is a constant, so callers cannot tell from it whether the dialog appeared.
        return 0;
    }

    public static long showMessageDialog(Context context, String message) {
        // A neutral button with a null listener just closes the dialog; there is no icon or title
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null);
        // Calling create then show has the same effect as builder.show() in the other two methods.
        AlertDialog alert = builder.create();
        alert.show();

        return 0;
    }

    public static long showOkDialog(String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(message);

        // The OK label is resolved through the activity before it is set, unlike showTitledDialog,
        // which passes the resource id.
        builder.setPositiveButton(activity.getString(R.string.ButtonOK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {}
                });
        builder.show();

        return 0;
    }
}
