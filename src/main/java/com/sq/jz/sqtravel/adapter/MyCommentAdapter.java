/*
 * Shows the user's own comments as rows with a star rating, a grade label, comment text, trade
 * number, and start and end addresses, one row per CommentTab. Rows are inflated once and their
 * views are kept in a ViewHolder tag. Each bind fills only the fields that are non-null and leaves
 * the rest as a recycled row had them.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.CommentTab;

import java.util.List;

/**
 * Description:我的评价
 */
public class MyCommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentTab> commentList;

    public MyCommentAdapter(Context context, List<CommentTab> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position; rows are read straight from
        // commentList in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_comment, null);
            viewHolder.my_ratingbar = (RatingBar) convertView.findViewById(R.id.my_ratingbar);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_comment_id = (TextView) convertView.findViewById(R.id.tv_comment_id);
            viewHolder.tv_comment_strAdd = (TextView) convertView.findViewById(R.id.tv_comment_strAdd);
            viewHolder.tv_comment_endAdd = (TextView) convertView.findViewById(R.id.tv_comment_endAdd);
            viewHolder.tv_comment_grade = (TextView) convertView.findViewById(R.id.tv_comment_grade);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentTab comment = commentList.get(position);
        if (comment != null) {
            if (comment.getComment_level() != null) {
                // The level goes through its string form into a float: a level of 4.5 becomes
                // "4.5" and then 4.5f on the rating bar.
                viewHolder.my_ratingbar.setRating(Float.valueOf(String.valueOf(comment.getComment_level())));
                // The grade is picked by ranges: 4.5 gives 好评, exactly 4.0 or 3.0 gives 中评, 2.0 or
                // 1.0 gives 差评, and anything below 1.0 matches no branch and sets no grade text.
                if (comment.getComment_level() > 4.0) {//4-5
                    viewHolder.tv_comment_grade.setText("好评");
                } else if (comment.getComment_level() >= 1.0 && comment.getComment_level() < 3.0) {//1-2
                    viewHolder.tv_comment_grade.setText("差评");
                } else if (comment.getComment_level() >= 3.0 && comment.getComment_level() <= 4.0) {//3-4
                    viewHolder.tv_comment_grade.setText("中评");
                }
            }
            if (comment.getComment_content() != null) {
                viewHolder.tv_comment.setText(comment.getComment_content());
            }
            // Each text field is written only when its value is present, so a null address or
            // trade number keeps whatever the reused view showed last.
            if (comment.getDeposit_out_trade_no() != null) {
                viewHolder.tv_comment_id.setText(comment.getDeposit_out_trade_no());
            }
            if (comment.getStart_addr() != null) {
                viewHolder.tv_comment_strAdd.setText(comment.getStart_addr());
            }
            if (comment.getEnd_addr() != null) {
                viewHolder.tv_comment_endAdd.setText(comment.getEnd_addr());
            }

        }
        return convertView;
    }

    private class ViewHolder {
        private RatingBar my_ratingbar;
        private TextView tv_comment; //评价
        private TextView tv_comment_id;
        private TextView tv_comment_strAdd;
        private TextView tv_comment_endAdd;
        private TextView tv_comment_grade; //评分等级
    }
}
