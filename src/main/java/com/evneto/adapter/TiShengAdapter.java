/*
 * Binds a list of maps to rows that each show a name and a circular progress, either filling the
 * progress at once or animating it up from zero. On the animated path getView starts a MyThread
 * for each row that is not the 写作 row. That thread's update loop posts one message per step to the
 * handler, and handleMessage writes the step into that row's CircleProgress and TextView. When a
 * run ends the handler clears move after a delay, so later getView calls fill rates directly. The
 * rate key that is read is fixed once, at construction.
 */
package com.evneto.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.view.CircleProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows show a name and a circular progress bar filled with either "rate4" or "rate6" from each
 * map, picked once from the saved cetType. The CET 写作 row (themeTypeId 1000) never gets a rate.
 */
public class TiShengAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<Map<String, Object>> list;
    /**
     * Chooses between rate4 and rate6 for every row; only the constructor sets it.
     */
    private boolean is_cet4 = false;
    //播放动画控制
    private boolean move;
    /**
     * When true every circle uses the round background and the 写作 row keeps text2 visible; when
     * false backgrounds depend on position and the 写作 row shows "--".
     */
    boolean flag;

    public TiShengAdapter(Context ctx, boolean move, boolean flag,
                          ArrayList<Map<String, Object>> list) {
        inflater = LayoutInflater.from(ctx);
        this.list = list;
        this.move = move;
        this.flag = flag;
        // A missing cetType falls back to "1", so without a saved value the rate4 values are
        // shown.
        String cetType = ctx.getSharedPreferences("userInfo",
                ctx.MODE_PRIVATE).getString("cetType", "1");
        if (cetType.equals("1")) {
            is_cet4 = true;
        } else {
            is_cet4 = false;
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map; callers that need the data must read
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only fresh rows are inflated and get their four child views cached in a holder; recycled
        // rows reuse the holder from the tag, so everything set below must be set again for each
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tisheng, null);
            holder.tixing = (TextView) convertView.findViewById(R.id.tixing);
            holder.cirle = (CircleProgress) convertView
                    .findViewById(R.id.roundBar1);
            holder.progress = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tixing.setText(list.get(position).get("name").toString());
        // Compares as a String, so only a themeTypeId stored as the String "1000" marks the
        // writing row.
        boolean writing = "1000".equals(list.get(position).get("themeTypeId"));
        if (flag) {
            holder.cirle.setBackgroundResource(R.drawable.round);
        } else {
            // With flag false, positions 0 to 3 get round3 and every later position gets round2.
            if (position < 4) {
                holder.cirle.setBackgroundResource(R.drawable.round3);
            } else {
                holder.cirle.setBackgroundResource(R.drawable.round2);
            }
        }
        if (move) {
            // 写作 is skipped on both the animated and the static path. When flag is false it
            // shows "--" below.
            if (!writing) {
                // Each animated row gets its own map carrying the row index, the chosen rate and
                // the row's two views, which MyThread and the handler then share.
                HashMap<String, Object> map = new HashMap<>();
                map.put("index", position);
                if (is_cet4) {
                    map.put("rate", list.get(position).get("rate4"));
                } else {
                    map.put("rate", list.get(position).get("rate6"));
                }
                map.put("circle",
                        (CircleProgress) convertView.findViewById(R.id.roundBar1));
                map.put("textview", (TextView) convertView.findViewById(R.id.text1));
                // A new thread starts on every getView call for this row while move is true, so a
                // row that scrolls back into view restarts its animation from zero.
                MyThread mythread = new MyThread(map);
                mythread.start();
            }
        } else {
            if (!writing) {
                int rate;
                if (is_cet4) {
                    // The static path casts directly, so the rate value must be a non-null Integer
                    // here or the cast throws.
                    rate = (Integer) list.get(position).get("rate4");
                } else {
                    rate = (Integer) list.get(position).get("rate6");
                }
                holder.cirle.setMainProgress(rate);
                holder.progress.setText(rate + "");
            }
        }
        // Both branches are needed because recycled rows may still carry GONE from an earlier 写作
        // row.
        if (flag == false && writing) {
            holder.text2.setVisibility(View.GONE);
            holder.progress.setText("--");
        } else {
            holder.text2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    class ViewHolder {
        TextView tixing;
        CircleProgress cirle;
        TextView progress;
        TextView text2;
    }

    //加载动画线程
    class MyThread extends Thread {
        /**
         * The per-row map built in getView; update adds the current step to it under "pos".
         */
        private HashMap<String, Object> map;

        public MyThread(HashMap<String, Object> map) {
            this.map = map;
        }

        @Override
        public void run() {
            super.run();
            update(map);
        }

    }

    //更新数据
    private void update(HashMap<String, Object> map) {
        // Runs on MyThread and only posts messages; the handler makes every view change.
        int pos = 0;
        int progress = 0;
        // A missing or non-Integer rate is swallowed and leaves progress at 0, so the loop is
        // skipped and only the final message 11 is sent.
        try {
            progress = (Integer) map.get("rate");
        } catch (Exception e) {

        }
        while (pos < progress) {
            pos++;
            try {
                // Integer division: rate 50 sleeps 30 ms per step and rate 3 sleeps 500 ms, so a
                // run lasts about 1.5 s. The loop only runs when progress is positive, so this
                // never divides by zero, and rates above 1500 sleep 0 ms.
                Thread.sleep(1500 / progress);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The same map goes out with every message, so the handler reads whatever pos holds
            // when the message is handled, which may already be a later step.
            map.put("pos", pos);
            Message msg = handler.obtainMessage();
            // The row index becomes the message code, and handleMessage picks its case from that
            // code.
            msg.what = (Integer) map.get("index");
            msg.obj = map;
            handler.sendMessage(msg);
        }
        // Five seconds after this row finishes, message 11 turns move off for the whole adapter.
        handler.sendEmptyMessageDelayed(11, 5000);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the adapter, and handleMessage runs there rather than on MyThread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            HashMap<String, Object> map;
            // Codes 0 to 9 each write pos into that row's circle and text, 11 clears move, and any
            // other code is ignored.
            switch (msg.what) {
                case 0:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 1:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 2:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 3:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 4:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 5:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 6:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 7:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 8:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 9:
                    map = (HashMap<String, Object>) msg.obj;
                    ((CircleProgress) map.get("circle")).setMainProgress((int) map.get("pos"));
                    ((TextView) map.get("textview")).setText(map.get("pos").toString());
                    break;
                case 11:
                    // After this, getView sets rates directly without animating.
                    move = false;
                    break;
            }
        }
    };
}
