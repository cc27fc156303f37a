/*
 * Builds the app's storage paths under a fixed folder on external storage, and derives file names
 * and extensions from local paths or remote URLs. The static block computes the data, cache,
 * download and ad folders once, when the class loads. The file-path methods then append a title
 * plus an extension taken from the remote URL's last segment, using getNameForUrl and getSuffix.
 */
package com.cydara.filmart_download.library.utils;

import android.os.Environment;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PathUtil {

    private final static String DIRECTORY = "FIFA_DIR";

    private final static String M3U8 = ".m3u8";
    private final static String DATA_DIRECTORY_PATH;
    private final static String CACHES_DIRECTORY_PATH;
    private final static String VIDEOS_DIRECTORY_PATH;
    private final static String ADS_DIRECTORY_PATH;

    static {
        // A separator is appended only when the root lacks one, so the data folder is joined to
        // the root with exactly one separator.
        String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!ROOT.endsWith(File.separator)){
            ROOT += File.separator;
        }

        DATA_DIRECTORY_PATH = ROOT + DIRECTORY;
        CACHES_DIRECTORY_PATH = DATA_DIRECTORY_PATH + File.separator + "caches";
        VIDEOS_DIRECTORY_PATH = DATA_DIRECTORY_PATH + File.separator + "downloadables";
        ADS_DIRECTORY_PATH = DATA_DIRECTORY_PATH + File.separator + "ads";
    }

    public static String getDataDirectoryPath() {
        return DATA_DIRECTORY_PATH;
    }

    public static String getCachesDirectoryPath() {
        return CACHES_DIRECTORY_PATH;
    }
    public static String getVideosDirectoryPath() {
        return VIDEOS_DIRECTORY_PATH;
    }
    public static String getAdsDirectoryPath() {return ADS_DIRECTORY_PATH;}

    public static String getVideoFilePath(String title, String remoteUrl) {
        return getVideosDirectoryPath() + File.separator + title + getSuffix(getNameForUrl(remoteUrl));
    }
    public static String getAdFilePath(String title) {
        return getAdsDirectoryPath() + File.separator + title + ".mp4";
    }

    public static String getVideoFilePath(String specifiedTitle) {
        return getVideosDirectoryPath() + File.separator + specifiedTitle;
    }

    public static String getVideoTempFilePath(String videoTitle, String remoteUrl) {
        String curfilePath = getVideoFilePath(videoTitle, remoteUrl);
        return getTempFile(curfilePath);
    }

    public static String getTempFile(String filePath) {
        return filePath;
    }

    public static String getName(String filePath) {
        // For "x/y/z.mp4" this returns "z.mp4"; with no separator the whole string is returned.
        int pos = filePath.lastIndexOf(File.separator);
        return pos >= 0 ? filePath.substring(pos + 1) : filePath;
    }

    public static String getNameForUrl(String filePath) {
        String tmp = null;
        try {

            URL link = new URL(filePath);
            // URL.getPath excludes the query, so text such as "?t=1" never reaches the name.
            tmp = getName(link.getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Inputs that do not parse as a URL fall back to plain separator splitting, and text
            // containing ".m3u8" is cut at that marker.
            tmp = filePath.contains(M3U8) ? getNameM3U8(filePath) : getName(filePath);
        }

        return tmp;

    }

    public static String getNameM3U8(String filePath) {
        int pos1 = filePath.lastIndexOf(File.separator, filePath.lastIndexOf(M3U8));
        int pos2 = filePath.lastIndexOf(M3U8);

        // Keeps text after the separator before the last ".m3u8", up to and including it, so
        // "a/b.m3u8?x/y" becomes "b.m3u8". With neither marker present, the input is returned
        // unchanged.
        if(pos1 >= 0 ||  pos2 >= 0) {

            // No separator precedes the marker, so everything from the start up to the marker's
            // end is kept, e.g. "b.m3u8?x" becomes "b.m3u8".
            if(pos1 < 0 && pos2 > 0) {
                filePath = filePath.substring(0, pos2 + M3U8.length());
            }else {
                filePath = filePath.substring(pos1 + 1, pos2 + M3U8.length());
            }

        }
        return filePath;
    }

    public static String getSuffix(String filePathOrName) {
        // Uses the last dot and keeps it, so "a.b.mp4" yields ".mp4".
        int pos = filePathOrName.lastIndexOf(".");
        return pos < 0 ? "" : filePathOrName.substring(pos);
    }
}
