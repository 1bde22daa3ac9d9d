/*
 * Downloads a zip archive into the app's files directory, unpacks it into a "www" folder beside it
 * and reports the .html files that sit directly in that folder. rquestZipArchivePath works out
 * both paths, deletes any earlier archive and passes control to doBackground. doBackground
 * downloads through FileDownloader, then unpacks and scans on a new worker thread, and finally
 * posts the outcome to the Activity's UI thread. unPackage wipes the output folder before it
 * extracts, so each run leaves only the newest archive's contents; the other static helpers build
 * paths, test for files and delete files or whole directory trees.
 */
package com.norvavan.zsxy.util;

import android.app.Activity;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;

import org.zeroturnaround.zip.ZipUtil;

public class ZipHelper {

    /**
     * Result callback of rquestZipArchivePath, invoked on the UI thread; mainPath receives the
     * unpack folder and htmlPaths the absolute paths of the .html files found directly inside it.
     */
    public interface UnPackageImageListener{
        void onSuccess(String mainPath, ArrayList<String> htmlPaths);
        void onError();
    }

    /**
     * 自动解压
     * @param srcZipPath    压缩文件路径
     * @param outputDir     输出文件夹
     */
    public static void unPackage(String srcZipPath,String outputDir){
        // Emptying the target first stops files from an earlier archive from mixing with the new
        // contents and from turning up in the later .html scan.
        clearOutputDir(outputDir);
        ZipUtil.unpack(new File(srcZipPath),new File(outputDir));
    }

    /**
     * 读取解压路径文件
     * @param outputDir
     * @param suffix
     */
    public static ArrayList<String> queryUnPackageOutputDir(String outputDir, String suffix) {
        // Only the direct children of outputDir are examined: subfolders are skipped, not
        // descended into, so an .html file one level down is not returned. The path is trimmed and
        // lowercased before the endsWith test, but suffix is not, so suffix must be given in
        // lowercase: "Index.HTML" matches ".html", while a suffix of ".HTML" matches nothing.
        // Paths come back absolute, in the order listFiles yields them.
        ArrayList<String> resoults = new ArrayList<>();
        File dirs = new File(outputDir);
        File[] files = dirs.listFiles();
        for (int i= 0 ;i < files.length;i++){
            File targetFile = files[i];
            if(targetFile.isDirectory()==true){

            }else{
                String absoultPath = targetFile.getAbsolutePath();
                if(absoultPath.trim().toLowerCase().endsWith(suffix) == true){
                    resoults.add(absoultPath);
                }
            }
        }
        return resoults;
    }

    /**
     * 判断是否存在指定的文件
     * @param outputDir
     * @param zipName
     */
    public static boolean containsZipFile(String outputDir,String zipName){
        // Returns true only when both the folder and outputDir/zipName exist; a missing folder is
        // created with mkdir (one level only) and false is returned.
        File file = new File(outputDir);
        if(file.exists() == true){
            File targetFile = new File(outputDir + "/" + zipName);
            if(targetFile.exists() == true){
                //存在
                return true;
            }
            return false;
        }else{
            file.mkdir();
            return false;
        }
    }


    /**
     * Outcome callback for downloadZipFile; in this class only doBackground supplies one.
     */
    public interface OnDownloadZipListener {
        void onError();
        void onComplete();
    }

    /**
     * 下载文件
     * @param downloadUrl   下载地址
     * @param zipPath       存放地址
     * @param listener      监听器
     */
    private static void downloadZipFile(String downloadUrl, String zipPath, OnDownloadZipListener listener){
        // Only completed and error are forwarded to the listener; pending, progress, retry,
        // paused, blockComplete and warn only write to the log, so the caller hears of nothing but
        // the final outcome.
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(zipPath).setForceReDownload(false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("downloadZipFile", "pending");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Log.i("downloadZipFile", "connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("downloadZipFile", "progress,soFarBytes = " + soFarBytes + ",totalBytes = " + totalBytes);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Log.i("downloadZipFile", "blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        Log.i("downloadZipFile", "retry");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.i("downloadZipFile", "completed");
                        listener.onComplete();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("downloadZipFile", "paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.i("downloadZipFile", "error" + e.getMessage());
                        listener.onError();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.i("downloadZipFile", "warn");
                    }
                }).start();
    }

    /**
     * Removes zipPath only when it names an existing regular file, and leaves a directory at that
     * path alone; unlike the other helpers this is an instance method.
     */
    public void deleteFile(String zipPath){
        File file = new File(zipPath);
        if(file.isFile()==true&& file.exists()==true){
            file.delete();
        }
    }


    /**
     * 删除输出文件夹
     * @param outputDir
     */
    private static void clearOutputDir(String outputDir) {
        // Accepts either kind of path: a plain file is deleted directly and a directory is removed
        // with everything in it, while a path that does not exist is left as it is, because
        // deleteDirWihtFile returns early.
        File outFile = new File(outputDir);
        if (outFile.isFile() == true){
            outFile.delete();
        }else{
            deleteDirWihtFile(outFile);
        }
    }
    /**
     * 删除指定目录及其中的所有内容。
     * @param dir
     */
    private static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children are removed depth-first before the folder itself, because File.delete fails on
        // a directory that is not empty.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }


    /**
     * 下载压缩包，解压后在主线程回调输出目录和其中的 html 文件
     * @param act
     * @param url
     * @param zipCachePath
     * @param outputDir
     * @param listener
     */
    private static void doBackground(final Activity act, String url, final String zipCachePath, final String outputDir, final UnPackageImageListener listener) {
        // Failure and success take separate routes: an error goes straight to the UI thread, while
        // completion starts a worker thread for the unpack and scan.
        downloadZipFile(url, zipCachePath, new OnDownloadZipListener() {
            @Override
            public void onError() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onComplete() {
                //在子线程解压,并读取所有文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Extraction and the directory listing are file I/O, so they run off the
                        // UI thread; the scan follows unPackage on the same thread, so it sees the
                        // freshly unpacked files, and only the final callback is posted back with
                        // runOnUiThread.
                        ZipHelper.unPackage(zipCachePath, outputDir);
                        final ArrayList<String> htmlFiles = ZipHelper.queryUnPackageOutputDir(outputDir,".html");
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(outputDir,htmlFiles);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    public static void rquestZipArchivePath(Activity act, String url, UnPackageImageListener listener) {
        String zipCachePath = getZipCachePath(act);
        String outputDir = getOutputDir(act);
        clearOutputDir(zipCachePath+"/www.zip");
        ZipHelper.doBackground(act,url,zipCachePath+"/www.zip",outputDir,listener);
    }

    /**
     * 获取压缩包缓存路径
     */
    public static String getZipCachePath(Activity act){
        // A child path of "/" resolves to the files directory itself; mkdir is only a fallback for
        // when it is missing.
        File cacheDir = new File(act.getFilesDir(), "/");
        if(cacheDir.exists() == false){
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 获取解压输出路径
     * @param act
     */
    public static String getOutputDir(Activity act) {
        // Built from getZipCachePath, so this call also creates the files directory if it is
        // missing.
        return getZipCachePath(act)+"/www";
    }
}
