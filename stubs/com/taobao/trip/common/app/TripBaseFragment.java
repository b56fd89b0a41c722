/*
 * Stand-in for the app framework's base page fragment, over the support library's Fragment.
 * openPage starts an ACTION_VIEW intent for "page://<name>" with the page's arguments, which is
 * how a page of another module would open; page enter and leave are tracked through UT.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.util.Map;

public class TripBaseFragment extends Fragment {

    public enum Anim { none, present, slide }

    protected FragmentActivity mAct;
    private android.app.ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageLeave();
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected String getPageSpmCnt() {
        return null;
    }

    protected void trackPageEnter() {
        TripUserTrack.getInstance().trackCommitEvent("page_enter", "page=" + getPageName(), "spm=" + getPageSpmCnt());
    }

    protected void trackPageLeave() {
        TripUserTrack.getInstance().trackCommitEvent("page_leave", "page=" + getPageName());
    }

    /** Tracks that the page's data has loaded. */
    protected void trackPageLoad() {
        TripUserTrack.getInstance().trackCommitEvent("page_load", "page=" + getPageName());
    }

    /** A tab's page that is tracked as a page of its own. */
    public boolean isTabFragmentAsPage() {
        return false;
    }

    public void showProgressDialog() {
        if (mAct != null && progressDialog == null) {
            progressDialog = android.app.ProgressDialog.show(mAct, null, null);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The framework calls it when the page shows again. */
    public void onPageResume() {
    }

    public void onFragmentDataReset(Bundle bundle) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void onLoginSuccess(int requestCode) {
    }

    /** The sign-in service tells the page that asked for a login of its success. */
    public void notifyLoginSuccess(int requestCode) {
        onLoginSuccess(requestCode);
    }

    protected void onLogoutSuccess(int requestCode) {
    }

    public TripBaseActivity getPageSwitcher() {
        return mAct instanceof TripBaseActivity ? (TripBaseActivity) mAct : null;
    }

    public void toast(String message, int duration) {
        if (mAct != null) {
            Toast.makeText(mAct, message, duration).show();
        }
    }

    public void openPage(boolean animated, FusionMessage message) {
        if (message == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : message.getParams().entrySet()) {
            bundle.putString(param.getKey(), String.valueOf(param.getValue()));
        }
        openPage(message.getActor(), bundle, animated ? Anim.slide : Anim.none);
    }

    public void openPage(String pageName, Bundle bundle, Anim anim) {
        Activity activity = mAct != null ? mAct : getActivity();
        if (activity == null) {
            TLog.w("TripBaseFragment", "openPage " + pageName + " without an activity");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("page://" + pageName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            TLog.w("TripBaseFragment", "no page " + pageName, e);
        }
    }
}
