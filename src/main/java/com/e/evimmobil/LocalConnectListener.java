/*
 * Click handler for the local connection test: it shows the form's progress dialog, then runs
 * LocalConnectTask on a new thread, passing itself so the task can reach the form and the shared
 * client.
 */
package com.e.evimmobil;

import android.view.View;

import it.sauronsoftware.ftp4j.FTPClient;

public class LocalConnectListener implements View.OnClickListener {
    public final AyarlarForm form;
    public final FTPClient client;

    public LocalConnectListener(AyarlarForm form, FTPClient client) {
        this.form = form;
        this.client = client;
    }

    @Override
    public void onClick(View view) {

        this.form.progressDialog.show();
        new Thread(new LocalConnectTask(this)).start();
    }
}
