/*
 * Opens WebViewFragment in the content area, passing on the "url" extra and an "actionbar_title"
 * string resource id. The title defaults to app_name when the intent carries none.
 */
package com.velvino.epg.common.ui;

import android.os.Bundle;

import com.velvino.epg.R;
import com.velvino.epg.common.utils.FragmentHelper;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("actionbar_title", this.getIntent().getIntExtra("actionbar_title",R.string.app_name));
        bundle.putString("url", this.getIntent().getStringExtra("url"));
        webViewFragment.setArguments(bundle);
        FragmentHelper.replaceFragment(this, webViewFragment, android.R.id.content);
    }

}
