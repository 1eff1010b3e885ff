/*
 * A reusable settings row that inflates item_settings_line into itself and configures it from XML
 * attributes. The constructor copies the attributes into fields, and bindViews then finds the
 * child views and applies those fields. The image and text setters skip 0, so a missing resource
 * attribute keeps the layout's default. Visibility strings are matched case-sensitively: the right
 * image hides only on "gone", the lines show only on "VISIBLE", and the pro icon shows only on
 * "VISIBLE". Any other value leaves the right image and the lines as the layout set them.
 */
package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnebex.R;

public class SettingsItemView extends RelativeLayout {
    public int leftImageRes;
    public int middleTextRes;
    public int rightImageRes;
    public String rightVisibility;
    public String proVisibility;
    public String longLineVisibility;
    public String shortLineVisibility;

    public ImageView leftImageView;
    public TextView middleTextView;
    public TextView rightTextView;
    public ImageView rightImageView;
    public ImageView proImageView;
    public View shortLine;
    public View longLine;


    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index in the SettingsItemView styleable, with 0 as the
        // default for absent resources.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
        leftImageRes = ta.getResourceId(0, 0);
        middleTextRes = ta.getResourceId(2, 0);
        // read but not used
        ta.getString(4);
        rightImageRes = ta.getResourceId(3, 0);
        rightVisibility = ta.getString(6);
        proVisibility = ta.getString(5);
        shortLineVisibility = ta.getString(7);
        longLineVisibility = ta.getString(1);

        LayoutInflater.from(context).inflate(R.layout.item_settings_line, this);
        // All values are copied into fields before recycle, so bindViews works from the fields,
        // not the recycled array.
        ta.recycle();

        // This must follow the inflate, because bindViews looks up views that the inflated layout
        // adds.
        bindViews();
    }

    public final void bindViews() {
        leftImageView = findViewById(R.id.iv_item_left);
        middleTextView = findViewById(R.id.tv_middle);
        rightTextView = findViewById(R.id.tv_right);
        rightImageView = findViewById(R.id.iv_item_right);
        proImageView = findViewById(R.id.iv_item_pro);
        shortLine = findViewById(R.id.view_item_short);
        longLine = findViewById(R.id.view_item_long);

        setLeftImage(leftImageRes);
        setRightImage(rightImageRes);
        setMiddleTextView(middleTextRes);
        applyProVisibility(proVisibility);
        applyRightVisibility(rightVisibility);
        applyShortLineVisibility(shortLineVisibility);
        applyLongLineVisibility(longLineVisibility);
    }

    public void applyRightVisibility(String visibility) {
        if (visibility != null) {
            if (visibility.equals("gone")) {
                rightImageView.setVisibility(GONE);
            }
        }
    }

    public void applyShortLineVisibility(String visibility) {
        if (visibility != null) {
            if (visibility.equals("VISIBLE")) {
                shortLine.setVisibility(VISIBLE);
            }
        }
    }

    public void applyProVisibility(String visibility) {
        // Unlike the other visibility helpers, this one also hides the icon for null or any value
        // other than "VISIBLE".
        proImageView.setVisibility(visibility != null && visibility.equals("VISIBLE") ? VISIBLE : GONE);
    }

    public void setLeftImage(int res) {
        if (res != 0)
            leftImageView.setImageResource(res);
    }

    public void setMiddleTextView(int res) {
        if (res != 0)
            middleTextView.setText(res);
    }

    public void setRightImage(int res) {
        if (res != 0)
            rightImageView.setImageResource(res);
    }

    public void setRightTextView(String value) {
        rightTextView.setText(value);
    }

    public void applyLongLineVisibility(String visibility) {
        if (visibility != null) {
            if (visibility.equals("VISIBLE")) {
                longLine.setVisibility(VISIBLE);
            }
        }
    }
}
