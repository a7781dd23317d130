/*
 * Shows the selected book's PDF, chosen through static selections in BookListAdapter and
 * ChapterListAdapter, and saves the page position per book and chapter in SharedPreferences. A
 * source starting with "http" is cached as storageDir/<description>.pdf: PdfDownloadTask downloads
 * it with a progress dialog the first time, and later visits read that file. Any other source is
 * read as a file name under storageDir. onPageChanged stores the page on every change and onCreate
 * reads it back as the start page, while PRINTPDF hands the same file path to PdfPrintAdapter for
 * the system print service.
 */
package com.Bralaren.JalanOrangBijakAlGhazali;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import app.ads.AdManager;
import app.list.BookListAdapter;
import app.list.ChapterListAdapter;
import app.list.PdfPrintAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Viewctivity extends AppCompatActivity  implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Static and reassigned in each onCreate; the download task's onPostExecute loads into
     * whatever view it holds at that time.
     */
    public static PDFView pdfView;
    /**
     * Assigned at the end of onCreate, after load() is called; load finishes asynchronously, and
     * onPageChanged writes into this view.
     */
    TextView pageText;

    /**
     * The View parameter matches the signature an android:onClick handler needs. The branches
     * differ only in the path: an http source prints the cached file, e.g. description "Bab1"
     * gives storageDir + "/Bab1.pdf", while a local source prints storageDir + "/" + source.
     * Exceptions are logged and shown as a toast.
     */
    public void PRINTPDF(View view){
        if(BookListAdapter.selectedSource.startsWith("http")){
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            String jobName = "Document";

            try {
                PdfPrintAdapter printAdapter = new PdfPrintAdapter(this, HomeActivity.storageDir+"/" +BookListAdapter.selectedDescription+ ".pdf");

                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());
            }catch (Exception e){
                Log.e("PdfViewer",""+e.getMessage());
                Toast.makeText(this,"Can't read pdf file",Toast.LENGTH_SHORT).show();
            }
        }else{
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            String jobName = "Document";

            try {
                PdfPrintAdapter printAdapter = new PdfPrintAdapter(this, HomeActivity.storageDir+"/" + BookListAdapter.selectedSource);

                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());
            }catch (Exception e){
                Log.e("PdfViewer",""+e.getMessage());
                Toast.makeText(this,"Can't read pdf file",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    @Override
    public void onPageChanged(int page, int pagecount) {
        // page is zero-based from the viewer, so the first of 12 pages shows "Page: 1/12"; the
        // stored value stays zero-based, which is what defaultPage expects.
        pageText.setText("Page: " + (page + 1) + "/" + pagecount);
        // The preference file name and the key are the same string, e.g. description "Bab1" and
        // chapter "Intro" give file and key "Bab1Intro"; apply writes in the background.
        SharedPreferences pref = getSharedPreferences(BookListAdapter.selectedDescription + ChapterListAdapter.selectedChapterTitle, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(BookListAdapter.selectedDescription + ChapterListAdapter.selectedChapterTitle, page);
        editor.apply();
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        AdManager.showNativeAd(this, findViewById(R.id.layAds));

        pdfView = findViewById(R.id.pdfView);
        // The cache path for http sources; PdfDownloadTask writes to this same path and deletes
        // this field's file on failure.
        pdfFile = new File(HomeActivity.storageDir + "/" +BookListAdapter.selectedDescription+ ".pdf");
        SharedPreferences pref = getSharedPreferences(BookListAdapter.selectedDescription + ChapterListAdapter.selectedChapterTitle, MODE_PRIVATE);
        // With no saved page the current selectedChapter is kept; otherwise it is overwritten with
        // the saved page index, which is then passed to defaultPage below.
        ChapterListAdapter.selectedChapter = pref.getInt(BookListAdapter.selectedDescription + ChapterListAdapter.selectedChapterTitle, ChapterListAdapter.selectedChapter);

        // A missing cache file with an http source defers loading until the download finishes; a
        // non-http source reads storageDir/<source> whether or not the cache file exists.
        if (!pdfFile.exists()) {
            if(BookListAdapter.selectedSource.startsWith("http")) {
                PdfDownloadTask task = new PdfDownloadTask();
                task.execute(BookListAdapter.selectedSource);
            }else{
                pdfView.fromFile(new File(HomeActivity.storageDir + "/" + BookListAdapter.selectedSource)).defaultPage(ChapterListAdapter.selectedChapter)
                        .onPageChange(this).onLoad(this).onPageError(this).pageFitPolicy(FitPolicy.BOTH)
                        .load();
            }
        }else{
            if(BookListAdapter.selectedSource.startsWith("http")) {
                pdfView.fromFile(new File(HomeActivity.storageDir + "/" + BookListAdapter.selectedDescription + ".pdf")).defaultPage(ChapterListAdapter.selectedChapter)
                        .onPageChange(this).onLoad(this).onPageError(this).pageFitPolicy(FitPolicy.BOTH)
                        .load();
            }else{
                pdfView.fromFile(new File(HomeActivity.storageDir + "/" + BookListAdapter.selectedSource)).defaultPage(ChapterListAdapter.selectedChapter)
                        .onPageChange(this).onLoad(this).onPageError(this).pageFitPolicy(FitPolicy.BOTH)
                        .load();
            }
        }
        pageText = findViewById(R.id.txtPage);
    }
    /**
     * Kept on the activity and never reset, so the percentage is computed from this running total.
     */
    private long downloadedBytes = 0;
    private ProgressDialog progressDialog;
    File pdfFile;
    class PdfDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                // The data comes from a second opening of the URL via openStream; the earlier
                // connection only supplies the content length.
                InputStream inputStream = new BufferedInputStream(url.openStream(), 1024);
                OutputStream outputStream = new FileOutputStream(HomeActivity.storageDir + "/" +BookListAdapter.selectedDescription+ ".pdf");

                byte[] data = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    downloadedBytes += count;
                    // downloadedBytes is a long, so the multiply by 100 does not overflow; 512000
                    // of 1024000 bytes publishes "50". An unknown length (-1) or zero skips
                    // progress updates.
                    if (contentLength > 0) publishProgress("" + (int) ((downloadedBytes * 100) / contentLength));
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // A failed download leaves no partial file, so a later visit downloads it again.
                pdfFile.delete();
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Matches showDialog(0) in onPreExecute; runs on the main thread whether or not the
            // download succeeded, because doInBackground always returns null.
            dismissDialog(0);
            pdfView.fromFile(new File(HomeActivity.storageDir + "/" + BookListAdapter.selectedDescription + ".pdf")).defaultPage(ChapterListAdapter.selectedChapter)
                    .onPageChange(Viewctivity.this).onLoad(Viewctivity.this).onPageError(Viewctivity.this).pageFitPolicy(FitPolicy.BOTH)
                    .load();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the percent string from publishProgress, parsed back to an int in the
            // 0..100 range set by setMax(100).
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Id 0 reaches case 0 of onCreateDialog, which creates progressDialog before the first
            // onProgressUpdate uses it.
            showDialog(0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog and any other id returns null; it is non-cancelable, so the
        // user cannot dismiss it during the download.
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Load Data "+BookListAdapter.selectedDescription);
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
}
