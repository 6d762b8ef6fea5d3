/*
 * Shows the answer sheet for the current practice session, with one numbered grid cell per
 * question in the shared BeiKaoConstants.mlist, and submits those answers. On submit, the answers
 * are serialized to XML and posted; the handler receives the reply under code 5. For category 5
 * the answers are graded locally. For any other category a second request under code 6 fetches the
 * result, and points are added. Both branches open ResultActivity with the returned record id and
 * clear the practicing flag. The progress dialog created in submit2 is shared with the handler, so
 * submission must happen before any handler message arrives.
 */
package com.evneto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CardActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private GridView gridview;
    private Button submit;
    private SharedPreferences sp;
    private String userId, recordId;
    private ProgressDialog dialog;
    /**
     * Receives replies from DataUtils requests, routed by the code passed to postRequest (5) or
     * getRequest (6); any other code only dismisses the progress dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // The submit reply body is kept as the record id; the result request and
                    // ResultActivity both use it.
                    recordId = msg.obj.toString();
                    // Category 5 skips the server result lookup: answers are marked locally and
                    // the result screen opens at once.
                    if (BeiKaoConstants.category == 5) {
                        // 诊断
                        diagnosis();
                        dialog.dismiss();
                        Intent intent = new Intent(CardActivity.this,
                                ResultActivity.class);
                        intent.putExtra("recordId", recordId);
                        startActivity(intent);
                        finish();
                        BeiKaoConstants.practicing = false;
                    } else {
                        // The dialog stays open here; it is dismissed only when the code 6 reply
                        // arrives.
                        getResult(recordId);
                    }
                    break;
                case 6:
                    dialog.dismiss();
                    // Points are added only on the server-result path, using the category as the
                    // second argument; the locally graded category 5 path never calls this.
                    DataUtils.addIntegral(CardActivity.this, userId,
                            BeiKaoConstants.category);
                    Intent intent = new Intent(CardActivity.this,
                            ResultActivity.class);
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
                    finish();
                    BeiKaoConstants.practicing = false;
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Sends a broadcast with the stop-mediaplayer action to any registered receivers before
        // the layout is set.
        Intent intent = new Intent();
        intent.setAction("action.stop.mediaplayer");
        sendBroadcast(intent);
        setContentView(R.layout.card);
        init();
    }

    private void init() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        back = (ImageView) findViewById(R.id.left_image);
        back.setBackgroundResource(R.drawable.back_selector);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.sheet);
        gridview = (GridView) findViewById(R.id.card_gridview);
        submit = (Button) findViewById(R.id.practice_submit);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The submit button appears only while a practice session is active, so a sheet opened
        // outside practice is view-only.
        if (BeiKaoConstants.practicing) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.GONE);
        }
        // The user id is read again on every resume, so a login made on another screen is seen
        // when returning here; null means not logged in.
        userId = sp.getString("userId", null);
        // A fresh adapter is set on each resume so the cell colours reflect answers changed on the
        // exercise screen.
        gridview.setAdapter(new CardAdapter(this));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_submit:
                // A missing user id shows the MyDialog alert instead of submitting.
                if (userId == null)
                    MyDialog.showAlter(this);
                else
                    submit();
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    private void submit() {
        // Counts entries whose answer is null or empty; for example, 3 blanks out of 20 questions
        // opens a confirmation reporting 3, while 0 submits directly.
        int num = 0;
        for (Map<String, Object> map : BeiKaoConstants.mlist) {
            if (map.get("answer") == null
                    || map.get("answer").toString().equals("")) {
                num++;
            }
        }
        if (num > 0) {
            showAlter(num);
        } else {
            submit2();
        }
    }

    private void submit2() {
        // The dialog must be assigned before the request starts, because the handler dismisses it
        // on every reply.
        dialog = MyDialog.dialog(this, "loading......");
        String path = BeiKaoConstants.LANURL + BeiKaoConstants.submit;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("answerRecordXML", getXML());
        params.put("userId", userId);
        params.put("examId", "" + BeiKaoConstants.exam_id);
        // The exam type is always sent as "2"; the exam id comes from the shared constants.
        params.put("examType", "2");
        params.put("app", "yes");
        DataUtils.postRequest(handler, this, path, params, 5);
    }

    private void getResult(String recordId) {
        String path = BeiKaoConstants.LANURL + BeiKaoConstants.result;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("recordId", recordId));
        params.add(new BasicNameValuePair("app", "yes"));
        // The paid flag from preferences is sent as the string "true" or "false", with false when
        // the key is absent.
        params.add(new BasicNameValuePair("checkPayed", ""
                + sp.getBoolean("checkPayed", false)));
        DataUtils.getRequest(handler, this, path, params, 6);
    }

    private String getXML() {
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("answers");
        // Produces root answers with a userId attribute, then one answer child per question whose
        // ID and index are both the 1-based position, for example ID="1" index="1" for the first
        // entry.
        root.addAttribute("userId", userId);
        for (int i = 0; i < BeiKaoConstants.mlist.size(); i++) {
            StringBuffer index = new StringBuffer();
            index.append(i + 1);
            Element answer = root.addElement("answer");
            answer.addAttribute("ID", index.toString());
            answer.addAttribute("index", index.toString());
            Element str = answer.addElement("str");
            // Because the value is built by string concatenation, an entry with no answer is
            // written as the CDATA text "null" instead of being left out.
            str.addCDATA("" + BeiKaoConstants.mlist.get(i).get("answer"));
        }
        String result = doc.asXML();
        return result;
    }

    private void showAlter(int num) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
        final Dialog alter = new Dialog(this, R.style.Dialog);
        alter.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.dialog1_text);
        final TextView text_left = (TextView) view
                .findViewById(R.id.submit_left);
        final TextView text_right = (TextView) view
                .findViewById(R.id.submit_right);
        // The dialog cannot be dismissed with the back key; one of the two buttons must be tapped.
        alter.setCancelable(false);
        alter.show();
        // The prompt tells the user how many questions are still unanswered and asks whether to
        // hand in the paper.
        title.setText("您还有" + num + "题未作答,确认交卷？");
        // The left button only closes the dialog and keeps the user on the sheet.
        text_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                text_left
                        .setTextColor(getResources().getColor(R.color.green2));
                alter.dismiss();
            }
        });
        // The right button closes the dialog and submits despite the blank answers.
        text_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                text_right.setTextColor(getResources()
                        .getColor(R.color.green2));
                alter.dismiss();
                submit2();
            }
        });
    }

    /**
     * Writes "1" or "0" into each entry's is-correct key by comparing the stored answer with its
     * result value as strings.
     */
    private void diagnosis() {
        // 自己判断
        if (BeiKaoConstants.mlist != null) {
            for (int i = 0; i < BeiKaoConstants.mlist.size(); i++) {
                Object a = BeiKaoConstants.mlist.get(i).get("answer");
                // Whitespace-only and missing answers count as wrong; for example, answer "B" with
                // result "B" gives "1", and answer " " gives "0".
                if (a != null && !a.toString().trim().isEmpty()) {
                    // An answered entry needs a non-null result value, because toString is called
                    // on it directly.
                    String r = BeiKaoConstants.mlist.get(i).get("result").toString();
                    if (a.toString().equals(r)) {
                        BeiKaoConstants.mlist.get(i).put("is-correct", "1");
                    } else {
                        BeiKaoConstants.mlist.get(i).put("is-correct", "0");
                    }
                } else {
                    BeiKaoConstants.mlist.get(i).put("is-correct", "0");
                }
            }
        }
    }

    /**
     * Builds one grid cell per entry of the shared list, reading the list on every call rather
     * than copying it.
     */
    private class CardAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context ctx;

        private CardAdapter(Context ctx) {
            this.inflater = LayoutInflater.from(ctx);
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of failing.
            return BeiKaoConstants.mlist != null ? BeiKaoConstants.mlist.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the data is read from the shared list inside
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Recycled cells reuse the holder stored in the view tag, so the inflate and
            // findViewById calls happen only once per new cell.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gridview_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.card_text);
                holder.image = (ImageView) convertView.findViewById(R.id.card_tag);
                holder.frame = (RelativeLayout) convertView.findViewById(R.id.card_frame);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText("" + (position + 1));

            // A missing result or answer throws on toString; the empty catch leaves the value as
            // an empty string.
            String crtAns = "";
            try {
                crtAns = BeiKaoConstants.mlist.get(position).get("result").toString();
            } catch (Exception e) {

            }
            String userAns = "";
            try {
                userAns = BeiKaoConstants.mlist.get(position).get("answer").toString();
            } catch (Exception e) {

            }

            // A missing answer and the literal text "null" are both treated as unanswered.
            if (TextUtils.isEmpty(userAns) || userAns.equals("null")) {
                holder.text.setBackgroundResource(R.drawable.undo);
            } else {

                // Only category 4 shows correctness on the sheet, choosing between the done and
                // error backgrounds; every other category marks any answered cell as done.
                if (BeiKaoConstants.category == 4) {
                    if (userAns.equals(crtAns)) {
                        holder.text.setBackgroundResource(R.drawable.done);
                        holder.text.setTextColor(Color.WHITE);
                    } else {
                        holder.text.setBackgroundResource(R.drawable.error2);
                        holder.text.setTextColor(Color.WHITE);
                    }
                } else {
                    holder.text.setBackgroundResource(R.drawable.done);
                    holder.text.setTextColor(Color.WHITE);
                }

            }

            // A non-null label value shows the tag image on the cell; recycled cells are hidden
            // explicitly, so a stale tag never carries over.
            if (BeiKaoConstants.mlist.get(position).get("label") != null) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // Tapping a cell opens the exercise screen at that question's zero-based position,
            // with category fixed at 14.
            holder.frame.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(ctx, SpecialExerciseActivity.class);
                    intent.putExtra("type", BeiKaoConstants.CET_TYPE);
                    intent.putExtra("index", position);
                    intent.putExtra("category", 14);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView image;
            RelativeLayout frame;
        }
    }

}
