/*
 * Tracks placement numbers in three sets (requested, shown and paused) held by one lazily created
 * instance. load marks a placement requested. showCard loads it if needed, then marks it shown and
 * unpaused. onPause pauses only a placement that is shown. Nothing is ever removed from requested,
 * so a later showCard never loads the same placement again.
 */
package com.jalralin.collagemaker.advertisement.card;

import com.jalralin.baseutils.file.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the state of the ad cards of each placement (1 after a screen opens, 2 the template
 * store, 4 the editors): a card is requested with load, shown and hidden with its screen, and
 * paused while that screen is in the background. The app ships no card ad network, so no card
 * content is fetched; only the state is kept.
 */
public class AdCardManager {
    private static AdCardManager instance;
    private final Set<Integer> requested = new HashSet<>();
    private final Set<Integer> shown = new HashSet<>();
    private final Set<Integer> paused = new HashSet<>();

    private AdCardManager() {
    }

    /**
     * synchronized, so two threads calling this first cannot create two instances.
     */
    public static synchronized AdCardManager getInstance() {
        if (instance == null) {
            instance = new AdCardManager();
        }
        return instance;
    }

    public void load(int placement) {
        requested.add(placement);
        Logger.d("AdCardManager", "load card " + placement);
    }

    /**
     * Shows the placement's card; a placement never loaded is requested first.
     */
    public void showCard(int placement) {
        if (!requested.contains(placement)) {
            load(placement);
        }
        shown.add(placement);
        paused.remove(placement);
    }

    public void hideCard(int placement) {
        shown.remove(placement);
    }

    public void onPause(int placement) {
        if (shown.contains(placement)) {
            // A hidden card is not marked paused, so a later onResume has nothing to clear for it.
            paused.add(placement);
        }
    }

    public void onResume(int placement) {
        // Leaves shown as it is; only hideCard takes a card off screen.
        paused.remove(placement);
    }
}
