/*
 * Starts the app the way a user would and saves its first screen as an image. The launcher
 * activity is waited on until it finishes, and the intent it started is used to build the login
 * screen. That screen is then drawn into a bitmap and written as a PNG.
 */
package com.e.evimmobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher under Robolectric with the shop
 * server's stand-in on 127.0.0.1 and an Ayar.ini pointing at it, follows it to the first screen
 * it opens and writes that screen to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        startServer();
        final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher finishes itself once it has started the next screen, and only then is its
        // started intent available.
        waitFor(() -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The intent's extras reach Login, which is built directly from this intent.
        Activity screen = Robolectric.buildActivity(Login.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The size follows the qualifiers. 360x640 dp at xhdpi, a density of 2, gives a
        // 720x1280-pixel bitmap. NATIVE graphics mode makes the drawing real.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/first-screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("first screen: " + out.getAbsolutePath());
    }
}
