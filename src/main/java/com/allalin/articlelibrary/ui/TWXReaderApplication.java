package com.allalin.articlelibrary.ui;

import android.app.Application;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;

public class TWXReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TWXReaderSettings.init(this);
    }
}
