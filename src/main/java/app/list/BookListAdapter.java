/*
 * Turns a JSON array of book objects into list rows of their descriptions. As the list's item
 * click listener, it records the tapped book in two static fields, then opens a dialog of that
 * book's chapters, which one ChapterListAdapter both fills and answers.
 */
package app.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each book's description. Choosing a book selects it and shows its chapters.
 */
public class BookListAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
    public static String selectedSource;
    public static String selectedDescription;
    private final JSONArray books;

    public BookListAdapter(Activity activity, JSONArray books) {
        super(activity, android.R.layout.simple_list_item_1);
        this.books = books;
        for (int i = 0; i < books.length(); i++) {
            // A missing description gives an empty row.
            add(books.optJSONObject(i).optString("description"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match array indexes, since the rows were added in array order.
        JSONObject book = books.optJSONObject(position);
        selectedSource = book.optString("source");
        selectedDescription = book.optString("description");
        ChapterListAdapter chapters = new ChapterListAdapter((Activity) getContext(), book.optJSONArray("chapters"));
        new AlertDialog.Builder(getContext()).setTitle(selectedDescription).setAdapter(chapters, chapters).show();
    }
}
