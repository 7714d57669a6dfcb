/*
 * Tests the local FTP server on a worker thread, using the form's current field values. A
 * successful login records connecttype 1 in Ayar.ini, so transferTemplate later connects to the
 * local address. Every outcome closes the dialog and reports through the form's messageHandler,
 * and the session is left open afterwards.
 */
package com.e.evimmobil;

import android.os.Bundle;
import android.os.Message;

import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import org.ini4j.Wini;

import java.io.IOException;

public class LocalConnectTask implements Runnable {

    public final LocalConnectListener listener;

    public LocalConnectTask(LocalConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {

            // The client is shared with the web test, so a session left open by an earlier test is
            // closed first.
            if (listener.client.isConnected()) {

                listener.client.disconnect(true);
            }


            // An empty or non-numeric port throws NumberFormatException, which is handled along
            // with the connection errors.
            listener.client.connect(listener.form.localIpText.getText().toString(), Integer.parseInt(String.valueOf(listener.form.portText.getText())));

            if (listener.client.isConnected()) {
                listener.client.login(listener.form.userText.getText().toString(), listener.form.passwordText.getText().toString());

                if (listener.client.isAuthenticated()) {
                    // The test that reached the server decides which address the other screens use.
                    Wini ini = new Wini(new java.io.File(listener.form.settings.getBaseDir() + "/EvimMobil/Ayar.ini"));
                    // Value 1 makes transferTemplate take its host from localiptex.
                    ini.put("connecttype", "connecttype", "1");
                    ini.store();
                    listener.form.progressDialog.dismiss();
                    Message mesageval = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("MSG", "Bağlantı Sağlandı");
                    mesageval.setData(bundle);
                    listener.form.messageHandler.sendMessage(mesageval);
                }
            }
            // Also reached when connect succeeded but login did not authenticate, so both cases
            // share one error report.
            if (!listener.client.isAuthenticated()) {
                throw new FTPException("Bağlantı Sağlanamadı");
            }
        } catch (FTPIllegalReplyException | IOException | FTPException | NumberFormatException e) {
            listener.form.progressDialog.dismiss();
            Message mesageval = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("MSG", "Server_Connection_Exception! \n" + e.getMessage());
            mesageval.setData(bundle);
            listener.form.messageHandler.sendMessage(mesageval);
        }
    }
}
