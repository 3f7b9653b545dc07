/*
 * Static helpers for the app's screens: server replies become messages and dates, sizes, dates and
 * HTML are formatted, and downloads, permission requests, share sheets, gallery saves and GridView
 * sizing are started. The date methods form a chain: the JSONObject overloads pick the first
 * non-empty date field, str2Date(String) recognises its format, and parse does a strict
 * whole-string match. In the JSONObject path and in utcToLocal, a failure ends at epoch zero.
 * checkPermission and dealPermissionRequest share request codes from Config, so the result handler
 * can tell a storage request from any other.
 */
package com.fenvovan.ldez.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 公共的工具方法
 */
public class Utils {

    /**
     * 日期字段，按顺序取第一个存在的
     */
    private static final String[] DATE_KEYS = {"release_date", "create_date", "date", "releaseDate", "openness_date"};

    /**
     * 失败信息：取返回体的 message，其次 msg，否则原文
     */
    public static String failMessage(String strMsg) {
        // Null gives an empty string; otherwise message wins over msg, and an empty value counts
        // as absent, so {"message":"","msg":"busy"} returns busy.
        if (strMsg == null) return "";
        try {
            JSONObject obj = JSON.parseObject(strMsg);
            if (obj != null) {
                String m = obj.getString("message");
                if (m == null || m.isEmpty()) m = obj.getString("msg");
                if (m != null && !m.isEmpty()) return m;
            }
        } catch (Exception e) {
            // not JSON: show the raw text
        }
        // Reached for text that is not JSON, a null parse result, or a body with neither field, so
        // the raw reply is shown.
        return strMsg;
    }

    /**
     * 取条目的日期：数字为秒（大于10^11视为毫秒），其他字符串交给 str2Date(String)；不会返回 null
     */
    public static Date str2Date(JSONObject obj) {
        Date date = null;
        // Only the first key with a non-empty value is used; if that value fails to parse, later
        // keys are not tried and the result is epoch zero.
        for (String key : DATE_KEYS) {
            Object v = obj == null ? null : obj.get(key);
            if (v == null || v.toString().isEmpty()) continue;
            date = str2Date(v.toString());
            break;
        }
        return date == null ? new Date(0) : date;
    }

