/*
 * Each call to showMethodDialog builds a new untitled dialog. It reads the title, note, image and
 * link from HridoySP at that moment, so the latest stored settings are shown. The title falls back
 * to the app_name resource, and the note to empty. The caller supplies the button texts. Each
 * button handler first dismisses the dialog and then acts.
 */
package com.f20.soccer.livehd.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.f20.soccer.livehd.R;
import com.f20.soccer.livehd.utilits.HridoySP;
import com.squareup.picasso.Picasso;

/**
 * The update and install prompt, filled from the stored server settings: the positive button opens
 * update_link, the negative one closes the dialog. The activity, when it implements
 * DialogClickInterface, is told which button was pressed.
 */
public class UpdateDialog {

    /**
     * Created on first use in getInstance. It holds no per-dialog state; everything lives in the
     * Dialog built on each call.
     */
    private static UpdateDialog instance;

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    public void showMethodDialog(final Activity activity, int id, String positiveText, String negativeText) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog);
        ((TextView) dialog.findViewById(R.id.textTitle)).setText(HridoySP.getString("app_name", activity.getString(R.string.app_name)));
        ((TextView) dialog.findViewById(R.id.text)).setText(HridoySP.getString("update_note", ""));
        // With no stored newappimage the path is null. Picasso then makes no request and shows
        // only the placeholder.
        Picasso.get().load(HridoySP.getString("newappimage", null)).placeholder(R.drawable.ic_thumbnail)
                .into((ImageView) dialog.findViewById(R.id.image));
        TextView positive = dialog.findViewById(R.id.yes);
        TextView negative = dialog.findViewById(R.id.no);
        positive.setText(positiveText);
        negative.setText(negativeText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HridoySP.getString("update_link", ""))));
                // The activity is notified after the dialog is dismissed and the link activity has
                // started. An activity that does not implement DialogClickInterface is told
                // nothing.
                if (activity instanceof DialogClickInterface) {
                    ((DialogClickInterface) activity).onClickPositiveButton(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (activity instanceof DialogClickInterface) {
                    ((DialogClickInterface) activity).onClickNegativeButton(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.show();
    }
}
