/*
 * Screen that hands sixty price strings to MainActivity and shows the date range it returns.
 * onStart rebuilds the list, tapping the year view launches MainActivity with request code 100,
 * and onActivityResult reads back two selected dates and a night count into the month view.
 */
package galbevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;

import java.util.ArrayList;

public class TestActivity extends Activity implements View.OnClickListener {
    private TextView tv_cal_year;
    private TextView tv_cal_month;
    /**
     * Filled in onStart and sent whole as the "moneyList" extra.
     */
    private ArrayList<String> moneyList=new ArrayList<>();
    private String firstSelectData = "";
    private String secondSelectData = "";
    private int days=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_layout);
        tv_cal_year = (TextView) findViewById(R.id.tv_cal_year);
        tv_cal_year.setOnClickListener(this);
        tv_cal_month = (TextView) findViewById(R.id.tv_cal_month);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after returning from another activity
        moneyList.clear();
        // Sixty entries, "100" through "159".
        for (int i=0;i<60;i++){
            moneyList.add((100+i)+"");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cal_year:
                Intent intent=new Intent(this,MainActivity.class);
                intent.putStringArrayListExtra("moneyList",moneyList);
                startActivityForResult(intent,100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the result code rather than the request code, so MainActivity must finish
        // with result code 100 for anything to show.
        if (resultCode==100){
            if (data!=null){
                firstSelectData = data.getStringExtra("firstSelectData");
                secondSelectData = data.getStringExtra("secondSelectData");
                days=data.getIntExtra("days",0);
                // Days are nights plus one: days=3 gives 4 days and 3 nights.
                tv_cal_month.setText(firstSelectData+"到"+secondSelectData+"共"+(days+1)+"天\n"+
                        firstSelectData+"到"+secondSelectData+"共"+days+"晚");
            }
        }
    }
}
