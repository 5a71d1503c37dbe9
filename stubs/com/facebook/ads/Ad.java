// Stand-in for Facebook Audience Network's Ad (com.facebook.ads.Ad): the ad that a listener's event is about.
package com.facebook.ads;

public interface Ad {
}
