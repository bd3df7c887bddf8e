/*
 * Button handler that cancels its dialog, which also fires the dialog's cancel listener.
 */
package com.nd.dianjin;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
