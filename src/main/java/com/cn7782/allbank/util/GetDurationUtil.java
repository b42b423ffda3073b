/*
 * Fills a HisCallModel with the date and duration of the most recent outgoing call to the model's
 * number, read from the Android call log. The model is updated in place and returned. It comes
 * back unchanged if its number is blank or no matching call exists.
 */
package com.cn7782.allbank.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.cn7782.allbank.model.HisCallModel;

public class GetDurationUtil {
    // 根据记录的拨打的号码 获取 时长和拨打时间

    public static HisCallModel getDurationByPhoneNum(Context context, HisCallModel hisCallModel) {

        if(hisCallModel.getCallBankPhonNum()==null||hisCallModel.getCallBankPhonNum().length()==0) return hisCallModel;
        ContentResolver cr = context.getContentResolver();
        int limit = 1;
        
        String[] projection = new String[] {CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER };
        String selection = CallLog.Calls.NUMBER + "=? and " + CallLog.Calls.TYPE + "=?";
        // The number is trimmed and must equal the logged number exactly, so the same number
        // stored in another format, for example with a country prefix, will not match.
        String[] selectionArgs = new String[] {hisCallModel.getCallBankPhonNum().trim(), String.valueOf(CallLog.Calls.OUTGOING_TYPE) };
        // 按照时间逆序排列，如果直接返回数据，则无序
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, CallLog.Calls.DATE + " DESC");

        if (cursor != null && cursor.getCount() > 0) {
            // 只取最近一条拨打记录
            for (int i = 0; i < limit; i++) {
                cursor.moveToPosition(i);
                Long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)); // 通话时间
                Long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)); // 通话时常
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); // 电话号码
                 Log.d("coder","date:" + date + "duration:" + duration + "number:" + number);
                // Both values are stored as decimal strings of the raw columns: the call-log date
                // in epoch milliseconds and the duration in seconds.
                hisCallModel.setCallDate(String.valueOf(date));
                hisCallModel.setCallDuration(String.valueOf(duration));
            }
        }
        if (cursor != null) cursor.close();

        return hisCallModel;

    }
}
