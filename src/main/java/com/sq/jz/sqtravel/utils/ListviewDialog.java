/*
 * Shows a modal list of ChildOrderTab rows in the shared static dialog and reports the user's
 * choice through ListviewSelectCallBack. getInstance must run first, since it creates the dialog
 * that showIKnowDialog fills and shows. Tapping a row flips that row's isselect flag on the
 * caller's own list and redraws the adapter. The close icon and cancel report selectNo. Ok joins
 * the ids of selected rows not at status 14 into a comma-separated string for selectYes. Cancel
 * and ok also clear every flag; the close icon does not.
 */
package com.sq.jz.sqtravel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.adapter.ListviewDialogAdapter;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.overrideview.MyListView;

import java.util.List;

/**
 * Singleton for a multi-select list dialog. The instance and the static dialog are nulled by every
 * button handler and by the back key, so the next getInstance builds a fresh dialog with an empty
 * child_ids.
 */
public class ListviewDialog {
    private static ListviewDialog instance = null;
    /**
     * Created only in getInstance and nulled by the handlers below, so each showIKnowDialog call
     * needs a getInstance call since the last close.
     */
    public static Dialog builder = null;
    /**
     * Set only when a new instance is built; showIKnowDialog uses its own mContext parameter,
     * which hides this field.
     */
    public static Context mContext;
    private List<ChildOrderTab> childOrderTabList;
    public ListviewDialogAdapter listviewDialogAdapter;
    /**
     * Collects ids in the form "5,8," while ok runs; it is not reset on the same instance.
     */
    public String child_ids = "";

    private ListviewDialog() {

    }

    /**
     * Builds the instance and dialog only when none exist; while one exists the passed context is
     * ignored and the old dialog is reused.
     */
    public static synchronized ListviewDialog getInstance(Context context) {
        if (instance == null) {
            instance = new ListviewDialog();
            builder = new AlertDialog.Builder(context).create();
            mContext=context;
        }
        return instance;
    }

    public void showIKnowDialog(Context mContext, final ListviewSelectCallBack callback, String title,
                                boolean isShowTitle, final List<ChildOrderTab> childOrderTabList) {
        // 设置布局
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.dialog_listview, null);
        //设置点击空白处不能取消
        builder.setCanceledOnTouchOutside(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                instance = null;
                builder = null;
            }
        });
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_news_title);
        ImageView dialog_deal_close = (ImageView) view.findViewById(R.id.dialog_news_close);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        MyListView myListView = (MyListView) view.findViewById(R.id.mlv_dialog);
        listviewDialogAdapter = new ListviewDialogAdapter(mContext, childOrderTabList);
        myListView.setAdapter(listviewDialogAdapter);
        dialog_title.setText(title);
        if (isShowTitle) {
            dialog_title.setVisibility(View.VISIBLE);
        } else {
            dialog_title.setVisibility(View.GONE);
        }
        // 展示对话框
        builder.show();
        Window window = builder.getWindow();
        // 居中显示
        window.setGravity(Gravity.CENTER);
        // The context must be an Activity or the cast throws. On a 1080 by 1920 screen the dialog
        // gets 918 by 1248 pixels.
        android.view.WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参值
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
        p.alpha = 1.0f; // 设置本身透明度
        window.setAttributes(p); // 设置生效
        window.setContentView(view);
        // 添加动画
        window.setWindowAnimations(R.style.dialogWindowAnim);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Toggles the tapped row on the caller's list object, so the flag stays visible to
                // the caller after the dialog closes.
                if (childOrderTabList.get(i).isselect()) {
                    childOrderTabList.get(i).setIsselect(false);
                } else {
                    childOrderTabList.get(i).setIsselect(true);
                }
                listviewDialogAdapter.notifyDataSetChanged();

            }
        });
        dialog_deal_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the isselect flags as the user set them, unlike cancel and ok.
                builder.dismiss();
                instance = null;
                builder = null;
                callback.selectNo();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                instance = null;
                builder = null;
                for (int i = 0; i < childOrderTabList.size(); i++) {
                    childOrderTabList.get(i).setIsselect(false);
                }
                callback.selectNo();
            }

        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                instance = null;
                builder = null;
                for (int i = 0; i < childOrderTabList.size(); i++) {
                    // Only selected rows whose status is null or not 14 count; the null check
                    // comes first so a null status is never unboxed. Example: ids 5 and 9
                    // selected, with 9 at status 14, gives "5,".
                    if (childOrderTabList.get(i).isselect() && (childOrderTabList.get(i).getChild_order_status()==null || childOrderTabList.get(i).getChild_order_status()!=14)){
                        child_ids = child_ids + childOrderTabList.get(i).getChild_order_id() + ",";
                    }
                    childOrderTabList.get(i).setIsselect(false);
                }
                // 去掉末尾的逗号
                callback.selectYes(child_ids.isEmpty() ? "" : child_ids.substring(0, child_ids.length() - 1));
            }

        });
    }

    /**
     * Only selectYes and selectNo are called from this class.
     */
    public interface ListviewSelectCallBack {

        void selectYes(String child_ids);

        void selectNo();

        void selectNormal();
    }
}
