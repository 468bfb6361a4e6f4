package com.just.epractice.app;

import android.util.Log;

import com.just.core.model.ApiResponse;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestListener;
import com.just.core.net.RequestManager;
import com.just.core.util.DateUtils;
import com.just.location.LocationConfig;
import com.just.location.database.DatabaseManager;
import com.just.location.database.LocationPoint;

import org.xutils.ex.DbException;

import java.util.Date;
import java.util.List;

/**
 * 位置轨迹上传：每个上传周期把定位模块保存的位置逐个提交到服务器，网络失败的位置留到下个周期再传
 */
class LocationTraceUploader implements LocationConfig.Callback, RequestListener {
    private static final String TAG = "LocationTraceUploader";

    final EPApplication application;

    LocationTraceUploader(EPApplication application) {
        this.application = application;
    }

    @Override
    public void onUpload(List<LocationPoint> points) {
        for (LocationPoint point : points) {
            ApiRequest request = new ApiRequest("app_pt_location_add", this);
            request.addParams("longitude", String.valueOf(point.getLongitude()),
                    "latitude", String.valueOf(point.getLatitude()),
                    "loc_time", DateUtils.format(new Date(point.getTime()), "yyyy-MM-dd HH:mm:ss"));
            request.setShowLoading(false);
            request.setTag(point);
            RequestManager.getInstance().execute(request);
        }
    }

    @Override
    public void onRequest(ApiRequest request) {
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        if (RequestManager.CODE_NETWORK_ERROR.equals(response.header.getCode())) {
            try {
                DatabaseManager.getInstance().getDb().save(request.getTag());
            } catch (DbException e) {
                Log.e(TAG, "keeping a location for the next upload failed", e);
            }
        }
    }
}
