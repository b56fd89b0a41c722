/* Stand-in for the badge service's listener. */
package com.taobao.trip.commonservice.badge;

public interface BadgeListener {

    void badgeChanged(String key, NodeItem nodeItem);
}
