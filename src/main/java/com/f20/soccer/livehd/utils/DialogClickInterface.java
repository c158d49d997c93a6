package com.f20.soccer.livehd.utils;

import android.content.DialogInterface;

/**
 * Told by UpdateDialog which of its buttons was pressed.
 */
public interface DialogClickInterface {

    void onClickPositiveButton(DialogInterface dialog, int which);

    void onClickNegativeButton(DialogInterface dialog, int which);
}
