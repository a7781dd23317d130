package app.list;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Prints a PDF file as it is: the layout reports one PDF document, and the write copies the
 * file's bytes to the print system's output.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    private final File file;

    // The file is opened at once, so one that can't be read fails in the caller's hands.
    public PdfPrintAdapter(Context context, String path) throws IOException {
        file = new File(path);
        new FileInputStream(file).close();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // No page count is set, so it stays unknown to the print system. true reports the layout
        // as changed on every call.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            // The file is read again here, so one deleted after construction fails at this point
            // and is reported through onWriteFailed.
            Files.copy(file.toPath(), out);
            // All pages are reported whatever was asked for, since the whole file is copied.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
        }
    }
}
