/*
 * Static helpers for reading and writing app files: streaming bytes to files, loading and saving
 * lists as JSON with Gson or LoganSquare, deleting, copying and sizing files and folders, and
 * unpacking zip archives. Every zip entry path goes through newFileInsideDir, which rejects paths
 * that resolve outside the target folder. Most readers and writers catch their own errors, log
 * them, and return an empty list or false instead of throwing. The download helpers check the
 * storage permission, copy a file to a folder chosen by Android version, and report the outcome
 * through DownloadFileDeviceCallback.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiMyFutureBoxDeserializer;
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * This utility class serves as common facility to handle FileSystem reading & writing.
 */

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class FileUtils {

    // Request code passed with the storage permission request; the fragment's permission result
    // arrives with this same value.
    public static final int PERMISSION_STORAGE_REQUEST_CODE = 1025;
    // Bytes in one megabyte, 1024 * 1024 = 1048576, held as a float so bytesToMeg divides without
    // truncating.
    private static final float MEGABYTE = 1024L * 1024L;

    private FileUtils() {
        super();
    }

    // Copies the stream into the file in 1024-byte chunks, replacing the file's contents. It
    // returns false on null arguments or on a read or write error, and true otherwise, even if
    // closing fails. The input stream is closed here whenever it is non-null, so callers must not
    // reuse it.
    public static boolean writeInputStreamToFile(InputStream inputstream, File file) {
        if (inputstream == null || file == null) {
            return false;
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bufferLength;
            while ((bufferLength = inputstream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bufferLength); // length, not buffer...
            }
            outputStream.flush();
        } catch (IOException e) {
            Timber.d(e, "Error writing to file");
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                inputstream.close();
            } catch (IOException e) {
                Timber.d(e, "Error closing input stream");
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Timber.d(e, "Error closing output stream");
            }
        }
        return true;
    }

    // Reads a JSON array from the file one element at a time, converting each to jsonStorageClass.
    // It returns an empty list on any failure, so a missing file, bad JSON and an empty array all
    // look the same to the caller.
    public static <A> List<A> readJsonContentFile(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel) {
        try (JsonReader reader = new JsonReader(new FileReader(jsonFile))) {
            Gson gsonBuilder = new GsonBuilder()
                    .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                    .registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer())
                    .create();

            A newEntity;
            List<A> contentList = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                // Each element is parsed as jsonStorageClass; the two registered adapters apply
                // only when that class or its nested fields are ApiLibraryBox or ApiMyFutureBox.
                newEntity = gsonBuilder.fromJson(reader, fileContentStorageModel.jsonStorageClass());
                contentList.add(newEntity);
            }
            reader.endArray();
            reader.close();

            return contentList;
        } catch (JsonParseException | IOException e) {
            if (e instanceof FileNotFoundException) {
                Timber.d("File not found : %s", jsonFile.getPath());
            } else {
                Timber.e(e, "Impossible to read file %s", jsonFile.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    // Parses the whole file as a list of jsonStorageClass with LoganSquare; any exception is
    // logged and gives an empty list.
    public static <A> List<A> readJsonContentFileFasterWithLoganSquare(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel) {
        List<A> contentList = new ArrayList<>();

        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(jsonFile))) {
            contentList = LoganSquare.parseList(inputStream, fileContentStorageModel.jsonStorageClass());
            inputStream.close();
            return contentList;
        } catch (Exception e) {
            Log.e("FileUtils", "Impossible to read from file "+e.getMessage());
        }

        return new ArrayList<>();
    }

    // Writes the list as an indented JSON array, each element serialized as jsonStorageClass, on
    // the calling thread. It returns true on success and false after any exception, in which case
    // the file may hold partial output.
    public static <A> boolean writeJsonContentFileAsync(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> entityList) {
        try (JsonWriter writer = new JsonWriter(new BufferedWriter(new FileWriter(jsonFile)))) {
            Gson gson = new GsonBuilder().create();
            writer.setIndent("  ");
            writer.beginArray();
            for (A o : entityList) {
                gson.toJson(o, fileContentStorageModel.jsonStorageClass(), writer);
            }
            writer.endArray();
            writer.close();

            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "Impossible to write into file "+e.getMessage());
        } catch (Exception e) {
            Log.e("FileUtils", "Impossible to write into file "+e.getMessage());
        }

        return false;
    }

    // Serializes the whole list with LoganSquare into the file; it returns false after any
    // exception.
    public static <A> boolean writeJsonContentFileFasterWithLoganSquare(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> entityList) {
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(jsonFile))) {
            LoganSquare.serialize(entityList, outputStream);
            outputStream.close();

            return true;
        } catch (Exception e) {
            Log.e("FileUtils", "Impossible to write into file "+e.getMessage());
        }

        return false;
    }

    // Same as writeJsonContentFileAsync, but the success flag is discarded.
    public static <A> void writeJsonContentFile(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> entityList) {
        writeJsonContentFileAsync(context, jsonFile, fileContentStorageModel, entityList);
    }

    public static void deleteJsonContentFile(File jsonFile) {
        if (jsonFile.exists()) {
            jsonFile.delete();
        }
    }

    // Deletes only the direct children of dir; File.delete fails on non-empty subfolders, so their
    // contents remain. A missing or unreadable dir gives a null listing and nothing happens.
    public static void deleteFilesInDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // Read and write errors inside the copy loop are printed and rethrown, so a truncated copy
    // does not return normally. Both streams are always closed.
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                try {
                    // The loop ends when read reports no more bytes (-1 at end of file); dst is
                    // overwritten, not appended to.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


    /**
     * This method will take a zip file as input and
     * extract all the files and folders in the
     * zip file to a new folder named after the zip file
     * (without its extension). Nested zip files are extracted the same way.
     *
     * @return true once the extraction is done
     */
    @Deprecated
    public static boolean extractZipToFolders(String path)
            throws ZipException, IOException {
        int size;
        byte[] buffer = new byte[2048];

        //make input file object
        System.out.println(path);
        File inputFile = new File(path);

        //make zip file object
        ZipFile zipFile = new ZipFile(inputFile);

        //make output directory
        String outputDirPath = path.substring(0, path.length() - 4);
        // The output folder is the zip path minus its last four characters, so "/x/books.zip"
        // extracts into "/x/books".
        File outputDir = new File(outputDirPath);
        outputDir.mkdir();

        //for each zip file entry
        Enumeration e = zipFile.entries();
        try {
            while (e.hasMoreElements()) {
                ZipEntry current = (ZipEntry) e.nextElement();
                String currentFileName = current.getName();
                // Rejects entries whose resolved path leaves the output folder before anything is
                // written for them.
                File currentFile = newFileInsideDir(outputDirPath, currentFileName);
                // Parent folders are created for every entry, because an archive may list a file
                // before, or without, its folder entry.
                currentFile.getParentFile().mkdirs();

                //if the current entry in zip file is not a folder...
                if (!current.isDirectory()) {
                    //extract it to the output directory folder
                    BufferedInputStream bfi = new BufferedInputStream(zipFile.getInputStream(current));
                    try {
                        FileOutputStream fos = new FileOutputStream(currentFile);
                        BufferedOutputStream bfo = new BufferedOutputStream(fos, 2048);
                        try {
                            while ((size = bfi.read(buffer, 0, 2048)) != -1) {
                                bfo.write(buffer, 0, size);
                            }
                            //close streams when finished writing the current file
                            bfo.flush();
                        } finally {
                            bfo.close();
                        }
                    } finally {
                        bfi.close();
                    }
                }

                // If the currentFile is a zip file, extract it to a folder of its own name.
                if (currentFileName.endsWith(".zip")) {
                    // A nested archive is extracted after being written, into a folder beside it
                    // named without ".zip", and its own nested archives follow the same way.
                    extractZipToFolders(currentFile.getAbsolutePath());
                }
            }
        } finally {
            zipFile.close();
        }

        return true;
    }

    /**
     * This method will take a zip file as input and
     * extract all the files and folders in the
     * zip file to the target location, empty folders included.
     * The names of the extracted folders are added to folderOutList.
     *
     * @return true once the extraction is done
     */
    public static boolean extractZipToFoldersAllowEmpty(String zipFile, String targetLocation, List<String> folderOutList) throws Exception {
        // Streams entries in archive order, creating folder entries as empty folders and writing
        // file entries under targetLocation. It appends one name per folder entry to
        // folderOutList, which must be non-null and mutable. Errors propagate after both streams
        // are closed.
        File inputFile = new File(zipFile);
        FileInputStream inputStream = new FileInputStream(inputFile);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));

        try {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File f = newFileInsideDir(targetLocation, entry.getName());

                if (entry.isDirectory()) {
                    // Every "/" is removed, so "images/" becomes "images" and "a/b/" becomes "ab";
                    // a bare "/" entry gives an empty name and is not added.
                    String folderName = entry.getName().replace("/", "");
                    if( !TextUtils.isEmpty(folderName)) {
                        folderOutList.add(folderName);
                    }
                    // Directory entries are created even when empty, unlike extractZipToFolders,
                    // which only creates parents of files.
                    f.mkdirs();
                } else {

                    //create a buffer to improve copy performance later.
                    byte[] buffer = new byte[1024];
                    f.getParentFile().mkdirs();
                    //open the output file stream
                    FileOutputStream fos = new FileOutputStream(f);
                    //open a bufferedOutputStream to write out that data.
                    BufferedOutputStream os = new BufferedOutputStream(fos, buffer.length);

                    try {
                        int size;
                        while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                            os.write(buffer, 0, size);
                        }

                        //flush and close the BufferedOutputStream or you might lose data!
                        os.flush();
                    } finally {
                        os.close();

                        fos.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
            inputStream.close();
        }
        return true;
    }


    // Resolves entryName under baseDirPath and throws ZipException if its canonical path is not
    // the base itself or inside it. For base "/data/out", the entry "../x" resolves to "/data/x"
    // and is rejected.
    private static File newFileInsideDir(String baseDirPath, String entryName) throws IOException {
        File file = new File(baseDirPath, entryName);
        // Resolving "." through getCanonicalPath follows links and drops ".." segments, so both
        // paths are compared in the same form.
        String basePath = new File(baseDirPath, ".").getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/output" from passing as inside
        // "/data/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new ZipException("Zip entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    public static String getValidFilename(String filename) {
        // Removes the characters \ / : * ? " < > |, so "a/b:c.pdf" becomes "abc.pdf".
        return filename.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    // Outcome callback for copyFileToDownloadDir; a permission request that throws is reported
    // through onPermissionDenied.
    public interface DownloadFileDeviceCallback {
        void onPermissionGranted();
        void onPermissionDenied();
        void onSuccess();
        void onError();
    }

    // Callback shape for reporting unzip results: the extracted folder names, or an error.
    public interface UnzipFileCallback {
        void onFileUnzippedSuccess(List<String> value);
        void onFileUnzippedError();
    }

    public static void copyFileToDownloadDir(Fragment parentFragment,String title, String mimeType, File srcFile, DownloadFileDeviceCallback callback) {
        // The permission check applies only from API 23. When the permission is missing, the
        // method only requests it; a later grant arrives through the fragment's permission result,
        // and the copy is not started here. When the permission is held, the copy runs at once.
        if (VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(parentFragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(parentFragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                parentFragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_REQUEST_CODE);
            }
            else {
                try {
                    parentFragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_REQUEST_CODE);
                }
                catch (Exception e) {
                    callback.onPermissionDenied();
                }
            }
        }
        else {
            onPermissionCopyFileGranted(parentFragment, title, mimeType, srcFile, callback);
        }
    }

    private static void onPermissionCopyFileGranted(Fragment parentFragment, String title, String mimeType,  File srcFile, DownloadFileDeviceCallback callback) {
        boolean success = false;

        String validTitle = FileUtils.getValidFilename(title);

        File fileDir;
        // From API 29 the copy goes to the app's own external files folder; earlier versions use
        // the shared Documents folder, or Downloads before KitKat.
        if (VERSION.SDK_INT >= 29) {
            fileDir = parentFragment.getContext().getExternalFilesDir(null);
        }
        else {
            fileDir = Environment.getExternalStoragePublicDirectory(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Environment.DIRECTORY_DOCUMENTS : Environment.DIRECTORY_DOWNLOADS);
        }

        File destFile = new File(fileDir, validTitle);

        try {
            fileDir.mkdirs();
            // createNewFile leaves an existing file as is; copy then overwrites its contents.
            destFile.createNewFile();
            copy(srcFile, destFile);

            // From API 29 the copied file is offered through an ACTION_GET_CONTENT intent; earlier
            // versions register it with DownloadManager as a finished download, with its
            // notification shown.
            if (VERSION.SDK_INT >= 29) {
                Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                target.setDataAndType(Uri.parse(destFile.getPath()), "application/pdf");
                parentFragment.startActivity(target);
            }
            else {
                DownloadManager manager = (DownloadManager) parentFragment.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.addCompletedDownload(validTitle, validTitle, true, mimeType, destFile.getAbsolutePath(), destFile.length(), true);
            }


            callback.onSuccess();
            success = true;
        }
        catch (Exception e) {
            Timber.e(e, "Impossible to copy pdf file to the downloads directory");
            // Any failure in folder creation, copying, or the intent or DownloadManager step
            // reports onError, and onSuccess is not called.
            callback.onError();
        }

        // The extra copy to the public Downloads folder on API 29 and later runs only after
        // success, and after onSuccess has already been called.
        if (success && VERSION.SDK_INT >= 29) {
            FileBackgroundUtils.INSTANCE.copyFileToExternalDownloadsFolderAndroid10(parentFragment.getContext(), mimeType, srcFile, validTitle);
        }

    }

    /**
     * @return dir size return 0 if dir is null
     */
    public static long getFolderSize(File dir) {
        // A null or non-folder argument gives 0, so a plain file also reports 0.
        if (dir == null) return 0;
        if (!dir.isDirectory()) return 0;
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    // For each subfolder, its own File.length value is added as well as the
                    // recursive total of its contents.
                    dirSize += file.length();
                    dirSize += getFolderSize(file);
                }
            }
        }
        return dirSize;
    }

    public static double bytesToMeg(long bytes) {
        // The long is divided by a float, so 5242880 bytes gives 5.0 megabytes; the result is
        // widened to double.
        return bytes / MEGABYTE;
    }
}
