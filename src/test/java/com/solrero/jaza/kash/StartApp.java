/*
 * Builds MainActivity, taps side-menu entry 0 and then the first row of the city list, and drains
 * so the download and page can finish. It then lays out the window's decor view at a fixed 720 x
 * 1280 and draws it into a bitmap written as a PNG. Last, printTexts walks the view tree
 * depth-first and prints every visible, non-empty TextView.
 */
package com.solrero.jaza.kash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, in its host here: MainActivity, against the forecast stand-in.
 * It adds the first Kurdistan city from the side menu, writes a picture of the screen to
 * target/kash-start.png and prints the texts it shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Forecast stand-in at " + server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.sideMenu);
        menu.performItemClick(menu, 0, 0);
        ListView cities = (ListView) activity.findViewById(R.id.cityList);
        cities.performItemClick(cities, 0, 0);
        drain(3);

        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and then laying out gives the whole tree a known size, so
        // draw fills the bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/kash-start.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to target/kash-start.png");
        printTexts(root);
    }

    void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped along with empty ones.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
