/*
 * Checks which home-page entry items get tagged for exposure tracking. The test builds one section
 * with three items from item(): a fresh one with a four-part spm, one marked as cached, and one
 * with a three-part spm. It lays the page out and gathers the exposure records, skipping one
 * block/view-id range. It then expects only the fresh item's tag.
 */
package com.taobao.trip.home.omegahome.extra;

import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageExtraHandlerTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    /**
     * Builds one item as single-quoted JSON. The `more` text goes straight before 'extra', so it
     * must be empty or end with a comma. Every item gets negativeViewTag '1' and trackArgs pos
     * '3'.
     */
    private static String item(String title, String spm, String more) {
        return "{'title':'" + title + "'," + more + "'extra':{'negativeViewTag':'1','exposure':{'spm':'" + spm
                + "','trackName':'Exp','trackArgs':{'pos':'3'}}}}";
    }

    @Test
    public void freshItemsAreTaggedForExposureWithAFourPartSpm() throws Exception {
        data.put("omega.template.t_entry.json", "{}");
        data.put(HomeNewPageFragmentTest.HOME, HomeNewPageFragmentTest.page("", "{'id':'trip_home_entry','template':"
                + "{'name':'t_entry','version':1},'items':[" + item("Fresh", "181.9476855.6779798.9", "")
                + "," + item("Cached", "181.9476855.6779798.8", "'isHomeCache':'1',")
                + "," + item("Short", "181.9476855.7", "") + "]}"));
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Clears the records before the page is built, so any exposures from earlier tests are not
        // counted.
        tracker.clearRecords();
        HomePageRun run = new HomePageRun();
        HomePageRun.settle();
        run.layout();
        // the page binds again for each later answer of its requests, and each bind tags the view again
        Set<String> tags = new LinkedHashSet<String>();
        for (UTTracker.ExposureRecord record : tracker.getExposureRecords()) {
            // Records whose block is 6779798 and whose view id starts with "96" are skipped. Every
            // other record must carry TRUE under the dislike-container tag.
            if (!"6779798".equals(record.block) || !record.viewId.startsWith("96")) {
                // The set keeps each block.viewId/pos key once, in first-seen order. For the fresh
                // item, spm 181.9476855.6779798.9 with pos 3 gives "6779798.9 3".
                tags.add(record.block + "." + record.viewId + " " + record.args.get("pos"));
                assertEquals(Boolean.TRUE, record.view.getTag(R.id.home_dislike_container_tag));
            }
        }
        // The cached item and the three-part spm item must not appear.
        assertEquals("[6779798.9 3]", tags.toString());
    }
}
