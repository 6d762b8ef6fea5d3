/*
 * Builds one ViewPager page per question string and inflates exam_question_item for each. A string
 * in the form title*path*name*content is split into a title, an optional remote image loaded
 * through ImageLoader, and content. ThemeConfig text color and size are applied to the text. Pages
 * are inserted at index 0 of the container and removed in destroyItem. Because getItemPosition
 * always returns POSITION_NONE, a data change makes the pager rebuild every page.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.image.ImageLoader;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

public class ExamQuestionAdapter extends PagerAdapter {
    private Context context = null;
    private ArrayList items = null;
    private ImageLoader imageLoader;
    /**
     * Overwritten each time a page with an image is built.
     */
    private String imageUrl;
    /**
     * Passed to ImageLoader.display with imageSize. It stays "" when the three-argument
     * constructor is used.
     */
    private String placeholder = "";
    private int imageSize = 0;

    public ExamQuestionAdapter(Context context, ArrayList items, int size) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);
        this.imageSize = size;
    }

    public ExamQuestionAdapter(Context context, ArrayList items, String placeholder, int size) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);
        this.placeholder = placeholder;
        this.imageSize = size;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces re-instantiation on notifyDataSetChanged, so edits
        // to items show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.exam_question_item, null);
        // A null entry still gets an inflated, unfilled page added to the pager.
        String question = (String) items.get(position);
        if (question != null) {
            TextView title = (TextView) view.findViewById(R.id.examTextQuestionTitle);
            ImageView img = (ImageView) view.findViewById(R.id.examImageQuestionImage);
            TextView content = (TextView) view.findViewById(R.id.examTextQuestionContent);

            //格式：标题*图片路径*图片名*内容
            String[] temp = question.split("\\*");
            // Needs at least four parts, and any beyond the fourth are ignored.
            // "Q1*img/a*p.png*Text" gives title Q1, URL imageBaseUrl + "img/a/p.png", and content
            // Text.
            if (temp.length > 3) {
                title.setText(Html.fromHtml(temp[0]));

                String imageName = temp[2];

                // The literal image name "null" hides the image view instead of loading.
                if (!imageName.equals("null")) {
                    String imagePath = temp[1];
                    imageUrl = AppConfig.imageBaseUrl + imagePath + '/' + imageName;
                    Log.i("ExamQuestionAdapter", "url:" + imageUrl);

                    this.imageLoader.display(imageUrl, img, placeholder, imageSize);
                } else {
                    img.setVisibility(View.GONE);
                }

                content.setText(Html.fromHtml(temp[3]));

                //主题（字体大小和颜色）
                content.setTextColor(ThemeConfig.textColor);
                content.setTextSize(ThemeConfig.textSize);

            } else {
                // With fewer than four parts, the whole string becomes the title and the image and
                // content are hidden.
                img.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                title.setText(Html.fromHtml(question));
            }

            //主题（字体大小和颜色）
            title.setTextColor(ThemeConfig.textColor);
            title.setTextSize(ThemeConfig.textSize);
        }
        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
