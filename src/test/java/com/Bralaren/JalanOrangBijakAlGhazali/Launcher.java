package com.Bralaren.JalanOrangBijakAlGhazali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command: serves stubs/www on localhost:8089, starts the manifest's launcher activity
 * as Android would, lets the clock run, and prints each screen reached and what it shows, opening
 * the first chapter of each book. The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    static HttpServer server;

    // Serves the files of dir on localhost:8089, in place of the server that served before.
    public static HttpServer serve(String dir) throws Exception {
        // Only one server can bind port 8089, so the previous one is stopped first.
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/", exchange -> {
            // The request path is joined under dir, so "/ads.json" reads dir/ads.json.
            File file = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // -1 sends no body. Length 0 would mean a chunked body, so an empty or missing file
            // must use -1.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // Lets the clock run on the main looper until done holds, for twenty seconds at most.
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 200 steps of 100 ms of looper time make the twenty seconds. Each real 20 ms sleep lets
        // the server and background threads progress, so the whole wait takes at least four real
        // seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked again so that callers can assert on a timeout.
        return done.getAsBoolean();
    }

    // Starts the activity of an intent, as Android would; with none, the one that the app last asked for.
    public static Activity next(Intent intent) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // built only once. A second call with nothing new started gets null and throws.
        if (intent == null) intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    // Chooses a book on the home screen, then a chapter of it, and returns the reader that opens.
    public static Viewctivity open(Activity home, int book, int chapter) throws Exception {
        ((ListView) home.findViewById(R.id.listBooks)).performItemClick(null, book, book);
        print(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, chapter, chapter);
        return (Viewctivity) next(null);
    }

    // Returns the reader's page text once its PDF has loaded.
    public static String page(Viewctivity reader) throws Exception {
        TextView page = reader.findViewById(R.id.txtPage);
        // If the PDF never loads, this returns an empty string after the wait.
        runUntil(() -> page.length() > 0);
        return page.getText().toString();
    }

    static String shows(View view) {
        String text = "";
        if (view instanceof TextView && ((TextView) view).length() > 0) text = " [" + ((TextView) view).getText() + "]";
        // A ListView is read through its items rather than its children, which cover only the rows
        // that are laid out.
        for (int i = 0; view instanceof ListView && i < ((ListView) view).getCount(); i++) text += " [" + ((ListView) view).getItemAtPosition(i) + "]";
        // Other groups are walked recursively, so nested text is shown in layout order.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) text += shows(((ViewGroup) view).getChildAt(i));
        return text;
    }

    static void print(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(activity.getClass().getSimpleName() + ":" + shows(activity.getWindow().getDecorView())
                + (dialog != null && dialog.isShowing() ? " dialog:" + shows(dialog.getWindow().getDecorView()) : "")
                + (ShadowToast.getTextOfLatestToast() != null ? " toast: " + ShadowToast.getTextOfLatestToast() : ""));
    }

    @Test
    public void start() throws Exception {
        serve("stubs/www");
        Application app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher activity, found as Android finds it.
        Activity splash = next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runUntil(splash::isFinishing);
        print(splash);
        Activity home = next(null);
        // Two books are opened, each at chapter 0, and each reader is printed after its page has
        // loaded.
        for (int book = 0; book < 2; book++) {
            Viewctivity reader = open(home, book, 0);
            page(reader);
            print(reader);
        }
        server.stop(0);
    }
}
