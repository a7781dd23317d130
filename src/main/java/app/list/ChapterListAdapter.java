/*
 * Lists the titles from a chapters JSON array. As a dialog's click listener, it keeps the tapped
 * chapter's title and page in static fields, then starts Viewctivity.
 */
package app.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.Bralaren.JalanOrangBijakAlGhazali.Viewctivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the chosen book's chapter titles. Choosing one selects it and opens Viewctivity at its
 * zero-based page.
 */
public class ChapterListAdapter extends ArrayAdapter<String> implements DialogInterface.OnClickListener {
    public static String selectedChapterTitle;
    public static int selectedChapter;
    private final JSONArray chapters;

    public ChapterListAdapter(Activity activity, JSONArray chapters) {
        super(activity, android.R.layout.simple_list_item_1);
        this.chapters = chapters;
        for (int i = 0; i < chapters.length(); i++) {
            add(chapters.optJSONObject(i).optString("title"));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject chapter = chapters.optJSONObject(which);
        selectedChapterTitle = chapter.optString("title");
        // optInt gives 0 when page is missing.
        selectedChapter = chapter.optInt("page");
        // The intent carries no extras, so the chosen book and chapter are passed only through the
        // static fields of the two adapters.
        getContext().startActivity(new Intent(getContext(), Viewctivity.class));
    }
}
