/*
 * Manages template resources cached on disk: it parses templates.json, banner.json and the bundled
 * templates_local.json with Gson, unpacks the bundled template zip from app assets, and queues
 * cover and preview downloads through the download helper. loadTemplatesAsync reads the config on
 * an IO thread and hands it to prefetch, which restores saved download tasks before queuing new
 * ones. Download state is judged by matching file names in the local folder against progress
 * records in the download database. MD5 strings that have matched are kept in the shared
 * verifiedFiles list so the same file is not hashed again.
 */
package app.templates.util;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.google.gson.Gson;

import app.assets.AssetCopier;
import app.base.EmptyObserver;
import app.config.StorageDirs;
import app.core.AppContext;
import app.util2.ZipUtils;
import app.galrono.templates.download.DownloadHelper;
import app.galrono.templates.download.task.DownloadTask;
import app.util2.FileUtils;
import app.util2.Md5Utils;
import app.util2.PrefsUtils;
import template.download.TemplateDownloadListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 模版加载及缓存管理类
 */

public class TemplateManager {

    //模版目录
    public static String templatesDir = StorageDirs.resourcesDir() + File.separator + "templates" + File.separator;

    //模版配置文件目录及缓存目录
    public static String baseDir = StorageDirs.templatesCacheDir() + File.separator;

    //本地模版目录
    public static String localDir = StorageDirs.templatesCacheDir() + File.separator + "local";

    //模版md5校验缓存
    public static List<String> verifiedFiles = new ArrayList<>();

    //模版json配置读取
    public static TemplatesMainBean readTemplatesJson(){
        // Returns null when the file is missing; a present file is parsed without catching Gson
        // errors, so malformed JSON propagates to the caller.
        File configFile = new File(baseDir + "templates.json");
        if (configFile.exists()){
            String json = FileUtils.readFileToString(configFile);
            Gson gson = new Gson();
            return gson.fromJson(json,TemplatesMainBean.class);
        }
        return null;
    }

