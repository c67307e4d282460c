package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the host does and saves a picture of its window (README, "Start").
 * mvn -B test -Dtest=Start [-Dactivity=CLASS] [-Daction=ACTION] [-Dextras=key=value,key=value] [-Dseed=FILE]
 * Without -Dactivity it starts the (first) activity that the manifest names as MAIN/LAUNCHER. The host's part: the
 * user grants the permissions that the manifest asks for, the device's contacts and call log (their
 * stand-in) hold the rows of the seed file (DeviceProvider describes its format; default
 * src/test/resources/seed.txt), bindService reaches a running DBService, which gets the start commands that the app sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        DeviceProviders.register(app, System.getProperty("seed", "src/test/resources/seed.txt"));
        DBService service = Robolectric.buildService(DBService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class), service.onBind(null));

        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The first activity of the manifest with a MAIN/LAUNCHER filter.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher launcher = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"[^>]*?[^/]>((?!</activity>).)*"
                + "android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        launcher.find();
        if (name.isEmpty()) {
            name = launcher.group(1);
        } else if (!name.contains(".")) {
            name = "ru.lanlaren.acontactnext." + name;
        }
        // A screen that the manifest does not export is reached only from inside the app: the user opens the app first.
        if (!app.getPackageManager().getActivityInfo(new ComponentName(pkg, name), 0).exported)
            Robolectric.buildActivity(Class.forName(launcher.group(1)).asSubclass(Activity.class)).setup();
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) intent.setAction(action);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        intent.setClassName(pkg, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started : shadowOf(app).getAllStartedServices()) // the host hands the app's start commands to DBService
            if (started.getAction() != null && DBService.class.getName().equals(started.getComponent().getClassName()))
                service.onStartCommand(started, 0, 1);

        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name.substring(name.lastIndexOf('.') + 1) + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
