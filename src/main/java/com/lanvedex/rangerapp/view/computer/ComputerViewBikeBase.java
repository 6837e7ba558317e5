/*
 * Base for bike computer tiles. The constructor inflates the subclass's layout, binds the shared
 * title, value and description views, and routes clicks to onLongClicked. Subclasses supply the
 * layout and define how a value is shown.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class ComputerViewBikeBase extends ConstraintLayout {

    protected RangerTextView mTitle;
    protected ImageView mValueImg;
    protected RangerTextView mValueText;
    protected RangerTextView mDesc;

    protected Group mValueGroup;

    public ComputerViewBikeBase(Context context) {
        this(context, null);
    }

    public ComputerViewBikeBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerViewBikeBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs inside the super constructor chain, before subclass field initializers. Fields
        // initialized in a subclass are overwritten after its initView returns.
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this);

        findViews();

        // Despite the name, this is a plain click listener; the boolean that onLongClicked returns
        // is dropped.
        setOnClickListener(this::onLongClicked);
    }

    /**
     * Each subclass layout must contain these ids. A missing one leaves its field null, and the
     * later setText or setVisibility call throws.
     */
    protected void findViews() {
        mTitle = findViewById(R.id.tv_title);
        mValueImg = findViewById(R.id.value_img);
        mValueText = findViewById(R.id.value_text);
        mDesc = findViewById(R.id.tv_description);
        mValueGroup = findViewById(R.id.value_group);
    }

    protected void updateTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void updateValue(CharSequence value);

    abstract boolean onLongClicked(View view);

    protected void updateDesc(CharSequence desc) {
        mDesc.setText(desc);
    }

    public RangerTextView getTitle() {
        return mTitle;
    }

    public RangerTextView getDesc() {
        return mDesc;
    }
}
