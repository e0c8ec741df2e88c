/*
 * Shows a promotion screen with a title rendered from an HTML string resource and two buttons: one
 * opens PurchaseMapActivity and closes this screen, the other only closes it.
 */
package com.welrebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public class FeatureActivity extends RxAppCompatActivity {

    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welrebex.android.R.layout.activity_feature);
        // Must run before the next line, because title stays null until ButterKnife assigns it.
        ButterKnife.bind(this);

        // Markup in the string becomes styled spans, and compact mode separates block elements
        // with single line breaks.
        title.setText(HtmlCompat.fromHtml(getString(com.welrebex.android.R.string.promotion_title), HtmlCompat.FROM_HTML_MODE_COMPACT));

    }

    @OnClick(com.welrebex.android.R.id.shop_button)
    void onClickShop() {
        startActivity(new Intent(this, PurchaseMapActivity.class));
        // Finishing here means back from the purchase map does not return to the promotion.
        finish();
    }

    @OnClick(com.welrebex.android.R.id.close_button)
    void onClickClose() {
        finish();
    }

}
