/*
 * On click, logs out through the shared LoginManager instance, passing false.
 */
package com.Renrivo.android.slitte

import android.view.View
import com.Renrivo.android.slitte.manager.LoginManager

object LogoutClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        LoginManager.instance!!.logout(false)
    }
}
