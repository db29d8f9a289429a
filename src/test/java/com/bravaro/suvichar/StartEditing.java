/*
 * Renders the editing screen without a device: Robolectric builds EditingActivity with the -Dmsg
 * text in its "msg" extra, the window's decor view is drawn onto a bitmap of its own laid-out
 * size, and that bitmap is saved as a PNG whose path is printed.
 */
package com.bravaro.suvichar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravaro.suvichar.activity.EditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, no test: the host, Robolectric, opens EditingActivity with the message given as -Dmsg and
 * writes what the screen shows to target/screen.png. README: mvn -B test -Dtest=StartEditing -Dmsg="...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEditing {
    @Test
    public void start() throws Exception {
        // With no -Dmsg given, the extra is the empty string rather than absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class)
                .putExtra("msg", System.getProperty("msg", ""));
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been measured and laid out; without it the width and height would be zero and
        // createBitmap would throw.
        Activity activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // getAbsoluteFile makes the printed path show where the relative "target" folder resolved,
        // the working directory of the run; that folder must already exist, because
        // FileOutputStream does not create parent folders.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
