/*
 * On confirm, finishes the demo activity and then kills the app's own process, ending more than
 * this screen.
 */
package com.nd.dianjin;

import android.content.DialogInterface;
import android.os.Process;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private DianJinDemo demo;

    ExitConfirmListener(DianJinDemo demo) {
        this.demo = demo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        demo.finish();
        Process.killProcess(Process.myPid());
    }
}
