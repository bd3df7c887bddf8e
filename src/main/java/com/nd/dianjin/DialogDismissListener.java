/*
 * Button handler that dismisses its dialog without sending a cancel event.
 */
package com.nd.dianjin;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
