package com.e.evimmobil;

import android.view.View;

import d.a.a.d_2;

public class WebConnectListener implements View.OnClickListener {
    public final AyarlarForm form;
    public final d_2 client;

    public WebConnectListener(AyarlarForm form, d_2 client) {
        this.form = form;
        this.client = client;
    }

    @Override
    public void onClick(View view) {

        this.form.progressDialog.show();
        new Thread(new WebConnectTask(this)).start();
    }
}
