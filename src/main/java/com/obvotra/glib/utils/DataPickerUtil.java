/*
 * Shows wheel date and time pickers from the pickerview library and passes each confirmed choice
 * to a DataCall callback given at construction. Each method builds a new picker, shows it and
 * calls the callback from the selection listener. checkData and checkBir compare the pick with the
 * current time, and on a violation they show a toast and reopen themselves instead of calling
 * back. The two private pickers report through end, not start. checkCalendar instead opens a
 * SelectDialog holding an inflated calendar layout.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obvotra.glib.R;
import com.obvotra.glib.widget.SelectDialog;

import java.util.Calendar;
import java.util.Date;

public class DataPickerUtil  {

    /**
     * The Context used to build every picker, toast and dialog.
     */
    private Context activity;
    private DataCall dataCall;

    /**
     * start receives the pick from the three public pickers; end receives it only from the private
     * end-date and end-time pickers.
     */
    public interface DataCall{
        public void start(Date date);
        public void end(Date date);
    }

    /**
     * Both fields are set once here and read by the listeners; a null dataCall only fails once a
     * pick is confirmed.
     */
    public DataPickerUtil(Context activity, DataCall dataCall) {
        this.dataCall = dataCall;
        this.activity = activity;
    }

    public void checkData() {
        //设置可选范围
        Calendar c = Calendar.getInstance();

        // Shows year, month, day, hour and minute but not seconds. The range starts at the
        // Calendar taken above and has no upper bound, and a tap outside does not dismiss the
        // picker.
        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick earlier than the current instant brings a toast and a fresh picker from
                // checkData; only a time at or after now reaches start.
                if(date.getTime() < new Date().getTime()){
                    ToastUtils.showToast(activity,"时间小于当前时间");
                    checkData();
                    return;
                }
                dataCall.start(date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setTitleText("日期选择")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFD6D6D6)
                .setBgColor(0xFFE6E6E6)
                .setRangDate(c,null)
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }


    /**
     * A day picker with year, month and day only, bounded above by the current moment and open
     * below.
     */
    public void checkBir() {
        //设置可选范围
        Calendar c = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A date after the current instant is rejected with a toast and checkBir reopens,
                // so start only sees dates not later than now.
                if(date.getTime() > new Date().getTime()){
                    ToastUtils.showToast(activity,"时间大于当前时间");
                    checkBir();
                    return;
                }
                dataCall.start(date);
            }
        }).setType(new boolean[]{true, true, true,false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setTitleText("日期选择")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFD6D6D6)
                .setBgColor(0xFFE6E6E6)
                .setRangDate(null,c)
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * A day picker that ranges from the given start date to today and opens on today.
     */
    private void checkEndData(Date start) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(start);

        Calendar c = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dataCall.end(date);
            }
        }).setType(new boolean[]{true, true, true,false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setTitleText("请选择结束日期")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFD6D6D6)
                .setBgColor(0xFFE6E6E6)
                .setDate(c)
                .setRangDate(c1,c)

                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**选择预约时间，一个月以内，不显示年份**/
    public void checkTime() {
        // Opens on now and allows up to one month ahead. The year column is hidden, so only month,
        // day, hour and minute can be turned. Unlike checkData, the pick is passed on without a
        // comparison to the current time.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date());
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the year, so in December the upper bound lands in January of
        // the next year.
        c.add(Calendar.MONTH,1);
       TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dataCall.start(date);
            }
        }).setType(new boolean[]{false, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setTitleText("预约时间")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFD6D6D6)
                .setBgColor(0xFFE6E6E6)
                .setDate(c1)
                .setRangDate(c1,c)
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * An hour-and-minute picker with the date columns hidden, ranging from the given Date up to
     * now and opening on now.
     */
    private void  checkEndTime(Date endTime){
        Calendar s =  Calendar.getInstance();
        s.setTime(endTime);
        Calendar e = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
               dataCall.end(date);
            }
        }).setType(new boolean[]{false, false, false,true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setTitleText("请选择结束日期")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFD6D6D6)
                .setBgColor(0xFFE6E6E6)
                .setDate(e)
                .setRangDate(s,e)
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * Shows the calendar_layout view in a SelectDialog; nothing from this dialog reaches dataCall.
     */
    public void checkCalendar() {
        SelectDialog dialog = new SelectDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.calendar_layout,null);

        dialog.setContentView(view);
        dialog.show();
    }
}
