/*
 * Binds template data to rendered views, and handles their events, clicks and images. doBindData
 * sends data to views that implement BindListDataView or BindDataView and hands every other view
 * to VisibilityActor, which calls back into bindImage for image views. doBindEvent adds tracking,
 * refresh type and exposure for JSON data. onClick picks a link, runs the click callback, records
 * the clicked uniqueId and navigates through the fragment. Image views bound here are held by soft
 * reference, so pauseImages and resumeImages can reach them later.
 */
package com.taobao.trip.home.template;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.callback.CallbackUtils;
import com.taobao.trip.home.nav.NavigatorHelper;
import com.taobao.trip.home.omegahome.utils.HomeExposureUtils;
import com.taobao.trip.home.template.view.HomeResourceMapping;
import com.taobao.trip.home.utils.RefreshUtils;
import com.taobao.trip.home.utils.UTUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActor extends VisibilityActor {
    /**
     * Ids of recently clicked items, oldest first and capped at six. The list is static, so every
     * HomeActor shares it.
     */
    private static ArrayList<String> recentUniqueIds = new ArrayList<>();
    /**
     * ZenvelixImageView instances seen by bindImage, keyed by hashCode. Soft references let the
     * views be collected, and pauseImages or resumeImages later set a collected entry to null.
     */
    private SparseArray<SoftReference<ZenvelixImageView>> imageViewCache = new SparseArray<>();
    /**
     * Passed to every navigation that onClick starts.
     */
    private TripBaseFragment fragment;

    public HomeActor(TripBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * For JSON data, tracking name and refresh type are applied on every bind. Data holding a
     * "cache" key, whatever its value, skips exposure tracking and the view callback.
     */
    @Override
    public void doBindEvent(View renderedView, Object viewData) {
        super.doBindEvent(renderedView, viewData);
        if (viewData instanceof JSONObject) {
            UTUtils.setTrackNameFromObject(renderedView, viewData);

            RefreshUtils.setRefreshTypeFromJson(renderedView, viewData);

            if ( !((JSONObject) viewData).containsKey("cache") ){
                String spm = ((JSONObject) viewData).getString("spm");
                if (!TextUtils.isEmpty(spm)) {
                    Object trackArgs = ((JSONObject) viewData).get("trackArgs");
                    // Only a JSONObject trackArgs is forwarded here. A trackArgs given as a JSON
                    // string is passed as null, unlike onClick, which parses strings through
                    // parseTrackArgs.
                    HomeExposureUtils.trackExposureWithParams(spm, renderedView, trackArgs != null && trackArgs instanceof JSONObject ? (JSONObject) trackArgs : null);
                }

                CallbackUtils.handleViewCallback((JSONObject) viewData);
            }
        }
    }

    /**
     * Text data is taken as the link itself, and JSON data supplies href, spm and trackname. Any
     * other type gets only the base click handling and the refresh-type restore.
     */
    @Override
    public void onClick(View renderedView, Object viewData) {
        super.onClick(renderedView, viewData);
        RefreshUtils.restoreRefreshType(renderedView);
        if (viewData != null) {
            if (viewData instanceof String || viewData instanceof CharSequence) {

                // Text links carry a fixed track name, no spm, and the link under "page_url".
                String href = viewData.toString();
                Map<String, String> args = new HashMap<>();
                args.put(
                        "page_url", href
                );
                NavigatorHelper.navigateWithTracking(renderedView, fragment,
                                  href, "HomeIndexNoTrackName", null, args);
            } else if (viewData instanceof JSONObject) {
                JSONObject data = (JSONObject) viewData;
                String href = data.getString("href");
                String adHref = data.getString("adHref");
                // A non-empty adHref replaces href. An empty or missing one keeps href, which may
                // itself be null.
                if (adHref != null && adHref.length() > 0) {
                    href = adHref;
                }

                // Runs before the id is recorded and before navigation.
                CallbackUtils.handleClickCallback(data);

                // 记录最近点击的 uniqueId,最多保留 6 个
                String uniqueId = data.getString("uniqueId");
                if (uniqueId != null && uniqueId.length() > 0) {
                    // Holding a through f, a click on g removes a and leaves b through g. Repeated
                    // ids are not merged, so one id can fill several slots.
                    if (recentUniqueIds.size() >= 6) {
                        recentUniqueIds.remove(0);
                    }
                    recentUniqueIds.add(uniqueId);
                }

                String spm = data.getString("spm");
                // Read with the lowercase key "trackname", unlike the camel-case keys read
                // elsewhere in this method.
                String trackName = data.getString("trackname");

                // track args
                Map<String, String> args = parseTrackArgs(data);

                // args is null when trackArgs is missing, empty or unparsable.
                NavigatorHelper.navigateWithTracking(renderedView, fragment,
                                  href, trackName, spm, args);

            }
        }
    }

    /**
     * Returns the shared list itself, so any change a caller makes alters the record that onClick
     * keeps.
     */
    public static ArrayList<String> getRecentUniqueIds() {
        return recentUniqueIds;
    }


    /**
     * Accepts trackArgs as a JSONObject or as a JSON string. For example, "{\"id\":7}" gives
     * {id="7"}, because each value is read with getString. Any other type, an empty object or a
     * parse failure yields null, and failures are only logged.
     */
    private Map<String, String> parseTrackArgs(JSONObject data) {
        try {
            Object rawArgs = data.get("trackArgs");
            if (rawArgs == null) {
                return null;
            }
            JSONObject jsonObject = null;
            if (rawArgs instanceof String) {
                jsonObject = JSON.parseObject((String) rawArgs);
            } else if (rawArgs instanceof JSONObject) {
                jsonObject = (JSONObject) rawArgs;
            }
            if (jsonObject != null && jsonObject.size() > 0) {
                Map<String, String> map = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                for (String key : jsonObject.keySet()) {
                    String v = jsonObject.getString(key);
                    map.put(
                            key, v
                    );

                    builder.delete(0, builder.length());
                }
                return map;
            }
        } catch (Exception e) {
            TLog.d("Home", "parse trackargs have an exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * A view implementing BindListDataView is checked first and binds only List data. Other data
     * for such a view is dropped, with no visibility tags and no default binding. A BindDataView
     * receives any data, null included. Every other view goes to VisibilityActor.
     */
    @Override
    public void doBindData(View renderedView, Object viewData) {
        if (renderedView instanceof BindListDataView) {
            if (viewData instanceof List) {
                BindListDataView listDataView = (BindListDataView) renderedView;
                TLog.d("HomeActor", "BindDataView bind data ," + listDataView);
                // The list's elements are not checked to be JSONObjects before the view receives
                // them.
                listDataView.bindData((List<JSONObject>) viewData, this);
            }
        } else if (renderedView instanceof BindDataView) {
            ((BindDataView) renderedView).bindData(viewData, this);
        } else {
            super.doBindData(renderedView, viewData);
        }
    }

    /**
     * A ZenvelixImageView is registered and given placeholder and error images when its hashCode
     * has no entry or a null entry. A key nulled by pauseImages or resumeImages therefore counts
     * as new again. Text data is resolved through HomeResourceMapping before loading.
     */
    @Override
    protected void bindImage(ImageView imageView, Object viewData) {
        if (imageView instanceof ZenvelixImageView) {
            int hash = imageView.hashCode();
            if (imageViewCache.get(hash) == null) {
                imageViewCache.put(hash, new SoftReference<>((ZenvelixImageView) imageView));

                // 默认占位图
                ((ZenvelixImageView) imageView).setPlaceHoldImageResId(R.drawable.ic_home_place_holder);
                ((ZenvelixImageView) imageView).setErrorImageResId(R.drawable.ic_home_place_holder);
            }
        }
        // Non-text values clear only a ZenvelixImageView.
        if (viewData == null || !(viewData instanceof CharSequence)) {
            if (imageView instanceof ZenvelixImageView) {
                ((ZenvelixImageView) imageView).setImageUrl(null);
            }
            return;
        }
        final String imgUrl = viewData.toString();

        // Empty text, unlike non-text data, also clears a plain ImageView.
        if (TextUtils.isEmpty(imgUrl)) {
            if (imageView instanceof ZenvelixImageView) {
                ((ZenvelixImageView) imageView).setImageUrl(null);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }

        // decode resourceId
        String url = HomeResourceMapping.resolveResource(imgUrl);

        if (imageView instanceof ZenvelixImageView) {
            ((ZenvelixImageView) imageView).setImageUrl(url);
        } else {
            // Views other than ZenvelixImageView load through the image loader directly and are
            // not kept in imageViewCache, so pauseImages and resumeImages do not reach them.
            Phenix.instance().load(url).into(imageView);
        }
    }

    /**
     * Pauses each cached view that is still reachable. A collected view's entry is set to null
     * under the same key. That keeps size() and the indices unchanged during the loop and makes
     * later passes skip it.
     */
    public void pauseImages() {
        for (int n = 0; n < imageViewCache.size(); n++) {
            int key = imageViewCache.keyAt(n);
            SoftReference<ZenvelixImageView> reference = imageViewCache.get(key);
            if (reference != null) {
                ZenvelixImageView imageView = reference.get();
                if (imageView != null) {
                    imageView.pause();
                } else {
                    imageViewCache.put(key, null);
                }
            }
        }
    }

    /**
     * Works like pauseImages but resumes each view, and marks collected entries null the same way.
     */
    public void resumeImages() {
        for (int n = 0; n < imageViewCache.size(); n++) {
            int key = imageViewCache.keyAt(n);
            SoftReference<ZenvelixImageView> reference = imageViewCache.get(key);
            if (reference != null) {
                ZenvelixImageView imageView = reference.get();
                if (imageView != null) {
                    imageView.resume();
                } else {
                    imageViewCache.put(key, null);
                }
            }
        }
    }

    /**
     * After clearing, the next bindImage for any view registers it again and sets its placeholder
     * images again.
     */
    public void clearImageViewCache() {
        imageViewCache.clear();
    }
}
