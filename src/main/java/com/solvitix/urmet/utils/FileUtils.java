/*
 * Puts photos and videos into the device gallery. saveImage and saveVideo insert a MediaStore row,
 * built by the matching get*ContentValues helper, whose DATA column points at the existing file,
 * then broadcast a media-scan request for it. saveFileToDCIMCamera instead copies the bytes into
 * DCIM: on Android 10 and later through a MediaStore entry with a relative path, and on earlier
 * versions by a direct file copy followed by a media scan. isVideo and isImage classify files only
 * by name suffix. createDirectory and copyFile support the pre-Android-10 path.
 */
package com.solvitix.urmet.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

public class FileUtils {

    public static String TAG="FileUtils";
    //保存图片到相册
    public static void saveImage(Context context, File image) {
        ContentResolver contentResolver = context.getContentResolver();
        long updateTime = System.currentTimeMillis();

        ContentValues values = getImageContentValues(context, image, updateTime);

        // The file is not copied; the new row only refers to the file's current location through
        // DATA.
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri uri = Uri.fromFile(image);

        intent.setData(uri);

        context.sendBroadcast(intent);
    }

    public static ContentValues getImageContentValues(Context context, File file, long updateTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        // The MIME type is fixed to JPEG whatever the file actually contains.
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, updateTime);
        // One clock reading serves all fields: DATE_TAKEN in milliseconds, DATE_MODIFIED and
        // DATE_ADDED in seconds, e.g. 1234567 ms → 1234 s.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, updateTime / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED,updateTime / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        return values;
    }

    //保存视频到相册
    public static void saveVideo(Context context, File video) {
        ContentResolver contentResolver = context.getContentResolver();
        long updateTime = System.currentTimeMillis();

        ContentValues values = getVideoContentValues(context, video, updateTime);

        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video));

        context.sendBroadcast(intent);
    }

    public static ContentValues getVideoContentValues(Context context, File file, long updateTime) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.Media.TITLE, file.getName());

        values.put(MediaStore.Video.Media.DISPLAY_NAME,file.getName());

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        values.put(MediaStore.Video.Media.DATE_TAKEN, updateTime);

        values.put(MediaStore.Video.Media.DATE_MODIFIED, updateTime / 1000);

        values.put(MediaStore.Video.Media.DATE_ADDED, updateTime / 1000);

        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());

        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());

        return values;
    }

    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The type is guessed from the file name's extension alone; an unknown extension gives
        // null.
        return fileNameMap.getContentTypeFor(file.getName());
    }

    public static void saveFileToDCIMCamera(Context context,File file)  {
        String type=getMimeType(file);
        // Android 10+ path: write through MediaStore with RELATIVE_PATH, which only exists from
        // that version, instead of a raw file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String filePath = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, type);
            ContentResolver resolver = context.getContentResolver();
            Uri uri;
            // The extension picks the video or image collection; both kinds land in the DCIM root.
            if(isVideo(file.getName())){
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }else{
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The insert can fail and return null; then nothing is copied.
            if (uri == null){
                MyLog.d(TAG,"图片保存失败");
                return;
            }
            try (OutputStream outputStream = resolver.openOutputStream(uri);
                 FileInputStream inputStream = new FileInputStream(file)) {
                // android.os.FileUtils.copy is itself an Android 10 API, which this branch
                // guarantees.
                android.os.FileUtils.copy(inputStream, outputStream);
                inputStream.close();
                outputStream.close();
                MyLog.d(TAG,"图片保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the half-written entry stops an empty or broken item from staying in
                // the gallery.
                resolver.delete(uri, null, null);
            }
        }else{
            // Pre-Android-10 path: copy straight into the public DCIM directory.
            String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            MyLog.d("FileUtil",path);
            createDirectory(path);
            String htcDir=path+"/"+"Camera";
            MyLog.d("FileUtil",htcDir);
            File htc=new File(htcDir);
            // Prefers DCIM/Camera when it already exists; otherwise the copy goes to the DCIM
            // root.
            if(htc.exists()){
                path=htcDir;
            }
            File fileDest=new File(path+"/"+file.getName());
            copyFile(file,fileDest);
            // The scan makes the copied file visible to gallery apps.
            MediaScannerConnection.scanFile(context, new String[]{fileDest.getPath()},null, null);
        }
    }

    /**
     * Only all-lowercase or all-uppercase extensions match, so "clip.Mp4" is not treated as video,
     * and ".prv" matches only in lowercase.
     */
    public static boolean isVideo(String fileName){
        return (fileName.endsWith(".mp4") || fileName.endsWith(".MP4") || fileName.endsWith(".MOV")
                || fileName.endsWith(".mov") || fileName.endsWith(".AVI") || fileName.endsWith(".avi")
                || fileName.endsWith(".ts") || fileName.endsWith(".TS")
                || fileName.endsWith(".prv"));
    }
    public static boolean isImage(String fileName){
        return  ((fileName.endsWith(".jpg"))  ||
                (fileName.endsWith(".JPG"))  ||
                (fileName.endsWith(".jpeg")) ||
                (fileName.endsWith(".JPEG")) ||
                (fileName.endsWith(".png"))  ||
                (fileName.endsWith(".PNG")));
    }


    public static boolean createDirectory(String directoryPath) {
        // Appends the separator so the existence check and mkdirs use the same path form.
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        File directoryDir=new File(directoryPath);
        if (directoryDir.exists()) {
            // False here means the directory already existed, so false alone does not signal a
            // failure.
            return false;
        }
        boolean ret = directoryDir.mkdirs();
        MyLog.d(TAG,"createDir: " + (ret ? "成功" : "失败") + " " + directoryPath);
        return ret;
    }

    public static void copyFile(File fileSrc,File fileDest)  {
        // 不是同一路径文件才进行复制
        if (!fileSrc.getAbsolutePath().equals(fileDest.getAbsolutePath())) {
            try (InputStream is = new FileInputStream(fileSrc);
                 OutputStream os = new FileOutputStream(fileDest)) {

                byte[] buffer = new byte[1024];
                int length;
                //读取到的数据长度
                while ((length = is.read(buffer)) >= 0) {
                    //写出数据
                    os.write(buffer,0,length);
                }
                // 释放资源
                is.close();
                os.close();
            } catch (IOException e) {
                // Errors are only printed; the caller is not told, and a partly written
                // destination may remain.
                e.printStackTrace();
            }
        }

    }

}
