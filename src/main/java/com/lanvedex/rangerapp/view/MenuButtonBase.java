/*
 * Menu entry made of an icon and a title. The constructor inflates the layout from getLayout(),
 * caches both child views, then applies the icon and localized title from the MenuButton styled
 * attributes. Subclasses can swap the layout by overriding getLayout(), but the new layout must
 * still contain iv_menu_icon and tv_menu_title.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class MenuButtonBase extends ConstraintLayout {

    private ImageView mIcon;
    protected RangerTextView mTitle;

    public MenuButtonBase(Context context) {
        this(context, null);
    }

    public MenuButtonBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView() must run before parseAttributes(), which writes into the cached views.
        initView();
        parseAttributes(attrs);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this);

        mIcon = findViewById(R.id.iv_menu_icon);
        mTitle = findViewById(R.id.tv_menu_title);

    }

    private void parseAttributes(AttributeSet attrs) {
        // Skipped in the layout editor, so previews show the layout's own icon and text.
        if (!isInEditMode()) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MenuButton, 0, 0);

            try {
                String titleText = styledAttributes.getString(R.styleable.MenuButton_title_loc_text);
                // -1 marks a missing icon attribute, in which case the layout's icon is kept.
                int iconRes = styledAttributes.getResourceId(R.styleable.MenuButton_menu_icon, -1);

                if (iconRes != -1) {
                    setIcon(iconRes);
                }

                setAndLocalizeText(titleText);
            } finally {
                // Recycling in finally releases the TypedArray even if applying the values throws.
                styledAttributes.recycle();
            }
        }
    }

    public void setAndLocalizeText(String text) {
        RangerTextViewHelper.checkAndSetLocalizedText(mTitle, text);
    }

    public void setIcon(int icon) {
        mIcon.setImageResource(icon);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Called from the base constructor, so an override runs before the subclass's fields are
     * initialized and must not depend on them.
     */
    protected int getLayout() {
        return R.layout.menu_button_layout;
    }
}
