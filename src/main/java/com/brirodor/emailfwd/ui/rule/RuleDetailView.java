/*
 * Builds a compound row view for one rule by inflating a layout into this LinearLayout and
 * exposing its text, image and button children through getters and setters. The view handles its
 * own instance state. The children's own state saving is suppressed, and onSaveInstanceState packs
 * the title image id and the three texts into a SavedState parcel. onRestoreInstanceState then
 * writes these values back to the children. The image id is saved only if it was given through
 * setIvTitleImageResId.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.emailfwd.R;

@SuppressWarnings("all")
public class RuleDetailView extends LinearLayout {
    /**
     * Last id passed to setIvTitleImageResId; it stays 0 if the setter is never called, and this
     * field is what gets saved as the image.
     */
    private int titleImageResId;
    TextView tvRuleDesc;
    TextView tvRuleFromTo;
    TextView tvRuleImageText;
    ImageView ivTitleImage;
    private TextView btnDel;
    private TextView btnManage;

    public RuleDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RuleDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true makes the layout's views
     * children of this view, so the findViewById calls below search only this row.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rule_details, this, true);
        tvRuleDesc = findViewById(R.id.ruleDesc);
        tvRuleFromTo = findViewById(R.id.ruleFromTo);
        tvRuleImageText = findViewById(R.id.ruleImageText);
        ivTitleImage = findViewById(R.id.ruleListviewImg);
        btnManage = findViewById(R.id.btnManage);
        btnDel = findViewById(R.id.btnDel);
        onViewsBound();
    }

    private void onViewsBound() {
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored, not each child's by id, so rows that share child
        // ids cannot overwrite each other's texts; the children get their values from SavedState
        // instead.
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Mirrors the restore side: children are not frozen one by one, and their texts are
        // captured in onSaveInstanceState.
        super.dispatchFreezeSelfOnly(container);
    }

    public TextView getBtnDel() {
        return btnDel;
    }

    public TextView getBtnManage() {
        return btnManage;
    }

    public ImageView getIvTitleImage() {
        return ivTitleImage;
    }

    public TextView getTvRuleDesc() {
        return tvRuleDesc;
    }

    public TextView getTvRuleFromTo() {
        return tvRuleFromTo;
    }

    public TextView getTvRuleImageText() {
        return tvRuleImageText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        // The superclass state must be handed back to LinearLayout before the children are filled.
        super.onRestoreInstanceState(ss.getSuperState());
//将保存好的信息恢复到各个视图
        this.ivTitleImage.setImageResource(ss.getImageResId());
        this.tvRuleDesc.setText(ss.getRuleDesc());
        this.tvRuleImageText.setText(ss.getImageText());
        this.tvRuleFromTo.setText(ss.getRuleFromTo());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
//在这里设置需要保存的信息
        Parcelable superData = super.onSaveInstanceState();
        // The texts are copied as plain strings through toString, so any styling spans on them are
        // not kept.
        SavedState ss = new SavedState(superData, this.titleImageResId, this.tvRuleDesc.getText().toString(),
                this.tvRuleImageText.getText().toString(), this.tvRuleFromTo.getText().toString());
        return ss;
    }

    public void setBtnDel(TextView btnDel) {
        this.btnDel = btnDel;
    }

    public void setBtnManage(TextView btnManage) {
        this.btnManage = btnManage;
    }

    public void setIvTitleImageResId(int titleImageResId) {
        this.titleImageResId = titleImageResId;
        // The id is stored as well as applied, because the saved state needs it and an ImageView
        // does not report which resource it shows.
        this.ivTitleImage.setImageResource(titleImageResId);
    }

    /**
     * Parcelable holder for this view's values on top of the superclass state; its fields cannot
     * change once built.
     */
    protected static class SavedState extends View.BaseSavedState {
        private final int imageResId;
        private final String ruleDesc;
        private final String ruleFromTo;
        private final String imageText;

        public int getImageResId() {
            return imageResId;
        }

        public String getRuleDesc() {
            return ruleDesc;
        }

        public String getRuleFromTo() {
            return ruleFromTo;
        }

        public String getImageText() {
            return imageText;
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Fields are written in the order id, description, image text, from-to; the Parcel
            // constructor must read them in exactly this order, or values land in the wrong
            // fields.
            out.writeInt(this.imageResId);
            out.writeString(this.ruleDesc);
            out.writeString(this.imageText);
            out.writeString(this.ruleFromTo);
        }

        /**
         * Parameter order puts image text before from-to, unlike the field declarations, and
         * onSaveInstanceState passes its arguments in this order.
         */
        private SavedState(Parcelable superState, int imageResId, String ruleDesc, String imageText, String ruleFromTo) {
            super(superState);
            this.imageResId = imageResId;
            this.ruleDesc = ruleDesc;
            this.imageText = imageText;
            this.ruleFromTo = ruleFromTo;
        }

        private SavedState(Parcel in) {
            super(in);
            this.imageResId = in.readInt();
            this.ruleDesc = in.readString();
            this.imageText = in.readString();
            this.ruleFromTo = in.readString();
        }

        /**
         * CREATOR lets the framework rebuild a SavedState from a parcel; createFromParcel hands
         * the parcel to the private Parcel constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
