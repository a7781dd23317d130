package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for pdfium's renderer, which is native code for Android devices: a Robolectric shadow
 * of PdfiumCore that reads the real file, counts its page objects, gives each page the A4 size and
 * draws nothing. A file that is no PDF fails as pdfium would.
 */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        String text = new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File is not a PDF");
        }
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        // With no native document, its pointer holds the page count.
        for (Matcher page = PAGE.matcher(text); page.find(); ) {
            document.mNativeDocPtr++;
        }
        return document;
    }

    @Implementation
    protected int getPageCount(PdfDocument document) {
        return (int) document.mNativeDocPtr;
    }

    @Implementation
    protected Size getPageSize(PdfDocument document, int index) {
        // Every page is 595 by 842 here, unlike pdfium, which reads each page's own size.
        return new Size(595, 842);
    }
}
