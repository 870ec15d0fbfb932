/*
 * Fills in a placeholder layout's icon, message and optional button through chained setters, then
 * returns the inner emptyView for display.
 */
package com.dalmeren.func.subview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.func.R;

public class EmptyViewBuilder {
    private View emptyView;
    private ImageView icon;
    private TextView message;
    private TextView button;

    public EmptyViewBuilder(View emptyView) {
        // The returned view is the descendant with id emptyView, while the icon, message and
        // button are looked up across the whole passed-in view.
        this.emptyView = emptyView.findViewById(R.id.emptyView);
        icon=(ImageView)emptyView.findViewById(R.id.icon);
        message = emptyView.findViewById(R.id.message);
        button = emptyView.findViewById(R.id.button);
    }

    public EmptyViewBuilder setIcon(int id){
        this.icon.setImageResource(id);
        return this;
    }

    public EmptyViewBuilder setMessage(String message) {
        this.message.setText(message);
        return this;
    }
    public EmptyViewBuilder setButton(String title,View.OnClickListener onClickListener) {
        // Calling setButton is what makes the button visible; nothing in this class hides it
        // again.
        this.button.setVisibility(View.VISIBLE);
        this.button.setText(title);
        this.button.setOnClickListener(onClickListener);
        return this;
    }

    public View getView() {
        return emptyView;
    }
}
