/*
 * Screen for deleting system notices, given the notice list as the serializable extra
 * "SystemMessage" and closing with a toast when it is absent. selectedFlags is a parallel list of
 * Booleans, one per notice and all false at first, which the listeners and adapter use to mark
 * selections. deleteSelected rewrites the shared notice file with only the unselected notices,
 * then removes the selected entries from both lists and invalidates the adapter. The unread count
 * in preferences is not changed here; the notice screen recomputes it when it reloads the file.
 */
package com.cyrilia.penglishmobile.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 删除系统通知界面
 */
public class SystemSetMessageDelete extends BaseActivity{
    private RelativeLayout titleLayout = null;
    private RelativeLayout contentLayout = null;

    private Button cancelButton = null; // "取消"按钮
    private TextView titleText = null;   // 标题
    private Button confirmDeleteButton = null;  // 确认删除按钮
    private Button selectAllButton = null;  // 全选按钮
    private View separatorView = null;

    DeleteMessageAdapter deleteAdapter = null;
    private ListView listView = null;

    /**
     * Index i here and index i in selectedFlags describe the same notice, so both lists must
     * always keep the same length.
     */
    ArrayList messages = null;              // 消息列表，保存的是显示的消息
    ArrayList selectedFlags = null;         // 是否选择的Flag，保存的是根据显示消息绘制的状态

    /**
     * 应用皮肤
     */
    private void applyTheme(){
        // Must run after initButtons, which assigns titleText, cancelButton and selectAllButton.
        titleLayout = (RelativeLayout)findViewById(R.id.login_layout);
        titleLayout.setBackgroundColor(ThemeConfig.titleBackgroundColor);
        contentLayout = (RelativeLayout)findViewById(R.id.main_layout);
        contentLayout.setBackgroundColor(ThemeConfig.mainBackgroundColor);
        separatorView = (View)findViewById(R.id.tab_separator);
        separatorView.setBackgroundColor(ThemeConfig.separatorColor);
        titleText.setTextColor(ThemeConfig.titleTextColor);
        titleText.setTextSize(ThemeConfig.baseTextSize+5);
        if(ThemeConfig.colorfulTheme){
            cancelButton.setBackgroundResource(R.drawable.bt_corn);
            selectAllButton.setBackgroundResource(R.drawable.bt_corn);
        }
        else{
            cancelButton.setBackgroundResource(R.drawable.bt_corn_white);
            selectAllButton.setBackgroundResource(R.drawable.bt_corn_white);
        }
    }

    /**
     * 初始化各个按钮
     */
    private void initButtons(){
        // “取消”按钮
        cancelButton = (Button)findViewById(R.id.img_botton);
        cancelButton.setText("取消");
        cancelButton.setTextSize(ThemeConfig.baseTextSize);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new DeleteCancelClickListener(this));
        // “全选”按钮
        selectAllButton = (Button)findViewById(R.id.title_sure);
        selectAllButton.setText("全选");
        selectAllButton.setTextSize(ThemeConfig.baseTextSize);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("删除系统通知");
    }

    /**
     * 初始化listview
     */
    private void initListView(){
        confirmDeleteButton = (Button)findViewById(R.id.setbutton_bottom);
        confirmDeleteButton.setTextColor(ThemeConfig.buttonTextColor);
        confirmDeleteButton.setTextSize(ThemeConfig.baseTextSize);
        confirmDeleteButton.setOnClickListener(new ConfirmDeleteClickListener(this));
        // Rebuilt with one false per notice each time, so every selection is cleared when the list
        // is initialised.
        selectedFlags = new ArrayList();
        for(int i=0; i<messages.size(); i++){
            selectedFlags.add(false);
        }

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
        deleteAdapter = new DeleteMessageAdapter(getBaseContext(), messages, selectedFlags);
        listView.setAdapter(deleteAdapter);

        listView.setOnItemClickListener(new DeleteItemClickListener(this));
        listView.setOnItemLongClickListener(new DeleteItemLongClickListener(this));
    }

    /**
     * 删除被选中的通知，并重新更新通知文档
     */
    final void deleteSelected(){
        try{
            // The file is written first; if that fails, the method returns after the toast and
            // both lists keep their selected entries.
            File message_file = new File("/mnt/sdcard/Cyrilia/set/message.txt");
            if(message_file.exists()){
                message_file.delete();
            }
            FileOutputStream messageOut = new FileOutputStream(message_file);
            String outData = "";
            for(int i=0; i<messages.size(); i++){
                // Only unselected messages are written back, keeping their read flag, title, time,
                // content and type.
                if(!(Boolean)selectedFlags.get(i)){
                    outData = ((SystemSetMessageData)messages.get(i)).toLine();

                    messageOut.write(outData.getBytes());
                }
            }
            messageOut.close();
        } catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Walking backwards keeps the indices not yet visited valid after a remove. Example: flags
        // [true, false, true] remove index 2 and then 0, leaving only the middle notice.
        for(int i=selectedFlags.size()-1; i>=0; i--){
            if((Boolean)selectedFlags.get(i)){
                messages.remove(i);
                selectedFlags.remove(i);
            }
        }
        deleteAdapter.notifyDataSetInvalidated();
    }

    /**
     * 是否至少选择了一条通知
     */
    final Boolean hasSelection(){
        // Stops at the first true flag; an empty list gives false.
        Boolean status = false;
        for(int i=0; i<selectedFlags.size(); i++){
            if((Boolean)selectedFlags.get(i)){
                status = true;
                break;
            }
        }
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set_message_delete);

        // A missing extra gives null, so the screen shows a toast and finishes without setting up
        // any views.
        messages = (ArrayList)getIntent().getSerializableExtra("SystemMessage");
        if(messages!=null){
            initButtons();
            initListView();
            applyTheme();
        }
        else{
            Toast.makeText(this, "没有系统通知", Toast.LENGTH_SHORT).show();
            finish();
        }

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
