package it.soldaro.mystudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StudioServer;

/**
 * The app's start here, where Robolectric is the phone: starts the studio server's stand-in with
 * its sample data, opens the studio named by -Dstudio, and for each tab prints the text it shows
 * and writes a picture of the screen to target/tab-N.png. Run by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StudioServer server = new StudioServer(8080, new File("stubs/server/data"));
        MainActivity activity = MainActivityTest.open(System.getProperty("studio", "Studio Rossi"));
        for (int i = 0; i < 4; i++) {
            View page = MainActivityTest.page(activity, i);
            MainActivityTest.waitFor(() -> !MainActivityTest.text(page).isEmpty());
            System.out.println("== " + activity.getTitle() + ": tab " + i + "\n" + MainActivityTest.text(page));
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server.stop();
    }

}
