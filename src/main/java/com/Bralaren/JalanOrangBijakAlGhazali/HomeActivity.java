package com.Bralaren.JalanOrangBijakAlGhazali;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import app.list.BookListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Lists the books of assets/books.json. A bundled book is copied from the assets into storageDir
 * first, under the name its source gives, since Viewctivity opens it from there.
 */
public class HomeActivity extends AppCompatActivity {
    // The folder where the book PDFs are kept.
    public static String storageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set on every create, and the reader and the tests build their paths from it.
        storageDir = getFilesDir().getPath();

        // The \A delimiter makes the whole asset one token.
        try (Scanner json = new Scanner(getAssets().open("books.json"), "UTF-8").useDelimiter("\\A")) {
            JSONArray books = new JSONArray(json.next());
            for (int i = 0; i < books.length(); i++) {
                // A book without source throws here, and the catch below then leaves the list
                // without an adapter.
                String source = books.getJSONObject(i).getString("source");
                File file = new File(storageDir, source);
                // Sources starting with http are not in the assets and are skipped. A file already
                // there is kept, so each bundled book is copied only once.
                if (!source.startsWith("http") && !file.exists()) {
                    try (InputStream pdf = getAssets().open(source)) {
                        Files.copy(pdf, file.toPath());
                    }
                }
            }
            ListView listBooks = findViewById(R.id.listBooks);
            BookListAdapter adapter = new BookListAdapter(this, books);
            listBooks.setAdapter(adapter);
            listBooks.setOnItemClickListener(adapter);
        } catch (IOException | JSONException e) {
            // Concatenating with "" keeps a null message from reaching Log.e as null.
            Log.e("HomeActivity", "" + e.getMessage());
        }
    }
}
