package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;

/**
 * A search box with an icon, which can be used instead of a SearchView
 */
public class TWXSearchView extends LinearLayout implements TextWatcher {

    // referece to the parent, used for setting the background
    private final LinearLayout parent;

    // reference to the icon, used to tint the icon with the same color as the foreground
    private final ImageView icon;

    // reference to the edit text, used to read, focus and clear the query
    private final EditText editText;

    // listener which is informed when the text changes
    private OnTextChangedListener onTextChangedListener;

    /**
     * Get the on text changed listener
     *
     * @return a 'OnTextChangedListener' object
     */
    public OnTextChangedListener getOnTextChangedListener() {
        return this.onTextChangedListener;
    }

    /**
     * Set a new text listener
     *
     * @param onTextChangedListener the new listener to set
     */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public TWXSearchView(Context context) {
        super(context);

        // inflate the view
        this.parent = (LinearLayout) View.inflate(context, R.layout.search_view_layout, null);

        // create special layout params, which will be used to place the view inside the parent
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The inner layout is a fixed 50dp high with 10 scaled units of margin on each side,
        // inside this outer view.
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        TWXPixelKit.setScaledMargins(parentParams, 10, 10, 10, 10, context);

        // icon = magnifying glass, tapping on this will focus the search box, or clear it
        this.icon = this.parent.findViewById(R.id.icon);
        this.icon.setOnClickListener(view -> onClickIcon());

        // edit text
        this.editText = this.parent.findViewById(R.id.search_txt);
        // The edit text fills the height but is only as wide as its content, so it sits next to
        // the icon.
        this.editText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // text changes are handled by this view
        this.editText.addTextChangedListener(this);

        // clicking anywhere on the view focuses the search box
        this.setOnClickListener(view -> onClickParent());

        // add the parent to this view
        this.addView(this.parent, parentParams);
    }

    private void onClickParent() {
        // The keyboard is shown only when focus was actually granted.
        if (this.editText.requestFocus()) {
            // Both clicks cast the context to AppCompatActivity, so this view has to be created
            // with such an activity.
            TWXActivityKit.showKeyboard((AppCompatActivity) getContext());
        }
    }

    /**
     * A convenience method which will set the foreground of the search view
     *
     * @param color the color to set
     */
    public void setForegroundColor(int color) {

        // set the color on the text
        this.editText.setTextColor(color);

        // tinting the icon requires a list of color states
        ColorStateList iconColorTint = TWXColorKit.setButtonColorTint(color, color, color);
        this.icon.setImageTintList(iconColorTint);
    }

    /**
     * A convenience method which will set the background of the search view
     *
     * @param color the color to set
     */
    @Override
    public void setBackgroundColor(int color) {

        // tinting the parent requires a list of color states
        ColorStateList parentColorTint = TWXColorKit.setButtonColorTint(color, color, color);
        // The parent is tinted rather than given a new background, so the drawable shape from the
        // layout stays as it is.
        this.parent.setBackgroundTintList(parentColorTint);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void onClickIcon() {
        // The icon does two things: with empty text it focuses the box, otherwise it clears the
        // text.
        int length = this.editText.getText().length();

        if (length == 0) {

            // if the search box was empty then focus it and show the keyboard
            if (this.editText.requestFocus()) {
                TWXActivityKit.showKeyboard((AppCompatActivity) getContext());
            }

        } else {

            // if the search box was not empty, then clear it instead
            this.editText.setText("");

        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // show a search icon when empty, a close icon otherwise
        if (charSequence.length() == 0) {
            this.icon.setImageResource(R.drawable.ic_search);
        } else {
            this.icon.setImageResource(R.drawable.ic_close);
        }

        // inform the listener that the text changed
        if (this.onTextChangedListener != null) {
            this.onTextChangedListener.onTextChanged(TWXSearchView.this, charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Simple interface which can be implemented by any class that wants to know when the text has changed
     */
    public interface OnTextChangedListener {

        /**
         * Triggered when the text has changed
         * @param searchView the `TWXSearchView` which detected the change
         * @param query the query that was typed
         */
        void onTextChanged(TWXSearchView searchView, CharSequence query);

    }
}
