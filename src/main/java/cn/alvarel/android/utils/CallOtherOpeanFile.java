package cn.alvarel.android.utils;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a downloaded file by its extension, for the ACTION_VIEW intent that opens it.
 */
public class CallOtherOpeanFile {
    /** 扩展名与 MIME 类型的对应表 */
    private static final String[][] MIME_MAP_TABLE = {
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".bmp", "image/bmp"},
            {".gif", "image/gif"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"},
            {".mp3", "audio/x-mpeg"},
            {".wav", "audio/x-wav"},
            {".amr", "audio/amr"},
            {".m4a", "audio/mp4a-latm"},
            {".ogg", "audio/ogg"},
            {".3gp", "video/3gpp"},
            {".mp4", "video/mp4"},
            {".avi", "video/x-msvideo"},
            {".rmvb", "audio/x-pn-realaudio"},
            {".apk", "application/vnd.android.package-archive"},
    };

    /**
     * 根据文件扩展名得到 MIME 类型，未知类型为任意类型
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        // The last dot is used, so "report.tar.pdf" gives ".pdf". A name that ends in a dot gives
        // ".", which matches no table entry.
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex < 0) {
            return "*/*";
        }
        // The substring keeps the dot, so it compares directly with keys such as ".pdf".
        // Lower-casing with Locale.US lets "PHOTO.JPG" match ".jpg" whatever the device language
        // is.
        String end = name.substring(dotIndex).toLowerCase(Locale.US);
        // All table keys are distinct, so the first match is the only one and the order of the
        // rows does not change the result.
        for (String[] pair : MIME_MAP_TABLE) {
            if (end.equals(pair[0])) {
                return pair[1];
            }
        }
        // Reached for extensions not in the table, such as ".zip".
        return "*/*";
    }
}
