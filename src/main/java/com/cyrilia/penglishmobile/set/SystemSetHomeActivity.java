/*
 * Settings home screen that builds a themed list of setting items, measures the cache folders and
 * shows confirmation dialogs. onCreate loads both divider drawables and the version name before
 * initViews, initListView and initLogoutButton run, because the adapter built in initListView
 * receives them along with the title views. showCacheDialog sums the folder sizes under the app's
 * storage folder, formats them with formatSize and hands five strings to CacheSizeDialog together
 * with a CacheClearCallback. clearDirectory, deleteCacheFiles and installApk are package-visible
 * helpers that are not called inside this class.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.view.MyDialog_TextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 系统设置界面：
 * 1. 显示设置项列表并应用主题
 * 2. 统计各缓存目录大小并显示清除缓存的对话框
 * 3. 安装下载好的apk文件
 * 4. 退出登录的确认提示
 */
public class SystemSetHomeActivity extends BaseActivity{
    private static String TAG = SystemSetHomeActivity.class.getSimpleName();

    /**
     * Passed both to the adapter's constructor and to adapter.refresh in onActivityResult, so the
     * list is rebuilt from the same icons.
     */
    private Integer[] menuIcons = {R.drawable.menu_1, R.drawable.menu_2, R.drawable.menu_3, R.drawable.menu_4, R.drawable.menu_5, R.drawable.menu_6, R.drawable.menu_8};
    // 设置首页所有功能及其描述的Adapter
    private SystemSetHomeAdapter adapter = null;
    private ListView listView = null;

    // 退出按钮
    private Button logoutButton = null;

    private RelativeLayout titleLayout = null;
    private RelativeLayout contentLayout = null;
    private ImageButton backButton = null;
    private TextView titleText = null;
    private View separatorTop = null;
    private View separatorBottom = null;

    /**
     * Must be filled before initListView, because the adapter receives this value when it is
     * constructed.
     */
    String versionName = null;      // 软件版本号

    /**
     * Loaded once in onCreate and shared by applyTheme and the adapter, so a theme switch reuses
     * these drawables.
     */
    private Drawable dividerDarkDrawable = null;
    private Drawable dividerLightDrawable = null;

