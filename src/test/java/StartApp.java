/*
 * The exception handler is installed first, then the device is prepared, and only then is the
 * splash activity built. AppHost.follow returns whichever activity ends up showing. The text dump
 * and the screenshot both read that activity's decor view, and a dialog that is still showing is
 * dumped after it.
 */
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start with Robolectric as the host: launches the manifest's launcher activity
 * (SplashActivity) in the manifest's application (RangerApplication), runs the main looper, and
 * starts each activity the app asks for, as Android would (AppHost). Then prints the activity
 * showing and its texts, and writes target/start.png. Run by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Stack traces of exceptions left uncaught on any thread go to System.out, next to this
        // test's other output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.out.println("Uncaught in thread " + t.getName() + ":");
            e.printStackTrace(System.out);
        });
        AppHost.prepareDevice();
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        System.out.println("Application: " + shown.getApplication().getClass().getName());
        System.out.println("Activity showing: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // getLatestDialog may return a dialog that has since been dismissed, so isShowing is
        // checked as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog showing:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // A view that was never laid out has width or height 0, and Bitmap.createBitmap throws on
        // a zero size. The floor of 1 keeps the capture from failing, giving a 1x1 image instead.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and a TextView with empty text prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
