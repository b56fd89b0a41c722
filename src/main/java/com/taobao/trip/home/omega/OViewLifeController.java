/*
 * Keeps soft references to registered views in two groups, OImageView instances and other
 * LifeController views, and passes pause and resume calls to whichever of them are still
 * reachable. registerView fills two SparseArrays keyed by each view's hashCode, the four pause and
 * resume methods walk those arrays, and clearReferences empties both. Each pause or resume call
 * also sets a per-group flag that the two getters report. Because the OImageView check comes
 * first, a view that is both kinds is held only in the image group.
 */
package com.taobao.trip.home.omega;

import android.util.SparseArray;
import android.view.View;

import com.zenvelix.anroid.omega.view.LifeController;
import com.zenvelix.anroid.omega.view.OImageView;

import java.lang.ref.SoftReference;

public class OViewLifeController {
    /**
     * Values are SoftReferences, so an entry does not by itself keep its view alive; once a view
     * is collected, the next pass sets its slot to null.
     */
    private SparseArray<SoftReference<OImageView>> imageRefs = new SparseArray<SoftReference<OImageView>>();
    private SparseArray<SoftReference<LifeController>> lifeControllerRefs = new SparseArray<SoftReference<LifeController>>();
    /**
     * Reflects only the most recent resumeImages or pauseImages call and stays false until
     * resumeImages runs.
     */
    private boolean imageResumed = false;
    private boolean controllerResumed = false;

    public void registerView(View view) {
        if (view instanceof OImageView) {
            int id = view.hashCode();
            // SparseArray.get returns null both for a missing key and for a slot nulled after
            // collection, so re-registering replaces a dead entry while a live one with the same
            // key is kept.
            if (imageRefs.get(id) == null) {
                imageRefs.put(id, new SoftReference<OImageView>((OImageView) view));
            }

        } else if (view instanceof LifeController) {
            int id = view.hashCode();
            if (lifeControllerRefs.get(id) == null) {
                lifeControllerRefs.put(id, new SoftReference<LifeController>((LifeController) view));
            }
        }
    }

    public void pauseImages() {
        for (int i = 0; i < imageRefs.size(); i++) {
            int id = imageRefs.keyAt(i);

            // put on a key that already exists replaces the value without changing size(), so the
            // loop index and keyAt stay valid while entries are nulled.
            SoftReference<OImageView> ref = imageRefs.get(id);
            if (ref == null) {
                continue;
            }
            OImageView v = ref.get();
            if (v != null) {
                v.pause();
            } else {
                // Keeps the key but drops the dead reference; the null check above then skips this
                // slot on later passes.
                imageRefs.put(id, null);
            }
        }
        // Set after the loop regardless of how many views were reached, including when the group
        // is empty.
        imageResumed = false;
    }

    public void pauseControllers() {
        for (int i = 0; i < lifeControllerRefs.size(); i++) {
            int id = lifeControllerRefs.keyAt(i);

            SoftReference<LifeController> ref = lifeControllerRefs.get(id);
            if (ref == null) {
                continue;
            }
            LifeController v = ref.get();
            if (v != null) {
                v.pause();
            } else {
                // Same cleanup as for images: the key stays so the array size does not shift
                // mid-loop.
                lifeControllerRefs.put(id, null);
            }
        }
        controllerResumed = false;
    }

    public void resumeImages() {
        for (int i = 0; i < imageRefs.size(); i++) {
            int id = imageRefs.keyAt(i);

            SoftReference<OImageView> ref = imageRefs.get(id);
            if (ref == null) {
                continue;
            }
            OImageView v = ref.get();
            if (v != null) {
                v.resume();
            } else {
                imageRefs.put(id, null);
            }
        }
        imageResumed = true;
    }

    public void resumeControllers() {
        for (int i = 0; i < lifeControllerRefs.size(); i++) {
            int id = lifeControllerRefs.keyAt(i);

            SoftReference<LifeController> ref = lifeControllerRefs.get(id);
            if (ref == null) {
                continue;
            }
            LifeController v = ref.get();
            if (v != null) {
                v.resume();
            } else {
                // Dead controller slots are nulled here too, mirroring pauseControllers.
                lifeControllerRefs.put(id, null);
            }
        }
        controllerResumed = true;
    }

    public boolean isImageResumed() {
        return imageResumed;
    }

    public boolean isControllerResumed() {
        return controllerResumed;
    }

    /**
     * Empties both groups but leaves imageResumed and controllerResumed as they were.
     */
    public void clearReferences() {
        imageRefs.clear();
        lifeControllerRefs.clear();
    }
}
