/*
 * Reads the saved call history and asks GetDurationUtil for each call's duration by phone number.
 * It then hands the resulting list to BaseApplication and starts UploadService. The list is set
 * before the service starts, so it is in place by then. When the history is empty, nothing is set
 * and no service starts.
 */
package com.cn7782.allbank.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.service.UploadService;

import java.util.ArrayList;
import java.util.List;

public class UploadDurationUtil {

    /**
     * @Descrpiton:查询是否有记录，并且上传
     * @param context
     */
    public static void checkHasDurationAndUpload(Context context) {
        List<HisCallModel> hisCallModels = SharepreferenceUtil.getHisCallModels();

        if (hisCallModels.size() > 0) {

            List<HisCallModel> newHisCallModels = new ArrayList<HisCallModel>();
            for (HisCallModel hisCallModel:hisCallModels) {
                HisCallModel newHisCallModel = GetDurationUtil.getDurationByPhoneNum(context, hisCallModel);
                newHisCallModels.add(newHisCallModel);
                Log.d("coder",newHisCallModel.toString());
            }
			//将查询出来的通话记录交给BaseApplication，然后启动UploadService
			BaseApplication.getInstance().setHisCallModels(newHisCallModels);
            Intent intent = new Intent(context, UploadService.class);
            context.startService(intent);
        }
    }

}
