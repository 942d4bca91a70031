package cn.eltevia.sp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.sp.activity.LoginSActivity;

/**
 * The README's run of the app (./run.sh [phone]), not a test: surefire runs it only by name.
 * Robolectric hosts the app: the manifest's SPApplication, then the launcher activity and each
 * screen the app starts itself; the phone (default the seeded student) is logged in on the login
 * screen with the code the stub server sent. Prints each screen and saves the last to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("phone", AppRule.STUDENT);
        Application application = RuntimeEnvironment.getApplication();
        Intent next = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        StringBuilder path = new StringBuilder();
        Activity screen = null;
        while (next != null) {
            screen = AppRule.start(next);
            String name = screen.getClass().getSimpleName();
            System.out.println("[app] screen: " + name);
            path.append(path.length() == 0 ? "" : " -> ").append(name);
            if (screen instanceof LoginSActivity) {
                System.out.println("[app] typed " + phone + ", then the code " + app.logIn(screen, phone));
            }
            next = AppRule.poll(5000, AppRule::next);
        }
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[app] last toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("[app] " + path);
        System.out.println("[app] saved " + png.getPath());
    }
}
