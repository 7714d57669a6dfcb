package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.trade.SessionState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void updateDownloadsDataFilesAndOpensLogin() throws Exception {
        startServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());
        for (String name : new String[]{"URUN.dbs", "cari.dbs", "new_data.dbs", "Fatura_Data.dbs"}) {
            assertTrue(name, new File(folder, name).exists());
        }
        assertTrue(activity.isFinishing());
        assertEquals("", SessionState.getInstance().getTitle());
    }
}
