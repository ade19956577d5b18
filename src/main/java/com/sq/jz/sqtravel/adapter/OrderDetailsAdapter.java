/*
 * Shows one row per parent order and lets the user hide an order from the list. getView fills a
 * cached ViewHolder from the parent order and each of its child orders in turn, so with several
 * children the row keeps the values written last. The delete button creates a waiting dialog and
 * calls delete. delete shows and dismisses that dialog through mHandler around an asynchronous
 * request built by requestDiverTask. On a success code it removes the row from parentOrderTabList
 * and refreshes; that list is the caller's own reference, so the caller's list shrinks too.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ParentOrderTab> parentOrderTabList;
    /**
     * Replaced by a new dialog on every delete click, and mHandler dereferences it, so it must be
     * assigned before delete sends its first message.
     */
    private WaitingDialog waitingDialog;
    /**
     * A field rather than a local, so its value carries over between binds: when no branch below
     * assigns it, the tag gets the text left by an earlier row.
     */
    private String strStatus;

    public OrderDetailsAdapter(Context context, List<ParentOrderTab> parentOrderTabList) {
        this.context = context;
        this.parentOrderTabList = parentOrderTabList;
    }

    @Override
    public int getCount() {
        // Read live from the shared list, so a removal made in delete shows once
        // notifyDataSetChanged redraws the list.
        return parentOrderTabList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are never looked up through getItem or getItemId; getView and delete index
        // parentOrderTabList by position directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row view inflates adapter_order_details once and stores its child views in a
        // ViewHolder tag; a recycled view reuses that holder and only has its text rebound.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_order_details, null);
            viewHolder.tv_orders_id = (TextView) view.findViewById(R.id.tv_orders_id);
            viewHolder.tv_order_tag = (TextView) view.findViewById(R.id.tv_order_tag);
            viewHolder.orders_add_str = (TextView) view.findViewById(R.id.orders_add_str);
            viewHolder.orders_add_end = (TextView) view.findViewById(R.id.orders_add_end);
            viewHolder.orders_time_str = (TextView) view.findViewById(R.id.orders_time_str);
            viewHolder.orders_time_end = (TextView) view.findViewById(R.id.orders_time_end);
            viewHolder.tv_driver_names = (TextView) view.findViewById(R.id.tv_driver_names);
            viewHolder.tv_order_total = (TextView) view.findViewById(R.id.tv_order_total);
            viewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            viewHolder.sdv_car_avatar = (SimpleDraweeView) view.findViewById(R.id.sdv_car_avatar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null order or a null child list skips all binding, so a recycled view keeps the text
        // of the row it showed before.
        ParentOrderTab parentOrder = parentOrderTabList.get(i);
        if (parentOrder != null) {
            List<ChildOrderTab> childOrderTabs = parentOrder.getChildrenOrders();
            if (childOrderTabs != null) {
                // Every child writes into the same text views, so for an order with several
                // children the last child's tag, addresses and type 3 times are what remain on
                // screen.
                for (int j = 0; j < childOrderTabs.size(); j++) {
                    final ChildOrderTab childOrderTab = childOrderTabs.get(j);
                    if (childOrderTabs != null) {
                        if (parentOrder.getDeposit_out_trade_no() != null) {//订单id
                            viewHolder.tv_orders_id.setText(parentOrder.getDeposit_out_trade_no());
                        }
                        // Only Is_delete equal to 1 derives the tag from the child status; a null
                        // or any other value shows the fixed voided label.
                        if (parentOrder.getIs_delete() != null && parentOrder.getIs_delete() == 1) {
                            //订单标签
                            if (childOrderTab.getChild_order_status() != null) {
                                // Type 3 always shows a tag from QureyOrderStates. Types 1 and 2
                                // show an OrderOfBusStates tag only while the child status is
                                // below 4, so status 2 shows a tag and status 4 hides it. Other
                                // types leave the visibility as it was.
                                if (parentOrder.getOrder_type() != null && parentOrder.getOrder_type() == 3) {
                                    viewHolder.tv_order_tag.setVisibility(View.VISIBLE);
                                    strStatus = APPUtils.QureyOrderStates(childOrderTab.getChild_order_status());
                                } else if (parentOrder.getOrder_type() != null && parentOrder.getOrder_type() == 1) {
                                    if (childOrderTab.getChild_order_status() < 4) {
                                        viewHolder.tv_order_tag.setVisibility(View.VISIBLE);
                                        strStatus = APPUtils.OrderOfBusStates(childOrderTab.getChild_order_status());
                                    } else {
                                        viewHolder.tv_order_tag.setVisibility(View.GONE);
                                    }
                                } else if (parentOrder.getOrder_type() != null && parentOrder.getOrder_type() == 2) {
                                    if (childOrderTab.getChild_order_status() < 4) {
                                        viewHolder.tv_order_tag.setVisibility(View.VISIBLE);
                                        strStatus = APPUtils.OrderOfBusStates(childOrderTab.getChild_order_status());
                                    } else {
                                        viewHolder.tv_order_tag.setVisibility(View.GONE);
                                    }
                                }
                                // Reached for every order type, including the hidden cases, and
                                // uses whatever strStatus currently holds.
                                viewHolder.tv_order_tag.setText(strStatus);
                            }
                        } else {
                            viewHolder.tv_order_tag.setVisibility(View.VISIBLE);
                            viewHolder.tv_order_tag.setText("已作废");
                        }

                        if (childOrderTab.getStart_addr() != null) {
                            viewHolder.orders_add_str.setText(childOrderTab.getStart_addr());//起始地点
                        }
                        if (childOrderTab.getEnd_addr() != null) {
                            viewHolder.orders_add_end.setText(childOrderTab.getEnd_addr());//结束地点
                        }

                        //时间
                        if (parentOrder.getOrder_type() != null && (parentOrder.getOrder_type() == 1 || parentOrder.getOrder_type() == 2)) {
                            //开始时间
                            if (parentOrder.getChildrenOrders().get(0).getOrder_start_time() != null) {
                                // Types 1 and 2 always take the start time from the first child,
                                // whichever child the loop is on, and clear the end view so no
                                // recycled end time remains.
                                viewHolder.orders_time_str.setText(parentOrder.getChildrenOrders().get(0).getOrder_start_time());
                            }
                            viewHolder.orders_time_end.setText("");
                        } else if (parentOrder.getOrder_type() != null && parentOrder.getOrder_type() == 3) {
                            //开始时间
                            if (childOrderTab.getOrder_start_time() != null) {
                                // Type 3 shows a range across two views: the start gets a trailing
                                // " ~ " so the pair reads as start ~ end.
                                viewHolder.orders_time_str.setText(childOrderTab.getOrder_start_time() + " ~ ");
                            }
                            //结束时间
                            if (childOrderTab.getOrder_end_time() != null) {
                                viewHolder.orders_time_end.setText(childOrderTab.getOrder_end_time());
                            }
                        }
                    }
                }
            }
        }

        // The listener is set again on every bind so the click captures this row's position i. The
        // dialog must be created before delete runs because mHandler uses it.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingDialog = new WaitingDialog(context);
                delete(i);
            }
        });
        return view;
    }

    /**
     * Built with no looper argument, so it posts to the thread that constructs the adapter.
     * Message 0 shows the waiting dialog and message 1 dismisses it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {

            } else if (msg.what == 3) {

            }
        }
    };

    private void delete(final int i) {
        // Every path through onError and onResponse sends message 1, so the dialog shown here is
        // always dismissed.
        mHandler.sendEmptyMessage(0);
        // The reply is parsed into a ParentOrderTab, whose code and message fields carry the
        // result of the hide request.
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.SETCANNOTVISIBLE, requestDiverTask(i), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                e.printStackTrace();
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(ParentOrderTab response) {
                // A null response is reported as a busy network; the dialog is dismissed in both
                // branches.
                if (response == null) {
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                } else {
                    mHandler.sendEmptyMessage(1);
                    // A null code shows nothing. Code 1 removes position i and redraws. Code 2
                    // clears login_status in preferences and opens LoginActivity. Codes 3, 4, 6,
                    // 7, 8, 9 and 0 show the server's message, and any other code is ignored.
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {//OK
                            parentOrderTabList.remove(i);
                            notifyDataSetChanged();
                        } else if (response.getCode().equals("2")) {//token过期，重新登录
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("4")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("6")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("7")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("8")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("9")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("0")) {
                            T.showshort(context, response.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads row i when the request is built, so i must still point at the intended order when
     * delete runs. visibleType is sent as the integer 1.
     */
    private Map<String, Object> requestDiverTask(int i) {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.parent_order_ids", parentOrderTabList.get(i).getParent_order_id());
        object.put("parentOrderTab.visibleType", 1);
        return object;
    }

    /**
     * Holds the row's views so findViewById runs only when a view is first inflated.
     */
    public class ViewHolder {
        private TextView tv_orders_id, tv_order_tag, orders_add_str, orders_add_end, orders_time_str, orders_time_end, tv_driver_names, tv_order_total, tv_delete;
        private SimpleDraweeView sdv_car_avatar;
    }
}
