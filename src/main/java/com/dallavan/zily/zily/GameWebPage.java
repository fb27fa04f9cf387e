/*
 * Shows a web page inside a dialog fragment: the url passed to the constructor is kept in the
 * arguments, and onCreateView builds a JavaScript-enabled WebView with the action bridge and loads
 * that url.
 */
package com.dallavan.zily.zily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/** Dialog with the game web page; the page closes it through WebActionBridge.handleExitGame. */
public class GameWebPage extends DialogFragment {
    /**
     * The framework recreates fragments through the empty constructor; the url survives because it
     * lives in the arguments bundle, not in a field.
     */
    public GameWebPage() {
    }

    public GameWebPage(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebActionBridge(requireActivity()), WebActionBridge.JS_INTERFACE_NAME);
        // requireArguments throws if the fragment was built with the empty constructor and given
        // no arguments.
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }
}
