/*
 * Service-center screen that lets the user dial the number shown on screen and send free-text
 * feedback to the server. onCreateView creates the waiting dialog, binds the views in initView and
 * wires the click listeners in initData. onClick either starts a dial intent or calls getSuggest.
 * getSuggest shows the dialog through mHandler, posts the form built by requestCommitComment
 * without blocking, and handles the result by its code string. onResume and onPause send a
 * matching pair of page-start and page-end analytics events under TAG.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.FeedbackTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Describe:服务中心界面
 */
public class SecondFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the host activity in onCreateView; used for the dialog, toasts, preference reads and
     * intents.
     */
    protected Context mContext;
    private static final String TAG = "SecondFragment";

    private TextView tv_bus_services, tv_scenic_services, tv_chartered_services,
            tv_call;
    protected TextView tv_title, tv_left_title;
    private LinearLayout ll_call;

    private EditText et_comment_body;
    protected TextView tv_commit_suggest;
    protected View rootView;
    /**
     * Shown and hidden only through mHandler messages 0 and 1.
     */
    private WaitingDialog waitingDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.second_fragment, container, false);
        mContext = getActivity();
        // Created before the views are wired, so it already exists by the time the first click can
        // reach getSuggest.
        waitingDialog = new WaitingDialog(mContext);
        initView();
        initData();
        return rootView;
    }

    public void initView() {
        tv_scenic_services = (TextView) rootView.findViewById(R.id.tv_scenic_services);
        tv_chartered_services = (TextView) rootView.findViewById(R.id.tv_chartered_services);
        tv_bus_services = (TextView) rootView.findViewById(R.id.tv_bus_services);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_left_title = (TextView) rootView.findViewById(R.id.tv_left_title);
        tv_call = (TextView) rootView.findViewById(R.id.tv_call);
        ll_call = (LinearLayout) rootView.findViewById(R.id.ll_call);
        et_comment_body = (EditText) rootView.findViewById(R.id.et_comment_body);
        tv_commit_suggest = (TextView) rootView.findViewById(R.id.tv_commit_suggest);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initData() {
        tv_title.setText("客服中心");
        // The left title view is hidden on this screen.
        tv_left_title.setVisibility(View.GONE);
        tv_bus_services.setOnClickListener(this);
        tv_scenic_services.setOnClickListener(this);
        tv_chartered_services.setOnClickListener(this);
        tv_commit_suggest.setOnClickListener(this);
        ll_call.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same TAG as onPageEnd in onPause, so the analytics start and end events form a
        // pair for this page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is the trimmed text of tv_call; for example, a text of " 123 "
                // becomes the URI "tel:123".
                Uri data = Uri.parse("tel:" + tv_call.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_commit_suggest:
                getSuggest();
                break;
        }
    }

    /**
     * 提交评论
     */
    private void getSuggest() {
        // Message 0 shows the dialog before the request starts. Both callbacks send message 1, so
        // the dialog is dismissed on success and on failure.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.FEEDBACK, requestCommitComment(), new OkHttpUtils.RequestCallBack<FeedbackTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(mContext, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(FeedbackTab response) {
                // The dismiss is sent first, so the dialog closes for every outcome, including a
                // null response, which shows no toast at all.
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    if (response.getCode() != null) {
                        // Code "1" means the feedback was accepted: the input box is cleared and a
                        // receipt toast is shown.
                        if (response.getCode().equals("1")) {
                            et_comment_body.setText("");
                            T.showshort(mContext, "我们已收到您的意见");

                        } else if (response.getCode().equals("2")) {
                            T.showshort(mContext, "登录已失效或者已过期,请重新登录!");
                            //登录状态
                            SPUtils.put(mContext, "login_status", false);
                            startActivity(new Intent(mContext, LoginActivity.class));

                        } else if (response.getCode().equals("3")) {
                            T.showshort(mContext, response.getMessage());

                        } else if (response.getCode().equals("4")) {
                            T.showshort(mContext, response.getMessage());

                        } else if (response.getCode().equals("6")) {
                            T.showshort(mContext, response.getMessage());

                        } else if (response.getCode().equals("7")) {
                            T.showshort(mContext, response.getMessage());

                        } else if (response.getCode().equals("8")) {
                            T.showshort(mContext, response.getMessage());

                        } else if (response.getCode().equals("9")) {
                            T.showshort(mContext, response.getMessage());

                        }
                    } else {
                        // A response without a code gets a generic "network busy" toast.
                        T.showshort(mContext, "网络繁忙，请稍后重试！");

                    }
                }
            }
        });
    }


    /**
     * Message 0 shows the waiting dialog and message 1 dismisses it; any other value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }
        }
    };

    /**
     * 提交评论的参数
     */
    private Map<String, Object> requestCommitComment() {
        // Builds the form fields under the "feedbackTab." prefix together with the stored token. A
        // missing userId is sent as 0, and a missing phone or token is sent as an empty string.
        Map<String, Object> object = new HashMap<>();
        object.put("feedbackTab.user_id", (long) SPUtils.get(mContext, "userId", 0L));
        // The content is sent as typed, without trimming, so an empty or blank box is still
        // submitted.
        object.put("feedbackTab.content", et_comment_body.getText().toString());
        object.put("feedbackTab.phone", SPUtils.get(mContext, "userPhone", ""));
        object.put("token", SPUtils.get(mContext, "user_token", ""));
        return object;
    }


}
