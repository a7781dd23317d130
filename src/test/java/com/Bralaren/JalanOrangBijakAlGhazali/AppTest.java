/*
 * Robolectric tests that drive the app from the splash screen through the book list to the reader
 * and the print system. Launcher's helpers serve files on localhost:8089, run the main looper
 * until a condition holds, and start each activity the app asks for. Ad requests are seen through
 * the static fields that AlienOpenAds and AlienAds set. Printing is seen through a shadow
 * PrintManager that keeps the adapter handed to it.
 */
package com.Bralaren.JalanOrangBijakAlGhazali;

import static android.os.Looper.getMainLooper;
import static com.Bralaren.JalanOrangBijakAlGhazali.Launcher.open;
import static com.Bralaren.JalanOrangBijakAlGhazali.Launcher.page;
import static com.Bralaren.JalanOrangBijakAlGhazali.Launcher.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aliendroid.alienads.AlienAds;
import com.aliendroid.alienads.AlienOpenAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.ads.AdConfig;
import app.list.BookListAdapter;
import app.list.ChapterListAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Path ads = Path.of("stubs/www/ads.json");
    private final Path remoteBook = Path.of("stubs/www/bacaan.pdf");

    @Before
    public void fetchConfig() {
        // Some tests set onlineConfig to "0", so fetching is restored before each test. Clearing
        // requested lets a test tell whether this run asked for an open ad.
        AdConfig.onlineConfig = "1";
        AlienOpenAds.requested = null;
    }

    // Starts the splash with this config served ("": HTTP 404, null: no server) and returns the HomeActivity it starts.
    private HomeActivity splash(String config) throws Exception {
        // A fresh folder per call, so no earlier ads.json is served; for "" nothing is written and
        // Launcher.serve answers 404.
        File dir = folder.newFolder();
        if (config != null && !config.isEmpty()) Files.writeString(new File(dir, "ads.json").toPath(), config);
        HttpServer server = config == null ? null : Launcher.serve(dir.getPath());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // runUntil gives up after 200 steps of 100 ms, so a splash that never finishes fails here.
        assertTrue(runUntil(splash::isFinishing));
        if (server != null) server.stop(0);
        // next(null) builds the activity the splash started last. The cast throws unless it is
        // HomeActivity, so every caller also checks that the splash leads home.
        return (HomeActivity) Launcher.next(null);
    }

    @Test
    public void onlineConfigIsFetchedThenHomeStarts() throws Exception {
        HttpServer server = Launcher.serve("stubs/www");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the open ad request; the asserts then check the values taken from the served
        // config.
        runUntil(() -> AlienOpenAds.requested != null);
        server.stop(0);
        assertEquals("ADMOB:admob-open", AlienOpenAds.requested);
        assertEquals("ADMOB:interstitial-1", AlienAds.interstitialUnit);
        assertEquals(3, AdConfig.interstitialInterval);
        assertEquals("k5", AdConfig.keywordFive);
        // Counting from when the request was seen, the splash is still open after 1800 ms more of
        // looper time and has finished by 2100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
        assertTrue(Launcher.next(null) instanceof HomeActivity);
    }

    @Test
    public void configErrorsStillLeadHome() throws Exception {
        // One config has the status_app key renamed, and the other has the number 3 turned into
        // the string "x". Both still reach home, ask for no open ad and show no toast.
        splash(Files.readString(ads).replace("status_app", "other"));
        splash(Files.readString(ads).replace(": 3", ": \"x\""));
        assertNull(AlienOpenAds.requested);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A 404 and a refused connection: together they raise the toast count to two, the latest
        // starting with "Error".
        splash("");
        splash(null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void noNetworkDialogLeadsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new splash per button; either button must finish it and start HomeActivity.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            assertTrue(Launcher.next(null) instanceof HomeActivity);
        }
    }

    @Test
    public void offlineConfigAsksForTheOpenAdOfItsNetwork() throws Exception {
        AdConfig.onlineConfig = "0";
        AdConfig.maxOpenAdId = "max-open";
        AdConfig.wortiseOpenAdId = "wortise-open";
        // Each row pairs a network with its expected open ad request: APPLOVIN-M uses maxOpenAdId,
        // WORTISE uses wortiseOpenAdId, and any other name asks for none.
        for (String[] c : new String[][]{{"APPLOVIN-M", "APPLOVIN-M:max-open"}, {"WORTISE", "WORTISE:wortise-open"}, {"OTHER", null}}) {
            AlienOpenAds.requested = null;
            AdConfig.adNetwork = c[0];
            splash(null);
            assertEquals(c[1], AlienOpenAds.requested);
            assertEquals(c[0] + ":" + AdConfig.interstitialAdUnitId, AlienAds.interstitialUnit);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseABookThenAChapterToRead() throws Exception {
        AdConfig.onlineConfig = "0";
        HomeActivity home = splash(null);
        ListView books = home.findViewById(R.id.listBooks);
        assertEquals(2, books.getCount());
        assertEquals("Jalan Orang Bijak", books.getItemAtPosition(0));
        assertEquals("Bacaan Online", books.getItemAtPosition(1));
        // Second book, second chapter: the book's source and description and the chapter's title
        // and page are left in the adapters' static fields.
        open(home, 1, 1);
        assertEquals("http://localhost:8089/bacaan.pdf", BookListAdapter.selectedSource);
        assertEquals("Bacaan Online", BookListAdapter.selectedDescription);
        assertEquals("Bab 2", ChapterListAdapter.selectedChapterTitle);
        assertEquals(1, ChapterListAdapter.selectedChapter);
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void bundledBookOpensAtChapterThenAtSavedPage() throws Exception {
        HomeActivity home = home();
        // The page text is one-based: chapter index 1 opens on page 2 of the bundled book's 3.
        Viewctivity reader = open(home, 0, 1);
        assertEquals("Page: 2/3", page(reader));
        // After moving to the third page, reopening the same chapter shows page 3, while chapter
        // index 0 still opens on page 1.
        Viewctivity.pdfView.jumpTo(2);
        assertEquals("Page: 3/3", page(reader));
        assertEquals("Page: 3/3", page(open(home, 0, 1)));
        assertEquals("Page: 1/3", page(open(home, 0, 0)));
    }

    @Test
    public void remoteBookIsDownloadedOnceWhenItCanBe() throws Exception {
        HomeActivity home = home();
        // No server, then one that drops the connection partway: nothing is kept for a later visit.
        for (int drop = 0; drop < 2; drop++) {
            // A context for /bacaan.pdf overrides the "/" handler for that path only. Length 0
            // starts a chunked body, and the exception cuts it off after 200 bytes.
            if (drop > 0) Launcher.serve("stubs/www").createContext("/bacaan.pdf", exchange -> {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[200]);
                throw new IOException("dropped");
            });
            Viewctivity reader = open(home, 1, 0);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(runUntil(() -> !progress.isShowing()));
            assertEquals(0, ((TextView) reader.findViewById(R.id.txtPage)).length());
        }

        HttpServer server = Launcher.serve("stubs/www");
        Viewctivity reader = open(home, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("Page: 2/2", page(reader));
        // With the server gone, the later visit can only use the saved copy, and it opens without
        // a ProgressDialog.
        server.stop(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(remoteBook), Files.readAllBytes(Path.of(HomeActivity.storageDir, "Bacaan Online.pdf")));
        assertEquals("Page: 1/2", page(open(home, 1, 0)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    // Keeps the adapter that the app hands to the print system, which Robolectric lacks.
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Static, so the print helper can reach the adapter the activity passed; each print
         * replaces it.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    // Presses Print, then plays the print system: lays the document out, writes it to a file and returns its bytes.
    private byte[] print(Viewctivity reader) throws Exception {
        reader.PRINTPDF(null);
        // One flag per callback. Both must be set when the calls return, so layout and write have
        // to report back before returning.
        boolean[] done = new boolean[2];
        ShadowPrintManager.adapter.onLayout(null, null, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done[0] = info.getContentType() == PrintDocumentInfo.CONTENT_TYPE_DOCUMENT;
            }
        }, null);
        File out = folder.newFile();
        // The output goes to a temp file opened read-write, and the write must report all pages.
        ShadowPrintManager.adapter.onWrite(null, ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE), null, new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                done[1] = pages[0].equals(PageRange.ALL_PAGES);
            }
        });
        assertTrue(done[0] && done[1]);
        return Files.readAllBytes(out.toPath());
    }

    @Test
    @Config(shadows = ShadowPrintManager.class)
    public void printsTheOpenBook() throws Exception {
        HomeActivity home = home();
        // HomeActivity copied the bundled PDF here when created; printing it must give back the
        // same bytes.
        Path bundled = Path.of(HomeActivity.storageDir, "jalan_orang_bijak.pdf");
        assertArrayEquals(Files.readAllBytes(bundled), print(open(home, 0, 0)));
        // Placing the remote book under the name a download is saved as lets the reader open it
        // with no server.
        Files.copy(remoteBook, Path.of(HomeActivity.storageDir, "Bacaan Online.pdf"));
        assertArrayEquals(Files.readAllBytes(remoteBook), print(open(home, 1, 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // HomeActivity is not created again, so the file stays gone, and Print shows a toast
        // instead.
        Files.delete(bundled);
        open(home, 0, 0).PRINTPDF(null);
        assertEquals("Can't read pdf file", ShadowToast.getTextOfLatestToast());
    }
}
