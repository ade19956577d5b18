/*
 * Shows the account page. onCreateView binds the views and, through initData, rounds the avatar,
 * attaches the click listeners and opens LoginActivity at once when no user_token is stored.
 * onResume refreshes the name and avatar from preferences only when login_status is true, so the
 * header shows whatever the login flow last saved. Every row except logout checks user_token
 * before opening its activity and sends the user to LoginActivity instead when the token is empty.
 * pushCIDToService posts the stored user id and token to the push-id endpoint and only reports
 * failures.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.activity.userinfo.MyCommentActivity;
import com.sq.jz.sqtravel.activity.userinfo.MySetActivity;
import com.sq.jz.sqtravel.activity.userinfo.OrdersManagementActivity;
import com.sq.jz.sqtravel.activity.userinfo.UserInfoActivity;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的界面
 */

public class FourthFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the hosting activity in onCreateView; onResume, onClick and the push request all use
     * it for preferences and intents.
     */
    protected Context mContext;
    private static final String TAG = "FourthFragment";
    private Intent mIntent;
    protected View rootView;
    private RelativeLayout ll_user_info, ll_user_order, ll_user_set, ll_user_quit, ll_user_comment;
    private TextView tv_user_name;
    /**
     * Read from preferences in onResume, defaulting to empty strings when the keys are absent.
     */
    private String userName, userHead;
    private SimpleDraweeView sdv_user_icn;

    /**
     * 初始化页面
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面UI
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fourth_fragment, container, false);
        mContext = getActivity();
        initView();
        // initData must follow initView because it configures the views found there. It runs on
        // every view creation, so a user without a token is sent to login each time this view is
        // rebuilt.
        initData();
        return rootView;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        tv_user_name = rootView.findViewById(R.id.tv_user_name);

        sdv_user_icn = rootView.findViewById(R.id.sdv_user_icn);
        ll_user_info = rootView.findViewById(R.id.ll_user_info);
        ll_user_order = rootView.findViewById(R.id.ll_user_order);
        ll_user_set = rootView.findViewById(R.id.ll_user_set);
        ll_user_quit = rootView.findViewById(R.id.ll_user_quit);
        ll_user_comment = rootView.findViewById(R.id.ll_user_comment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化数据和监听
     */
    public void initData() {
        //给头像设置圆形和白色边框
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        // The 2.0 white border is drawn around the circle, and setRoundAsCircle makes the circular
        // shape take precedence over the 5f corner radius.
        roundingParams.setBorder(Color.parseColor("#ffffff"), 2.0f);
        roundingParams.setRoundAsCircle(true);
        sdv_user_icn.getHierarchy().setRoundingParams(roundingParams);
        //对控件添加事件监听
        sdv_user_icn.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);
        ll_user_order.setOnClickListener(this);
        ll_user_set.setOnClickListener(this);
        ll_user_quit.setOnClickListener(this);
        ll_user_comment.setOnClickListener(this);
        // A missing user_token reads as the default "", and both missing and empty tokens count as
        // logged out.
        if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * 当Activity中的onCreate方法执行完后调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 当Activity中的onStart方法执行完后调用
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 当Activity中的onResume方法执行完后调用
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面，"FourthFragment"为页面名称，可自定义
        // login_status, not the token, decides whether the header is refreshed; when it is false,
        // the name and avatar keep whatever they already show.
        boolean isLogin = (boolean) SPUtils.get(getContext(), "login_status", false);
        if (isLogin) {
            userName = (String) SPUtils.get(mContext, "userName", "");
            userHead = (String) SPUtils.get(mContext, "userHead", "");
            if (userName != null) {
                tv_user_name.setText(userName);
            }
            if (userHead != null) {
                // The stored avatar address is parsed into a Uri and loaded by the
                // SimpleDraweeView.
                sdv_user_icn.setImageURI(Uri.parse(userHead));
            }
        }
    }

    /**
     * 当Activity中的onPause方法执行完后调用
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 当Activity中的onStop方法执行完后调用
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 当Activity中的onDestroy方法执行完后调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按钮的事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every case except logout repeats the same token check and returns early to LoginActivity
        // when it fails, so none of the protected activities opens without a stored token.
        switch (view.getId()) {
            case R.id.sdv_user_icn:
                if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                mIntent = new Intent(mContext, UserInfoActivity.class);
                // The avatar opens UserInfoActivity with infoType 1; the passengers row below
                // passes queryType 1 to RidersActivity.
                mIntent.putExtra("infoType", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_user_info://我的乘客
                if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                mIntent = new Intent(mContext, RidersActivity.class);
                mIntent.putExtra("queryType", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_user_order://订单管理
                if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                mIntent = new Intent(mContext, OrdersManagementActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_user_set://设置
                if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                mIntent = new Intent(mContext, MySetActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_user_quit://退出登录

                // Logout needs no token check: it sets login_status to false and removes
                // user_token through the application context, then opens LoginActivity. Afterwards
                // the other rows' token checks send the user to login.
                SPUtils.put(mContext.getApplicationContext(), "login_status", false);
                SPUtils.remove(mContext.getApplicationContext(), "user_token");
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.ll_user_comment://我的评论
                if (SPUtils.get(getActivity(), "user_token", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                mIntent = new Intent(mContext, MyCommentActivity.class);
                startActivity(mIntent);
                break;
        }
    }


    //上传推送CID
    public void pushCIDToService() {
        // Errors are only logged. A response whose code is missing or differs from "1" shows the
        // server message, and a null response shows a busy toast.
        OkHttpUtils.getInstance().postForMapAsynchronization(
                //url
                ConfigUtils.PUSHCID,
                //参数
                requestMyInfo(),
                //回调
                new OkHttpUtils.RequestCallBack<UserTab>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        L.e("错误信息：" + call.request().toString() + e.toString());
                    }

                    @Override
                    public void onResponse(UserTab response) {
                        if (response != null) {
                            if (response.getCode() == null || !response.getCode().equals("1")) {
                                T.showshort(mContext, response.getMessage());
                            }
                        } else {
                            T.showshort(mContext, "网络繁忙，请稍后重试！");
                        }
                    }

                });
    }

    //上传推送CID的请求参数
    public Map<String, Object> requestMyInfo() {
        Map<String, Object> object = new HashMap<>();
        // user_id falls back to 0 when none is stored, and user_cid is always sent as the fixed
        // string "1".
        object.put("user.user_id", (Long) SPUtils.get(mContext, "userId", 0l));
        object.put("user.user_cid", "1");
        object.put("token", SPUtils.get(mContext, "user_token", ""));
        return object;
    }

}
