/*
 * Dismisses the AlertDialog passed in whenever the view it is set on is clicked.
 */
package com.braverio.wjyunchu.businesses

import android.app.AlertDialog
import android.view.View

class DismissClickListener 
internal constructor(private val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
