package com.teltarel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README "Start the app"): starts the replacement course server of stubs/ on
 * 127.0.0.1, points the app's host setting at it, opens the launcher Activity that the manifest names,
 * under Robolectric, and saves a picture of that first screen as target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity first = launch();
        System.out.println("Replacement course server on http://127.0.0.1:" + server.port() + "/, first screen "
                + first.getClass().getName());
        await(() -> first.findViewById(R.id.button_login).isClickable());   // the update check is over
        View screen = first.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