    /**
     * 获取当前软件的版本号
     */
    private String getVersionName(Context context) {
        // The empty default is returned when the package lookup throws, after a toast has been
        // shown.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "读取当前版本出错", Toast.LENGTH_SHORT).show();
        }
        return versionName;
    }

    /**
     * 清除FilePath下所有的文件
     */
    void clearDirectory(String filePath){
        // Only direct children are deleted; File.delete returns false for a non-empty
        // subdirectory, so such folders and their contents stay.
        File fileDirectory = new File(filePath);
        if(fileDirectory!=null){
            if(!fileDirectory.exists()){
                fileDirectory.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory, so the loop is
            // skipped in that case.
            File[] files = fileDirectory.listFiles();
            if(files!=null){
                for(int i=0; i<files.length; i++){
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 初始化标题以便使用主题
     */
    private void initViews(){
        // applyTheme runs at the end of this method while listView is still null, so its list
        // branch is skipped here and initListView sets the selector and divider itself.
        titleLayout = (RelativeLayout)findViewById(R.id.login_layout);
        contentLayout = (RelativeLayout)findViewById(R.id.main_layout);
        separatorTop = (View)findViewById(R.id.tab_separator);
        separatorBottom = (View)findViewById(R.id.tab_separator_bottom);

        backButton = (ImageButton)findViewById(R.id.img_botton);
        backButton.setOnClickListener(new HomeBackClickListener(this));

        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("设置");
        applyTheme();
    }

    /**
     * 安装apk文件
     */
    final void installApk(File f) {
        Intent i = new Intent();
        // NEW_TASK lets the installer start as its own task; the file URI with the package-archive
        // MIME type lets the system route it to the package installer.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(f),"application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * 应用主题
     */
    private void applyTheme(){
        // The view fields are null-checked because applyTheme can run before initListView, but
        // separatorTop and separatorBottom are not, so this must be called after initViews has
        // assigned them.
        if(titleLayout!=null){
            titleLayout.setBackgroundColor(ThemeConfig.titleBackgroundColor);
        }
        if(titleText!=null){
            titleText.setTextColor(ThemeConfig.titleTextColor);
            // The title is always five units larger than the shared base size, e.g. base 16 gives
            // 21.
            titleText.setTextSize(ThemeConfig.baseTextSize+5);
        }
        if(contentLayout!=null){
            contentLayout.setBackgroundColor(ThemeConfig.mainBackgroundColor);
        }
        if(backButton!=null){
            if(ThemeConfig.colorfulTheme){
                backButton.setBackgroundResource(R.drawable.bt_corn);
            }
            else{
                backButton.setBackgroundResource(R.drawable.bt_corn_white);
            }
        }
        if(listView!=null){
            if(ThemeConfig.colorfulTheme){
                listView.setSelector(R.drawable.item_pressed_colorful);
                listView.setDivider(dividerDarkDrawable);
                listView.setDividerHeight(1);
            }
            else{
                listView.setSelector(R.drawable.item_pressed_colorful_white_theme);
                listView.setDivider(dividerLightDrawable);
                listView.setDividerHeight(1);
            }
        }
        separatorTop.setBackgroundColor(ThemeConfig.separatorColor);
        separatorBottom.setBackgroundColor(ThemeConfig.separatorColor);
    }

    /**
     * 删除指定目录的非登入相关文件
     */
    final void deleteCacheFiles(File directory){
        // 删除图片、声音、txt等数据
        if (directory!=null && directory.exists() && directory.isDirectory()) {
            File[] deleteFiles = directory.listFiles();
            for(File f : deleteFiles){
                // Names are compared exactly and case-sensitively, so these two login-related
                // files survive while every other file is deleted.
                if(f.getName().equals("MyUserInfo.xml") || f.getName().equals("shared_login.xml")){
                    // 用户信息与登入信息不需要删除
                    continue;
                }
                f.delete();
            }
        }
    }

    /**
     * 退出按钮
     */
    private void initLogoutButton(){
        logoutButton = (Button)findViewById(R.id.logout_botton);
        logoutButton.setTextSize(ThemeConfig.baseTextSize+3);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * 显示所有设置项
     */
    private void initListView(){
        // The selector and divider are set here rather than in applyTheme, because applyTheme has
        // already run with listView still null.
        listView = (ListView)findViewById(R.id.home_list);
        if(ThemeConfig.colorfulTheme){
            // colorful
            listView.setSelector(R.drawable.item_pressed_colorful);
            listView.setDivider(getResources().getDrawable(R.drawable.colorful_divider));
            listView.setDividerHeight(1);
        }
        else{
            // white
            listView.setSelector(R.drawable.item_pressed_colorful_white_theme);
            listView.setDivider(getResources().getDrawable(R.drawable.colorful_divider_white));
            listView.setDividerHeight(1);
        }

        // Runs after initViews, so the title, layout, back button and separator views handed to
        // the adapter are already assigned.
        adapter = new SystemSetHomeAdapter(getBaseContext(), menuIcons, versionName, titleLayout, contentLayout, backButton, titleText, separatorTop, separatorBottom,logoutButton, listView, dividerDarkDrawable,dividerLightDrawable);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HomeItemClickListener(this));
    }

    /**
     * 统计各缓存目录的大小，并显示清除缓存的对话框
     */
    final void showCacheDialog(){
        // The list order is what the dialog receives: index 0 and 1 are HTML labels, and index 2
        // to 4 hold the plain sizes for text plus images, audio and the total.
        ArrayList<String> buttonTexts = new ArrayList<String>();
        long sum = 0;
        long size1 = 0;
        long size2 = 0;
        String str1 = "";
        String str2 = "";
        String str3 = "";

        // 统计文本数据
        File textFile = new File("/mnt/sdcard/Cyrilia/txt");
        if(textFile!=null){
            if(!textFile.exists()){
                textFile.mkdirs();
            }
            size1 = getFolderSize(textFile);
        }

        // 统计图片数据
        File pictureFile = new File("/mnt/sdcard/Cyrilia/img/");
        if(pictureFile!=null){
            if(!pictureFile.exists()){
                pictureFile.mkdirs();
            }
            // Image bytes are added to the text bytes, so the first dialog entry shows one
            // combined figure.
            size1 += getFolderSize(pictureFile);
        }
        str1 = formatSize(size1);
        buttonTexts.add("文本与图片缓存"+"<font color=#73c01c>("+str1+")</font>");

        // 统计音频数据
        File audioFile = new File("/mnt/sdcard/Cyrilia/audio");
        if(audioFile!=null){
            if(!audioFile.exists()){
                audioFile.mkdirs();
            }
            size2 = getFolderSize(audioFile);
        }
        str2 = formatSize(size2);
        buttonTexts.add("音频缓存"+"<font color=#73c01c>("+str2+")</font>");

        // 计算总缓存大小
        sum = size1 + size2;
        str3 = formatSize(sum);

        buttonTexts.add(str1);
        buttonTexts.add(str2);
        buttonTexts.add(str3);

        CacheClearCallback cacheClearCallback = new CacheClearCallback(this);
        CacheSizeDialog statisticsCacheSizeDiaog = new CacheSizeDialog(this, buttonTexts, cacheClearCallback);
        statisticsCacheSizeDiaog.show();
    }

    /**
     * 取得文件夹大小
     */
    public long getFolderSize(File f){
        // Recurses into subfolders and adds plain file lengths. If listFiles returns null, the
        // resulting exception is caught and the bytes counted so far (0 for that folder) are
        // returned.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++)
            {
                if (flist[i].isDirectory())
                {
                    size = size + getFolderSize(flist[i]);
                }
                else
                {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public String formatSize(double fileS) {
        // Each step divides by 1024 and returns at the first unit whose value is at least 1 but
        // whose next step would be below 1, rounded half-up to two decimals. Example: 500 gives
        // "500.0Byte(s)", 1536 gives "1.50KB", 5242880 gives "5.00MB".
        String filesize = "";
        double gigaByte = fileS / 1024;
        if (gigaByte < 1) {
            filesize = fileS + "Byte(s)";
            return filesize;
        }
        double megaByte = gigaByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(gigaByte));
            filesize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return filesize;
        }
        double teraByte = megaByte / 1024;
        if (teraByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            filesize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return filesize;
        }
        double petaByte = teraByte / 1024;
        if (petaByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(teraByte));
            filesize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return filesize;
        }
        BigDecimal result4 = new BigDecimal(petaByte);
        filesize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return filesize;
    }

    /**
     * 显示退出软件的确认提示
     */
    public void showLogoutDialog(){
        // Only one entry is added, so TextUtils.join returns it unchanged; its text colours depend
        // on the current theme, and LogoutCallback handles the two buttons.
        ArrayList<String> texts = new ArrayList<String>();
        LogoutCallback logoutCallback = new LogoutCallback(this);
        texts.add(ThemeConfig.colorfulTheme ? "<font color=#333333>"+"确认退出？"+"</font><br><font color=#6F6F6F><small>"+"退出后下次将无法自动登录"+"</small></font>" : "<font color=#97a7b7>"+"确认退出？"+"</font><br><font color=#97a7b7><small>"+"退出后下次将无法自动登录"+"</small></font>");
        new MyDialog_TextView(this, TextUtils.join("<br>", texts), "确定", "取消", logoutCallback).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is refreshed for every result whatever the request code; adapter is non-null
        // here because onCreate built it.
        adapter.refresh(menuIcons);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set_home);
        // These loads and the version lookup must come before initViews and initListView, which
        // pass these values on.
        dividerDarkDrawable = getResources().getDrawable(R.drawable.colorful_divider);
        dividerLightDrawable = getResources().getDrawable(R.drawable.colorful_divider_white);
        versionName = getVersionName(this);
        initViews();
        initListView();
        initLogoutButton();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only Back, closes this screen before the event is passed to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
