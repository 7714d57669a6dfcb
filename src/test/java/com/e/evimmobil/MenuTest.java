/*
 * Tests the main menu anaekran. User rights in SessionState decide which buttons are enabled, each
 * button opens its screen, and the depot setting in the settings file is checked when the menu
 * opens. open writes a settings file that holds only the depot and sets the rights before building
 * the menu, so each test controls both. Back and home lead to Login, and the update button
 * restarts MainActivity with the update flag set.
 */
package com.e.evimmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import app.trade.SessionState;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    anaekran open(String rights, String depo) throws Exception {
        // Overwrites the whole settings file, so DepoSetting's depo is its only value; an empty
        // depo gives the warning.
        Files.write(ayar.toPath(), ("[DepoSetting]\ndepo = " + depo + "\n").getBytes("UTF-8"));
        SessionState.getInstance().setUserRights(rights);
        return Robolectric.buildActivity(anaekran.class).setup().get();
    }

    @Test
    public void rightsEnableButtonsThatOpenTheirScreens() throws Exception {
        // Rights are codes set between underscores, and with this string all eight buttons must be
        // enabled.
        anaekran menu = open("_63_Y_61__62__64__65__611__612__613_", "MERKEZ");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int[] ids = {R.id.satisbutton, R.id.alisbutton, R.id.stokbutton, R.id.caributton, R.id.ayarbutton,
                R.id.stoketiketbutton, R.id.yoneticifiyatbutton, R.id.stoktakipbutton};
        Class<?>[] screens = {faturaform.class, faturaform.class, stokkartform.class, carikartform.class,
                AyarlarForm.class, stoketiket.class, fiyatguncelleme.class, Stoktakip.class};
        // These are the invoice types that the first two buttons, both opening faturaform, must
        // store.
        String[] balances = {"1", "2"};
        for (int i = 0; i < ids.length; i++) {
            Button button = menu.findViewById(ids[i]);
            // _63_ at the very start counts too
            assertTrue(button.isEnabled());
            button.performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            // Only the first two buttons open faturaform, and they differ by the type they store.
            if (i < 2) {
                assertEquals(balances[i], SessionState.getInstance().getInvoiceType());
            }
        }
        // The update button must set the update flag, start MainActivity and close the menu.
        menu.findViewById(R.id.gncbutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SessionState.getInstance().getUpdateRequested());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAndHomeOpenLogin() throws Exception {
        anaekran menu = open("Y_61_", "MERKEZ");
        // onKeyDown must consume back, start Login and finish the menu.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent back = shadowOf(menu).getNextStartedActivity();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        menu = open("Y_61_", "MERKEZ");
        // The action bar home item must take the same route to Login.
        assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyDepotShowsWarning() throws Exception {
        open("Y_61_", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ayarlardan Depo Seçmelisiniz.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void missingSettingsFileShowsDepotWarning() throws Exception {
        SessionState.getInstance().setUserRights("Y_61_");
        // This test writes no settings file, and the menu still gives the depot warning.
        Robolectric.buildActivity(anaekran.class).setup();
        assertEquals("Ayarlardan Depo Seçmelisiniz.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void newDeviceWarnsOfDepotAndOpensSales() throws Exception {
        InvoiceFormTest.prepare(this);
        ayar.delete();
        // The start screen runs after the settings file is deleted, and the menu opened afterwards
        // still warns about the depot.
        Robolectric.buildActivity(MainActivity.class).setup();
        SessionState.getInstance().setUserRights("Y_61_");
        anaekran menu = Robolectric.buildActivity(anaekran.class).setup().get();
        assertEquals("Ayarlardan Depo Seçmelisiniz.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menu.findViewById(R.id.satisbutton).performClick();
        faturaform sales = Robolectric.buildActivity(faturaform.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The sales list still opens with an empty date and does not finish.
        assertEquals("", SessionState.getInstance().getDate());
        assertFalse(sales.isFinishing());
    }
}
