package com.dalveren.shpssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Answers the risk queries from a process of its own (RiskDetectManager binds it). */
public class QueryService extends Service {
    private final IQueryService.QueryServiceStub binder = new IQueryService.QueryServiceStub() {
        @Override
        public QueryResult fetchResult(int type) {
            return ApiClient.queryType(type);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
