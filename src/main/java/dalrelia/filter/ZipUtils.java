/*
 * Extracts one named file entry from a zip archive into a directory under the last segment of its
 * name. extractEntry stops at the first exact, case-sensitive name match and passes the positioned
 * stream to copyEntryTo; with no match nothing is written and no error is raised.
 */
package dalrelia.filter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void extractEntry(String zipPath,
                                    String zipEntry,
                                    String outDir) throws IOException {
        ZipInputStream zipIs = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry entry = zipIs.getNextEntry();
        boolean isFound = false;
        while (entry != null) {
            if (entry.isDirectory() || !zipEntry.equals(entry.getName())) {
                zipIs.closeEntry();
                entry = zipIs.getNextEntry();
                continue;
            }
            isFound = true;
            break;
        }

        if (isFound) {
            String outFileName = entry.getName();
            String entryName = entry.getName();
            // Keep only the file name part of the entry path
            int lastIndex = entryName.lastIndexOf(File.separator);
            if (lastIndex > -1) {
                outFileName = entryName.substring(lastIndex + 1, entryName.length());
            }
            // For entry "filters/bw.png" and outDir "out", this yields "out/bw.png", and
            // FileOutputStream replaces any existing file there.
            outFileName = outDir + File.separator + outFileName;
            copyEntryTo(zipIs, outFileName);
        }

        zipIs.close();
    }

    public static void copyEntryTo(ZipInputStream zipIs, String outFilePath) throws IOException {
        BufferedOutputStream dest = null;
        dest = new BufferedOutputStream(new FileOutputStream(outFilePath));
        int count;
        byte data[] = new byte[4 * 1024];
        try {
            // On a ZipInputStream read returns -1 at the end of the current entry, so only this
            // entry's bytes are copied, 4 KiB at a time.
            while ((count = zipIs.read(data)) != -1) {
                dest.write(data, 0, count);
            }
        } finally {
            dest.close();
        }
    }
}
