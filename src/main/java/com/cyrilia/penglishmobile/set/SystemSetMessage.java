/*
 * System notice screen that reads notices from a text file with one notice per line and '###'
 * between fields. Loading counts lines whose first field is "1" and stores that count under
 * "MessageNum" in the "shared_login" preferences; saveMessages writes every notice back and stores
 * the count again. onCreate must call initButtons before applyTheme, which uses the title and
 * buttons without null checks. onResume reloads the file each time, so deletions written by the
 * delete screen to the same file show up on return.
 */
package com.cyrilia.penglishmobile.set;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 系统通知界面：从文件读取并显示所有系统通知，可进入删除界面，返回时将通知写回文件
 */
public class SystemSetMessage extends BaseActivity{

    private RelativeLayout titleLayout = null;
    private RelativeLayout contentLayout = null;
    private ImageButton backButton = null;      // 返回按钮
    private TextView titleText = null;           // 标题
    private Button deleteButton = null;         // “删除”button
    private View separatorView = null;

    MessageAdapter messageAdapter = null;
    private ListView listView = null;       // 通知的ListView

    /**
     * Holds SystemSetMessageData items; it is cleared in place on each load instead of being
     * replaced.
     */
    ArrayList messages = null;              // 通知list，在列表重绘和数据删除时使用

    /**
     * 应用皮肤
     */
    private void applyTheme(){
        // titleText, backButton and deleteButton are dereferenced here, so initButtons must
        // already have run.
        titleLayout = (RelativeLayout)findViewById(R.id.login_layout);
        titleLayout.setBackgroundColor(ThemeConfig.titleBackgroundColor);
        contentLayout = (RelativeLayout)findViewById(R.id.main_layout);
        contentLayout.setBackgroundColor(ThemeConfig.mainBackgroundColor);
        separatorView = (View)findViewById(R.id.tab_separator);
        separatorView.setBackgroundColor(ThemeConfig.separatorColor);
        titleText.setTextColor(ThemeConfig.titleTextColor);
        titleText.setTextSize(ThemeConfig.baseTextSize+5);
        if(ThemeConfig.colorfulTheme){
            backButton.setBackgroundResource(R.drawable.bt_corn);
            deleteButton.setBackgroundResource(R.drawable.bt_corn);
        }
        else{
            backButton.setBackgroundResource(R.drawable.bt_corn_white);
            deleteButton.setBackgroundResource(R.drawable.bt_corn_white);
        }
    }

    /**
     * 初始化各个按钮
     */
    private void initButtons(){
        // “删除”按钮
        deleteButton = (Button)findViewById(R.id.title_sure);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setTextSize(ThemeConfig.baseTextSize);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(new MessageDeleteClickListener(this));

        backButton = (ImageButton)findViewById(R.id.img_botton);
        backButton.setOnClickListener(new MessageBackClickListener(this));
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("系统通知");
    }

    /**
     * 初始化listview
     */
    private void initListView(){
        // The loading indicator brackets a synchronous file read on the calling thread.
        ActivityUtils.showLoading(this);
        loadMessages();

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

        // 绑定数据
        messageAdapter  = new MessageAdapter(getBaseContext(), messages);
        listView.setAdapter(messageAdapter);

        listView.setOnItemClickListener(new MessageItemClickListener(this));
        listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
        ActivityUtils.hideLoading();
    }

    /**
     * 从文件行加载系统消息，并计算出所有未读系统通知的数量
     */
    private Boolean loadMessages(){
        Boolean status = false;
        try{
            if(messages==null){
                messages = new ArrayList<SystemSetMessageData>();
            }
            else{
                messages.clear();
            }
            // If the file does not exist, the FileNotFoundException goes to the outer catch: the
            // list stays empty and MessageNum is not updated.
            FileInputStream inStream = new FileInputStream("/mnt/sdcard/Cyrilia/set/message.txt");
            InputStreamReader reader = new InputStreamReader(inStream);
            BufferedReader reader_buffer = new BufferedReader(reader);

            String line = null;
            // 未读系统通知数量
            int unread_count = 0;
            while((line = reader_buffer.readLine()) != null){
                // 每行的数据格式为“已读标志###标题###时间###内容###类型”
                String[] infoArray = null;
                // A line with no "###" has no title and is skipped, so the remaining lines still
                // load.
                infoArray = line.split("###");
                if(infoArray.length<2){
                    continue;
                }

                SystemSetMessageData message = new SystemSetMessageData();
                // Every loaded notice starts with its open flag set to "0".
                message.setOpen("0");
                message.setRead(infoArray[0]);
                message.setTitle(infoArray[1]);
                // Time, content and type are optional, so a line with only a flag and a title
                // still becomes a notice.
                try{
                    if(infoArray.length>2){
                        message.setTime(infoArray[2]);
                    }
                    if(infoArray.length>3){
                        // Lines are split on "###" first, so a shorter run of '#' inside the
                        // content becomes a line break, e.g. "a#b" becomes "a<br>b".
                        message.setContent(infoArray[3].replaceAll("#", "<br>"));
                    }
                    if(infoArray.length>4){
                        message.setType(infoArray[4]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                messages.add(message);
                // Only an exact "1" in the first field is counted; any other value is not.
                if(infoArray[0].contentEquals("1")){
                    // 如果未读，则未读消息+1
                    unread_count += 1;
                }
            }
            reader_buffer.close();
            reader.close();
            inStream.close();

            // 写入未读通知数量到SharedPreferences
            SharedPreferences settings = getSharedPreferences("shared_login", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("MessageNum", unread_count);
            editor.commit();
        } catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 将通知列表写回文件，并保存未读通知数量
     */
    final void saveMessages(){
        try{
            File message_file = new File("/mnt/sdcard/Cyrilia/set/message.txt");
            if(message_file.exists()){
                message_file.delete();
            }
            FileOutputStream messageOut = new FileOutputStream(message_file);
            String outData = "";
            int unread_count = 0;
            for(int i=0; i<messages.size(); i++){
                // No separator is added here, so each record's line ending comes from what toLine
                // returns.
                outData = ((SystemSetMessageData)messages.get(i)).toLine();

                messageOut.write(outData.getBytes());

                // The count is taken again from the in-memory flags, so read-state changes made on
                // this screen are reflected in MessageNum.
                if(((SystemSetMessageData)messages.get(i)).getRead().contentEquals("1")){
                    unread_count += 1;
                }
            }
            messageOut.close();

            // 写入未读通知数量到SharedPreferences
            SharedPreferences settings = getSharedPreferences("shared_login", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("MessageNum", unread_count);
            editor.commit();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set_message);
        initButtons();
        initListView();
        applyTheme();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The notices are saved on every key press, before the superclass handles the key.
        saveMessages();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        initListView();
        super.onResume();
    }
}
