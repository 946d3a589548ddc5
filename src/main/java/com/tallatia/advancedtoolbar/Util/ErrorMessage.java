package com.tallatia.advancedtoolbar.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ErrorMessage extends DialogFragment {

    /**
     * The message goes in the arguments, which the fragment manager restores when the dialog is
     * recreated.
     */
    public static ErrorMessage newInstance(String message) {

        Bundle args = new Bundle();

        args.putString("message", message);

        ErrorMessage fragment = new ErrorMessage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString("message"))
                .setNeutralButton("try again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order: subclass hook, then dismiss, then any pending retry.
                        onRetry(dialog, id, getArguments().getString("message"));
                        dialog.dismiss();
                        if(pendingRetry != null) {
                            pendingRetry.run();
                            // Cleared after running, so each assigned retry runs at most once.
                            pendingRetry = null;
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Static, so shared by every ErrorMessage instance.
     */
    static private Runnable pendingRetry;

    static public void showOnce(String message, FragmentManager manager) {
        // Always shown under the tag "errorMessageOnce", so findFragmentByTag can locate it.
        newInstance(message).show(manager, "errorMessageOnce");
    }

    /**
     * Override this in order to handle retry from an extending class.
     * @param message The error message for the event which caused it.
     */

    protected void onRetry(DialogInterface dialog, int id, String message) {

    }

}
