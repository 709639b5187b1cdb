/*
 * Builds a confirmation dialog whose title is the download action string and whose message is the
 * ad's app name. Each button closes the dialog and then reports the user's choice through a
 * two-method listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The dialog that asks before an ad's app is downloaded.
 */
public final class UnionSDKDialog {

    /**
     * Only static members; no instances are made.
     */
    private UnionSDKDialog() {
    }

    /**
     * Each method is called from the dialog's button click, after the dialog has been dismissed.
     * Cancelling the dialog any other way calls neither method.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds the dialog on the front activity when there is one (a dialog needs a window token),
     * otherwise on the given context; the caller shows it.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context owner = activity != null ? activity : context;
        // A null adInfo or a null app name gives an empty message rather than failing.
        String appName = adInfo != null && adInfo.adAppName != null ? adInfo.adAppName : "";
        return new AlertDialog.Builder(owner)
                .setTitle(owner.getString(R.string.feed_ad_action_download))
                .setMessage(appName)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first closes the dialog before any listener code runs, so a
                        // callback that throws or opens another screen leaves no dialog behind.
                        dialog.dismiss();
                        // With a null listener, the buttons only close the dialog.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.feed_ad_action_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .create();
    }
}
