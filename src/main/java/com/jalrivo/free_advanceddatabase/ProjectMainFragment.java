/*
 * Fragment that shows a fixed web page in a WebView, with a progress dialog while pages load and
 * back navigation inside the page. onCreateView clears the WebView's history, form data and cache,
 * then installs a WebViewClient that shows the non-cancelable dialog at each page start and
 * dismisses it at each finish. It then loads the page and registers a key listener. A Back key
 * release while the WebView can go back is consumed and routed through the handler's message 1 to
 * webViewGoBack; otherwise the key passes on to the activity.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ProjectMainFragment extends Fragment {

    WebView projectWebView;
    ProgressDialog pDialog;
    String pageUrl = "http://portal.example/projects/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_project_main, container, false);

        projectWebView = (WebView) v.findViewById(R.id.project_web_view);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setProgress(4);

        projectWebView.getSettings().setJavaScriptEnabled(true);
        projectWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Clearing before the first load means each new view starts with no back history and an
        // emptied cache, including disk files, so canGoBack stays false until the user follows a
        // link.
        projectWebView.clearHistory();
        projectWebView.clearFormData();
        projectWebView.clearCache(true);

        projectWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // getActivity() returns null once the fragment is detached, and the toast needs a
                // context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pDialog.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (pDialog.isShowing()) {
                    pDialog.dismiss();

                }

            }

        });
        projectWebView.loadUrl(pageUrl);

        projectWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled; the press returns false and passes on. The
                // listener receives keys only while the WebView has focus.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (projectWebView.canGoBack()) {
                        // Going back is posted to the handler, so it runs in a later message after
                        // this key event returns. Returning true stops the activity from also
                        // handling Back.
                        handler.sendEmptyMessage(1);
                        return true;
                    }
                }
                return false;
            }
        });


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading leaves its dialog up; it goes with the view.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Uses the looper of the thread that constructs the fragment. Message 1 is the only one
     * handled; any other what value is ignored.
     */
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message message) {

            switch (message.what) {

                case 1:

                    webViewGoBack();

                    break;

            }

        }

    };

    private void webViewGoBack() {

        projectWebView.goBack();

    }

}
