package com.weldaren.gjsn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static int FILECHOOSER_RESULTCODE = 1;
    public static String cookies;
    private ProgressDialog progDialog = null;
    private ProgressBar progressBar = null;
    private RelativeLayout rl = null;
    private ImageButton btnNext = null;
    private ImageButton btnPrev = null;

    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String token = intent.getStringExtra("token");
            if (token != null) {
                Log.i("tokenReceiver", "===>received");
                webView.loadUrl("https://home.example?token=" + token);
            }
        }
    };
    BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String link = intent.getStringExtra("link");
            if (link != null && link.length() > 0) {
                Log.i("linkReceiver", "===>" + link);
                webView.loadUrl(link);
            }
        }
    };
    private PushMessage msg;
    private ValueCallback<Uri> mUploadMessage;
    private WebView webView;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        rl = v.findViewById(R.id.rlBody);
        progressBar = v.findViewById(R.id.progressbar);
        webView = v.findViewById(R.id.wvBody);
        btnNext = v.findViewById(R.id.btnNext);
        btnPrev = v.findViewById(R.id.btnPrev);
        webView.getSettings().setJavaScriptEnabled(true);
        progDialog = ProgressDialog.show(getActivity(), "Please wait....", "로딩 중입니다. 잠시 기다려주세요");

        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String token = settings.getString("token", "");
        cookies = settings.getString("cookies", "");

        Log.i("Token", "===>" + (token.length() > 0 ? "set" : "empty"));
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            String msgJson = extras.getString("FCM");
            if (msgJson != null && msgJson.length() > 0) {
                Gson json = new Gson();
                msg = json.fromJson(msgJson, PushMessage.class);
                Log.i("getExtras", msg.From);
            }
            if (msg == null) {
                String link = extras.getString("link");
                if (link != null && link.length() > 0) {
                    msg = new PushMessage();
                    msg.Link = link;
                    Log.i("getExtras", msg.Link);
                }
            }
        }


        if (token.length() > 0) {
            if (msg != null) {
                if (msg.Link != null && msg.Link.length() > 0) {
                    Log.i("Link", msg.Link);
                    if (isHomeUrl(msg.Link))
                        webView.loadUrl(msg.Link);
                    else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.Link)));
                        webView.loadUrl("http://home.example");
                    }
                } else {
                    Log.i("AlerDialog", msg.Title);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(msg.Title);
                    dialog.setMessage(msg.Message);
                    dialog.setCancelable(true);
                    dialog.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    webView.loadUrl("http://home.example");
                }
            } else {
                webView.loadUrl("https://home.example?token=" + token);
            }
        } else
            webView.loadUrl("http://home.example");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(linkReceiver, new IntentFilter("linkReceiver"));

        final ImageButton btnHome = v.findViewById(R.id.btnHome);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progDialog = ProgressDialog.show(v.getContext(), "Please wait....", "로딩 중입니다. 잠시 기다려주세요");
                webView.loadUrl("http://home.example");
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        return v;
    }


    private static boolean isHomeUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("home.example") || host.endsWith(".home.example");
    }

    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(linkReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public boolean onBackPressed() {
        Log.i("onButtonPressed", "===>");
        // 웹뷰에서 뒤로가기 버튼을 누르면 뒤로 가도록 하자!
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // 그렇지 않으면 백버튼을 누르면 바로 종료
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("MyWebViewClient", url);
            progressBar.setVisibility(View.VISIBLE);
            Log.i("OverrideUrlLoading", url);
            // 사이트 주소가 아닌 경우에 대해서만, 요청을 시스템으로 전달
            if (!isHomeUrl(url)) {

                if (url.endsWith(".mp4") || url.endsWith(".mp3")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri uri = Uri.parse(url);

                        if (url.endsWith(".mp3"))
                            intent.setDataAndType(uri, "audio/*");
                        else if (url.endsWith(".mp4"))
                            intent.setDataAndType(uri, "video/*");

                        view.getContext().startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }

            cookies = CookieManager.getInstance().getCookie(url);

            if (getActivity() != null) {
                SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                if (settings != null) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("cookies", cookies);
                    editor.commit();

                    System.out.println("All COOKIES saved");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getActivity().getBaseContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

    }

    protected class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.i("progress", progress + "");
            progressBar.setProgress(progress);

            if (progress > 50) {
                rl.setVisibility(View.VISIBLE);
                progDialog.dismiss();
                if (webView.canGoForward())
                    btnNext.setVisibility(View.VISIBLE);
                else
                    btnNext.setVisibility(View.INVISIBLE);

                if (webView.canGoBack())
                    btnPrev.setVisibility(View.VISIBLE);
                else
                    btnPrev.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        // 이미지 파일 선택 창 호출
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {

            Log.i("openFileChooser", "3");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }


    }
}
