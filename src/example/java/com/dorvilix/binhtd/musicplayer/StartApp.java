package com.dorvilix.binhtd.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvilix.binhtd.musicplayer.UI.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: MainActivity under Robolectric (the host here) against the backend stand-in, which
 * ScreenTest starts and to which it binds the player service, as a device would. Prints what each
 * tab shows and saves a picture of the first one to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ScreenTest {

    @Test
    public void start() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        View screen = main.getWindow().getDecorView();
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] tabs = main.getResources().getStringArray(R.array.tab_titles);
        for (int tab = tabs.length - 1; tab >= 0; tab--) {
            pager.setCurrentItem(tab, false);
            // the tab's data comes from the backend stand-in in the meantime
            long until = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > until);
            System.out.println(tabs[tab] + ": " + texts(screen));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
