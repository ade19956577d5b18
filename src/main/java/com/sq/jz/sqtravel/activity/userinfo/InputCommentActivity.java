/*
 * Collects a star rating and text for an order passed in the start Intent as "parentOrder", and
 * posts them as a comment. The rating listener keeps the latest value in rating. A tap on submit
 * builds the request from the order id, the first child order's id, the rating, the text, the
 * token and the user id. The waiting dialog is shown through mHandler before the post and
 * dismissed when any reply arrives. Code "1" closes the screen, and code "2" marks the user logged
 * out and opens login.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.CommentTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InputCommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private EditText et_comment_body;
    private RatingBar ratingbar;
    private TextView tv_commit_comment;
    private WaitingDialog waitingDialog;
    private Context context;
    private ParentOrderTab parentOrderTab;
    /**
     * Null until the user moves the bar, so a comment sent without touching it carries null as
     * comment_level.
     */
    private Double rating;

    /**
     * Messages 0 and 1 show and dismiss the waiting dialog on the thread this Handler was created
     * on, for the network callbacks below.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                waitingDialog.showWaitingDialog();
            }else if(msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_comment);
        context = this;
        waitingDialog = new WaitingDialog(context);

        Intent intent = getIntent();
        if (intent != null){
            // The start Intent must carry the order as a Serializable extra under "parentOrder",
            // because requestCommitComment reads its ids.
            parentOrderTab = (ParentOrderTab) intent.getExtras().getSerializable("parentOrder");
        }

        initView();
        initData();

    }

    private void initView(){
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_left_title = ((TextView) findViewById(R.id.tv_left_title));
        tv_right_title = ((TextView) findViewById(R.id.tv_right_small_title));
        et_comment_body = (EditText) findViewById(R.id.et_comment_body);
        tv_commit_comment = (TextView) findViewById(R.id.tv_commit_comment);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
    }

    private void initData(){
        tv_title.setText("评论");
        tv_left_title.setOnClickListener(this);
        tv_commit_comment.setOnClickListener(this);

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rat, boolean b) {
                // The float from the bar is widened to a Double. For example, 3.5 stars is sent as
                // 3.5.
                rating = (double) ratingBar.getRating();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit_comment:
                //提交评论
                getCommitComment();

                break;
            case R.id.tv_left_title:
                finish();
                break;
        }
    }
    //提交评论
    private void getCommitComment(){
        // The waiting dialog opens before the request. Both onError and onResponse close it.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils
                .getInstance()
                .postForMapAsynchronization(ConfigUtils.COMMITCOMMENT, requestCommitComment(),
                        new OkHttpUtils.RequestCallBack<CommentTab>() {

                            @Override
                            public void onError(Call call, Exception e) {
                                mHandler.sendEmptyMessage(1);
                                T.showshort(context, "服务器异常!");
                                L.e("错误信息：" + call.request().toString()+e.toString());

                            }

                            @Override
                            public void onResponse(CommentTab response) {
                                // Dismissed before the null checks, so a null reply also closes
                                // the dialog, but it shows no message.
                                mHandler.sendEmptyMessage(1);
                                if (response!=null){
                                    if (response.getCode()!=null){
                                        if (response.getCode().equals("1")){
                                            T.showshort(context, response.getMessage());
                                            finish();
                                        } else if (response.getCode().equals("2")) {
                                            T.showshort(context,"登录已失效或者已过期,请重新登录!");
                                            SPUtils.put(context,"login_status",false);
                                            startActivity(new Intent(context,LoginActivity.class));
                                        }else if (response.getCode().equals("3")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("4")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("6")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("7")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("8")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("9")){
                                            T.showshort(context, response.getMessage());
                                        }
                                    }else{
                                        T.showshort(context,"网络繁忙，请稍后重试！");
                                    }


                                }

                            }
                        });
    }

    private Map<String, Object> requestCommitComment() {
        Map<String, Object> object;
        object = new HashMap<>();
        object.put("commentTab.parent_order_id",parentOrderTab.getParent_order_id());
        // Only the first child order is commented on, so the order must have at least one child.
        // get(0) throws on an empty list.
        ChildOrderTab childOrderTab = parentOrderTab.getChildrenOrders().get(0);
        object.put("commentTab.child_order_id",childOrderTab.getChild_order_id());  //子订单ID
        object.put("commentTab.comment_level", rating);  // 评分
        object.put("commentTab.comment_content", et_comment_body.getText().toString()); // 评价内容
        // The token defaults to empty text and the user id to 0L when nothing is stored. The
        // userId value must be a Long for the cast.
        object.put("token", SPUtils.get(context,"user_token",""));
        object.put("commentTab.user_id", (long)SPUtils.get(context,"userId",0L)); // 用户ID
        return object;
    }
}