    /**
     * 解析日期字符串：UTC 的 yyyy-MM-dd'T'HH:mm:ss（可带小数和 Z），yyyy-MM-dd HH:mm[:ss]，yyyy-MM-dd，或秒数
     */
    public static Date str2Date(String s) {
        if (s == null) return null;
        s = s.trim();
        // Digits only: values above 10^11 are taken as milliseconds and smaller ones as seconds,
        // so 1500 becomes 1500000 ms while 200000000000 is kept. A run of digits too long for a
        // long makes parseLong throw.
        if (s.matches("\\d+")) {
            long n = Long.parseLong(s);
            return new Date(n > 100000000000L ? n : n * 1000L);
        }
        // ISO form with an optional fraction and Z: only the first 19 characters, up to the
        // seconds, are parsed, and they are read as UTC, so the fraction and the Z are dropped.
        if (s.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?Z?")) {
            return parse(Config.UTC_FORMAT.toPattern(), s.substring(0, 19), TimeZone.getTimeZone("UTC"));
        }
        // The remaining forms are read in the device's zone. A pattern counts only when it
        // consumes the whole string, so a value with a time never matches the date-only pattern.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            Date d = parse(pattern, s, TimeZone.getDefault());
            if (d != null) return d;
        }
        return null;
    }

    private static Date parse(String pattern, String s, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = format.parse(s, pos);
        // The parse must consume the whole input. On failure the index stays at 0, so failing
        // non-empty text yields null.
        return pos.getIndex() == s.length() ? d : null;
    }

    /**
     * 服务器的 UTC 时间转为本地时间
     */
    public static Date utcToLocal(String utc) {
        Date d = str2Date(utc);
        // Date holds an instant, so the local display comes from whoever formats it. Null or
        // unparseable input gives epoch zero.
        return d == null ? new Date(0) : d;
    }

    /**
     * 条目日期 2018-07-11
     */
    public static String str2DateStr(JSONObject obj) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(str2Date(obj));
    }

    /**
     * 条目日期 2018-07-11 16:41
     */
    public static String str2DateStrDetail(JSONObject obj) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(str2Date(obj));
    }

    /**
     * UTF-8 百分号编码（空格为 %20）
     */
    public static String string2UTF8(String s) {
        try {
            // URLEncoder turns a space into + and a literal + into %2B, so the replace affects
            // only spaces: a b+c becomes a%20b%2Bc.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 去掉 html 标签，只留文字
     */
    public static String delHtmlP(String html) {
        if (html == null) return "";
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * 把正文包成适配手机屏幕的网页
     */
    public static String getWebViewData(String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{font-size:16px;line-height:1.6;word-wrap:break-word}img,video,table{max-width:100%;height:auto}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    /**
     * 文件大小 1.2MB
     */
    public static String getFileLength(long length) {
        // Negative sizes print as 0B. Locale.US keeps a dot as the decimal separator, so 2048
        // gives 2.0KB and 1572864 gives 1.5MB.
        if (length < 1024) return Math.max(length, 0) + "B";
        if (length < 1024 * 1024) return String.format(Locale.US, "%.1fKB", length / 1024f);
        if (length < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", length / 1024f / 1024f);
        return String.format(Locale.US, "%.1fGB", length / 1024f / 1024f / 1024f);
    }

    /**
     * 附件名的点击：下载到 filePath
     */
    public static ClickableSpan getDownLoadClickSpan(final Context context, final String filePath, final String fileName, final long fileLength, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                downloadFile(context, url, filePath, fileLength, fileName);
            }
        };
    }

    /**
     * 用系统下载管理器下载；fileLength 已知且本地已有同样大小的文件时不再下载
     */
    public static void downloadFile(Context context, String url, String filePath, long fileLength, String fileName) {
        File file = new File(filePath);
        // A negative fileLength means the size is unknown, so the download always runs; otherwise
        // a local file of exactly that size counts as already done.
        if (fileLength >= 0 && file.exists() && file.length() == fileLength) {
            ViewInject.toast("文件已下载：" + filePath);
            return;
        }
        // The parent folder is created, and an existing copy of another size is removed, before
        // the request is queued for that path.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        if (file.exists()) file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        ViewInject.toast("开始下载：" + fileName);
    }

    /**
     * 已有权限返回 true；否则申请权限并返回 false
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Read and write external-storage permissions get the storage code, which
        // dealPermissionRequest uses to choose its message. A false return means the answer
        // arrives later through the activity's permission callback.
        int code = permission.endsWith("_EXTERNAL_STORAGE") ? Config.REQUEST_PERMISSION_STORAGE : Config.REQUEST_PERMISSION;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        return false;
    }

    /**
     * 权限申请结果：被拒绝时提示
     */
    public static void dealPermissionRequest(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Shows at most one toast, for the first denied entry; an empty result array shows
        // nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ViewInject.toast(requestCode == Config.REQUEST_PERMISSION_STORAGE
                        ? "未获得存储权限，无法下载和保存文件" : "未获得权限，部分功能无法使用");
                return;
            }
        }
    }

    public static void doShare(Context context, String url) {
        doShare(context, null, url, null);
    }

    /**
     * 系统分享：文字加链接，有图片时一起分享
     */
    public static void doShare(Context context, String text, String url, Uri image) {
        // Missing text gives just the url, which is null if both are missing. A missing url gives
        // just the text; otherwise text and url are joined by one space.
        String content = text == null || text.isEmpty() ? url : url == null ? text : text + " " + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static Uri getUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * 图片存入系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String title) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
    }

    /**
     * 让嵌在滚动视图里的 GridView 显示全部行
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return;
        // getNumColumns can be non-positive, as with AUTO_FIT before layout; clamping to 1 keeps
        // the row step from being zero.
        int columns = Math.max(gridView.getNumColumns(), 1);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            int rowHeight = 0;
            for (int j = i; j < Math.min(i + columns, adapter.getCount()); j++) {
                View item = adapter.getView(j, null, gridView);
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            // Each row is as tall as its tallest item, measured unconstrained, and spacing goes
            // only between rows. Two columns, five items, row heights 100, 120 and 90, and spacing
            // 10 give 100+130+100 = 330 plus padding.
            height += rowHeight + (i > 0 ? gridView.getVerticalSpacing() : 0);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
