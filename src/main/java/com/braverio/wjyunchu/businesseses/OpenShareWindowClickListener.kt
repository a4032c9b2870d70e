/*
 * Closes the AlertDialog passed in whenever the view it is set on is clicked.
 */
package com.braverio.wjyunchu.businesseses

import android.app.AlertDialog
import android.view.View

class OpenShareWindowClickListener(private val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
