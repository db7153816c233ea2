/*
 * Shows one web page in the layout's WebView. start packs the title and URL into Intent extras.
 * initData reads them, setting the title only when it is non-empty and showing an error toast when
 * the URL is empty. onContentCreated loads whatever URL initData stored, so the page is right only
 * if initData ran first.
 */
package com.velsania.person.emoticon;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsania.person.util.ToastUtils;
import com.velsania.person.emoticon.base.TitleBaseActivity;

public class WebViewActivity extends TitleBaseActivity {
    private String url;

    public static void start(Context context, String title,String url){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View contentView) {
        WebView webView= (WebView) contentView.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so a page with a certificate problem is not
                // displayed.
                handler.cancel();
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            setTitleText(title);
        }

        String url=intent.getStringExtra("url");
        if(TextUtils.isEmpty(url)){
            ToastUtils.show(this,R.string.error_web_url,false);
        }
        // Stored even when empty; the toast above is the only signal that the URL was missing.
        this.url=url;
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activiy_web_view;
    }
}
