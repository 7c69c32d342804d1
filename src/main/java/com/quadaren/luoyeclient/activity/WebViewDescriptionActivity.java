package com.quadaren.luoyeclient.activity;

/**
 * 带标题的网页说明页：与WebViewBlackTitleActivity是同一个页面（extras title、url、type相同）
 */
public class WebViewDescriptionActivity extends WebViewBlackTitleActivity {
}
