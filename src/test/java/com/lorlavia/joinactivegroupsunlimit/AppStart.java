/*
 * Renders the screen the app opens into an ARGB_8888 bitmap once its banner shows, saves it as a
 * PNG and prints the action bar title with the file's path. Native graphics mode gives a real
 * Canvas, so draw produces actual pixels.
 */
package com.lorlavia.joinactivegroupsunlimit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: the group server first, then the launcher activity and
 * the splash, then a screenshot of the screen the app opens (mvn test -Dtest=AppStart).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        androidx.appcompat.app.AppCompatActivity screen = home();
        // Waits for the banner, so the screenshot includes it.
        waitFor(() -> screen.findViewById(R.id.banner1).getVisibility() == View.VISIBLE);
        View root = screen.getWindow().getDecorView();
        // The decor view already has its size because setup laid it out; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getSupportActionBar().getTitle() + "\nScreenshot: " + file);
    }
}
