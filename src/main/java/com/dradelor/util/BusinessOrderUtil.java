/*
 * Shows a "业务订购" dialog whose message is the response's return message. Confirming opens the SMS
 * composer addressed to the order phone number, prefilled with the order code. However the dialog
 * closes, its dismiss listener finishes the host Activity.
 */
package com.dradelor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradelor.response.BusinessOrderResponse;

public class BusinessOrderUtil {
    private final String TAG = BusinessOrderUtil.class.getSimpleName();
    Activity mContext;

    public BusinessOrderUtil(Activity context) {
        mContext = context;
    }

    public void showBusinessOrderDialog(final BusinessOrderResponse resp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("业务订购");
        builder.setMessage(resp.getReturnMessage());
        builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                LogUtil.I(TAG, "PositiveButton onClick");
                String uriStr = "smsto:" + resp.getOrderTelNo();
                Uri smsToUri = Uri.parse(uriStr);
                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                // The order code goes under both the standard text extra and "sms_body", so either
                // key can prefill the message.
                mIntent.putExtra("android.intent.extra.TEXT", resp.getOrderCode());
                mIntent.putExtra("sms_body", resp.getOrderCode());
                mContext.startActivity(mIntent);
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        // Outside taps cannot close it; the back key and both buttons still dismiss it, each
        // finishing the Activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                LogUtil.I(TAG, "onDismiss");
                mContext.finish();
            }
        });
        dialog.show();
    }

}