    //异步读取模版配置并预下载
    public static void loadTemplatesAsync(){
        // Reading and prefetching run on the IO scheduler; the observer ignores the result, so
        // callers get nothing back and only the queued downloads remain.
        Observable.create((ObservableOnSubscribe<TemplatesMainBean>) emitter -> {
                TemplatesMainBean mainBean = readTemplatesJson();
                prefetch(mainBean);
                emitter.onNext(mainBean);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<TemplatesMainBean>() {
          @Override
          public void onNext(TemplatesMainBean templatesMainBean) { }
        });
    }

    //读取Banner配置
    public static TemplatesBannerBean loadBannerConfig(){
        // Same pattern as readTemplatesJson but for banner.json, returning null when the file is
        // absent.
        File configFile = new File(baseDir + "banner.json");
        if (configFile.exists()){
            String json = FileUtils.readFileToString(configFile);
            Gson gson = new Gson();
            return gson.fromJson(json,TemplatesBannerBean.class);
        }
        return null;
    }

    //读取本地模板json配置
    public static List<TemplatesMainBean.ResListBean> loadLocalResList(){
        // The bundled config sits in the template_pro folder that unzipTemplates extracts under
        // the local cache folder, so this returns null until that unpacking has run.
        File configFile = new File(baseDir + "local/template_pro" + File.separator + "templates_local.json");
        if (configFile.exists()){
            String json = FileUtils.readFileToString(configFile);
            Gson gson = new Gson();
            TemplatesMainBean mainBean = gson.fromJson(json,TemplatesMainBean.class);
            if (mainBean!=null) {
                return mainBean.getRes_list();
            }
        }
        return null;
    }

    //读取本地模板语言配置
    public static Map<Integer,String> loadLocalLang(){
        // Reads the same templates_local.json as loadLocalResList but passes the raw text to
        // parseLangMap, giving id to en-US title; null when the file is missing or unparsable.
        File configFile = new File(baseDir + "local/template_pro" + File.separator + "templates_local.json");
        if (configFile.exists()){
            String json = FileUtils.readFileToString(configFile);
            return parseLangMap(json);
        }
        return null;
    }

    //构建本地模板bean，查询
    public static TemplatesLocalBean buildLocalBean(){
        // Only the first res_list entry is used. Its template id comes from the download file
        // name: a download_url ending in /abc.zip gives template path templatesDir + abc, the
        // folder unzipTemplates copies into. Cover and preview paths point to same-named files in
        // the local folder, and the display name is the en-US text keyed by the entry's desc.
        List<TemplatesMainBean.ResListBean> resListBeans = loadLocalResList();
        if (resListBeans!=null&&resListBeans.size()>0){
            String id=stripExtension(resListBeans.get(0).getDownload_url());
            String templateName = resListBeans.get(0).getDesc();
            TemplatesLocalBean localBean = new TemplatesLocalBean();
            localBean.setId(resListBeans.get(0).getId());
            localBean.setCoverPath(localDir + File.separator + fileName(resListBeans.get(0).getCover().getUrl()));
            localBean.setTemplatePath(templatesDir + id);
            localBean.setPreviewVideo(localDir + File.separator + fileName(resListBeans.get(0).getPreviews().getUrl()));
            localBean.setTemplateId(id);
            localBean.setTemplateName((String) resListBeans.get(0).getLang().getEnUS().get(templateName));
            return localBean;
        }
        return null;
    }

    //模版解锁模式查询
    public static int getLockMode(String id){
        // Lock mode 1 is returned whenever the config, its list or a matching id is missing;
        // isLocked treats every other value as locked.
        TemplatesMainBean mainBean = readConfig("templates.json");
        if (mainBean == null){
            return 1;
        }
        List<TemplatesMainBean.ResListBean> resListBeans = mainBean.getRes_list();
        if (resListBeans==null||resListBeans.size()<1){
            return 1;
        }
        // Linear search; the first entry with an equal id wins, so later duplicates are ignored.
        for (TemplatesMainBean.ResListBean bean : resListBeans){
            if (bean.getId().equals(id)){
                return bean.getLock_mode();
            }
        }
        return 1;
    }

    //判断模版配置文件是否存在
    public static boolean hasMainConfig(){
        return new File(baseDir + "templates.json").exists();
    }

    //判断banner配置文件是否存在
    public static boolean hasBannerConfig(){
        return new File(baseDir + "banner.json").exists();
    }
    //判断本地模板资源是否有效
    public static boolean isLocalReady(){
        // Ready means the first entry's preview video hashes to a value contained in its
        // configured md5 string and its cover image file exists.
        List<TemplatesMainBean.ResListBean> resListBeans = loadLocalResList();
        if (resListBeans==null||resListBeans.size()==0){
            return false;
        }
        String videePath = localDir + File.separator + fileName(resListBeans.get(0).getPreviews().getUrl());
        String videoMD5 = resListBeans.get(0).getPreviews().getMd5();

        String imgPath = localDir + File.separator + fileName(resListBeans.get(0).getCover().getUrl());
        File imgFile = new File(imgPath);

        //资源校验
        if (videoMD5.contains(Md5Utils.getFileMd5(videePath)) && imgFile.exists()){
            return true;
        }
        return false;
    }

    //是否锁定
    public static boolean isLocked(String id){
        // Empty or null ids count as unlocked without reading the config.
        if (TextUtils.isEmpty(id)){
            return false;
        }
        return getLockMode(id) != 1;
    }

    //相关信息解析
    public static List<String> extractField(int level,TemplatesMainBean mainBean,List<TemplatesMainBean.ResListBean> bannerBeans, int field){
        // Builds all nine field lists in one pass, then returns the one chosen by field: 21 cover
        // URL, 22 preview URL, 23 id, 24 clip count, 25 clip duration, 26 download URL, 27 preview
        // md5, 28 entry md5, 29 lock mode as text; any other code returns null.
        List<String> coverList = new ArrayList<>();
        List<String> previewsUrlList = new ArrayList<>();
        List<String> previewsMd5List = new ArrayList<>();
        List<String> downloadUrlList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        List<String> countList = new ArrayList<>();
        List<String> durationList = new ArrayList<>();
        List<String> downloadMd5List = new ArrayList<>();
        List<String> lockModeList = new ArrayList<>();
        List<TemplatesMainBean.ResListBean> fullResList = new ArrayList<>();
        List<TemplatesMainBean.ResListBean> resListBeans = null;
        if (mainBean!=null){
            resListBeans=mainBean.getRes_list();
        }
        // With banner.json present only the first banner entry is added, otherwise all of them;
        // banner entries come before the main list, so every returned list follows that order.
        if (bannerBeans!=null){
            if (!hasBannerConfig()){
                fullResList.addAll(bannerBeans);
            }else{
                fullResList.add(bannerBeans.get(0));
            }
        }
        if (resListBeans!=null) {
            fullResList.addAll(resListBeans);
        }
        for (TemplatesMainBean.ResListBean list : fullResList){

            // Entries are collected only when level is 0xff; any other level leaves every list
            // empty, so codes 21 to 29 then return an empty list.
            if (level == 0xff){
                coverList.add(list.getCover().getUrl());
                previewsUrlList.add(list.getPreviews().getUrl());
                idList.add(list.getId());
                countList.add(list.getPreviews().getClip_count());
                durationList.add(list.getPreviews().getClip_duration());
                downloadUrlList.add(list.getDownload_url());
                downloadMd5List.add(list.getPreviews().getMd5());
                previewsMd5List.add(list.getMd5());
                lockModeList.add(list.getLock_mode()+"");
            }
        }
        switch (field){
            case 21:
                return coverList;
            case 22:
                return previewsUrlList;
            case 23:
                return idList;
            case 24:
                return countList;
            case 25:
                return durationList;
            case 26:
                return downloadUrlList;
            case 27:
                return downloadMd5List;
            case 28:
                return previewsMd5List;
            case 29:
                return lockModeList;
            default:
                return null;
        }
    }

    public static TemplatesMainBean readConfig(String name){
        // Generic form of readTemplatesJson for any file name under baseDir; getLockMode reads
        // templates.json through it.
        File configFile = new File(baseDir + name);
        if (configFile.exists()){
            String json = FileUtils.readFileToString(configFile);
            Gson gson = new Gson();
            return gson.fromJson(json,TemplatesMainBean.class);
        }
        return null;
    }

    //以 / 分割字符串，读取文件名
    public static String fileName(String url){

        return url.substring(url.lastIndexOf("/")+1);

    }

    //模版id，去除模板id的扩展名
    public static String stripExtension(String url){
        // File name cut at its last dot, e.g. .../t01.zip gives t01; a name with no dot makes
        // substring throw StringIndexOutOfBoundsException.
        return fileName(url).substring(0,fileName(url).lastIndexOf("."));
    }

    //拼接本地下载路径
    public static String localFilePath(String dirName,String url){
        // The path depends only on the URL's file name, so two URLs ending in the same name
        // resolve to the same local file.
        return localDir + File.separator + fileName(url);
    }

    //缓存模版资源配置内容
    public static <T> void saveJson(T object, String fileName){

        // Writes into the templates cache folder, the same folder the read methods reach through
        // baseDir, so a saved templates.json or banner.json is what they later load.
        Gson gson = new Gson();

        String json = gson.toJson(object);

        FileUtils.writeString(new File(StorageDirs.templatesCacheDir(),fileName),json);

    }

    //刷新下载列表
    public static void refreshDownloads(){
        // Raises the helper's core pool to three threads, then recreates tasks for every progress
        // record saved in the download database.
        DownloadHelper.getInstance().getThreadPool().setCorePoolSize(3);
        DownloadHelper.restoreTasks(DownloadManager.getInstance().getAll());
    }

    //取消所有下载
    public static void stopDownloads(){
        DownloadHelper.getInstance().stopAll();
    }

    //判断模版是否下载过
    public static boolean isDownloaded(String url){
        // Downloaded means a same-named file exists in the local folder and, if the database has a
        // record for the URL, its fraction is exactly 1.0; an unfinished record returns false even
        // when a partial file exists.
        List<String> localFiles = listLocalFiles("local");
        if (localFiles==null){
            return false;
        }
        if (DownloadManager.getInstance().get(url)!=null){
            Progress progress = DownloadHelper.restoreTask(DownloadManager.getInstance().get(url)).progress;
            if (progress.fraction!=1.0){
                return false;
            }
        }

        for (String file : localFiles){
            if (fileName(url).equals(fileName(file))){
                return true;
            }
        }
        return false;
    }

    //校验模版缓存的md5，并保存为校验列表
    public static boolean isCached(String url,String md5){
        // A previously matched md5 skips hashing. Otherwise the local file is hashed and the
        // configured md5 string must contain that hash; a match is remembered in verifiedFiles for
        // later calls.
        if (verifiedFiles!=null && verifiedFiles.contains(md5)){
            return true;
        }
        if (isDownloaded(url)){
            boolean isMatch = md5.contains(Md5Utils.getFileMd5(localFilePath("local",url)));
            if (isMatch){
                verifiedFiles.add(md5);
            }
            return isMatch;
        }
        return false;
    }

    //解压本地模版文件到目标目录
    public static void copyFile(String dirName,String url,String path){
        // Unzip failures are only logged, so callers cannot tell whether path was filled.
        String localFile = localFilePath(dirName,url);
        try {
            unzip(new File(localFile),new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //开始模版下载
    public static void startDownload(String url){

        // If the created task carries no request it is removed without starting; otherwise it gets
        // a random priority from 0 to 99, is saved to the database and started with the template
        // listener.
        GetRequest<File> getRequest = OkGo.get(url);

        DownloadTask task = DownloadHelper.createTask(url,getRequest);

        if(task.progress.request==null){
            task.remove(false);
            return;
        }

        int level = new Random().nextInt(100);

        task.priority(level);

        task.save();

        task.register(new TemplateDownloadListener());

        task.start();
    }

    //判断是否为图片
    public static boolean isImage(String url){
        // Only these two lower-case extensions count, so .jpeg or .PNG URLs go down the non-image
        // branch.
        return url.endsWith(".png") || url.endsWith(".jpg");
    }

    //批量下载模版资源
    public static void downloadFiles(List<String> urlList,List<String> md5List){

        // Images are skipped once downloaded and URLs ending in mp4 once their md5 verifies; any
        // other URL is always queued. md5List is read only for mp4 URLs, at the same index as the
        // URL.
        for (int i=0;i<urlList.size();i++){
            String url = urlList.get(i);
            if (isImage(url)){
                if (isDownloaded(url)){
                    continue;
                }
            }else{
                if (url.endsWith("mp4")&&isCached(url,md5List.get(i))){
                    continue;
                }
            }

            GetRequest<File> getRequest = OkGo.get(url);

            DownloadTask task = DownloadHelper.createTask(url,getRequest);

            if(task.progress.request==null){
                task.remove(false);
                return;
            }

            // Images get the fixed value 101, above any index-based video value in lists of up to
            // 100 entries and above startDownload's random range; videos get index plus one, e.g.
            // index 2 gives 3.
            if (isImage(url)){
                task.priority(101);
            }else{
                task.priority(i+1);
            }

            task.save();

            task.register(new TemplateDownloadListener());

            task.start();
        }
    }

    //根据语言拆分
    public static Map<Integer,String> parseLangMap(String json){
        // Maps each res_list entry's numeric id to the en-US string keyed by its desc; a missing
        // translation gives an empty string through optString, while a missing id, desc, lang or
        // en-US key aborts with null and drops entries already parsed.
        Map<Integer,String> langMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("res_list");
            for(int j=0;j<jsonArray.length();j++){
                JSONObject object = jsonArray.getJSONObject(j);
                int id = object.getInt("id");
                String desc = object.getString("desc");
                JSONObject langObject = object.getJSONObject("lang");
                JSONObject locale = langObject.getJSONObject("en-US");
                String modeDesc = locale.optString(desc);
                langMap.put(id,modeDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return langMap;
    }

    //解析本地模版
    public static void unzipTemplates(){
        // Copies the bundled assets when the local template fails verification, on first run, or
        // when AssetCopier reports a copy is needed; otherwise the method returns without touching
        // disk.
        final String destPath = localDir + File.separator;
        boolean isFirstCopy = PrefsUtils.getBoolean("isFirstUnzip",true);
        if (!isLocalReady() || isFirstCopy || AssetCopier.isCopyNeeded()){
            try {
                AssetCopier.copyAssetPath(AppContext.getInstance().getContext(),"resources/templates",destPath);
            } catch (RuntimeException e) {
                // A failed copy leaves isFirstUnzip set, so the next start copies again.
                return;
            }
        }else{
            return;
        }
        // template_pro.zip is extracted in place, its contents are copied up into the local folder
        // where covers and previews are looked up, and the template folder named after the
        // download file is copied into templatesDir. isFirstUnzip is cleared only after all of
        // this succeeds, so any failure repeats the work on the next run.
        final String zipPath = destPath +"template_pro"+".zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()){
            try {
                unzip(zipFile,new File(destPath));
                copyDirectory(destPath + "template_pro"+"/" , localDir);
                List<TemplatesMainBean.ResListBean> templateBean = loadLocalResList();
                if (templateBean != null && templateBean.size()>0){
                    String oldPath = destPath + "template_pro" + File.separator + stripExtension(templateBean.get(0).getDownload_url());
                    String newPath =stripExtension(templateBean.get(0).getDownload_url());
                    File file = new File(templatesDir + newPath);
                    file.mkdir();
                    copyDirectory(oldPath,templatesDir + newPath);
                    PrefsUtils.putBoolean("isFirstUnzip",false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //拼接banner配置，线上本地
    public static List<TemplatesBannerBean.BannerConfigBean> buildBannerConfigs(TemplatesBannerBean bannerBean){
        // The bundled template, when present, becomes the first banner with jump_url local and
        // display_page and vip_type both 1, followed by the online banner_config entries in their
        // order.
        List<TemplatesBannerBean.BannerConfigBean> bannerConfigList = new ArrayList<>();
        TemplatesBannerBean.BannerConfigBean bannerConfig = new TemplatesBannerBean.BannerConfigBean();
        List<TemplatesMainBean.ResListBean> resListBeans = loadLocalResList();
        if (resListBeans!=null && resListBeans.size()>0){
            bannerConfig.setBanner_img(resListBeans.get(0).getCover().getUrl());
            bannerConfig.setDisplay_page(1+"");
            bannerConfig.setJump_url("local");
            bannerConfig.setVip_type(1+"");
            bannerConfigList.add(bannerConfig);
        }
        if (bannerBean!=null) {
            List<TemplatesBannerBean.BannerConfigBean> bannerConfigs = bannerBean.getBanner_config();
            if (bannerConfigs != null){
                bannerConfigList.addAll(bannerConfigs);
            }
        }
        return bannerConfigList;
    }

    //预下载
    public static void prefetch(TemplatesMainBean mainBean){
        // Saved tasks are restored before the null checks, so they resume even without a config.
        // Covers for every entry are queued first, then previews with their md5 values for only
        // the first 20 entries.
        refreshDownloads();
        if (mainBean==null){
            return;
        }
        List<TemplatesMainBean.ResListBean> resListBeans = mainBean.getRes_list();
        if (resListBeans==null){
            return;
        }
        List<String> downloadList = new ArrayList<>();
        List<String> md5List = new ArrayList<>();
        List<String> coverList = new ArrayList<>();
        for (int i=0;i<resListBeans.size();i++){
            if (i<20){
                downloadList.add(resListBeans.get(i).getPreviews().getUrl());
                md5List.add(resListBeans.get(i).getPreviews().getMd5());
            }
            coverList.add(resListBeans.get(i).getCover().getUrl());
        }
        downloadFiles(coverList,null);
        downloadFiles(downloadList,md5List);
    }

    //罗列本地zip的md5
    public static List<String> listLocalZips(){
        // Collects the md5 of each zip in the local folder; null when the listing returns null,
        // and a JSON error stops the loop, returning what was collected so far.
        List<String> fileList = new ArrayList<>();
        JSONArray array = FileUtils.listFilesWithSuffix(localDir + File.separator,".zip");
        if (array==null){
            return null;
        }
        try {
            for (int i=0;i<array.length();i++){
                String path = array.getJSONObject(i).getString("path");
                String md5string = Md5Utils.getFileMd5(path);
                fileList.add(md5string);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    //查询本地文件
    public static List<String> listLocalFiles(String dirName){
        // An empty suffix lists every file in the local folder; each entry's path field is
        // collected, and a JSON error stops the loop, returning the paths read so far.
        List<String> fileList = new ArrayList<>();
        JSONArray array = FileUtils.listFilesWithSuffix(localDir + File.separator,"");
        if (array==null){
            return null;
        }
        try {
            for (int i=0;i<array.length();i++){
                String path = array.getJSONObject(i).getString("path");
                fileList.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    //转换实际文件，返回云端或本地
    public static String resolveCachedPath(String url,String md5){
        // Returns the local path when isCached verifies the file, otherwise the original URL
        // unchanged.
        if (verifiedFiles.contains("md5") || isCached(url,md5)){
            return localFilePath("local",url);
        }
        return url;
    }

    //转换缓存路径，本地已存在则返回本地路径，否则开始下载
    public static String resolveCachedUrl(String url){
        // Returns a local path only when a same-named file is in the local folder and no
        // unfinished download record exists for the URL; in every other case a download is started
        // and the URL is returned. A record whose fraction is not 1.0 restarts the download even
        // if a partial file is present.
        List<String> localFiles = listLocalFiles("local");
        if (localFiles==null){
            startDownload(url);
            return url;
        }
        List<Progress> list = DownloadManager.getInstance().getAll();
        if (list!=null && list.size() > 0){
            for (int j=0;j<list.size();j++){
                if (list.get(j).url.equals(url)){
                    if (list.get(j).fraction!=1.0F){
                        startDownload(url);
                        return url;
                    }
                }
            }
        }
        for (String file : localFiles){
            if (fileName(url).equals(fileName(file))){
                // When the listed path equals the URL itself, a download is still started, but
                // that path is returned.
                if (file.equals(url)){
                    startDownload(url);
                }
                return file;
            }
        }
        startDownload(url);
        return url;
    }

    // Unzips with app.util2.ZipUtils; a failed unzip becomes an IOException.
    static void unzip(File zip, File dir) throws IOException {
        // Turns a false result from ZipUtils into an IOException, so unzipTemplates and copyFile
        // deal with a single failure type.
        if (!ZipUtils.unzipFile(zip, dir, 0)) {
            throw new IOException("Can not unzip " + zip);
        }
    }

    // Copies the files and folders under oldPath into newPath.
    static void copyDirectory(String oldPath, String newPath) throws IOException {
        // mkdirs runs before the null check, so a missing source still leaves an empty target
        // folder before the exception. Subfolders are copied recursively, and the first file that
        // fails to copy stops the walk, leaving earlier copies in place.
        File[] children = new File(oldPath).listFiles();
        new File(newPath).mkdirs();
        if (children == null) {
            throw new IOException("Not a folder: " + oldPath);
        }
        for (File child : children) {
            File target = new File(newPath, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), target.getPath());
            } else if (!FileUtils.copyFile(child, target)) {
                throw new IOException("Can not copy " + child);
            }
        }
    }

}
