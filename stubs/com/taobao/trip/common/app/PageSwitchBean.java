/* Stand-in for the app framework's page switch request: a page name and its arguments. */
package com.taobao.trip.common.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PageSwitchBean implements Parcelable {

    private String pageName;
    private Bundle bundle;

    public PageSwitchBean(String pageName, Bundle bundle) {
        this.pageName = pageName;
        this.bundle = bundle;
    }

    public String getPageName() {
        return pageName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageName);
        dest.writeBundle(bundle);
    }

    public static final Creator<PageSwitchBean> CREATOR = new Creator<PageSwitchBean>() {
        @Override
        public PageSwitchBean createFromParcel(Parcel source) {
            return new PageSwitchBean(source.readString(), source.readBundle(PageSwitchBean.class.getClassLoader()));
        }

        @Override
        public PageSwitchBean[] newArray(int size) {
            return new PageSwitchBean[size];
        }
    };
}
