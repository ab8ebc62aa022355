package com.dalsatec.util.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** A dialog with a title, a message and two buttons. */
fun Context.showDialog(
    title: String, message: String, positiveText: String, negativeText: String,
    positive: (DialogInterface, Int) -> Unit, negative: (DialogInterface, Int) -> Unit
): AlertDialog = AlertDialog.Builder(this).setTitle(title).setMessage(message)
    .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).show()
