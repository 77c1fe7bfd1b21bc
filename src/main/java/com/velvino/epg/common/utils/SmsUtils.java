package com.velvino.epg.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velvino.epg.R;

public class SmsUtils {
    public static void sendSmsByIntent(final Context context, String smsNumber, String content){
        // smsNumber is the recipient put into the smsto URI. content prefills the message through the
        // "sms_body" extra.
        Uri uri = Uri.parse("smsto:" + smsNumber);
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", content);
        try
        {
            // The composer opens only after the user confirms the prompt. Without an SMS app the
            // same failure toast is shown.
            Utility.showAlertDialogPrompt(context, context.getString(R.string.subscribe_movie), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            try {
                                context.startActivity(smsIntent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(context, context.getString(R.string.sms_failed),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                        }
                    }
            );
        }
        catch(Exception ex)
        {
            Toast.makeText(context, context.getString(R.string.sms_failed),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
}
