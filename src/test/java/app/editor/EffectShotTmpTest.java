package app.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectShotTmpTest {
    @Test
    public void shot() throws Throwable {
        EffectListFragmentTest t = new EffectListFragmentTest();
        t.tmp = new TemporaryFolder();
        t.tmp.create();
        t.openEffectList();
        t.tap(3);
        View root = t.plasma.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        EffectListFragmentTest.idle();
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("/tmp/effects/effects.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
